// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item.enchantment;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/** Enchantments live in the stack's tag as an "Enchantments" list of {id, lvl}. */
public class EnchantmentHelper {
    /** Replaces the stack's enchantments with these. */
    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        ListTag list = new ListTag();
        enchantments.forEach((e, lvl) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("id", e.id);
            entry.m_128405_("lvl", lvl);
            list.add(entry);
        });
        stack.m_41784_().m_128365_("Enchantments", list);
    }

    /** The level of that enchantment on the stack (0 when it has none). */
    public static int getItemEnchantmentLevel(Enchantment enchantment, ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        ListTag list = tag == null ? new ListTag() : tag.m_128437_("Enchantments", 10);
        for (int i = 0; i < list.size(); i++) {
            if (list.m_128728_(i).m_128461_("id").equals(enchantment.id)) return list.m_128728_(i).m_128451_("lvl");
        }
        return 0;
    }
}
