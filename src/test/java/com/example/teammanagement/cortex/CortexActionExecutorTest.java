/*
 * Checks that CortexActionExecutor turns a leader's directive actions into the team's strategic
 * order. Members and teamless mobs leave orders untouched. One empty sensor state is reused for
 * every call.
 */
package com.example.teammanagement.cortex;

import static com.example.teammanagement.orders.TeamOrders.getOrder;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.example.teammanagement.cortex.TacticalCortex.CortexAction;
import com.example.teammanagement.orders.TeamOrders.Order;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import example.ExampleServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CortexActionExecutorTest {

    @BeforeAll
    static void loadMod() {
        ExampleServer.loadMod();
    }

    @Test
    void leaderDirectivesSetTheTeamOrder() {
        ServerLevel level = new ServerLevel();
        Mob leader = ExampleServer.spawn(level, 0, 0);
        Mob member = ExampleServer.spawn(level, 1, 0);
        int teamId = TeamManager.createTeam(leader.getUUID(), false);
        TeamManager.addMember(teamId, member.getUUID(), TeamRole.MEMBER);
        CortexSensors.State state = new CortexSensors.State();

        // A member's RUSH must leave the new team without any order.
        CortexActionExecutor.execute(member, CortexAction.RUSH, state);
        assertNull(getOrder(teamId), "a member changes nothing");
        CortexActionExecutor.execute(leader, CortexAction.RUSH, state);
        assertEquals(Order.ONSLAUGHT, getOrder(teamId));
        // Expected mapping: RUSH and AGGRESSIVE give ONSLAUGHT, DEFENSIVE gives SUPPRESSION, and
        // RETREAT_TO_SAFETY gives RETREAT. Each leader call replaces the previous order.
        CortexActionExecutor.execute(leader, CortexAction.DEFENSIVE, state);
        assertEquals(Order.SUPPRESSION, getOrder(teamId));
        CortexActionExecutor.execute(leader, CortexAction.RETREAT_TO_SAFETY, state);
        assertEquals(Order.RETREAT, getOrder(teamId));
        CortexActionExecutor.execute(leader, CortexAction.AGGRESSIVE, state);
        assertEquals(Order.ONSLAUGHT, getOrder(teamId));
        // A member's retreat after the leader's order leaves ONSLAUGHT in place.
        CortexActionExecutor.execute(member, CortexAction.RETREAT_TO_SAFETY, state);
        assertEquals(Order.ONSLAUGHT, getOrder(teamId));

        // The loner never joins a team, so getTeamId returns 0 and no order may appear for that
        // id.
        Mob loner = ExampleServer.spawn(level, 9, 9);
        CortexActionExecutor.execute(loner, CortexAction.AGGRESSIVE, state);
        assertNull(getOrder(TeamManager.getTeamId(loner.getUUID())));
    }
}
