/*
 * Records each rewarded cortex decision in static state shared by every caller: a newest-first
 * history capped at 1000 entries, a running total, per-action counts and per-action average
 * rewards. recordDecision feeds all four during play, and getRecentDecisions and getGlobalMetrics
 * read them for display. saveStats and loadStats move the total, counts and averages to and from
 * an NBT compound under matching keys. The history is kept in memory only.
 */
package com.example.teammanagement.cortex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Mob;

/**
 * Hafıza sınıfı. Karar geçmişini, ödülleri ve performans istatistiklerini tutar.
 */
public class CortexSharedState {

    private static final int MAX_DECISIONS = 1000;
    private static final ConcurrentLinkedDeque<DecisionRecord> RECENT_DECISIONS = new ConcurrentLinkedDeque<>();
    private static final AtomicLong totalDecisions = new AtomicLong(0);
    private static final Map<TacticalCortex.CortexAction, AtomicLong> actionCounts = new ConcurrentHashMap<>();
    private static final Map<TacticalCortex.CortexAction, RunningAverage> actionRewards = new ConcurrentHashMap<>();

    public static void recordDecision(Mob mob, CortexSensors.State state, 
                                      TacticalCortex.CortexAction action, double reward, boolean wasRandom) {
        // A missing mob, state or action records nothing, so the history and every counter stay
        // untouched.
        if (mob == null || state == null || action == null) return;

        DecisionRecord record = new DecisionRecord(
            System.currentTimeMillis(),
            mob.getUUID(),
            mob.getName().getString(),
            state,
            action,
            reward,
            wasRandom
        );

        // The lock makes adding and trimming one step for other writers and for
        // getRecentDecisions, so a reader never sees the deque mid-trim; with 1000 entries, adding
        // one more removes exactly the oldest.
        synchronized (RECENT_DECISIONS) {
            RECENT_DECISIONS.addFirst(record);
            while (RECENT_DECISIONS.size() > MAX_DECISIONS) {
                RECENT_DECISIONS.removeLast();
            }
        }

        totalDecisions.incrementAndGet();

        // computeIfAbsent on the concurrent map creates one counter per action, even when two
        // threads record the same action for the first time at once.
        actionCounts.computeIfAbsent(action, k -> new AtomicLong(0)).incrementAndGet();
        actionRewards.computeIfAbsent(action, k -> new RunningAverage()).add(reward);
    }

    /**
     * Returns a new list of at most limit records, newest first; a negative limit makes
     * Stream.limit throw IllegalArgumentException.
     */
    public static List<DecisionRecord> getRecentDecisions(int limit) {
        synchronized (RECENT_DECISIONS) {
            return RECENT_DECISIONS.stream().limit(limit).collect(Collectors.toList());
        }
    }

    /**
     * Builds plain maps keyed by action name, so only actions that were recorded or loaded appear
     * in the counts and averages.
     */
    public static Map<String, Object> getGlobalMetrics() {
        Map<String, Object> metrics = new HashMap<>();
        metrics.put("totalDecisions", totalDecisions.get());
        metrics.put("currentEpsilon", TacticalCortex.getCurrentEpsilonLive());
        
        Map<String, Long> counts = new HashMap<>();
        actionCounts.forEach((a, c) -> counts.put(a.name(), c.get()));
        metrics.put("actionCounts", counts);

        Map<String, Double> rewards = new HashMap<>();
        actionRewards.forEach((a, r) -> rewards.put(a.name(), r.get()));
        metrics.put("averageRewards", rewards);

        return metrics;
    }

    public static void saveStats(CompoundTag tag) {
        // Writes the same three keys that loadStats reads back; the counts behind each average are
        // not stored, so loading has to reseed them.
        tag.putLong("totalDecisions", totalDecisions.get());
        
        CompoundTag countsTag = new CompoundTag();
        actionCounts.forEach((a, c) -> countsTag.putLong(a.name(), c.get()));
        tag.put("actionCounts", countsTag);

        CompoundTag rewardsTag = new CompoundTag();
        actionRewards.forEach((a, r) -> rewardsTag.putDouble(a.name(), r.get()));
        tag.put("averageRewards", rewardsTag);
    }

    /**
     * Only keys present in the tag are applied, and entries for other actions keep their current
     * values; names that match no CortexAction constant are skipped by the empty catch.
     */
    public static void loadStats(CompoundTag tag) {
        if (tag.contains("totalDecisions")) {
            totalDecisions.set(tag.getLong("totalDecisions"));
        }

        if (tag.contains("actionCounts")) {
            CompoundTag countsTag = tag.getCompound("actionCounts");
            for (String key : countsTag.getAllKeys()) {
                try {
                    TacticalCortex.CortexAction action = TacticalCortex.CortexAction.valueOf(key);
                    actionCounts.put(action, new AtomicLong(countsTag.getLong(key)));
                } catch (Exception ignored) {}
            }
        }

        if (tag.contains("averageRewards")) {
            CompoundTag rewardsTag = tag.getCompound("averageRewards");
            for (String key : rewardsTag.getAllKeys()) {
                try {
                    TacticalCortex.CortexAction action = TacticalCortex.CortexAction.valueOf(key);
                    RunningAverage avg = new RunningAverage();
                    // This is an approximation for persistence
                    avg.average = rewardsTag.getDouble(key);
                    // The seeded count sets how strongly later rewards move the loaded average:
                    // the next add makes count 51, so a reward of 10 against an average of 4.9
                    // gives 4.9 + (10 - 4.9) / 51 = 5.0.
                    avg.count = 50; // Symbolic
                    actionRewards.put(action, avg);
                } catch (Exception ignored) {}
            }
        }
    }

    public static class DecisionRecord {
        public final long timestamp;
        public final UUID mobId;
        public final String mobName;
        public final CortexSensors.State state;
        public final TacticalCortex.CortexAction action;
        public final double reward;
        public final boolean wasRandom;

        public DecisionRecord(long timestamp, UUID mobId, String mobName, 
                              CortexSensors.State state, TacticalCortex.CortexAction action, 
                              double reward, boolean wasRandom) {
            this.timestamp = timestamp;
            this.mobId = mobId;
            this.mobName = mobName;
            this.state = state;
            this.action = action;
            this.reward = reward;
            this.wasRandom = wasRandom;
        }
    }

    private static class RunningAverage {
        private double average = 0.0;
        private long count = 0;

        /**
         * Incremental mean: after one value of 2.0, adding 4.0 gives count 2 and 2.0 + (4.0 - 2.0)
         * / 2 = 3.0; synchronized keeps count and average consistent across threads.
         */
        public synchronized void add(double value) {
            count++;
            average += (value - average) / count;
        }

        public synchronized double get() {
            return average;
        }
    }
}
