package com.example.teammanagement.events;

import com.example.teammanagement.ai.MovementAbilityGoal;
import com.example.teammanagement.cortex.CortexSensors;
import com.example.teammanagement.cortex.CortexTacticalState;
import com.example.teammanagement.cortex.TacticalCortex;

import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Palvelinpuolen siivous: kun mob poistuu maailmasta (kuolema, despawn, chunk unload),
 * poistetaan sen kortex-muisti, sensorivälimuisti, taktinen tila ja liikekykyjen cooldownit.
 */
@Mod.EventBusSubscriber(modid = "teammanagement")
public class CortexMemoryEvents {

    @SubscribeEvent
    public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
        // Only the server keeps per-mob cortex state, so leave events on the client are ignored.
        if (event.getLevel().isClientSide()) return;
        if (event.getEntity() instanceof Mob mob) {
            // All four stores are keyed by UUID. Skipping one would leave stale entries for a mob
            // that has already left the level.
            TacticalCortex.forget(mob.getUUID());
            CortexSensors.clearCache(mob.getUUID());
            CortexTacticalState.clear(mob.getUUID());
            MovementAbilityGoal.clearCooldowns(mob.getUUID());
        }
    }
}
