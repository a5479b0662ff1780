// Stand-in for Minecraft/Forge: not the real code.
package net.minecraftforge.event.enchanting;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

/** Posted for each row of an enchanting table: the level offered for the item can be changed. */
public class EnchantmentLevelSetEvent extends Event {
    private final Player player;
    private final ItemStack item;
    private int enchantLevel;

    public EnchantmentLevelSetEvent(Player player, ItemStack item, int enchantLevel) {
        this.player = player;
        this.item = item;
        this.enchantLevel = enchantLevel;
    }

    public ItemStack getItem() { return item; }

    public int getEnchantLevel() { return enchantLevel; }

    /** The setter the mod looks up by reflection. */
    public void setLevel(int level) { this.enchantLevel = level; }

    /** The player at the table, looked up by reflection. */
    public Player getPlayer() { return player; }
}
