// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    /** The dimension's id, e.g. minecraft:overworld. */
    public final String dimension;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server) { this(server, "minecraft:overworld"); }

    /** A level of the server's world; its saved data is read from the world's files for this dimension. */
    public ServerLevel(MinecraftServer server, String dimension) {
        super(false);
        this.server = server;
        this.dimension = dimension;
        this.dataStorage = new DimensionDataStorage(server.savedData.computeIfAbsent(dimension, d -> new HashMap<>()));
    }

    public MinecraftServer m_7654_() { return server; }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    /** One level tick: the game time goes on and every entity but the players ticks (the server ticks those). */
    public void tick() {
        gameTime++;
        for (Entity e : List.copyOf(entities)) {
            if (!(e instanceof Player) && entities.contains(e)) e.tick();
        }
    }
}
