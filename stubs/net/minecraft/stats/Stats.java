// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.stats;

import net.minecraft.world.item.Item;

/** The statistics the mod reads. */
public final class Stats {
    /** ITEM_BROKEN: how many of an item wore out in the player's use. */
    public static final StatType<Item> f_12983_ = new StatType<>();

    private Stats() {}
}
