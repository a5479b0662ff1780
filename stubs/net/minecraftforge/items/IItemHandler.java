// Stand-in for Minecraft/Forge: not the real code.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

/** Slots of stacks that an entity or block offers. */
public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);
}
