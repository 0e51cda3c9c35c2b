/*
 * Checks what CortexSensors.sense reads from the world into a State. That covers health and shield
 * fractions, target distance, facing and height, enemy shield, the held gun and its preferred
 * range, enemy and ally counts, world-border proximity, and a cached scan for downed allies.
 */
package com.example.teammanagement.cortex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.teammanagement.ai.TaczGunAttackGoal;
import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.downed.DownedManager;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import example.ExampleServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CortexSensorsTest {

    private final ServerLevel level = new ServerLevel();

    @BeforeAll
    static void loadMod() {
        ExampleServer.loadMod();
    }

    @Test
    void sensesVitalsThreatAndWeapon() {
        Mob mob = ExampleServer.spawn(level, 0, 0);
        // The expected 0.5 means the fraction is health over a maximum of 20 for this spawned mob.
        mob.setHealth(10.0f);
        // The shield fraction comes from these persistent-data keys: 5 / 20 = 0.25.
        mob.getPersistentData().putDouble("battery_shield:value", 5.0);
        mob.getPersistentData().putDouble("battery_shield:max", 20.0);
        // The weapon type is the gun type string of the TaczGunAttackGoal in the mob's goal
        // selector, reported unchanged.
        mob.goalSelector.addGoal(1, new TaczGunAttackGoal("sniper"));
        Mob enemy = ExampleServer.spawn(level, 0, 10);
        // The mob sits 2 blocks higher, so the distance is sqrt(2² + 10²) = sqrt(104) and the mob
        // holds high ground.
        enemy.setPos(0, 62, 10);
        enemy.setYRot(180.0f); // facing -z, toward the mob
        // A shield value of 3 counts as shielded even without a max key.
        enemy.getPersistentData().putDouble("battery_shield:value", 3.0);
        mob.setTarget(enemy);

        CortexSensors.State state = CortexSensors.sense(mob);

        assertEquals(0.5, state.healthPercent, 1e-9);
        assertEquals(0.25, state.shieldPercent, 1e-9);
        assertEquals(Math.sqrt(104), state.enemyDistance, 1e-9);
        assertTrue(state.enemyLookingAtMe);
        assertTrue(state.hasHighGround);
        assertTrue(state.enemyShielded);
        assertEquals("sniper", state.weaponType);
        // With the defaults: minimum = max(2, 32 × 0.6) = 19.2 and maximum = min(48, 64 × 1.0) =
        // 48.
        assertEquals(Math.max(TeamConfig.COMMON.taczGunPreferredRangeAbsMin.get(),
                32.0 * TeamConfig.COMMON.taczGunRangeSniperMinFrac.get()), state.optimalRangeMin, 1e-9);
        assertEquals(Math.min(TeamConfig.COMMON.taczGunPreferredRangeAbsMax.get(),
                64.0 * TeamConfig.COMMON.taczGunRangeSniperMaxFrac.get()), state.optimalRangeMax, 1e-9);

        // After the enemy turns away and the target is cleared, the sensor must report not looking
        // and a distance of -1, the no-target marker.
        enemy.setYRot(0.0f); // turned away
        mob.setTarget(null);
        assertFalse(CortexSensors.sense(mob).enemyLookingAtMe);
        assertEquals(-1.0, CortexSensors.sense(mob).enemyDistance);
    }

    @Test
    void sensesOutnumberedBorderAndCachesDownedAllies() {
        Mob mob = ExampleServer.spawn(level, 0, 0);
        Mob ally = ExampleServer.spawn(level, 3, 0);
        int teamId = TeamManager.createTeam(mob.getUUID(), false);
        TeamManager.addMember(teamId, ally.getUUID(), TeamRole.MEMBER);
        // Mobs outside the team count as enemies. Two against the one ally are not enough to be
        // outnumbered, but three are.
        ExampleServer.spawn(level, 0, 5);
        ExampleServer.spawn(level, 0, 6);
        assertFalse(CortexSensors.sense(mob).isOutnumbered, "2 enemies against 1 ally");
        ExampleServer.spawn(level, 0, 7);
        assertTrue(CortexSensors.sense(mob).isOutnumbered, "3 enemies against 1 ally");

        assertFalse(CortexSensors.sense(mob).isNearBorder);
        // The mob at the origin is 2.5 blocks inside the new edge. Once moved 7.5 blocks outside,
        // it still counts as near the border.
        level.getWorldBorder().setSize(5.0); // edges at 2.5 blocks from the centre
        assertTrue(CortexSensors.sense(mob).isNearBorder);
        mob.setPos(10, 64, 0); // outside
        assertTrue(CortexSensors.sense(mob).isNearBorder);
        mob.setPos(0, 64, 0);

        // The scan above found no downed ally; it is reused for 20 ticks
        DownedManager.setDowned(ally, true);
        // Nineteen ticks later the cached empty result is still returned. The twentieth tick
        // forces a rescan that finds the ally 3 blocks away.
        mob.tickCount += 19;
        assertNull(CortexSensors.sense(mob).downedAllyId);
        mob.tickCount += 1;
        CortexSensors.State state = CortexSensors.sense(mob);
        assertEquals(ally.getUUID(), state.downedAllyId);
        assertEquals(3.0, state.downedAllyDistance, 1e-6);
        assertTrue(state.isAllyDownedNearby);
    }
}
