// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** A container of the given stacks. */
public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(ItemStack... items) { this.items = items; }

    @Override public ItemStack m_8020_(int slot) { return items[slot]; }

    @Override public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; }

    /**
     * No listeners are told here, unlike the game.
     */
    @Override public void m_6596_() {}
}
