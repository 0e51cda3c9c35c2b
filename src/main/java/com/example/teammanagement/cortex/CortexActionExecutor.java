package com.example.teammanagement.cortex;

import com.example.teammanagement.TeamManagementMod;
import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.team.TeamManager;

import java.util.UUID;

import net.minecraft.world.entity.Mob;

public class CortexActionExecutor {

    /**
     * Handles one decided action. A null mob or action is ignored, and nothing runs when
     * mob.level().isClientSide() is true. Any throwable is logged with the mob's UUID and swallowed,
     * so one failing mob never aborts the caller.
     */
    public static void execute(Mob mob, TacticalCortex.CortexAction action, CortexSensors.State state) {
        if (mob == null || action == null)
            return;
        if (mob.level().isClientSide())
            return;

        // Execute based on category
        try {
            // Categories are tested in this order, so an action that reports more than one
            // category is handled only by the first match.
            if (action.isStrategic()) {
                executeStrategic(mob, action);
            } else if (action.isTactical()) {
                executeTactical(mob, action, state);
            } else if (action.isMovementAbility()) {
                executeMovementAbility(mob, action);
            }
        } catch (Throwable t) {
            TeamManagementMod.LOGGER.warn("Cortex executor failed for mob {}: {}", mob.getUUID(), t.getMessage());
        }
    }

    private static void executeStrategic(Mob mob, TacticalCortex.CortexAction action) {
        int teamId = TeamManager.getTeamId(mob.getUUID());
        // A team id of zero or below means no team, so strategic actions are dropped.
        if (teamId <= 0)
            return;

        // Strategic actions change the team's order; only the team leader applies them.
        UUID leaderUuid = TeamManager.getLeaderUUID(teamId);
        if (leaderUuid == null || !leaderUuid.equals(mob.getUUID()))
            return;

        // Strategic actions not listed here leave the team order unchanged.
        switch (action) {
            case AGGRESSIVE, RUSH -> TeamOrders.setOrder(teamId, TeamOrders.Order.ONSLAUGHT);
            case DEFENSIVE, HOLD_POSITION -> TeamOrders.setOrder(teamId, TeamOrders.Order.SUPPRESSION);
            case RETREAT_TO_SAFETY -> TeamOrders.setOrder(teamId, TeamOrders.Order.RETREAT);
            default -> {
            }
        }
    }

    /**
     * This only records the action and sensed state under the mob's UUID; nothing is applied to
     * the mob here.
     */
    private static void executeTactical(Mob mob, TacticalCortex.CortexAction action, CortexSensors.State state) {
        // Use centralized memory state
        CortexTacticalState.set(mob.getUUID(), action, state);
    }

    private static void executeMovementAbility(Mob mob, TacticalCortex.CortexAction action) {
        // Movement abilities are not acted on here.
    }
}
