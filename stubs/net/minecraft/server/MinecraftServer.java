// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** The integrated server: its commands, its levels and players, and its console, whose lines are kept. */
public class MinecraftServer implements CommandSource {
    private final Commands commands = new Commands();
    public final List<Component> console = new ArrayList<>();
    public final List<ServerLevel> levels = new ArrayList<>();
    public final List<ServerPlayer> players = new ArrayList<>();
    /** The world's saved-data files: dimension id, then data name, to what was written. */
    public final Map<String, Map<String, CompoundTag>> savedData = new HashMap<>();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final PlayerList playerList = new PlayerList(players);
    public final RecipeManager recipes = new RecipeManager();

    public Commands getCommands() { return commands; }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null, 4); }

    @Override
    public void m_213846_(Component message) { console.add(message); }

    public ServerAdvancementManager m_129889_() { return advancements; }

    public PlayerList getPlayerList() { return playerList; }

    /** The level of that dimension (null when the world has none). */
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.stream().filter(l -> l.dimension().equals(dimension)).findFirst().orElse(null);
    }

    /** One server tick: START, each level, each player (START, its tick, END), then END. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        levels.forEach(ServerLevel::tick);
        for (ServerPlayer player : List.copyOf(players)) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            player.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** A dead player comes back as a new ServerPlayer of the same id (PlayerEvent.Clone after death). */
    public ServerPlayer respawn(ServerPlayer dead) {
        ServerPlayer player = new ServerPlayer((ServerLevel) dead.m_9236_(), dead.m_20148_());
        // Posts only Clone; Forge's respawn also posts a PlayerRespawnEvent afterwards.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, dead, true));
        players.set(players.indexOf(dead), player);
        player.m_9236_().entities.add(player);
        return player;
    }
}
