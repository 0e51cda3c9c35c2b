/*
 * Stand-in for Minecraft 1.20.1's Entity: the members the mod calls, under the names it calls them, doing plain
 * work on a position, a bounding box, a look direction and synched data.
 */
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike Minecraft's Entity, getLookAngle here ignores pitch and always gives a flat vector (yaw
 * 90 gives (-1, 0, 0)), refreshDimensions always uses the standing pose rather than the current
 * pose, getName gives the bare type id rather than a custom or translated name, and tick does
 * nothing but count ticks.
 */
public abstract class Entity {

    private final EntityType<?> type;
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private final CompoundTag persistentData = new CompoundTag();
    protected final SynchedEntityData entityData;
    public int tickCount;
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot;
    private EntityDimensions dimensions;
    private AABB boundingBox;
    private boolean removed;
    private boolean swimming;
    private boolean sprinting;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.dimensions();
        this.entityData = new SynchedEntityData(this);
        defineSynchedData();
        setPos(0, 0, 0);
    }

    protected abstract void defineSynchedData();

    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
    }

    public void tick() {
        tickCount++;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        return Component.literal(type.id());
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        boundingBox = dimensions.makeBoundingBox(position);
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    /** Yaw in degrees; 0 looks toward +z, 90 toward -x. */
    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(yRot);
        return new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
    }

    public AABB getBoundingBox() {
        return boundingBox;
    }

    public double distanceToSqr(Entity other) {
        return position.subtract(other.position).lengthSqr();
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    /** Nothing rides anything in the stand-in. */
    public boolean isPassenger() {
        return false;
    }

    /** The stand-in level has no fluids. */
    public boolean isInWater() {
        return false;
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Removes the entity from its level. */
    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    public EntityDimensions getDimensions(Pose pose) {
        return type.dimensions();
    }

    public void refreshDimensions() {
        dimensions = getDimensions(Pose.STANDING);
        boundingBox = dimensions.makeBoundingBox(position);
    }

    public void setSwimming(boolean swimming) {
        this.swimming = swimming;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }
}
