/*
 * Stand-in for the TaCZ gun mod's API: the gun index by gun id. registerGun is how a gun pack makes a gun and its
 * bullet speed known.
 */
package com.tacz.guns.api;

import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.BulletData;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class TimelessAPI {

    private static final Map<ResourceLocation, CommonGunIndex> GUNS = new ConcurrentHashMap<>();

    /** bulletSpeed is in blocks per second. */
    public static void registerGun(ResourceLocation gunId, float bulletSpeed) {
        GUNS.put(gunId, new CommonGunIndex(new GunData(new BulletData(bulletSpeed))));
    }

    public static Optional<CommonGunIndex> getCommonGunIndex(ResourceLocation gunId) {
        return Optional.ofNullable(GUNS.get(gunId));
    }
}
