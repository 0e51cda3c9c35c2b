/*
 * Stand-in for Forge 47 (Minecraft 1.20.1)'s ModConfig: the kinds of config a mod registers.
 */
package net.minecraftforge.fml.config;

public class ModConfig {

    public enum Type {
        COMMON
    }
}
