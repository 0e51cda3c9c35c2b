/*
 * Stand-in host: does the part of Forge and the Minecraft server for one short run. It loads the
 * mod (the @Mod class and its event subscribers), starts a server on a world folder (first
 * argument), spawns a team of three mobs and two enemies, ticks every entity through
 * LivingEntity.tick() so the cortex runs through the mixin, removes one team mob, prints what
 * the cortex decided and learned, and stops the server.
 * Run with -Djava.system.class.loader=mixinhost.TransformingClassLoader.
 */
package example;

import com.example.teammanagement.TeamManagementMod;
import com.example.teammanagement.cortex.CortexSharedState;
import com.example.teammanagement.cortex.TacticalCortex;
import com.example.teammanagement.cortex.WarRoom;
import com.example.teammanagement.events.CortexMemoryEvents;
import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

public class ExampleServer {

    public static final EntityType<Mob> SOLDIER = new EntityType<>("soldier", EntityDimensions.fixed(0.6f, 1.95f));
    private static boolean modLoaded;

    /** What Forge does once at start-up: constructs the @Mod class and registers its subscribers. */
    public static synchronized void loadMod() {
        if (modLoaded)
            return;
        modLoaded = true;
        new TeamManagementMod();
        MinecraftForge.EVENT_BUS.register(CortexMemoryEvents.class);
    }

    public static Mob spawn(Level level, double x, double z) {
        Mob mob = new Mob(SOLDIER, level);
        mob.setPos(x, 64, z);
        level.addFreshEntity(mob);
        return mob;
    }

    public static void main(String[] args) {
        Path world = Path.of(args.length > 0 ? args[0] : "target/world").toAbsolutePath();
        loadMod();
        MinecraftServer server = new MinecraftServer(world);
        ServerLevel level = new ServerLevel();
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));

        // A player's team command: a leader and two members
        List<Mob> team = List.of(spawn(level, 0, 0), spawn(level, 2, 0), spawn(level, 0, 2));
        int teamId = TeamManager.createTeam(team.get(0).getUUID(), false);
        TeamManager.addMember(teamId, team.get(1).getUUID(), TeamRole.MEMBER);
        TeamManager.addMember(teamId, team.get(2).getUUID(), TeamRole.MEMBER);
        Mob enemyA = spawn(level, 12, 6);
        Mob enemyB = spawn(level, -6, 25);
        for (int i = 0; i < team.size(); i++)
            team.get(i).setTarget(i % 2 == 0 ? enemyA : enemyB);

        for (int tick = 0; tick < 300; tick++) {
            for (Entity entity : level.getAllEntities())
                entity.tick();
        }
        team.get(2).discard();

        for (Mob mob : team)
            System.out.println("Mob " + mob.getUUID() + " (" + TeamManager.getRole(mob.getUUID()) + "): "
                    + TacticalCortex.getCurrentDecision(mob));
        System.out.println("Team " + teamId + " order: " + TeamOrders.getOrder(teamId));
        System.out.println("Global metrics: " + CortexSharedState.getGlobalMetrics());
        System.out.println("WarRoom states: " + WarRoom.getStateCount());

        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        System.out.println("Server stopped; the mod saved its WarRoom in " + world);
    }
}
