/*
 * Builds a fresh State snapshot of one mob on each call to sense: health and shield ratios, the
 * target's distance, facing and height, team-based downed-ally and outnumbered checks,
 * world-border proximity, and a weapon type read by reflection from the mob's goals, which then
 * selects preferred range bounds from config. State reduces these to one bucketed int in hashCode,
 * and equals compares only that int, so states with matching buckets count as equal. Downed-ally
 * searches are cached per mob UUID for 20 ticks, and clearCache drops a mob's entry.
 */
package com.example.teammanagement.cortex;

import com.example.teammanagement.ai.WorldBorderHelper;
import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.downed.DownedManager;
import com.example.teammanagement.team.TeamManager;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.Vec3;

public class CortexSensors {

    /**
     * Fields are public and mutable; hashCode keeps the first nonzero value it computes, so it
     * reflects the fields as they stood at that first call.
     */
    public static class State {
        public double healthPercent;
        /**
         * Stays 0 when the mob has no shield data or its stored maximum is not positive.
         */
        public double shieldPercent;
        public boolean hasAmmo;

        // Spatial & Tactical
        public double enemyDistance;
        public boolean enemyLookingAtMe;
        public boolean enemyShielded;
        public boolean isTouchingWater;
        public boolean isNearBorder;
        public boolean hasHighGround;

        // Situational Awareness
        public boolean isAllyDownedNearby;
        public boolean isOutnumbered;
        /**
         * Defaults mean no data: unknown weapon, a 0 to 999 range, distance -1 and no ally id.
         */
        public String weaponType = "unknown";
        public double optimalRangeMin = 0.0;
        public double optimalRangeMax = 999.0;
        public double downedAllyDistance = -1.0;
        public UUID downedAllyId = null;

        // Caching for performance
        private int cachedHash = 0;

        @Override
        public int hashCode() {
            // Zero doubles as the not-yet-computed marker, so a state whose combined value is 0 is
            // recomputed on each call, with the same result.
            if (cachedHash != 0)
                return cachedHash;

            // Bucket values to reduce state space explosion
            int hBucket = (int) (healthPercent * 4);
            // Ratios fall into quarters: health 0.6 gives bucket 2, full health gives 4.
            int sBucket = (int) (shieldPercent * 4);
            // No target (-1) gives 0, under 8 blocks gives 1, under 20 gives 2, otherwise 3; for
            // example, 12.5 blocks gives 2.
            int dBucket = enemyDistance < 0 ? 0 : (enemyDistance < 8 ? 1 : (enemyDistance < 20 ? 2 : 3));
            int downBucket = isAllyDownedNearby ? 1 : 0;

            // Bitset for booleans: hasAmmo, lookingAtMe, shield, highGround, outnumbered,
            // nearBorder
            int flags = (hasAmmo ? 1 : 0) |
                    ((enemyLookingAtMe ? 1 : 0) << 1) |
                    ((enemyShielded ? 1 : 0) << 2) |
                    ((hasHighGround ? 1 : 0) << 3) |
                    ((isOutnumbered ? 1 : 0) << 4) |
                    ((isNearBorder ? 1 : 0) << 5);

            // The weapon string's hash and the truncated range bounds are added as they are, not
            // bucketed.
            int wHash = weaponType.hashCode();
            int rMin = (int) optimalRangeMin;
            int rMax = (int) optimalRangeMax;
            // Worked sum: health 0.6, no shield, enemy at 12.5, no downed ally and only hasAmmo
            // set gives 2 + 0 + 200 + 0 + 10000, plus the weapon hash, both range ints and dDist.
            int dDist = downedAllyDistance < 0 ? 0 : (downedAllyDistance < 8 ? 1 : 2);

            // Combine buckets into state hash
            cachedHash = hBucket + (sBucket * 10) + (dBucket * 100) + (downBucket * 1000) + (flags * 10000) + wHash +
                    rMin + rMax + dDist;
            return cachedHash;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            // The exact class check keeps a State from equalling an instance of a subclass.
            if (obj == null || getClass() != obj.getClass())
                return false;
            // Fast equality check using bucketed hash instead of every float
            return this.hashCode() == ((State) obj).hashCode();
        }
    }

    /**
     * A null mob gets a State with every default left in place, including an enemyDistance of 0.
     */
    public static State sense(Mob mob) {
        State state = new State();
        if (mob == null)
            return state;

        // Basic Vitals
        state.healthPercent = mob.getHealth() / mob.getMaxHealth();
        // Shield value and maximum come from the mob's persistent data under the keys shown.
        if (mob.getPersistentData().contains("battery_shield:value")) {
            float val = mob.getPersistentData().getFloat("battery_shield:value");
            float max = mob.getPersistentData().getFloat("battery_shield:max");
            state.shieldPercent = max > 0 ? val / max : 0;
        } else {
            state.shieldPercent = 0.0;
        }

        // Ammo is not sensed; assume it is available
        state.hasAmmo = true;

        // Threat Sensing
        LivingEntity target = mob.getTarget();
        // A missing or dead target sets distance -1 and leaves the looking, high-ground and shield
        // flags false.
        if (target != null && target.isAlive()) {
            double distSq = mob.distanceToSqr(target);
            state.enemyDistance = Math.sqrt(distSq);

            // LookAt vector check
            Vec3 mobPos = mob.position();
            // The target counts as looking when the cosine between its look direction and the
            // direction to the mob exceeds 0.8, about a 37 degree cone; when the two positions
            // coincide, it counts as looking.
            Vec3 targetLook = target.getLookAngle().normalize();
            Vec3 toMob = mobPos.subtract(target.position());
            if (toMob.lengthSqr() > 1e-6) {
                toMob = toMob.normalize();
                state.enemyLookingAtMe = targetLook.dot(toMob) > 0.8;
            } else {
                state.enemyLookingAtMe = true;
            }

            // High Ground Check
            state.hasHighGround = mob.getY() > target.getY() + 1.5;

            // Shield specific sensing
            state.enemyShielded = target.getPersistentData().getFloat("battery_shield:value") > 0;
        } else {
            state.enemyDistance = -1.0;
        }

        // Squad Awareness
        int teamId = TeamManager.getTeamId(mob.getUUID());
        // Team id 0 skips both squad checks, so the downed-ally fields keep their defaults and
        // isOutnumbered stays false.
        if (teamId != 0) {
            scanForDownedAllies(mob, state, teamId);

            // Outnumbered check (Simplified)
            List<LivingEntity> nearby = mob.level().getEntitiesOfClass(LivingEntity.class,
                    mob.getBoundingBox().inflate(15.0));
            // Every other live entity in the 15-block box that is not on the team counts as an
            // enemy, whatever its kind.
            int allyCount = 0;
            int enemyCount = 0;
            for (LivingEntity e : nearby) {
                if (e == mob || !e.isAlive())
                    continue;
                if (TeamManager.getTeamId(e.getUUID()) == teamId)
                    allyCount++;
                else
                    enemyCount++;
            }
            // The mob itself is not counted, so 1 ally against 3 enemies is outnumbered, while 1
            // against 2 is not.
            state.isOutnumbered = enemyCount > allyCount + 1;
        }

        // Environment
        state.isTouchingWater = mob.isInWater();
        // Border proximity is only computed on a server level; a signed distance below 3.0 counts
        // as near.
        if (mob.level() instanceof ServerLevel level) {
            WorldBorder border = level.getWorldBorder();
            double signedDist = WorldBorderHelper.computeSignedDistance(border, mob.getX(), mob.getZ());
            state.isNearBorder = signedDist < 3.0;
        } else {
            state.isNearBorder = false;
        }

        // Weapon Awareness (Primarily for TACZ)
        state.weaponType = getGunType(mob);
        // Runs after weaponType is set, since the ranges depend on it.
        updateOptimalRanges(state);

        return state;
    }

    /**
     * First looks up goalSelector as a public field on the runtime class, then falls back to Mob's
     * declared field; in both cases the first goal whose class name contains the marker and whose
     * private tm_taczType field holds a String supplies the result.
     */
    private static String getGunType(Mob mob) {
        if (mob == null)
            return "unknown";

        try {
            java.lang.reflect.Field gsField = mob.getClass().getField("goalSelector");
            gsField.setAccessible(true);
            GoalSelector gs = (GoalSelector) gsField.get(mob);

            for (WrappedGoal wrapped : gs.getAvailableGoals()) {
                Goal goal = wrapped.getGoal();
                String goalClass = goal.getClass().getName();
                if (goalClass.contains("TaczGunAttackGoal")) {
                    java.lang.reflect.Field typeField = goal.getClass().getDeclaredField("tm_taczType");
                    typeField.setAccessible(true);
                    Object val = typeField.get(goal);
                    if (val instanceof String)
                        return (String) val;
                }
            }
        } catch (Throwable t) {
            try {
                java.lang.reflect.Field gsField = Mob.class.getDeclaredField("goalSelector");
                gsField.setAccessible(true);
                GoalSelector gs = (GoalSelector) gsField.get(mob);

                for (WrappedGoal wrapped : gs.getAvailableGoals()) {
                    Goal goal = wrapped.getGoal();
                    String goalClass = goal.getClass().getName();
                    if (goalClass.contains("TaczGunAttackGoal")) {
                        java.lang.reflect.Field typeField = goal.getClass().getDeclaredField("tm_taczType");
                        typeField.setAccessible(true);
                        Object val = typeField.get(goal);
                        if (val instanceof String)
                            return (String) val;
                    }
                }
            } catch (Throwable t2) {
                // Silently fail if reflection fails completely
            }
        }
        // Reached when no matching goal holds a String, or when both lookups throw.
        return "unknown";
    }

    /**
     * Entries are keyed by mob UUID and stay until they are overwritten by a later scan or removed
     * by clearCache.
     */
    private static final Map<UUID, CachedAllyScan> ALLY_CACHE = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * The age is measured against the mob's own tickCount, not against world time.
     */
    private static final int CACHE_TTL_TICKS = 20;

    private static class CachedAllyScan {
        long timestamp;
        double distance;
        UUID allyId;

        CachedAllyScan(long time, double d, UUID id) {
            timestamp = time;
            distance = d;
            allyId = id;
        }
    }

    /**
     * Finds the nearest live, downed entity on the same team; isAllyDownedNearby is set only when
     * that ally is within 15 blocks, even though the search box reaches 16.
     */
    private static void scanForDownedAllies(Mob mob, State state, int teamId) {
        CachedAllyScan cached = ALLY_CACHE.get(mob.getUUID());
        // A scan younger than CACHE_TTL_TICKS, measured by mob.tickCount, is reused without
        // searching.
        if (cached != null && (mob.tickCount - cached.timestamp) < CACHE_TTL_TICKS) {
            state.downedAllyDistance = cached.distance;
            state.downedAllyId = cached.allyId;
            state.isAllyDownedNearby = (cached.distance >= 0 && cached.distance <= 15.0);
            return;
        }

        List<LivingEntity> nearby = mob.level().getEntitiesOfClass(LivingEntity.class, mob.getBoundingBox().inflate(16.0));
        LivingEntity bestAlly = null;
        double bestDist = Double.MAX_VALUE;

        for (LivingEntity e : nearby) {
            if (e == mob || !e.isAlive() || e.isRemoved())
                continue;
            if (TeamManager.getTeamId(e.getUUID()) == teamId && DownedManager.isDowned(e)) {
                double d = mob.distanceTo(e);
                if (d < bestDist) {
                    bestDist = d;
                    bestAlly = e;
                }
            }
        }

        // When no ally is found, the result is -1 with a null id; that empty result is also
        // cached, so no new search runs for 20 ticks.
        double finalDist = bestAlly != null ? bestDist : -1.0;
        UUID finalId = bestAlly != null ? bestAlly.getUUID() : null;

        ALLY_CACHE.put(mob.getUUID(), new CachedAllyScan(mob.tickCount, finalDist, finalId));

        state.downedAllyDistance = finalDist;
        state.downedAllyId = finalId;
        state.isAllyDownedNearby = (finalDist >= 0 && finalDist <= 15.0);
    }

    /**
     * Computes min as max(absMin, 32 × minFrac) and max as min(absMax, 64 × maxFrac); with minFrac
     * 0.25, absMin 4, maxFrac 0.5 and absMax 48, the range is 8 to 32. A type not listed keeps
     * both fractions at 0, giving min absMin and max min(absMax, 0).
     */
    private static void updateOptimalRanges(State state) {
        if ("unknown".equals(state.weaponType)) {
            return; // No range rules for unknown weapons
        }

        double minF = 0.0;
        double maxF = 0.0;

        String type = state.weaponType;
        if ("shotgun".equals(type)) {
            minF = TeamConfig.COMMON.taczGunRangeShotgunMinFrac.get();
            maxF = TeamConfig.COMMON.taczGunRangeShotgunMaxFrac.get();
        } else if ("smg".equals(type)) {
            minF = TeamConfig.COMMON.taczGunRangeSmgMinFrac.get();
            maxF = TeamConfig.COMMON.taczGunRangeSmgMaxFrac.get();
        } else if ("pistol".equals(type)) {
            minF = TeamConfig.COMMON.taczGunRangePistolMinFrac.get();
            maxF = TeamConfig.COMMON.taczGunRangePistolMaxFrac.get();
        } else if ("rifle".equals(type)) {
            minF = TeamConfig.COMMON.taczGunRangeRifleMinFrac.get();
            maxF = TeamConfig.COMMON.taczGunRangeRifleMaxFrac.get();
        } else if ("mg".equals(type)) {
            minF = TeamConfig.COMMON.taczGunRangeMgMinFrac.get();
            maxF = TeamConfig.COMMON.taczGunRangeMgMaxFrac.get();
        } else if ("sniper".equals(type)) {
            minF = TeamConfig.COMMON.taczGunRangeSniperMinFrac.get();
            maxF = TeamConfig.COMMON.taczGunRangeSniperMaxFrac.get();
        } else if ("rpg".equals(type)) {
            minF = TeamConfig.COMMON.taczGunRangeRpgMinFrac.get();
            maxF = TeamConfig.COMMON.taczGunRangeRpgMaxFrac.get();
        }

        double absMin = TeamConfig.COMMON.taczGunPreferredRangeAbsMin.get();
        double absMax = TeamConfig.COMMON.taczGunPreferredRangeAbsMax.get();

        state.optimalRangeMin = Math.max(absMin, 32.0 * minF);
        state.optimalRangeMax = Math.min(absMax, 64.0 * maxF);
    }

    /**
     * Drops the mob's cached ally scan, so its next sense call searches again.
     */
    public static void clearCache(UUID mobUuid) {
        ALLY_CACHE.remove(mobUuid);
    }
}
