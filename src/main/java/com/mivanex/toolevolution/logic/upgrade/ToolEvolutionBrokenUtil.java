/*
 * Reports whether a stack is armor marked broken through a boolean tag entry; null stacks, stacks
 * failing the m_41619_ check, and non-armor items are never broken.
 */
package com.mivanex.toolevolution.logic.upgrade;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

public final class ToolEvolutionBrokenUtil {
    private ToolEvolutionBrokenUtil() {}

    public static boolean isBrokenArmor(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        if (!(stack.m_41720_() instanceof ArmorItem)) return false;

        CompoundTag tag = stack.m_41783_();
        // A stack with no tag counts as not broken.
        return tag != null && tag.m_128471_("toolevolution_armor_broken");
    }
}
