/*
 * Stand-in for the TaCZ gun mod's GunData.
 */
package com.tacz.guns.resource.pojo.data.gun;

public class GunData {

    private final BulletData bulletData;

    public GunData(BulletData bulletData) {
        this.bulletData = bulletData;
    }

    public BulletData getBulletData() {
        return bulletData;
    }
}
