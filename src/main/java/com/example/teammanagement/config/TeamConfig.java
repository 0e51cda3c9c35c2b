/*
 * Defines the mod's common Forge configuration. One builder declares every option with its default
 * and its allowed range. The spec built from it is what the mod registers at startup. The options
 * cover cortex switches and tuning, reward and penalty weights for scored transitions, preferred
 * engagement ranges per gun type, and a fallback projectile speed. Code reads the current values
 * through the public fields of COMMON, and tests change them at runtime with set.
 */
package com.example.teammanagement.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class TeamConfig {

    /**
     * Shared builder. Common's constructor must define every option on it before build is called.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    /**
     * Static initialisers run in textual order, so COMMON must be created before COMMON_SPEC.
     * Swapping the two lines would build the spec before any option exists on the builder.
     */
    public static final Common COMMON = new Common(BUILDER);
    public static final ForgeConfigSpec COMMON_SPEC = BUILDER.build();

    /**
     * The constructor is package-private, so the only instance is the one tied to COMMON_SPEC.
     */
    public static class Common {
        /**
         * Master switch. TacticalCortexTest expects a mob to make no decision while this is false.
         */
        public final ForgeConfigSpec.BooleanValue enableTacticalCortex;
        /**
         * Number of ticks between cortex decisions, from 1 to 1200, default 10. The tests tick a
         * mob this many times to reach exactly one decision.
         */
        public final ForgeConfigSpec.IntValue tacticalCortexTickInterval;
        public final ForgeConfigSpec.DoubleValue tacticalCortexAlpha;
        public final ForgeConfigSpec.DoubleValue tacticalCortexEpsilonDecay;
        public final ForgeConfigSpec.DoubleValue tacticalCortexMinEpsilon;

        public final ForgeConfigSpec.DoubleValue cortexRewardHighGround;
        public final ForgeConfigSpec.DoubleValue cortexPenaltyEnemyLooking;
        public final ForgeConfigSpec.DoubleValue cortexRewardShieldBreak;
        public final ForgeConfigSpec.DoubleValue cortexPenaltyHealthLostMult;
        public final ForgeConfigSpec.DoubleValue cortexRewardReviveSuccess;
        public final ForgeConfigSpec.DoubleValue cortexRewardReviveProgress;
        public final ForgeConfigSpec.DoubleValue cortexPenaltyReviveFalse;
        public final ForgeConfigSpec.DoubleValue cortexRewardWeaponMatch;
        public final ForgeConfigSpec.DoubleValue cortexPenaltyWeaponMismatch;
        public final ForgeConfigSpec.DoubleValue cortexRewardRangeFallback;
        public final ForgeConfigSpec.DoubleValue cortexRewardFloorClip;
        public final ForgeConfigSpec.DoubleValue cortexPenaltyTimePressure;

        // Preferred range of each gun type, as fractions of 32 (min) and 64 (max) blocks
        public final ForgeConfigSpec.DoubleValue taczGunRangeShotgunMinFrac;
        public final ForgeConfigSpec.DoubleValue taczGunRangeShotgunMaxFrac;
        public final ForgeConfigSpec.DoubleValue taczGunRangeSmgMinFrac;
        public final ForgeConfigSpec.DoubleValue taczGunRangeSmgMaxFrac;
        public final ForgeConfigSpec.DoubleValue taczGunRangePistolMinFrac;
        public final ForgeConfigSpec.DoubleValue taczGunRangePistolMaxFrac;
        public final ForgeConfigSpec.DoubleValue taczGunRangeRifleMinFrac;
        public final ForgeConfigSpec.DoubleValue taczGunRangeRifleMaxFrac;
        public final ForgeConfigSpec.DoubleValue taczGunRangeMgMinFrac;
        public final ForgeConfigSpec.DoubleValue taczGunRangeMgMaxFrac;
        public final ForgeConfigSpec.DoubleValue taczGunRangeSniperMinFrac;
        public final ForgeConfigSpec.DoubleValue taczGunRangeSniperMaxFrac;
        public final ForgeConfigSpec.DoubleValue taczGunRangeRpgMinFrac;
        public final ForgeConfigSpec.DoubleValue taczGunRangeRpgMaxFrac;
        /**
         * Absolute clamps on the fractions. The preferred minimum is max(absMin, 32 × minFrac) and
         * the maximum is min(absMax, 64 × maxFrac). With the sniper defaults that gives max(2,
         * 19.2) = 19.2 and min(48, 64) = 48 blocks.
         */
        public final ForgeConfigSpec.DoubleValue taczGunPreferredRangeAbsMin;
        public final ForgeConfigSpec.DoubleValue taczGunPreferredRangeAbsMax;

        /** Projectile speed in blocks per tick when the held gun gives none */
        public final ForgeConfigSpec.DoubleValue predictiveAimingBaseSpeed;

        /**
         * Keys become the entries in the config file, so renaming one drops any value a user
         * already set. defineInRange also records bounds that Forge checks loaded values against.
         */
        Common(ForgeConfigSpec.Builder b) {
            enableTacticalCortex = b.define("enableTacticalCortex", true);
            tacticalCortexTickInterval = b.defineInRange("tacticalCortexTickInterval", 10, 1, 1200);
            tacticalCortexAlpha = b.defineInRange("tacticalCortexAlpha", 0.1, 0.0, 1.0);
            // Settings for epsilon, which the tests set to 0 to force greedy picks. The decay
            // factor and the floor both stay within 0 to 1, with defaults 0.999 and 0.05.
            tacticalCortexEpsilonDecay = b.defineInRange("tacticalCortexEpsilonDecay", 0.999, 0.0, 1.0);
            tacticalCortexMinEpsilon = b.defineInRange("tacticalCortexMinEpsilon", 0.05, 0.0, 1.0);

            // Every weight allows -1000 to 1000, so either sign is legal whatever the name
            // suggests. Worked example: health falling from 1.0 to 0.8 with high ground gained
            // during a strafe scores 2.0 - 0.2 × 100 - 0.05 = -18.05.
            cortexRewardHighGround = b.defineInRange("cortexRewardHighGround", 2.0, -1000.0, 1000.0);
            cortexPenaltyEnemyLooking = b.defineInRange("cortexPenaltyEnemyLooking", -0.5, -1000.0, 1000.0);
            cortexRewardShieldBreak = b.defineInRange("cortexRewardShieldBreak", 25.0, -1000.0, 1000.0);
            // The fraction of health lost is multiplied by this value and subtracted, so a loss of
            // 0.2 costs 20.
            cortexPenaltyHealthLostMult = b.defineInRange("cortexPenaltyHealthLostMult", 100.0, -1000.0, 1000.0);
            cortexRewardReviveSuccess = b.defineInRange("cortexRewardReviveSuccess", 15.0, -1000.0, 1000.0);
            cortexRewardReviveProgress = b.defineInRange("cortexRewardReviveProgress", 2.0, -1000.0, 1000.0);
            cortexPenaltyReviveFalse = b.defineInRange("cortexPenaltyReviveFalse", -5.0, -1000.0, 1000.0);
            // Paid when a range action suits the held gun, and the penalty below applies when it
            // does not. The test shows a shotgun closing in for +50 and pulling back for -20.
            cortexRewardWeaponMatch = b.defineInRange("cortexRewardWeaponMatch", 50.0, -1000.0, 1000.0);
            cortexPenaltyWeaponMismatch = b.defineInRange("cortexPenaltyWeaponMismatch", -20.0, -1000.0, 1000.0);
            cortexRewardRangeFallback = b.defineInRange("cortexRewardRangeFallback", 1.0, -1000.0, 1000.0);
            // Acts as a lower bound on the score. Losing all health (-100) is raised to -50, and
            // the time-pressure cost is applied after that, giving -50.05. HOLD_POSITION is spared
            // that cost and scores -50.
            cortexRewardFloorClip = b.defineInRange("cortexRewardFloorClip", -50.0, -1000.0, 1000.0);
            // Step cost added to each scored transition except HOLD_POSITION, according to the
            // reward tests.
            cortexPenaltyTimePressure = b.defineInRange("cortexPenaltyTimePressure", -0.05, -1000.0, 1000.0);

            // With the shotgun defaults the range is max(2, 0) = 2 to min(48, 9.6) = 9.6 blocks.
            // Each min/max pair is kept in [0, 1] separately, so nothing stops a minimum from
            // exceeding its maximum.
            taczGunRangeShotgunMinFrac = b.defineInRange("taczGunRangeShotgunMinFrac", 0.0, 0.0, 1.0);
            taczGunRangeShotgunMaxFrac = b.defineInRange("taczGunRangeShotgunMaxFrac", 0.15, 0.0, 1.0);
            taczGunRangeSmgMinFrac = b.defineInRange("taczGunRangeSmgMinFrac", 0.1, 0.0, 1.0);
            taczGunRangeSmgMaxFrac = b.defineInRange("taczGunRangeSmgMaxFrac", 0.3, 0.0, 1.0);
            taczGunRangePistolMinFrac = b.defineInRange("taczGunRangePistolMinFrac", 0.1, 0.0, 1.0);
            taczGunRangePistolMaxFrac = b.defineInRange("taczGunRangePistolMaxFrac", 0.3, 0.0, 1.0);
            taczGunRangeRifleMinFrac = b.defineInRange("taczGunRangeRifleMinFrac", 0.3, 0.0, 1.0);
            taczGunRangeRifleMaxFrac = b.defineInRange("taczGunRangeRifleMaxFrac", 0.6, 0.0, 1.0);
            taczGunRangeMgMinFrac = b.defineInRange("taczGunRangeMgMinFrac", 0.25, 0.0, 1.0);
            taczGunRangeMgMaxFrac = b.defineInRange("taczGunRangeMgMaxFrac", 0.5, 0.0, 1.0);
            taczGunRangeSniperMinFrac = b.defineInRange("taczGunRangeSniperMinFrac", 0.6, 0.0, 1.0);
            taczGunRangeSniperMaxFrac = b.defineInRange("taczGunRangeSniperMaxFrac", 1.0, 0.0, 1.0);
            taczGunRangeRpgMinFrac = b.defineInRange("taczGunRangeRpgMinFrac", 0.4, 0.0, 1.0);
            taczGunRangeRpgMaxFrac = b.defineInRange("taczGunRangeRpgMaxFrac", 0.7, 0.0, 1.0);
            taczGunPreferredRangeAbsMin = b.defineInRange("taczGunPreferredRangeAbsMin", 2.0, 0.0, 256.0);
            taczGunPreferredRangeAbsMax = b.defineInRange("taczGunPreferredRangeAbsMax", 48.0, 0.0, 256.0);

            // Lower bound of 0.1 keeps the fallback speed above zero.
            predictiveAimingBaseSpeed = b.defineInRange("predictiveAimingBaseSpeed", 3.0, 0.1, 100.0);
        }
    }
}
