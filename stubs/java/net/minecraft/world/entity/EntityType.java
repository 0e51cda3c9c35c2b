/*
 * Stand-in for Minecraft 1.20.1's EntityType: an id and the default dimensions.
 */
package net.minecraft.world.entity;

public record EntityType<T extends Entity>(String id, EntityDimensions dimensions) {
}
