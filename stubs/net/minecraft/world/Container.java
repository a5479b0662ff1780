// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** Numbered item slots that a menu's slots read and write. */
public interface Container {
    ItemStack m_8020_(int slot);

    void m_6836_(int slot, ItemStack stack);

    void m_6596_();
}
