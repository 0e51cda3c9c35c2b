/*
 * Checks what CortexMemoryEvents does with the cortex's static memory when a mob leaves its level
 * and when the server stops and starts. The first test drives a mob through real ticks until the
 * cortex decides, then discards it and reads the decision, tactical state and sensor scan back.
 * The second posts Forge's stopping and started events for a server on a temporary world folder.
 * It checks that the WarRoom table, epsilon and global metrics come back as they were saved.
 */
package com.example.teammanagement.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.teammanagement.cortex.CortexSensors;
import com.example.teammanagement.cortex.CortexSharedState;
import com.example.teammanagement.cortex.CortexTacticalState;
import com.example.teammanagement.cortex.TacticalCortex;
import com.example.teammanagement.cortex.TacticalCortex.CortexAction;
import com.example.teammanagement.cortex.WarRoom;
import com.example.teammanagement.downed.DownedManager;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import java.nio.file.Files;
import java.nio.file.Path;

import example.ExampleServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CortexMemoryEventsTest {

    @BeforeAll
    static void loadMod() {
        ExampleServer.loadMod();
    }

    @Test
    void leavingTheLevelClearsWhatTheCortexKeptForTheMob() {
        ServerLevel level = new ServerLevel();
        Mob mob = ExampleServer.spawn(level, 0, 0);
        Mob ally = ExampleServer.spawn(level, 2, 0);
        int teamId = TeamManager.createTeam(mob.getUUID(), false);
        TeamManager.addMember(teamId, ally.getUUID(), TeamRole.MEMBER);
        // Ticks up to 1000 times until the cortex has made a decision, so the later NONE shows a
        // cleared entry rather than one that was never made.
        for (int i = 0; i < 1000 && TacticalCortex.getCurrentDecision(mob) == CortexAction.NONE; i++)
            mob.tick();
        assertNotEquals(CortexAction.NONE, TacticalCortex.getCurrentDecision(mob));
        CortexTacticalState.set(mob.getUUID(), CortexAction.FLANK, null);
        DownedManager.setDowned(ally, true); // unseen while the last scan is cached

        // No event is posted by hand: the removal alone must clear the decision, the tactical
        // state and the cached scan.
        mob.discard();

        assertEquals(CortexAction.NONE, TacticalCortex.getCurrentDecision(mob));
        assertNull(CortexTacticalState.get(mob.getUUID()));
        // A fresh scan sees the downed ally only if the cached scan was dropped along with the
        // rest.
        assertEquals(ally.getUUID(), CortexSensors.sense(mob).downedAllyId);
    }

    @Test
    void serverStopSavesTheWarRoomAndServerStartLoadsIt(@TempDir Path world) {
        MinecraftServer server = new MinecraftServer(world);
        WarRoom.updateWeights(new CortexSensors.State(), CortexAction.BHOP, 1.0);
        TacticalCortex.setCurrentEpsilon(0.5);
        int states = WarRoom.getStateCount();
        Object decisions = CortexSharedState.getGlobalMetrics().get("totalDecisions");

        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        assertTrue(Files.exists(world.resolve("data/teammanagement_warroom.dat")));

        // These changes come after the save: a new state, a new epsilon and one more recorded
        // decision. Loading on server start must undo all three.
        CortexSensors.State other = new CortexSensors.State();
        other.optimalRangeMin = -4242;
        WarRoom.updateWeights(other, CortexAction.BHOP, 1.0);
        TacticalCortex.setCurrentEpsilon(0.9);
        CortexSharedState.recordDecision(ExampleServer.spawn(new ServerLevel(), 0, 0), other, CortexAction.BHOP, 1.0, true);

        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        assertEquals(states, WarRoom.getStateCount());
        assertEquals(0.5, TacticalCortex.getCurrentEpsilonLive());
        assertEquals(decisions, CortexSharedState.getGlobalMetrics().get("totalDecisions"));
    }
}
