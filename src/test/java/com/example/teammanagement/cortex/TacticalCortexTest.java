/*
 * Drives the cortex end to end through mob ticks. tickGreedy seeds WarRoom so one action wins for
 * the mob's currently sensed state, zeroes epsilon so the pick is greedy, and ticks the mob. The
 * tests then check the decision, the learning step, the gating rules, and which roles may act on
 * directives.
 */
package com.example.teammanagement.cortex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.cortex.TacticalCortex.CortexAction;
import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import example.ExampleServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TacticalCortexTest {

    private final ServerLevel level = new ServerLevel();

    @BeforeAll
    static void loadMod() {
        ExampleServer.loadMod();
    }

    /**
     * Creates a fresh team led by a new mob. It returns the leader itself, or a second mob joined
     * with the given role.
     */
    private Mob teamMob(boolean dumbTeam, TeamRole memberRole) {
        Mob leader = ExampleServer.spawn(level, 0, 0);
        int teamId = TeamManager.createTeam(leader.getUUID(), dumbTeam);
        if (memberRole == TeamRole.LEADER)
            return leader;
        Mob member = ExampleServer.spawn(level, 2, 0);
        TeamManager.addMember(teamId, member.getUUID(), memberRole);
        return member;
    }

    /** Makes the given action the greedy pick for the mob's present situation, and ticks greedily. */
    private static void tickGreedy(Mob mob, CortexAction best, int times) {
        // A weight of 1e6 for the sensed state makes this action outrank the others. Epsilon is
        // restored in finally because it is shared static state.
        WarRoom.updateWeights(CortexSensors.sense(mob), best, 1.0e6);
        double epsilon = TacticalCortex.getCurrentEpsilonLive();
        TacticalCortex.setCurrentEpsilon(0.0);
        try {
            for (int i = 0; i < times; i++)
                mob.tick();
        } finally {
            TacticalCortex.setCurrentEpsilon(epsilon);
        }
    }

    @Test
    void decidesAndLearnsThroughTheMixinTick() {
        Mob mob = teamMob(false, TeamRole.LEADER);
        mob.setTarget(ExampleServer.spawn(level, 10, 0));
        long before = (Long) CortexSharedState.getGlobalMetrics().get("totalDecisions");
        int interval = TeamConfig.COMMON.tacticalCortexTickInterval.get();

        // One interval of ticks yields one decision, FLANK as seeded, but at that point nothing
        // has been scored yet.
        tickGreedy(mob, CortexAction.FLANK, interval);
        assertEquals(CortexAction.FLANK, TacticalCortex.getCurrentDecision(mob));
        // The second decision scores the first one
        tickGreedy(mob, CortexAction.FLANK, interval);
        // Across both intervals exactly one decision has been recorded, and WarRoom now holds
        // learned states.
        assertEquals(before + 1, CortexSharedState.getGlobalMetrics().get("totalDecisions"));
        assertTrue(WarRoom.getStateCount() > 0);
    }

    @Test
    void gatesSkipExcludedMobsAndOffIntervalTicks() {
        int interval = TeamConfig.COMMON.tacticalCortexTickInterval.get();
        // Re-enabled in finally because the config is shared with other tests.
        TeamConfig.COMMON.enableTacticalCortex.set(false);
        try {
            Mob mob = teamMob(false, TeamRole.LEADER);
            tickGreedy(mob, CortexAction.AGGRESSIVE, interval);
            assertEquals(CortexAction.NONE, TacticalCortex.getCurrentDecision(mob), "cortex disabled");
        } finally {
            TeamConfig.COMMON.enableTacticalCortex.set(true);
        }
        // A teamless mob, a dumb team's leader and a deserter must all stay at NONE, even with a
        // seeded winner.
        Mob loner = ExampleServer.spawn(level, 5, 5);
        Mob dumb = teamMob(true, TeamRole.LEADER);
        Mob deserter = teamMob(false, TeamRole.DESERTER);
        for (Mob mob : new Mob[] { loner, dumb, deserter }) {
            tickGreedy(mob, CortexAction.AGGRESSIVE, interval);
            assertEquals(CortexAction.NONE, TacticalCortex.getCurrentDecision(mob));
        }

        Mob member = teamMob(false, TeamRole.MEMBER);
        // interval - 1 ticks reach no decision tick, and one more tick does. A member's seeded
        // AGGRESSIVE is reported as HOLD_POSITION.
        tickGreedy(member, CortexAction.AGGRESSIVE, interval - 1);
        assertEquals(CortexAction.NONE, TacticalCortex.getCurrentDecision(member), "off-interval tick");
        tickGreedy(member, CortexAction.AGGRESSIVE, 1);
        assertEquals(CortexAction.HOLD_POSITION, TacticalCortex.getCurrentDecision(member));
    }

    @Test
    void onlyTheLeaderCarriesOutDirectives() {
        Mob member = teamMob(false, TeamRole.MEMBER);
        // The second leader gets a team of its own, separate from the member's team. Only its
        // AGGRESSIVE stands, setting that team's order to ONSLAUGHT.
        Mob leader = ExampleServer.spawn(level, 40, 40);
        int teamId = TeamManager.createTeam(leader.getUUID(), false);
        int interval = TeamConfig.COMMON.tacticalCortexTickInterval.get();
        tickGreedy(member, CortexAction.AGGRESSIVE, interval);
        tickGreedy(leader, CortexAction.AGGRESSIVE, interval);
        assertEquals(CortexAction.HOLD_POSITION, TacticalCortex.getCurrentDecision(member));
        assertEquals(CortexAction.AGGRESSIVE, TacticalCortex.getCurrentDecision(leader));
        assertEquals(TeamOrders.Order.ONSLAUGHT, TeamOrders.getOrder(teamId));
    }
}
