package com.example.teammanagement.util;

import com.example.teammanagement.TeamManagementMod;
import com.example.teammanagement.config.TeamConfig;

import java.lang.reflect.Method;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class PredictiveAimingUtil {

    /**
     * The reflection handles are resolved at most once. If the first attempt fails, the index
     * handle stays null and every later call returns null immediately.
     */
    private static boolean taczInitTried = false;
    private static Method taczTimelessApiGetCommonGunIndex;
    private static Method taczGunIndexGetGunData;
    private static Method taczGunDataGetBulletData;
    private static Method taczBulletDataGetSpeed;
    private static Method taczGunItemGetGunId;

    /**
     * Calculates the point where a projectile should be aimed to hit a moving target.
     *
     * @param shooterPos     Position where the projectile originates (eye level)
     * @param targetPos      Current position of the target
     * @param targetVelocity The velocity of the target (delta movement)
     * @param projectileSpeed The speed of the projectile in blocks per tick
     * @return The interception point Vec3
     */
    public static Vec3 getInterceptPoint(Vec3 shooterPos, Vec3 targetPos, Vec3 targetVelocity, double projectileSpeed) {
        // A zero or negative speed can never reach the target, so the unpredicted position is
        // returned.
        if (projectileSpeed <= 0) return targetPos; // Fallback if speed is invalid

        // Positions are in blocks and speeds in blocks per tick, so t comes out in ticks.
        Vec3 d = targetPos.subtract(shooterPos);
        double dSqr = d.lengthSqr();
        double vSqr = targetVelocity.lengthSqr();
        
        // Solve quadratic equation: (D + V*t)^2 = (P*t)^2
        // Expand: D^2 + 2*(D.dot(V))*t + V^2*t^2 = P^2*t^2
        // Rearrange: (V^2 - P^2)*t^2 + 2*(D.dot(V))*t + D^2 = 0
        
        double a = vSqr - (projectileSpeed * projectileSpeed);
        // Example: D = (10,0,0), V = (0,0,1), P = 2 gives a = -3, b = 0, c = 100, det = 1200. The
        // roots are about -5.77 and 5.77, so the aim point is about (10,0,5.77).
        double b = 2.0 * d.dot(targetVelocity);
        double c = dSqr;

        double t = -1.0;

        // When target speed almost equals projectile speed, the squared term vanishes and the
        // equation is solved as a linear one.
        if (Math.abs(a) < 1e-6) {
            // Linear case (if a is very small, essentially a = 0)
            t = -c / b;
            if (t > 0) return targetPos.add(targetVelocity.scale(t));
            return targetPos;
        }

        double det = (b * b) - (4.0 * a * c);
        if (det < 0) {
            // No solution (target moving too fast to intercept)
            return targetPos; // Fallback to current position
        }

        double t1 = (-b + Math.sqrt(det)) / (2.0 * a);
        double t2 = (-b - Math.sqrt(det)) / (2.0 * a);

        // Only positive roots lie in the future. The smaller one is the first moment the
        // projectile can meet the target.
        if (t1 > 0 && t2 > 0) {
            t = Math.min(t1, t2); // Choose the earliest valid time
        } else if (t1 > 0) {
            t = t1;
        } else if (t2 > 0) {
            t = t2;
        } else {
            return targetPos; // No future interception
        }

        // Enforce maximum prediction time (60 ticks, 3 seconds)
        if (t > 60.0) t = 60.0;

        // The target is extrapolated in a straight line at its current velocity.
        return targetPos.add(targetVelocity.scale(t));
    }

    /**
     * Adds random scatter to an aim point.
     *
     * @param aimPoint    The exact interception point
     * @param inaccuracy  Scatter width per axis in blocks
     * @param random      Source of randomness
     * @return The modified, slightly off-target aim point
     */
    public static Vec3 applyInaccuracy(Vec3 aimPoint, double inaccuracy, RandomSource random) {
        // Each axis is shifted by a value in [-inaccuracy/2, inaccuracy/2). For example, 0.4 moves
        // each axis by less than 0.2 blocks.
        if (inaccuracy <= 0.0001) return aimPoint;

        double xOffset = (random.nextDouble() - 0.5) * inaccuracy;
        double yOffset = (random.nextDouble() - 0.5) * inaccuracy;
        double zOffset = (random.nextDouble() - 0.5) * inaccuracy;

        return new Vec3(
            aimPoint.x + xOffset,
            aimPoint.y + yOffset,
            aimPoint.z + zOffset
        );
    }

    /**
     * Resolves the projectile speed either from TaCZ gun data or the base speed from config.
     *
     * @param mob The shooter
     * @return The projectile speed in blocks per tick
     */
    public static double getProjectileSpeed(Mob mob) {
        // A null shooter skips reflection and uses the config speed.
        if (mob == null) return getConfigBaseSpeed();
        
        // 1. TaCZ bullet-speed reflectionilla
        Double taczSpeed = getTaczBulletSpeed(mob);
        if (taczSpeed != null) {
            return taczSpeed;
        }

        // 2. Fallback config base speed
        return getConfigBaseSpeed();
    }

    private static double getConfigBaseSpeed() {
        try {
            // Any failure while reading the config value falls back to 3.0 blocks per tick.
            return TeamConfig.COMMON.predictiveAimingBaseSpeed.get();
        } catch (Throwable ignored) {}
        return 3.0;
    }

    private static Double getTaczBulletSpeed(Mob mob) {
        // Initialization already ran and failed, so the TaCZ lookup is skipped for the lifetime of
        // the class.
        if (taczInitTried && taczTimelessApiGetCommonGunIndex == null) return null;
        
        try {
            if (!taczInitTried) {
                // The flag is set before the lookups so a missing class or method is tried once,
                // not on every call.
                taczInitTried = true;
                try {
                    Class<?> timelessApi = Class.forName("com.tacz.guns.api.TimelessAPI");
                    Class<?> iGun = Class.forName("com.tacz.guns.api.item.IGun");
                    Class<?> commonGunIndex = Class.forName("com.tacz.guns.resource.index.CommonGunIndex");
                    Class<?> gunData = Class.forName("com.tacz.guns.resource.pojo.data.gun.GunData");
                    Class<?> bulletData = Class.forName("com.tacz.guns.resource.pojo.data.gun.BulletData");

                    taczTimelessApiGetCommonGunIndex = timelessApi.getMethod("getCommonGunIndex", ResourceLocation.class);
                    taczGunItemGetGunId = iGun.getMethod("getGunId", ItemStack.class);
                    taczGunIndexGetGunData = commonGunIndex.getMethod("getGunData");
                    taczGunDataGetBulletData = gunData.getMethod("getBulletData");
                    taczBulletDataGetSpeed = bulletData.getMethod("getSpeed");
                } catch (ClassNotFoundException e) {
                    // TaCZ not active
                    return null;
                } catch (Exception ex) {
                    TeamManagementMod.LOGGER.error("Failed to init TaCZ reflection for predictive aiming", ex);
                    return null;
                }
            }

            if (taczTimelessApiGetCommonGunIndex == null) return null;

            ItemStack stack = mob.getMainHandItem();
            if (stack.isEmpty()) return null;
            // Check TaCZ namespace
            if (!stack.getItem().getClass().getName().contains("com.tacz.guns")) return null;

            // Only items whose class name contains the TaCZ package reach the reflective calls.
            Object gunId = taczGunItemGetGunId.invoke(stack.getItem(), stack);
            if (gunId == null) return null;

            // The null receiver is there because the method is static. A non-Optional result or an
            // empty Optional leads to null.
            Object optIndex = taczTimelessApiGetCommonGunIndex.invoke(null, gunId);
            if (optIndex instanceof Optional) {
                Optional<?> opt = (Optional<?>) optIndex;
                if (opt.isPresent()) {
                    Object index = opt.get();
                    Object gData = taczGunIndexGetGunData.invoke(index);
                    Object bData = taczGunDataGetBulletData.invoke(gData);
                    Object speedVal = taczBulletDataGetSpeed.invoke(bData);
                    
                    if (speedVal instanceof Number) {
                        // Example: a raw speed of 300 gives 15 blocks per tick.
                        double raw = ((Number) speedVal).doubleValue();
                        // Convert from blocks per second to blocks per tick
                        return raw / 20.0;
                    }
                }
            }
        } catch (Throwable ex) {
            // Any failure during lookup, including one thrown inside TaCZ, makes
            // getProjectileSpeed use the config speed.
            return null;
        }

        return null;
    }
}
