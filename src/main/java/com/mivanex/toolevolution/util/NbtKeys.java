/*
 * Holds the string keys under which Tool Evolution stores its per-stack data. Every key shares the
 * "toolevolution_" prefix. The constants are compile-time values, so callers inline the literals.
 * Changing a value makes data already saved under the old key unreachable through the new name.
 */
package com.mivanex.toolevolution.util;

/**
 * Centralizes ItemStack NBT keys used by Tool Evolution.
 */
public final class NbtKeys {
  private NbtKeys() {}

  public static final String ACTIVATED = "toolevolution_activated";
  public static final String BROKEN = "toolevolution_broken";

  public static final String LEVEL = "toolevolution_level";

  // XP
  public static final String XP = "toolevolution_xp";
  public static final String XP_NEXT = "toolevolution_xp_next";

  /**
   * XP_TENTHS and XP_HALF_OLD are distinct from XP, so each names its own entry, and nothing here
   * links their values.
   */
  public static final String XP_TENTHS = "toolevolution_xp_tenths";
  public static final String XP_HALF_OLD = "toolevolution_xp_half";

  // Slots
  public static final String SLOTS = "toolevolution_slots";
  /**
   * SLOTS_OLD differs from SLOTS only by the missing trailing "s", so mixing up the two names
   * silently reads a different entry.
   */
  public static final String SLOTS_OLD = "toolevolution_slot";

  public static final String IMPROVE_STATUS = "toolevolution_improve_status";

  // Stats / upgrades
  public static final String UPG_AUTO_REPAIR = "toolevolution_upg_auto_repair";
  public static final String UPG_DURABILITY = "toolevolution_upg_durability";
  public static final String UPG_SOLIDITY = "toolevolution_upg_solidity";
  public static final String UPG_SPEED = "toolevolution_upg_speed";
  public static final String UPG_FORTUNE = "toolevolution_upg_fortune";
  public static final String UPG_SILK_TOUCH = "toolevolution_upg_silk_touch";
  public static final String UPG_RESISTANCE = "toolevolution_upg_resistance";

  public static final String UPG_INFINITY = "toolevolution_upg_infinity";
  public static final String UPG_POWER = "toolevolution_upg_power";
  public static final String UPG_MAGNETIZATION = "toolevolution_upg_magnetization";
  public static final String UPG_LIFE_STEAL = "toolevolution_upg_life_steal";
  public static final String UPG_PROPAGATION = "toolevolution_upg_propagation";
  public static final String UPG_AUTO_COOK = "toolevolution_upg_auto_cook";
  /**
   * The enabled flag is a separate key from UPG_AUTO_COOK, so a stack can hold either entry
   * without the other.
   */
  public static final String UPG_AUTO_COOK_ENABLED = "toolevolution_upg_auto_cook_enabled";
  public static final String UPG_WITHER_HERITAGE = "toolevolution_upg_wither_heritage";
  public static final String UPG_DAMAGE = "toolevolution_upg_damage";

  public static final String PROPAGATION_GLOBAL_ENABLED = "toolevolution_propagation_global_enabled";
  public static final String PROPAGATION_MODE = "toolevolution_propagation_mode";
  public static final String PROPAGATION_TUNNEL_SHAPE = "toolevolution_propagation_tunnel_shape";
  /**
   * LO and HI are separate entries, so code that uses one of them needs to read and write both
   * together to keep them consistent.
   */
  public static final String PROPAGATION_CUSTOM_MASK_LO = "toolevolution_propagation_custom_mask_lo";
  public static final String PROPAGATION_CUSTOM_MASK_HI = "toolevolution_propagation_custom_mask_hi";
  public static final String PROPAGATION_CUSTOM_CORE_INDEX = "toolevolution_propagation_custom_core_index";

  public static final String BONUS_DURA_MAX = "toolevolution_bonus_dura_max";
  /**
   * The stored key is "toolevolution_bonus_dura" without a "_cur" suffix, so it does not mirror
   * its constant name.
   */
  public static final String BONUS_DURA_CUR = "toolevolution_bonus_dura";

  // Misc persistent data
  public static final String LAST_DAMAGE = "toolevolution_last_damage";
  public static final String WARN_TICK = "toolevolution_warn_tick";
  public static final String ENCHANT_WARNED = "toolevolution_enchant_warned";

  // ---- Deprecated aliases of the keys above ----
  @Deprecated public static final String NEXT_LEVEL_XP = XP_NEXT;
  @Deprecated public static final String UPG_AUTOREPAIR = UPG_AUTO_REPAIR;
  @Deprecated public static final String UPG_DURABILITY_PLUS = UPG_DURABILITY;
  @Deprecated public static final String UPG_SOLIDITY_PLUS = UPG_SOLIDITY;
  @Deprecated public static final String UPG_SPEED_PLUS = UPG_SPEED;
}
