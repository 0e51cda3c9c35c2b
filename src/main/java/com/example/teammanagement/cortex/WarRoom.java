/*
 * Keeps a table from a sensed state's hash to per-action scores, capped at 50,000 states with
 * least-recently-used eviction. getBestAction returns the top-scoring action for a state and seeds
 * unseen states with small random scores. updateWeights pulls one action's score toward an
 * observed reward. save and load move the table, the exploration rate and the dashboard statistics
 * to and from a versioned NBT compound.
 */
package com.example.teammanagement.cortex;

import com.example.teammanagement.TeamManagementMod;
import com.example.teammanagement.config.TeamConfig;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * LRU bellek sınıfı. Bilinen durumların ödül ağırlıklarını saklar.
 * Limited size caps memory use.
 */
public class WarRoom {

    private static final int MAX_Q_ENTRIES = 50_000;
    
    // ─── LinkedHashMap in access order with LRU eviction ───
    private static final Map<Integer, Map<TacticalCortex.CortexAction, Double>> Q_TABLE =
        Collections.synchronizedMap(new LinkedHashMap<Integer, Map<TacticalCortex.CortexAction, Double>>(16, 0.75f, true) {
            // LinkedHashMap calls this after each insert; with access order on, the entry dropped
            // is the one least recently read or written, which keeps the table at 50,000 states or
            // fewer.
            @Override
            protected boolean removeEldestEntry(Map.Entry<Integer, Map<TacticalCortex.CortexAction, Double>> eldest) {
                return size() > MAX_Q_ENTRIES;
            }
        });

    /**
     * En iyi hareketi döndürür.
     */
    public static TacticalCortex.CortexAction getBestAction(CortexSensors.State state) {
        // States are keyed by hashCode alone, so two states with equal hashes share one score row.
        int hash = state.hashCode();
        Map<TacticalCortex.CortexAction, Double> actions = Q_TABLE.get(hash);
        if (actions == null) {
            actions = new ConcurrentHashMap<>();
            Q_TABLE.put(hash, actions);
        }

        TacticalCortex.CortexAction bestAction = TacticalCortex.CortexAction.NONE;
        double maxVal = -Double.MAX_VALUE;

        // A fresh row gives every action, NONE and the directives included, a random score below
        // 0.01, so the first pick for a new state varies instead of following map iteration order.
        if (actions.isEmpty()) {
            for (TacticalCortex.CortexAction a : TacticalCortex.CortexAction.values()) {
                actions.putIfAbsent(a, Math.random() * 0.01);
            }
        }

        for (Map.Entry<TacticalCortex.CortexAction, Double> entry : actions.entrySet()) {
            if (entry.getValue() > maxVal) {
                maxVal = entry.getValue();
                bestAction = entry.getKey();
            }
        }
        return bestAction;
    }

    /**
     * Ağırlıkları günceller (Q-Learning).
     */
    public static void updateWeights(CortexSensors.State state, TacticalCortex.CortexAction action, double reward) {
        if (state == null || action == null) return;
        
        int hash = state.hashCode();
        Map<TacticalCortex.CortexAction, Double> actions = Q_TABLE.get(hash);
        if (actions == null) {
            actions = new ConcurrentHashMap<>();
            Q_TABLE.put(hash, actions);
        }
        
        double alpha = TeamConfig.COMMON.tacticalCortexAlpha.get();
        // An action with no score yet takes the reward as it is; otherwise its score moves a
        // fraction alpha toward the reward. For example, alpha 0.1, an old score of 2.0 and a
        // reward of 4.0 give 2.2. No next-state term is added.
        actions.merge(action, reward, (oldQ, r) -> oldQ + alpha * (r - oldQ));
    }

    /**
     * Versiyonlu NBT yükleme.
     */
    public static void load(CompoundTag tag) {
        // A missing version, or one newer than 1, logs an error and returns before anything
        // changes, so the current table, epsilon and statistics are kept.
        if (!tag.contains("version")) {
            TeamManagementMod.LOGGER.error("WarRoom file corrupted (missing version tag)");
            return;
        }
        
        int version = tag.getInt("version");
        if (version > 1) {
            TeamManagementMod.LOGGER.error("WarRoom file version {} too new (current: 1). Update mod!", version);
            return;
        }
        
        // The synchronized map uses itself as its lock, so clearing and refilling here is one step
        // with respect to any other synchronized block or single map call.
        synchronized (Q_TABLE) {
            Q_TABLE.clear();
            ListTag statesList = tag.getList("states", Tag.TAG_COMPOUND);
            for (int i = 0; i < statesList.size(); i++) {
                CompoundTag stateTag = statesList.getCompound(i);
                int stateHash = stateTag.getInt("stateHash");
                CompoundTag actionsTag = stateTag.getCompound("actions");
                
                Map<TacticalCortex.CortexAction, Double> actions = new ConcurrentHashMap<>();
                for (String actionName : actionsTag.getAllKeys()) {
                    try {
                        TacticalCortex.CortexAction action = TacticalCortex.CortexAction.valueOf(actionName);
                        actions.put(action, actionsTag.getDouble(actionName));
                    } catch (IllegalArgumentException e) {
                        TeamManagementMod.LOGGER.warn("Skipping unknown action: {}", actionName);
                    }
                }
                // Rows are inserted in list order; a repeated hash overwrites the earlier row, and
                // past 50,000 rows the earliest loaded rows are evicted.
                Q_TABLE.put(stateHash, actions);
            }
        }
        if (tag.contains("epsilon")) {
            TacticalCortex.setCurrentEpsilon(tag.getDouble("epsilon"));
        }

        if (tag.contains("dashboardStats")) {
            CortexSharedState.loadStats(tag.getCompound("dashboardStats"));
        }

        TeamManagementMod.LOGGER.info("Loaded WarRoom with {} states", Q_TABLE.size());
    }

    /**
     * Versiyonlu NBT kaydetme.
     */
    public static CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("version", 1); // Schema versiyonu
        tag.putLong("timestamp", System.currentTimeMillis());
        
        // Snapshot (concurrent access safety)
        Map<Integer, Map<TacticalCortex.CortexAction, Double>> snapshot;
        synchronized (Q_TABLE) {
            // Iterating a synchronized map needs its lock, so the map is copied under the lock and
            // serialized outside it; the inner score maps stay live while they are written.
            snapshot = new LinkedHashMap<>(Q_TABLE);
        }
        
        tag.putInt("entryCount", snapshot.size());
        
        ListTag statesList = new ListTag();
        for (Map.Entry<Integer, Map<TacticalCortex.CortexAction, Double>> entry : snapshot.entrySet()) {
            CompoundTag stateTag = new CompoundTag();
            // The copy iterates the least recently used row first, and load re-inserts in list
            // order, so the eviction order survives a save and reload.
            stateTag.putInt("stateHash", entry.getKey());
            
            CompoundTag actionsTag = new CompoundTag();
            for (Map.Entry<TacticalCortex.CortexAction, Double> actionEntry : entry.getValue().entrySet()) {
                actionsTag.putDouble(actionEntry.getKey().name(), actionEntry.getValue());
            }
            stateTag.put("actions", actionsTag);
            statesList.add(stateTag);
        }
        tag.put("states", statesList);
        // Saving epsilon lets exploration resume from its decayed rate instead of the starting 1.0
        // in TacticalCortex.
        tag.putDouble("epsilon", TacticalCortex.getCurrentEpsilonLive());

        // Dashboard stats persistence
        CompoundTag statsTag = new CompoundTag();
        CortexSharedState.saveStats(statsTag);
        tag.put("dashboardStats", statsTag);

        return tag;
    }

    public static int getStateCount() {
        synchronized (Q_TABLE) {
            return Q_TABLE.size();
        }
    }
}
