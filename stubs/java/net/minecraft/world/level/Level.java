/*
 * Stand-in for Minecraft 1.20.1's Level: the client flag, the entities in the level and the world border.
 * Removing an entity posts Forge's EntityLeaveLevelEvent, as Forge does on both sides.
 */
package net.minecraft.world.level;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public class Level {

    public final boolean isClientSide;
    private final List<Entity> entities = new CopyOnWriteArrayList<>();
    private final WorldBorder worldBorder = new WorldBorder();

    public Level(boolean clientSide) {
        this.isClientSide = clientSide;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    public void addFreshEntity(Entity entity) {
        entities.add(entity);
    }

    public List<Entity> getAllEntities() {
        return entities;
    }

    public void removeEntity(Entity entity) {
        if (entities.remove(entity))
            MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    /** The entities of a class whose boxes meet the given box. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return entities.stream().filter(e -> type.isInstance(e) && e.getBoundingBox().intersects(box)).map(type::cast)
                .toList();
    }
}
