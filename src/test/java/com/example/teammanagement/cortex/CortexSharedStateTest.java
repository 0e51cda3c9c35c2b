/*
 * Exercises CortexSharedState's global decision statistics. It covers recording decisions, the
 * capped recent list, per-action averages and counts, and saving and restoring the figures through
 * NBT. The statistics are static and shared with other tests, so expectations are taken relative
 * to the total read at the start.
 */
package com.example.teammanagement.cortex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.teammanagement.cortex.TacticalCortex.CortexAction;

import java.util.List;
import java.util.Map;

import example.ExampleServer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.Test;

class CortexSharedStateTest {

    @SuppressWarnings("unchecked")
    private static <T> T metric(String name, CortexAction action) {
        return ((Map<String, T>) CortexSharedState.getGlobalMetrics().get(name)).get(action.name());
    }

    @Test
    void recordsDecisionsAndKeepsFiguresAcrossSaveAndLoad() {
        Mob mob = ExampleServer.spawn(new ServerLevel(), 0, 0);
        CortexSensors.State state = new CortexSensors.State();
        long total = (Long) CortexSharedState.getGlobalMetrics().get("totalDecisions");
        CompoundTag saved = new CompoundTag();
        CortexSharedState.saveStats(saved);

        // 1002 records go in but the recent list must hold 1000, newest first, so the oldest two
        // BHOP entries drop out.
        for (int i = 0; i < 1000; i++)
            CortexSharedState.recordDecision(mob, state, CortexAction.BHOP, 4.0, true);
        CortexSharedState.recordDecision(mob, state, CortexAction.CLIMB_HIGH, 4.0, false);
        CortexSharedState.recordDecision(mob, state, CortexAction.CLIMB_HIGH, 8.0, false);

        List<CortexSharedState.DecisionRecord> recent = CortexSharedState.getRecentDecisions(2000);
        assertEquals(1000, recent.size());
        assertEquals(8.0, recent.get(0).reward, "newest first");
        assertEquals(total + 1002, CortexSharedState.getGlobalMetrics().get("totalDecisions"));
        // CLIMB_HIGH averages (4 + 8) / 2 = 6.
        assertEquals(6.0, (Double) metric("averageRewards", CortexAction.CLIMB_HIGH), 1e-9);

        CompoundTag now = new CompoundTag();
        CortexSharedState.saveStats(now);
        // Loading the earlier tag restores the old total, and loading the later one brings back
        // total + 1002.
        CortexSharedState.loadStats(saved);
        assertEquals(total, CortexSharedState.getGlobalMetrics().get("totalDecisions"));
        CortexSharedState.loadStats(now);
        assertEquals(total + 1002, CortexSharedState.getGlobalMetrics().get("totalDecisions"));
        long climbs = metric("actionCounts", CortexAction.CLIMB_HIGH);
        CortexSharedState.recordDecision(mob, state, CortexAction.CLIMB_HIGH, 57.0, false);
        // A loaded average counts as 50 samples: 6 + (57 - 6) / 51 = 7
        assertEquals(7.0, (Double) metric("averageRewards", CortexAction.CLIMB_HIGH), 1e-9);
        assertEquals(climbs + 1, (Long) metric("actionCounts", CortexAction.CLIMB_HIGH));
    }
}
