// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** The op level the server gives this player (4 for an op, 0 for anyone else). */
    public int permissionLevel = 4;
    public final MinecraftServer f_8924_;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private final ServerStatsCounter stats = new ServerStatsCounter();
    /** The id of the last menu opened for this player. */
    public int containerCounter;

    public ServerPlayer(ServerLevel level) {
        super(level);
        this.f_8924_ = level.m_7654_();
    }

    /** A player whose profile has the given id (as on respawn). */
    public ServerPlayer(ServerLevel level, UUID id) {
        this(level);
        this.uuid = id;
    }

    /**
     * Every player here has level 4 unless set lower; the game takes it from the op list.
     */
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, this, permissionLevel); }

    public PlayerAdvancements m_8960_() { return advancements; }

    public ServerStatsCounter m_8951_() { return stats; }

    @Override
    public void m_36246_(Stat<?> stat) { stats.m_13023_(this, stat, 1); }

    /** The player's tick; then what changed in its open menu goes to its client. */
    @Override
    public void tick() {
        super.tick();
        if (f_36096_ != null) f_36096_.m_38946_();
    }
}
