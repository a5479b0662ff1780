package com.mivanex.toolevolution.logic.upgrade;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Resistance – damage reduction from shield and armor upgrades.
 *
 * <p>Resistance levels are summed over the four armor pieces
 * (helmet + chest + legs + feet) and the shield in the offhand.</p>
 *
 * <p>Base reduction:</p>
 * <ul>
 *   <li>+2.5 % per resistance level</li>
 *   <li>maximum of 50 % without heritage</li>
 * </ul>
 *
 * <p>Wither heritage bonus:</p>
 * <ul>
 *   <li>+6.25 % per maxed armor piece</li>
 *   <li>applies only when that piece has max resistance</li>
 *   <li>combined with base, overall cap = 75 %</li>
 * </ul>
 *
 * <p>Examples:</p>
 * <ul>
 *   <li>shield 1 + 3-3-3-3 → 32.5 %</li>
 *   <li>shield 1 + 5-5-5-5 → 50 %</li>
 *   <li>shield 1 + 4 wither heritage 5/5/5/5 → 75 %</li>
 * </ul>
 */
public class ToolEvolutionResistanceHandler {

    /** Maximum resistance level. */
    private static final int MAX_RES_LVL = 5;

    /** Reduction gained per level (2.5%). */
    private static final float BASE_PER_LEVEL = 0.025F;

    /** Maximum reduction without heritage: 50%. */
    private static final float BASE_CAP = 0.5F;

    /** Bonus for one wither heritage armor piece (6.25%). */
    private static final float WITHER_BONUS_PER_PIECE = 0.0625F;

    /** Maximum total reduction with heritage: 75%. */
    private static final float TOTAL_CAP_WITH_HERITAGE = BASE_CAP + 4 * WITHER_BONUS_PER_PIECE;


    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHurt(LivingHurtEvent event) {

        LivingEntity entity = event.getEntity();

        // Resistance currently works only for players
        if (!(entity instanceof Player player)) return;

        // ------------------------------------------------------------
        // 1) ARMOR RESISTANCE
        // ------------------------------------------------------------
        int armorResLvlSum = 0;
        int heritageCount = 0;

        // Count head, chest, legs, feet
        EquipmentSlot[] armorSlots = {
                EquipmentSlot.HEAD,
                EquipmentSlot.CHEST,
                EquipmentSlot.LEGS,
                EquipmentSlot.FEET
        };

        for (EquipmentSlot slot : armorSlots) {

            ItemStack stack = player.m_6844_(slot);
            if (stack.m_41619_()) continue;
            if (!(stack.m_41720_() instanceof ArmorItem)) continue;

            CompoundTag tag = stack.m_41783_();
            if (tag == null) continue;
            if (!tag.m_128471_("toolevolution_activated")) continue;

            // Broken armor ignored
            if (tag.m_128441_("toolevolution_armor_broken")
                    && tag.m_128471_("toolevolution_armor_broken")) continue;

            // Resistance level for this piece
            int lvl = tag.m_128451_("toolevolution_upg_resistance");
            if (lvl < 0) lvl = 0;
            if (lvl > MAX_RES_LVL) lvl = MAX_RES_LVL;

            armorResLvlSum += lvl;

            // Wither heritage counts if piece is maxed
            boolean wither = tag.m_128471_("toolevolution_upg_wither_heritage");
            if (wither && lvl >= MAX_RES_LVL) {
                heritageCount++;
            }
        }

        // ------------------------------------------------------------
        // 2) SHIELD RESISTANCE
        // Offhand shield - toolevolution_upg_resistance
        // ------------------------------------------------------------
        ItemStack shield = player.m_21206_();
        int toolResLvl = getShieldResistanceLevel(shield);

        int totalResLvl = armorResLvlSum + toolResLvl;

        if (totalResLvl <= 0) {
            // no resistance - no reduction
            return;
        }

        // ------------------------------------------------------------
        // 3) BASE REDUCTION
        // ------------------------------------------------------------
        float reduction = Math.min(BASE_CAP, totalResLvl * BASE_PER_LEVEL);

        // ------------------------------------------------------------
        // 4) WITHER HERITAGE BONUS
        // ------------------------------------------------------------
        if (heritageCount > 0) {
            float bonus = WITHER_BONUS_PER_PIECE * Math.min(heritageCount, 4);
            reduction += bonus;

            if (reduction > TOTAL_CAP_WITH_HERITAGE) {
                reduction = TOTAL_CAP_WITH_HERITAGE;
            }
        }

        // ------------------------------------------------------------
        // 5) APPLY FINAL REDUCTION
        // ------------------------------------------------------------
        float originalDamage = event.getAmount();
        float reducedDamage = originalDamage * (1.0F - reduction);

        event.setAmount(reducedDamage);
    }


    /**
     * Reads shield resistance level.
     * Broken shields (toolevolution_broken=true) contribute 0.
     */
    private static int getShieldResistanceLevel(ItemStack stack) {

        if (stack == null || stack.m_41619_()) return 0;
        if (!(stack.m_41720_() instanceof ShieldItem)) return 0;

        CompoundTag tag = stack.m_41783_();
        if (tag == null) return 0;
        if (!tag.m_128471_("toolevolution_activated")) return 0;

        if (tag.m_128441_("toolevolution_broken")
                && tag.m_128471_("toolevolution_broken")) return 0;

        int lvl = tag.m_128451_("toolevolution_upg_resistance");
        if (lvl < 0) lvl = 0;
        if (lvl > MAX_RES_LVL) lvl = MAX_RES_LVL;

        return lvl;
    }
}
