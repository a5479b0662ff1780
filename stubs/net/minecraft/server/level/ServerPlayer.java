// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** The op level the server gives this player (4 for an op, 0 for anyone else). */
    public int permissionLevel = 4;
    /** The id of the last menu opened for this player. */
    public int containerCounter;

    public ServerPlayer(ServerLevel level) { super(level); }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, this, permissionLevel); }

    /** The player's tick; then what changed in its open menu goes to its client. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_36096_ != null) f_36096_.m_38946_();
    }
}
