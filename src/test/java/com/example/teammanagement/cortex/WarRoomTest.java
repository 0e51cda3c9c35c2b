/*
 * Tests WarRoom's static table of learned action values per sensed state and its NBT load. Rewards
 * go in through updateWeights and the winner comes back from getBestAction. The tests then check
 * the size cap and which saved tags load accepts.
 */
package com.example.teammanagement.cortex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.teammanagement.cortex.TacticalCortex.CortexAction;

import example.ExampleServer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WarRoomTest {

    @BeforeAll
    static void loadMod() {
        ExampleServer.loadMod();
    }

    /**
     * Each n gives a state that differs only in optimalRangeMin, so each n has its own table
     * entry. Negative n stays clear of the 0 to 50,000 range that the cap loop fills.
     */
    private static CortexSensors.State state(int n) {
        CortexSensors.State state = new CortexSensors.State();
        state.optimalRangeMin = n;
        return state;
    }

    @Test
    void learnsTowardRewardsByAlphaAndCapsTheTable() {
        CortexSensors.State s = state(-777);
        // The first reward for an action is stored as is (1.0 here), as the worked numbers on the
        // next updates assume.
        WarRoom.updateWeights(s, CortexAction.FLANK, 1.0);
        WarRoom.updateWeights(s, CortexAction.BHOP, 1.25);
        assertEquals(CortexAction.BHOP, WarRoom.getBestAction(s));
        WarRoom.updateWeights(s, CortexAction.FLANK, 3.0); // 1.0 + 0.1 * (3.0 - 1.0) = 1.2
        assertEquals(CortexAction.BHOP, WarRoom.getBestAction(s));
        WarRoom.updateWeights(s, CortexAction.FLANK, 3.0); // 1.2 + 0.1 * 1.8 = 1.38
        assertEquals(CortexAction.FLANK, WarRoom.getBestAction(s));

        // The loop runs 50,001 times, each time with a new state, yet the count stops at 50,000,
        // so the table is capped there.
        for (int i = 0; i <= 50_000; i++)
            WarRoom.updateWeights(state(i), CortexAction.NONE, 0.0);
        assertEquals(50_000, WarRoom.getStateCount());
    }

    @Test
    void loadRefusesMissingOrNewerVersionsAndSkipsUnknownActions() {
        WarRoom.updateWeights(state(-1), CortexAction.RUSH, 1.0);
        WarRoom.updateWeights(state(-2), CortexAction.RUSH, 1.0);
        int count = WarRoom.getStateCount();
        TacticalCortex.setCurrentEpsilon(0.3);

        CompoundTag stateTag = new CompoundTag();
        stateTag.putInt("stateHash", state(-3).hashCode());
        CompoundTag actions = new CompoundTag();
        actions.putDouble("DEFENSIVE", 1.0);
        actions.putDouble("NO_SUCH_ACTION", 2.0);
        stateTag.put("actions", actions);
        ListTag states = new ListTag();
        states.add(stateTag);
        CompoundTag tag = new CompoundTag();
        tag.put("states", states);
        tag.putDouble("epsilon", 0.7);

        // Load is refused both with no version entry and with version 2, so the state count and
        // the epsilon set above stay as they were.
        WarRoom.load(tag);
        tag.putInt("version", 2);
        WarRoom.load(tag);
        assertEquals(count, WarRoom.getStateCount());
        assertEquals(0.3, TacticalCortex.getCurrentEpsilonLive());

        tag.putInt("version", 1);
        // Version 1 loads. The table becomes just the one saved state, and the unknown action name
        // is skipped without failing the load.
        WarRoom.load(tag);
        assertEquals(1, WarRoom.getStateCount());
        assertEquals(0.7, TacticalCortex.getCurrentEpsilonLive());
        assertEquals(CortexAction.DEFENSIVE, WarRoom.getBestAction(state(-3)));
    }
}
