/*
 * Checks PredictiveAimingUtil's lead aiming and its random spread. It also checks how the util
 * picks a projectile speed from a held TaCZ gun, using the stub gun registry.
 */
package com.example.teammanagement.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.item.GunItem;

import example.ExampleServer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PredictiveAimingUtilTest {

    private static final Vec3 ORIGIN = new Vec3(0, 0, 0);

    @BeforeAll
    static void loadMod() {
        ExampleServer.loadMod();
    }

    private static void assertVec(double x, double y, double z, Vec3 v) {
        assertEquals(x, v.x, 1e-2);
        assertEquals(y, v.y, 1e-2);
        assertEquals(z, v.z, 1e-2);
    }

    /**
     * Fixes the shooter at the origin, so the returned point is also the aim direction.
     */
    private static Vec3 intercept(Vec3 target, Vec3 velocity, double speed) {
        return PredictiveAimingUtil.getInterceptPoint(ORIGIN, target, velocity, speed);
    }

    @Test
    void aimsWhereTheTargetWillBe() {
        Vec3 target = new Vec3(10, 0, 0);
        // Worked case: after t ticks the target is at (10, 0, t) and the shot has covered 2t. So
        // 100 + t² = 4t², t = √(100/3) ≈ 5.77, which gives z ≈ 5.77.
        assertVec(10, 0, 5.77, intercept(target, new Vec3(0, 0, 1), 2.0));
        // Target as fast as the projectile: the linear case
        assertVec(5, 0, 0, intercept(target, new Vec3(-2, 0, 0), 2.0));
        // Target too fast to catch
        assertVec(10, 0, 0, intercept(target, new Vec3(0, 0, 5), 1.0));
        // Prediction stops at 60 ticks
        assertVec(1000, 0, 6, intercept(new Vec3(1000, 0, 0), new Vec3(0, 0, 0.1), 1.0));

        // A fixed seed makes the scatter repeatable. With inaccuracy 0.4, each axis moves by at
        // most 0.2, half the given value.
        Vec3 scattered = PredictiveAimingUtil.applyInaccuracy(target, 0.4, RandomSource.create(1));
        assertNotEquals(10.0, scattered.x);
        assertTrue(Math.abs(scattered.x - 10) <= 0.2 && Math.abs(scattered.y) <= 0.2 && Math.abs(scattered.z) <= 0.2);
    }

    @Test
    void projectileSpeedComesFromTheHeldTaczGunOrTheConfig() {
        GunItem gun = new GunItem();
        ResourceLocation rifle = new ResourceLocation("tacz:test_rifle");
        TimelessAPI.registerGun(rifle, 300.0f);
        Mob mob = ExampleServer.spawn(new ServerLevel(), 0, 0);
        // This is the fallback speed the test expects whenever no registered TaCZ gun is held.
        double base = 3.0;

        assertEquals(base, PredictiveAimingUtil.getProjectileSpeed(mob), "empty hand");
        mob.setItemInHand(gun.create(rifle));
        // 300 blocks per second divided by 20 ticks per second gives 15 blocks per tick.
        assertEquals(15.0, PredictiveAimingUtil.getProjectileSpeed(mob), 1e-9);
        mob.setItemInHand(gun.create(new ResourceLocation("tacz:unregistered")));
        assertEquals(base, PredictiveAimingUtil.getProjectileSpeed(mob), "unregistered gun");
        mob.setItemInHand(new ItemStack(new Item()));
        assertEquals(base, PredictiveAimingUtil.getProjectileSpeed(mob), "not a TaCZ item");
    }
}
