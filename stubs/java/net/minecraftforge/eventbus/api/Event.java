/*
 * Stand-in for Forge 47 (Minecraft 1.20.1)'s Event: the base of every event.
 */
package net.minecraftforge.eventbus.api;

public class Event {
}
