/*
 * Checks CortexTacticalState's per-mob flags. Each set replaces the flags left by the previous
 * action, an entry expires 5 seconds after its timestamp, and clear removes it.
 */
package com.example.teammanagement.cortex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.teammanagement.cortex.TacticalCortex.CortexAction;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class CortexTacticalStateTest {

    @Test
    void flagsFollowTheLastActionExpireAndClear() {
        UUID id = UUID.randomUUID();
        CortexSensors.State state = new CortexSensors.State();
        state.optimalRangeMax = 20.0;

        CortexTacticalState.set(id, CortexAction.STRAFE_LEFT, state);
        assertTrue(CortexTacticalState.get(id).preferStrafeLeft);

        // CLOSE_RANGE clears the strafe flag. For a state whose preferred maximum is 20, it sets
        // an override range of 0 to 12.
        CortexTacticalState.set(id, CortexAction.CLOSE_RANGE, state);
        CortexTacticalState.TacticalFlags flags = CortexTacticalState.get(id);
        assertFalse(flags.preferStrafeLeft);
        assertEquals(0.0, flags.overrideRangeMin);
        assertEquals(12.0, flags.overrideRangeMax, 1e-9);

        // Moving the timestamp back by 5001 ms takes it just past the 5 s limit, so get must
        // return null.
        flags.timestamp -= 5001;
        assertNull(CortexTacticalState.get(id), "expired after 5 s");

        CortexTacticalState.set(id, CortexAction.FLANK, state);
        CortexTacticalState.clear(id);
        assertNull(CortexTacticalState.get(id));
    }
}
