package com.example.teammanagement.cortex;

import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;

public class TacticalCortex {

    /**
     * values() indexes drive the random pick, and saved stats and Q-values are keyed by name().
     * Renaming a constant therefore drops its saved data on load.
     */
    public enum CortexAction {
        AGGRESSIVE,        // Direktif: aggressive mod (sadece Leader)
        DEFENSIVE,         // Direktif: defensive mod (sadece Leader)
        STRAFE_LEFT,       // Tactical: Sola strafe flag
        STRAFE_RIGHT,      // Tactical: Sağa strafe flag
        BACKPEDAL,         // Tactical: Geri git flag
        RUSH,              // Direktif: rush emri (sadece Leader)
        FLANK,             // Tactical: Flanking flag
        HOLD_POSITION,     // Tactical: Pozisyon tut
        SLIDE,             // Movement ability
        BHOP,              // Movement ability
        CLIMB_HIGH,        // Movement ability
        CLOSE_RANGE,       // Tactical: Yakın menzil range override
        MEDIUM_RANGE,      // Tactical: Orta menzil range override
        LONG_RANGE,        // Tactical: Uzun menzil range override
        REVIVE_ALLY,
        RETREAT_TO_SAFETY, // Direktif: geri çekilme emri (sadece Leader)
        NONE;

        /**
         * Direktif komutları - Sadece Leader execute edebilir
         */
        public boolean isDirective() {
            return this == AGGRESSIVE || this == DEFENSIVE || 
                   this == RUSH || this == RETREAT_TO_SAFETY;
        }
        
        /**
         * Stratejik seviye aksiyonlar
         */
        public boolean isStrategic() {
            // This currently matches exactly the same set as isDirective.
            return this == AGGRESSIVE || this == DEFENSIVE || 
                   this == RUSH || this == RETREAT_TO_SAFETY;
        }
        
        /**
         * Taktik seviye aksiyonlar
         */
        public boolean isTactical() {
            return this == STRAFE_LEFT || this == STRAFE_RIGHT || 
                   this == BACKPEDAL || this == FLANK ||
                   this == CLOSE_RANGE || this == MEDIUM_RANGE || this == LONG_RANGE ||
                   this == HOLD_POSITION;
        }

        /**
         * Movement ability aksiyonları
         */
        public boolean isMovementAbility() {
            return this == SLIDE || this == BHOP || this == CLIMB_HIGH;
        }
    }

    // Short-term tactical context per mob
    private static final Map<UUID, CortexContext> MEMORY = new ConcurrentHashMap<>();
    /**
     * Shared by all mobs. Every qualifying tick of any mob decays it, so more active mobs mean
     * faster decay.
     */
    private static double currentEpsilon = 1.0; // Shared exploration rate

    public static double getCurrentEpsilonLive() { return currentEpsilon; }
    public static void setCurrentEpsilon(double epsilon) { currentEpsilon = epsilon; }

    public static void tick(Mob mob) {
        if (mob.level().isClientSide) return; // ─── SERVER SIDE ONLY ───
        
        // Guard: Ensure this is a real ServerLevel
        if (!(mob.level() instanceof ServerLevel)) return;
        
        // ─── SAFETY CRITICAL: Check if Cortex is enabled ───
        if (!TeamConfig.COMMON.enableTacticalCortex.get()) return;
        
        // ─── SAFETY CRITICAL: EXCLUSIONS ───
        // Any failure while checking team state skips this tick
        try {
            // 1. NEVER run for mobs with AI disabled
            if (mob.isNoAi()) return;
            
            // 2. Skip dead mobs and passengers
            if (!mob.isAlive()) return;
            if (mob.isPassenger()) return;
            
            UUID mobId = mob.getUUID();
            int teamId = TeamManager.getTeamId(mobId);
            // A non-positive team id means the mob has no team.
            if (teamId <= 0) return;
            if (!TeamManager.teamExists(teamId)) return;
            if (TeamManager.isDumbTeam(teamId)) return;
            
            // 3. Deserter exclusion
            TeamRole role = TeamManager.getRole(mobId);
            if (role == TeamRole.DESERTER) return;
        } catch (Throwable ignored) {
            return; // Skip silently
        }
        
        // 4. TIMING: Use configurable tick interval
        int interval = TeamConfig.COMMON.tacticalCortexTickInterval.get();
        // Uses the mob's own tick count, so mobs decide on different ticks. The interval must be
        // non-zero, because a zero interval throws ArithmeticException here.
        if (mob.tickCount % interval != 0) return;

        UUID id = mob.getUUID();
        // The context is created on the first decision and removed only by forget.
        CortexContext ctx = MEMORY.computeIfAbsent(id, k -> new CortexContext());

        // 1. Sense Environment
        CortexSensors.State state = CortexSensors.sense(mob);

        // 2. Learn from previous action
        if (ctx.lastAction != CortexAction.NONE && ctx.lastState != null) {
            double reward = CortexRewardCalculator.calculate(mob, ctx.lastState, state, ctx.lastAction);
            WarRoom.updateWeights(ctx.lastState, ctx.lastAction, reward);
            
            // 3. Record for Dashboard
            CortexSharedState.recordDecision(mob, ctx.lastState, ctx.lastAction, reward, ctx.wasLastRandom);

            // 4. Async Training Dataset Logging
            CortexLogger.logAsync(mob, ctx.lastState, ctx.lastAction, reward);
        }

        // 5. Decide Action (Epsilon-greedy)
        // With epsilon at its initial 1.0, every early decision is random.
        boolean isRandom = Math.random() < currentEpsilon;
        CortexAction action = isRandom ? 
            CortexAction.values()[(int)(Math.random() * CortexAction.values().length)] :
            WarRoom.getBestAction(state);

        // Discipline check: Only Leader can execute directive actions
        boolean isLeader = TeamManager.getRole(mob.getUUID()) == TeamRole.LEADER;
        CortexAction actualAction = action;
        // Non-leaders who pick a directive run HOLD_POSITION instead. The chosen action is still
        // what gets remembered below.
        if (!isLeader && action.isDirective()) {
            actualAction = CortexAction.HOLD_POSITION; // Emir komuta zinciri dışına çıkmaya çalışanlar tutmak zorundadır
        }

        // 6. Execute Action via Executor
        CortexActionExecutor.execute(mob, actualAction, state);

        // 7. Update context
        ctx.currentDecision = actualAction;
        ctx.lastState = state;
        // lastAction keeps the chosen action, not the executed one. A non-leader's directive is
        // therefore credited in the table even though HOLD_POSITION ran. currentDecision reflects
        // what was executed.
        ctx.lastAction = action;
        ctx.wasLastRandom = isRandom;
        
        // 8. Decay using config values
        double minE = TeamConfig.COMMON.tacticalCortexMinEpsilon.get();
        double decay = TeamConfig.COMMON.tacticalCortexEpsilonDecay.get();
        // For example, 1.0 with decay 0.999 becomes 0.999. Decay stops once epsilon is at or below
        // the minimum, but the last step can land below it.
        if (currentEpsilon > minE) {
            currentEpsilon *= decay;
        }
    }

    public static CortexAction getCurrentDecision(Mob mob) {
        // A mob without a context reports NONE.
        CortexContext ctx = MEMORY.get(mob.getUUID());
        return ctx != null ? ctx.currentDecision : CortexAction.NONE;
    }

    public static void forget(UUID id) {
        MEMORY.remove(id);
    }

    private static class CortexContext {
        CortexSensors.State lastState = null;
        CortexAction lastAction = CortexAction.NONE;
        CortexAction currentDecision = CortexAction.NONE;
        boolean wasLastRandom = false;
    }
}
