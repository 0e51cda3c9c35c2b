/*
 * Verifies CortexLogger's asynchronous output. A capturing Log4j appender is attached to the root
 * logger, 100 decisions are logged for one mob, and events are counted per named logger. Every
 * entry must reach CortexVerbose and CortexValidation. Only large rewards may reach CortexTactics,
 * and only every hundredth entry reaches CortexTuning. All events must come from the logger
 * thread.
 */
package com.example.teammanagement.cortex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.teammanagement.cortex.TacticalCortex.CortexAction;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import example.ExampleServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.Test;

class CortexLoggerTest {

    @Test
    void writesFourStreamsOnTheWriterThread() throws InterruptedException {
        List<LogEvent> events = new CopyOnWriteArrayList<>();
        // Keeps only events mentioning the logger-test entity type, so other output in the shared
        // context is not counted. toImmutable copies each event, because Log4j may reuse mutable
        // event objects.
        AbstractAppender capture = new AbstractAppender("capture", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                if (event.getMessage().getFormattedMessage().contains("logger-test"))
                    events.add(event.toImmutable());
            }
        };
        capture.start();
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        context.getConfiguration().getRootLogger().addAppender(capture, null, null);
        context.updateLoggers();
        try {
            Mob mob = new Mob(new EntityType<>("logger-test", ExampleServer.SOLDIER.dimensions()), new ServerLevel());
            CortexSensors.State state = new CortexSensors.State();
            // 5.01 and -2.01 are just past the thresholds. The 98 later rewards are exactly 5.0 or
            // -2.0 and must not qualify, which is why the tactics count is 2.
            CortexLogger.logAsync(mob, state, CortexAction.FLANK, 5.01);
            CortexLogger.logAsync(mob, state, CortexAction.FLANK, -2.01);
            for (int i = 2; i < 100; i++)
                CortexLogger.logAsync(mob, state, CortexAction.FLANK, i % 2 == 0 ? 5.0 : -2.0);
            // Polls up to 100 times at 50 ms intervals (5 s in all) until the writer thread has
            // emitted all 100 validation events, because logAsync returns before writing.
            for (int wait = 0; wait < 100 && count(events, "CortexValidation") < 100; wait++)
                Thread.sleep(50);
        } finally {
            // Removed in finally so a failed assertion cannot leave the appender capturing later
            // tests.
            context.getConfiguration().getRootLogger().removeAppender("capture");
            context.updateLoggers();
        }
        assertEquals(100, count(events, "CortexVerbose"));
        assertEquals(100, count(events, "CortexValidation"));
        assertEquals(2, count(events, "CortexTactics"), "only rewards above 5 or below -2");
        assertEquals(1, count(events, "CortexTuning"), "every 100th entry");
        events.forEach(e -> assertEquals("Cortex-Logger-Thread", e.getThreadName()));
    }

    private static long count(List<LogEvent> events, String stream) {
        return events.stream().filter(e -> e.getLoggerName().equals(stream)).count();
    }
}
