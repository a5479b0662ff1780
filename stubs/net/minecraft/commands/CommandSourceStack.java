// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Who runs a command: where feedback goes, the player if any, and the op level. */
public class CommandSourceStack {
    private final CommandSource output;
    private final ServerPlayer player;
    private final int permission;

    public CommandSourceStack(CommandSource output, ServerPlayer player, int permission) {
        this.output = output;
        this.player = player;
        this.permission = permission;
    }

    public boolean m_6761_(int level) { return permission >= level; }

    public ServerPlayer m_230896_() { return player; }

    public void m_81352_(Component message) { output.m_213846_(message); }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { output.m_213846_(message.get()); }
}
