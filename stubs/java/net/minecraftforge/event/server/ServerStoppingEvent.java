/*
 * Stand-in for Forge 47 (Minecraft 1.20.1)'s ServerStoppingEvent: the server is stopping.
 */
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStoppingEvent extends ServerLifecycleEvent {

    public ServerStoppingEvent(MinecraftServer server) {
        super(server);
    }
}
