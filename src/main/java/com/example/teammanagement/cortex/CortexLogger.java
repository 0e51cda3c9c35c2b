/*
 * Formats one record per decided action and writes it on a single background daemon thread,
 * spreading it over four named Log4j loggers: a JSON-style line on every call, a copy when the
 * reward is above 5.0 or below -2.0, a copy for every 100th record, and a plain summary line. The
 * calling thread only checks for nulls and submits a task, while name lookup, formatting and the
 * counter all run on the writer thread. The static block announces each logger once, at class
 * load.
 */
package com.example.teammanagement.cortex;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.world.entity.Mob;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * CortexLogger - Produces 4 distinct log streams for analysis.
 */
public class CortexLogger {
    private static final Logger LOG_VAL = LogManager.getLogger("CortexValidation");
    private static final Logger LOG_TUNING = LogManager.getLogger("CortexTuning");
    private static final Logger LOG_TACTICS = LogManager.getLogger("CortexTactics");
    private static final Logger LOG_VERBOSE = LogManager.getLogger("CortexVerbose");

    /**
     * One worker thread keeps records in submission order and is the only thread that touches
     * totalLogCount; being a daemon, it does not keep the JVM running.
     */
    private static final ExecutorService ASYNC_WRITER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Cortex-Logger-Thread");
        t.setDaemon(true);
        return t;
    });

    /**
     * Counts submitted records; it is only read and incremented inside the writer task.
     */
    private static long totalLogCount = 0;

    static {
        LOG_VAL.info("[CORTEX] Validation Logger Initialized");
        LOG_TUNING.info("[CORTEX] Tuning Logger Initialized");
        LOG_TACTICS.info("[CORTEX] Tactics Logger Initialized");
        LOG_VERBOSE.info("[CORTEX] Verbose Logger Initialized");
    }

    /**
     * Performs verbose asynchronous logging for Brain Stream analysis.
     */
    public static void logAsync(Mob mob, CortexSensors.State state, TacticalCortex.CortexAction action,
            double reward) {
        if (mob == null || state == null || action == null)
            return;

        // The mob's name and the timestamp are read when the task runs, not when logAsync is
        // called.
        ASYNC_WRITER.submit(() -> {
            String mobName = mob.getName().getString();
            String ts = String.valueOf(System.currentTimeMillis());

            // Stream: CortexVerbose (The Brain Stream)
            String payload = String.format("{\"ts\":%s, \"mob\":\"%s\", \"action\":\"%s\", \"reward\":%.2f, \"state_hash\":%d}",
                    ts, mobName, action.name(), reward, state.hashCode());
            LOG_VERBOSE.info(payload);

            // Stream: CortexTactics (high reward or penalty)
            if (reward > 5.0 || reward < -2.0) {
                // The bounds are strict: a reward of 6.0 or -3.0 lands here, while exactly 5.0 or
                // -2.0 does not.
                LOG_TACTICS.info("[Tactics] High reward/penalty: " + payload);
            }

            // Stream: CortexTuning (every 100th entry)
            if (totalLogCount++ % 100 == 0) {
                // The counter is read before it is incremented, so records 0, 100, 200 and so on
                // reach this stream.
                LOG_TUNING.info("[Tuning] Periodic Snapshot: " + payload);
            }

            // Stream: CortexValidation (Basic sanity)
            LOG_VAL.info(String.format("[%s] Action: %s | Reward: %.2f | State: %s",
                    mobName, action.name(), reward, state.hashCode()));
        });
    }
}
