/*
 * Checks that LivingEntityMixin shrinks an entity's bounding box to 0.6 by 0.6 while it is
 * visually sliding or downed. It also checks that the 0.6 by 1.95 soldier size comes back when
 * sliding ends.
 */
package com.example.teammanagement.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.teammanagement.downed.DownedManager;

import example.ExampleServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class LivingEntityMixinTest {

    private static void assertBox(double width, double height, AABB box) {
        assertEquals(width, box.maxX - box.minX, 1e-6);
        assertEquals(height, box.maxY - box.minY, 1e-6);
    }

    @Test
    void slidingOrDownedEntitiesGetTheSmallHitbox() {
        Mob mob = ExampleServer.spawn(new ServerLevel(), 0, 0);
        // The cast works only because the mixin added ITmEntityMixin to the loaded entity class.
        ITmEntityMixin slide = (ITmEntityMixin) mob;
        assertFalse(slide.tm_isVisualSliding());
        assertBox(0.6, 1.95, mob.getBoundingBox());

        slide.tm_setVisualSliding(true);
        assertTrue(slide.tm_isVisualSliding());
        assertBox(0.6, 0.6, mob.getBoundingBox());
        slide.tm_setVisualSliding(false);
        assertBox(0.6, 1.95, mob.getBoundingBox());

        // Sliding is off here, so the small box comes from the downed state alone.
        DownedManager.setDowned(mob, true);
        assertBox(0.6, 0.6, mob.getBoundingBox());
    }
}
