/*
 * Stand-in for Minecraft 1.20.1's EntityDataSerializers.
 */
package net.minecraft.network.syncher;

public class EntityDataSerializers {

    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>() {
    };
}
