/*
 * Adds a translated tooltip line warning that a tool gains no XP, but only when MineColonies is
 * loaded and the stack carries the Unbreakable flag.
 */
package com.mivanex.toolevolution.util;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

public final class MinecoloniesCompatWarnings {
  private MinecoloniesCompatWarnings() {}

  public static final String MODID_MINECOLONIES = "minecolonies";
  public static final String KEY_UNBREAKABLE_NO_XP = "tooltip.toolevolution.minecolonies.unbreakable_no_xp";

  public static boolean isMineColoniesLoaded() {
    return ModList.get().isLoaded(MODID_MINECOLONIES);
  }

  public static boolean isUnbreakable(ItemStack stack) {
    // The first call short-circuits the second, so the boolean under "Unbreakable" is read only
    // when the first check passes.
    return stack.m_41782_() && stack.m_41783_().m_128471_("Unbreakable");
  }

  /**
   * Adds a warning only when MineColonies is installed AND the itemstack is Unbreakable.
   * Read-only (safe for tooltip).
   */
  public static boolean addUnbreakableNoXpWarningIfNeeded(ItemStack stack, List<Component> out) {
    if (!isMineColoniesLoaded()) return false;
    if (!isUnbreakable(stack)) return false;

    out.add(Component.m_237115_(KEY_UNBREAKABLE_NO_XP));
    return true;
  }
}
