/*
 * Server-side bookkeeping hooks that drop a mob's per-UUID cortex memory, sensor cache, tactical
 * state and movement cooldowns when it leaves a level. They also read the WarRoom from a
 * compressed NBT file in the world folder once the server has started, and write it back while the
 * server stops. Load and save share the path from warRoomFile, so what is written at stop is what
 * the next start reads.
 */
package com.example.teammanagement.events;

import com.example.teammanagement.TeamManagementMod;
import com.example.teammanagement.ai.MovementAbilityGoal;
import com.example.teammanagement.cortex.CortexSensors;
import com.example.teammanagement.cortex.CortexTacticalState;
import com.example.teammanagement.cortex.TacticalCortex;
import com.example.teammanagement.cortex.WarRoom;

import java.io.File;
import java.io.IOException;

import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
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
        // Client levels fire this event too; returning here keeps the cleanup on the logical
        // server.
        if (event.getLevel().isClientSide()) return;
        // Only Mob entities are cleared, and all four stores are addressed by the same UUID.
        if (event.getEntity() instanceof Mob mob) {
            TacticalCortex.forget(mob.getUUID());
            CortexSensors.clearCache(mob.getUUID());
            CortexTacticalState.clear(mob.getUUID());
            MovementAbilityGoal.clearCooldowns(mob.getUUID());
        }
    }

    /** What the cortex learned lives in the world folder, across server restarts. */
    private static File warRoomFile(MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT).resolve("data/teammanagement_warroom.dat").toFile();
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        File file = warRoomFile(event.getServer());
        // A new world has no file yet, so WarRoom is left as it is.
        if (!file.exists()) return;
        try {
            WarRoom.load(NbtIo.readCompressed(file));
        } catch (IOException e) {
            // The error is logged and startup continues with whatever WarRoom already holds.
            TeamManagementMod.LOGGER.error("Could not read WarRoom file {}", file, e);
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        File file = warRoomFile(event.getServer());
        // The data folder may not exist before the first save; the mkdirs result is ignored, so a
        // failure shows up as the IOException below.
        file.getParentFile().mkdirs();
        try {
            NbtIo.writeCompressed(WarRoom.save(), file);
        } catch (IOException e) {
            // The error is logged, not rethrown, so shutdown continues but this session's WarRoom
            // state is not stored.
            TeamManagementMod.LOGGER.error("Could not write WarRoom file {}", file, e);
        }
    }
}
