/*
 * Mixin into LivingEntity that adds a synced "visual sliding" flag, runs the tactical cortex after
 * each mob tick, and shrinks the hitbox to 0.6 by 0.6 while the entity is sliding or downed. The
 * flag is registered in defineSynchedData. Each time its synced value changes, on either side,
 * refreshDimensions is called so getDimensions is queried again and the override takes effect. The
 * ITmEntityMixin getter and setter give other code access to the flag.
 */
package com.example.teammanagement.mixin;

import com.example.teammanagement.cortex.TacticalCortex;
import com.example.teammanagement.downed.DownedManager;
import com.example.teammanagement.util.ITmEntityMixin;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin extends Entity implements ITmEntityMixin {

    /**
     * The slot id is allocated once, when the class initializes, and must be registered by
     * tm_defineSynchedData before any get or set on an entity.
     */
    @Unique
    private static final EntityDataAccessor<Boolean> TM_VISUAL_SLIDING = 
            SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.BOOLEAN);

    public LivingEntityMixin(EntityType<?> entityType, Level level) {
        super(entityType, level);
    }

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void tm_defineSynchedData(CallbackInfo ci) {
        // Injected at TAIL so the vanilla entries are already defined; every entity starts with
        // the flag false.
        this.entityData.define(TM_VISUAL_SLIDING, false);
    }

    @Inject(method = "onSyncedDataUpdated", at = @At("HEAD"))
    private void tm_onSyncedDataUpdated(EntityDataAccessor<?> key, CallbackInfo ci) {
        if (TM_VISUAL_SLIDING.equals(key)) {
            // Clients receive the flag through this callback, so refreshing here makes the small
            // hitbox appear and disappear on both sides.
            this.refreshDimensions();
        }
    }

    @Override
    public boolean tm_isVisualSliding() {
        return this.entityData.get(TM_VISUAL_SLIDING);
    }

    @Override
    public void tm_setVisualSliding(boolean sliding) {
        this.entityData.set(TM_VISUAL_SLIDING, sliding);
        // Clearing the flag leaves swimming and sprinting as they are; only turning sliding on
        // forces both to true.
        if (sliding) {
            this.setSwimming(true);
            this.setSprinting(true);
        }
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void tm_onTick(CallbackInfo ci) {
        // The double cast lets the mixin class, which the compiler does not see as a LivingEntity,
        // be tested against Mob.
        if ((LivingEntity)(Object)this instanceof Mob mob) {
            try {
                TacticalCortex.tick(mob);
            } catch (Throwable ignored) {
                // suojaa kriittisiltä virheiltä — ei pilaa entity-tickaa
            }
        }
    }

    /**
     * Cancellable at HEAD: setting a return value skips vanilla's pose-based sizing for every
     * pose; otherwise the vanilla result is used.
     */
    @Inject(method = "getDimensions", at = @At("HEAD"), cancellable = true)
    private void tm_getDimensions(Pose pose, CallbackInfoReturnable<EntityDimensions> cir) {
        LivingEntity self = (LivingEntity)(Object)this;
        boolean isTacticalSlide = tm_isVisualSliding();
        boolean isDowned = DownedManager.isDowned(self);
        
        if (isTacticalSlide || isDowned) {
            cir.setReturnValue(EntityDimensions.fixed(0.6f, 0.6f));
        }
    }
}
