package com.example.teammanagement.downed;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.LivingEntity;

/**
 * Which entities are downed.
 */
public class DownedManager {

    private static final Set<UUID> DOWNED = ConcurrentHashMap.newKeySet();

    public static boolean isDowned(LivingEntity entity) {
        return DOWNED.contains(entity.getUUID());
    }

    /** The downed hitbox depends on this, so the entity's dimensions are refreshed. */
    public static void setDowned(LivingEntity entity, boolean downed) {
        if (downed)
            DOWNED.add(entity.getUUID());
        else
            DOWNED.remove(entity.getUUID());
        entity.refreshDimensions();
    }
}
