package com.example.teammanagement.cortex;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Temporary tactical state for the cortex.
 * Bridges decisions from the cortex to the behavior engines without locking goals.
 */
public class CortexTacticalState {

    /**
     * Holds one flags object per mob, reused and overwritten by set. An entry leaves only through
     * expiry in get or through clear.
     */
    private static final Map<UUID, TacticalFlags> FLAGS = new ConcurrentHashMap<>();

    /**
     * get hands out this same instance, so a later set for the mob changes what earlier callers
     * hold.
     */
    public static class TacticalFlags {
        public boolean preferStrafeLeft = false;
        public boolean preferStrafeRight = false;
        public boolean preferBackpedal = false;
        public boolean attemptFlank = false;
        public Double overrideRangeMin = null;
        public Double overrideRangeMax = null;
        /**
         * Wall-clock millis of the last set. get treats anything older than 5000 ms as expired.
         */
        public long timestamp;
    }

    /**
     * Sets tactical flags based on an action and state.
     */
    public static void set(UUID mobId, TacticalCortex.CortexAction action, CortexSensors.State state) {
        if (mobId == null || action == null) return;

        TacticalFlags flags = FLAGS.computeIfAbsent(mobId, k -> new TacticalFlags());
        // Reset first so only the new action's flags remain. Otherwise an earlier strafe would
        // persist alongside a new range override.
        clearFlags(flags);

        switch (action) {
            case STRAFE_LEFT:
                flags.preferStrafeLeft = true;
                break;
            case STRAFE_RIGHT:
                flags.preferStrafeRight = true;
                break;
            case BACKPEDAL:
                flags.preferBackpedal = true;
                break;
            case FLANK:
                flags.attemptFlank = true;
                break;
            case CLOSE_RANGE:
                flags.overrideRangeMin = 0.0;
                // For example, optimalRangeMax 20 gives a maximum of 12. A missing or non-positive
                // range falls back to 15.
                flags.overrideRangeMax = (state != null && state.optimalRangeMax > 0) 
                    ? state.optimalRangeMax * 0.6 
                    : 15.0;
                break;
            case MEDIUM_RANGE:
                // Unlike CLOSE_RANGE and LONG_RANGE, this takes the state's range as given, even
                // when it is zero.
                flags.overrideRangeMin = (state != null) ? state.optimalRangeMin : 10.0;
                flags.overrideRangeMax = (state != null) ? state.optimalRangeMax : 30.0;
                break;
            case LONG_RANGE:
                // For example, optimalRangeMax 20 gives a minimum of 16. The maximum of 999 leaves
                // the far end open.
                flags.overrideRangeMin = (state != null && state.optimalRangeMax > 0) 
                    ? state.optimalRangeMax * 0.8 
                    : 25.0;
                flags.overrideRangeMax = 999.0;
                break;
            default:
                // Other actions set no tactical flags
                break;
        }
        flags.timestamp = System.currentTimeMillis();
    }

    /**
     * Gets the current tactical flags for a mob. 
     * Returns null if flags have expired (more than 5 seconds old).
     */
    public static TacticalFlags get(UUID mobId) {
        if (mobId == null) return null;
        TacticalFlags flags = FLAGS.get(mobId);
        if (flags == null) return null;
        
        // Flags expire if not refreshed by the cortex within 5000ms
        if (System.currentTimeMillis() - flags.timestamp > 5000) {
            FLAGS.remove(mobId);
            return null;
        }
        
        return flags;
    }

    /**
     * Clears tactical flags for a mob.
     */
    public static void clear(UUID mobId) {
        if (mobId != null) {
            FLAGS.remove(mobId);
        }
    }

    private static void clearFlags(TacticalFlags flags) {
        flags.preferStrafeLeft = false;
        flags.preferStrafeRight = false;
        flags.preferBackpedal = false;
        flags.attemptFlank = false;
        flags.overrideRangeMin = null;
        flags.overrideRangeMax = null;
    }
}
