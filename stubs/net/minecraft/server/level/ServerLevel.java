// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer m_7654_() { return server; }

    /** One level tick: the game time goes on and every entity but the players ticks (the server ticks those). */
    public void tick() {
        gameTime++;
        for (Entity e : List.copyOf(entities)) {
            if (!(e instanceof Player) && entities.contains(e)) e.m_8119_();
        }
    }
}
