// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** The integrated server: its commands, its levels, and its console, whose lines are kept. */
public class MinecraftServer implements CommandSource {
    private final Commands commands = new Commands();
    public final List<Component> console = new ArrayList<>();
    public final List<ServerLevel> levels = new ArrayList<>();

    public Commands getCommands() { return commands; }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null, 4); }

    @Override
    public void m_213846_(Component message) { console.add(message); }

    /** One server tick: each level ticks, then each player's connection (its open menu is sent to its client). */
    public void tick() {
        for (ServerLevel level : levels) level.tick();
        for (ServerLevel level : levels) level.players.forEach(ServerPlayer::m_8119_);
    }
}
