package com.example.teammanagement.cortex;

import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.downed.DownedManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * CortexRewardCalculator - Calculates reinforcement signal for the agent.
 */
public class CortexRewardCalculator {

    /**
     * Calculates reward for a state transition.
     * Penalties and rewards are read from {@link TeamConfig}; the hardcoded
     * values are used as fallbacks when a config value cannot be read.
     */
    public static double calculate(Mob mob, CortexSensors.State oldState, CortexSensors.State newState,
            TacticalCortex.CortexAction action) {
        // Without both states there is no transition to score, so the result is 0 with no step
        // cost.
        if (oldState == null || newState == null)
            return 0.0;

        double reward = 0.0;

        // Each weight falls back to the literal beside it when reading the config throws anything.
        double rHighGround = safeGet(() -> TeamConfig.COMMON.cortexRewardHighGround.get(), 2.0);
        double pEnemyLooking = safeGet(() -> TeamConfig.COMMON.cortexPenaltyEnemyLooking.get(), -0.5);
        double rShieldBreak = safeGet(() -> TeamConfig.COMMON.cortexRewardShieldBreak.get(), 25.0);
        double pHealthMult = safeGet(() -> TeamConfig.COMMON.cortexPenaltyHealthLostMult.get(), 100.0);
        double rReviveSuccess = safeGet(() -> TeamConfig.COMMON.cortexRewardReviveSuccess.get(), 15.0);
        double rReviveProgress = safeGet(() -> TeamConfig.COMMON.cortexRewardReviveProgress.get(), 2.0);
        double pReviveFalse = safeGet(() -> TeamConfig.COMMON.cortexPenaltyReviveFalse.get(), -5.0);
        double rWeaponMatch = safeGet(() -> TeamConfig.COMMON.cortexRewardWeaponMatch.get(), 50.0);
        double pWeaponMismatch = safeGet(() -> TeamConfig.COMMON.cortexPenaltyWeaponMismatch.get(), -20.0);
        double rRangeFallback = safeGet(() -> TeamConfig.COMMON.cortexRewardRangeFallback.get(), 1.0);
        double floorClip = safeGet(() -> TeamConfig.COMMON.cortexRewardFloorClip.get(), -50.0);
        double pTimePressure = safeGet(() -> TeamConfig.COMMON.cortexPenaltyTimePressure.get(), -0.05);

        // 1. High Ground Reward
        if (newState.hasHighGround && !oldState.hasHighGround)
            reward += rHighGround;

        // 2. Exposure (Being looked at)
        if (newState.enemyLookingAtMe && !oldState.enemyLookingAtMe)
            reward += pEnemyLooking;

        // 3. Shield Break Success
        if (oldState.enemyShielded && !newState.enemyShielded)
            reward += rShieldBreak;

        // 4. Health Delta (Penalty for losing health)
        if (newState.healthPercent < oldState.healthPercent) {
            // Health is a fraction, so the multiplier scales it: dropping from 0.8 to 0.6 with the
            // 100.0 fallback subtracts 20. Health gains are never rewarded.
            reward -= (oldState.healthPercent - newState.healthPercent) * pHealthMult;
        }

        // 5. Revive Efficiency
        if (action == TacticalCortex.CortexAction.REVIVE_ALLY) {
            // needsRevive stays false if the entity is missing, is not a LivingEntity, or the
            // lookup throws (including when the level is not a ServerLevel); each of those ends in
            // the false-revive penalty.
            boolean needsRevive = false;
            if (oldState.downedAllyId != null) {
                try {
                    Entity e = ((ServerLevel) mob.level()).getEntity(oldState.downedAllyId);
                    if (e instanceof LivingEntity le) {
                        needsRevive = DownedManager.isDowned(le) || !le.isAlive();
                    }
                } catch (Throwable ignored) {
                }
            }

            // Only an ally within 8 blocks in the old state counts; -1 means none was found.
            if (needsRevive && oldState.downedAllyDistance >= 0
                    && oldState.downedAllyDistance <= 8.0) {
                // A different downed ally, or none, in the new state is scored as success.
                if (newState.downedAllyId != null && newState.downedAllyId.equals(oldState.downedAllyId)) {
                    // Progress: the same ally is still downed nearby
                    reward += rReviveProgress;
                } else {
                    // Success: Target is no longer detected as "downed ally" (implies they
                    // stood up)
                    reward += rReviveSuccess;
                }
            } else {
                // Penalty: the target did not qualify for revival
                reward += pReviveFalse;
            }
        }

        // Weapon & Range Reward
        if (oldState.weaponType != null && !"unknown".equals(oldState.weaponType)) {
            // Weapon type and range bounds come from the old state but distance from the new one,
            // so this scores where the step ended.
            double distToEnemy = newState.enemyDistance;

            // Check for CLOSE_RANGE execution compatibility
            if (action == TacticalCortex.CortexAction.CLOSE_RANGE) {
                if ("shotgun".equals(oldState.weaponType) || "smg".equals(oldState.weaponType)
                        || "pistol".equals(oldState.weaponType)) {
                    // Zero or negative distance means no live target, so no match reward.
                    if (distToEnemy > 0 && distToEnemy <= oldState.optimalRangeMax) {
                        reward += rWeaponMatch;
                    }
                } else if ("sniper".equals(oldState.weaponType)) {
                    reward += pWeaponMismatch; // Using a sniper while trying to get close is bad
                }
            }

            // Check for LONG_RANGE execution compatibility
            if (action == TacticalCortex.CortexAction.LONG_RANGE) {
                if ("sniper".equals(oldState.weaponType) || "rifle".equals(oldState.weaponType)
                        || "mg".equals(oldState.weaponType)) {
                    if (distToEnemy >= oldState.optimalRangeMin) {
                        reward += rWeaponMatch;
                    }
                } else if ("shotgun".equals(oldState.weaponType)) {
                    reward += pWeaponMismatch; // Using a shotgun while trying to sit back is bad
                }
            }

            // Check for MEDIUM_RANGE execution compatibility
            if (action == TacticalCortex.CortexAction.MEDIUM_RANGE) {
                if ("rifle".equals(oldState.weaponType) || "mg".equals(oldState.weaponType)) {
                    double midRange = (oldState.optimalRangeMin + oldState.optimalRangeMax) / 2.0;
                    // Example: bounds 10 and 40 give a midpoint of 25, rewarding distances
                    // strictly between 15 and 35.
                    if (Math.abs(distToEnemy - midRange) < 10.0) { // 10 block leeway
                        reward += rWeaponMatch;
                    }
                }
            }
        }

        // 6. Spatial Reward (Staying in Range)
        switch (action) {
            // Stacks with the weapon match above. Example: an optimalRangeMax of 20 gives a cutoff
            // of 12, and the 999 default gives 599.4. The distance must also have shrunk during
            // the step.
            case CLOSE_RANGE -> {
                double maxClose = newState.optimalRangeMax > 0 ? newState.optimalRangeMax * 0.6 : 8.0;
                if (newState.enemyDistance < maxClose && newState.enemyDistance > 0 && oldState.enemyDistance > newState.enemyDistance)
                    reward += rRangeFallback;
            }
            case LONG_RANGE -> {
                // Example: an optimalRangeMax of 40 needs more than 32 blocks, and the distance
                // must have grown.
                double minLong = newState.optimalRangeMax > 0 ? newState.optimalRangeMax * 0.8 : 20.0;
                if (newState.enemyDistance > minLong && oldState.enemyDistance < newState.enemyDistance)
                    reward += rRangeFallback;
            }
            default -> {
            }
        }

        // Clamp the reward to the configured floor
        if (reward < floorClip)
            reward = floorClip;

        // 8. Time Pressure (step cost)
        if (action != TacticalCortex.CortexAction.HOLD_POSITION)
            reward += pTimePressure;

        // The floor is applied before the step cost, so the result can sit below it: -50 plus
        // -0.05 gives -50.05. HOLD_POSITION is the only action exempt from the step cost.
        return reward;
    }

    /** Helper to safely read config values with fallback. */
    private static double safeGet(ConfigGetter getter, double fallback) {
        try {
            return getter.get();
        } catch (Throwable t) {
            return fallback;
        }
    }

    @FunctionalInterface
    private interface ConfigGetter {
        double get();
    }
}
