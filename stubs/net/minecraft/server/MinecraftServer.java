// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/** The integrated server: its commands, and its console, whose lines are kept. */
public class MinecraftServer implements CommandSource {
    private final Commands commands = new Commands();
    public final List<Component> console = new ArrayList<>();

    public Commands getCommands() { return commands; }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null, 4); }

    @Override
    public void m_213846_(Component message) { console.add(message); }
}
