// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;

/** A server player's statistics: a count per statistic, 0 until awarded. */
public class ServerStatsCounter {
    private final Map<Stat<?>, Integer> values = new HashMap<>();

    public int m_13015_(Stat<?> stat) { return values.getOrDefault(stat, 0); }

    public void m_13023_(Player player, Stat<?> stat, int amount) { values.merge(stat, amount, Integer::sum); }
}
