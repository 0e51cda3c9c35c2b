/*
 * Pins how CortexRewardCalculator scores a before/after sensor transition for an action, using
 * TeamConfig's default weights. Each expected value is the sum of the relevant configured terms
 * plus the -0.05 time-pressure cost. The tests cover runtime weight changes, revive outcomes,
 * weapon-range matching and the score floor.
 */
package com.example.teammanagement.cortex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.cortex.TacticalCortex.CortexAction;
import com.example.teammanagement.downed.DownedManager;

import example.ExampleServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CortexRewardCalculatorTest {

    /**
     * JUnit creates a new instance per test method, so each test gets a fresh level with a mob at
     * the origin.
     */
    private final ServerLevel level = new ServerLevel();
    private final Mob mob = ExampleServer.spawn(level, 0, 0);

    @BeforeAll
    static void loadMod() {
        ExampleServer.loadMod();
    }

    private double reward(CortexSensors.State before, CortexSensors.State after, CortexAction action) {
        return CortexRewardCalculator.calculate(mob, before, after, action);
    }

    @Test
    void scoresTransitionWithConfiguredWeights() {
        CortexSensors.State before = new CortexSensors.State();
        before.healthPercent = 1.0;
        CortexSensors.State after = new CortexSensors.State();
        after.healthPercent = 0.8;
        after.hasHighGround = true;
        // Health falls by 0.2, and 0.2 × 100 gives -20. High ground adds 2.0, and the step cost
        // adds -0.05, for -18.05 in total.
        assertEquals(2.0 - 20.0 - 0.05, reward(before, after, CortexAction.STRAFE_LEFT), 1e-9);

        // The calculator must read the weight on each call, so setting it to 7 changes the result
        // straight away. finally restores 2.0 because the config is static and shared with other
        // tests.
        TeamConfig.COMMON.cortexRewardHighGround.set(7.0);
        try {
            assertEquals(7.0 - 20.0 - 0.05, reward(before, after, CortexAction.STRAFE_LEFT), 1e-9);
        } finally {
            TeamConfig.COMMON.cortexRewardHighGround.set(2.0);
        }
    }

    @Test
    void revivePaysForSuccessAndProgressAndPenalisesFalseRevives() {
        Mob ally = ExampleServer.spawn(level, 5, 0);
        DownedManager.setDowned(ally, true);
        CortexSensors.State before = new CortexSensors.State();
        before.downedAllyId = ally.getUUID();
        before.downedAllyDistance = 5.0;
        CortexSensors.State stillDowned = new CortexSensors.State();
        stillDowned.downedAllyId = ally.getUUID();
        CortexSensors.State revived = new CortexSensors.State();

        // An ally still downed afterwards earns only the progress reward of 2.0. An after state
        // with no downed ally counts as a success and earns 15.0.
        assertEquals(2.0 - 0.05, reward(before, stillDowned, CortexAction.REVIVE_ALLY), 1e-9);
        assertEquals(15.0 - 0.05, reward(before, revived, CortexAction.REVIVE_ALLY), 1e-9);

        // At 9 blocks, or once the ally is no longer downed, the same revive counts as false and
        // scores -5.0.
        before.downedAllyDistance = 9.0;
        assertEquals(-5.0 - 0.05, reward(before, revived, CortexAction.REVIVE_ALLY), 1e-9, "too far");
        before.downedAllyDistance = 5.0;
        DownedManager.setDowned(ally, false);
        assertEquals(-5.0 - 0.05, reward(before, revived, CortexAction.REVIVE_ALLY), 1e-9, "not downed");
    }

    @Test
    void rewardsRangeActionsThatSuitTheWeapon() {
        CortexSensors.State before = new CortexSensors.State();
        // Shotgun with the enemy at 5 blocks, inside a maximum of 10. CLOSE_RANGE matches (+50)
        // and LONG_RANGE mismatches (-20).
        before.weaponType = "shotgun";
        before.optimalRangeMax = 10.0;
        before.enemyDistance = 5.0;
        CortexSensors.State after = new CortexSensors.State();
        after.enemyDistance = 5.0;
        assertEquals(50.0 - 0.05, reward(before, after, CortexAction.CLOSE_RANGE), 1e-9);
        assertEquals(-20.0 - 0.05, reward(before, after, CortexAction.LONG_RANGE), 1e-9);

        // Sniper with a minimum of 20 and the enemy at 5, so CLOSE_RANGE mismatches. Once the
        // enemy ends up at 25, LONG_RANGE matches.
        before.weaponType = "sniper";
        before.optimalRangeMin = 20.0;
        assertEquals(-20.0 - 0.05, reward(before, after, CortexAction.CLOSE_RANGE), 1e-9);
        after.enemyDistance = 25.0;
        assertEquals(50.0 - 0.05, reward(before, after, CortexAction.LONG_RANGE), 1e-9);
    }

    @Test
    void floorComesBeforeTheStepCostThatHoldPositionIsSpared() {
        CortexSensors.State before = new CortexSensors.State();
        before.healthPercent = 1.0;
        CortexSensors.State after = new CortexSensors.State();
        after.healthPercent = 0.0;
        // A health loss of 1.0 × 100 is raised to the -50 floor, and then the step cost gives
        // -50.05. HOLD_POSITION pays no step cost.
        assertEquals(-50.05, reward(before, after, CortexAction.FLANK), 1e-9);
        assertEquals(-50.0, reward(before, after, CortexAction.HOLD_POSITION), 1e-9);
    }
}
