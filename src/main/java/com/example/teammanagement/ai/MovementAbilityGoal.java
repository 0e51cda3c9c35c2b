package com.example.teammanagement.ai;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Movement abilities (slide, bunny hop, climb) with per-mob cooldowns.
 */
public class MovementAbilityGoal extends Goal {

    /** Game time until which each mob's abilities are cooling down. */
    private static final Map<UUID, Long> COOLDOWNS = new ConcurrentHashMap<>();

    public static void clearCooldowns(UUID mobId) {
        COOLDOWNS.remove(mobId);
    }
}
