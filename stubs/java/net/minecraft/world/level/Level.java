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

    /** isClientSide */
    public final boolean f_46443_;
    private final List<Entity> entities = new CopyOnWriteArrayList<>();
    private final WorldBorder worldBorder = new WorldBorder();

    public Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public boolean isClientSide() {
        return f_46443_;
    }

    /** getWorldBorder */
    public WorldBorder m_6857_() {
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

    /** getEntitiesOfClass: the entities of a class whose boxes meet the given box. */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return entities.stream().filter(e -> type.isInstance(e) && e.m_20191_().intersects(box)).map(type::cast)
                .toList();
    }
}
