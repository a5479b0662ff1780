/*
 * Adds flat melee damage on the server when a player hits directly with a sword or axe whose tag
 * marks Tool Evolution active, not broken, and with a positive damage-upgrade level. onLivingHurt
 * filters the event, caps the level at MAX_LVL, multiplies it by the tier bonus from
 * getBonusPerLevel, and may scale that by the heritage multiplier before raising the hurt amount.
 */
package com.mivanex.toolevolution.logic.upgrade;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.Tiers;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "toolevolution", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ToolEvolutionDamageHandler {

    /**
     * Stored levels above this are treated as this value, and only this level unlocks the heritage
     * multiplier.
     */
    private static final int MAX_LVL = 5;
    private static final double WITHER_MULTIPLIER_AT_MAX = 1.5D;

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onLivingHurt(LivingHurtEvent event) {
        // Nur echte Spieler-Angriffe (melee), keine Projektile/Magie
        Entity sourceEntity = event.getSource().m_7639_();
        // Comparing source and direct entity rejects hits carried by another entity, whose direct
        // entity is not the attacker.
        Entity directEntity = event.getSource().m_7640_();
        if (!(sourceEntity instanceof Player attacker)) return;

        // Spieler muss direkter Verursacher sein (kein Projektil)
        if (directEntity != attacker) return;

        // Nicht auf dem Client
        if (attacker.m_9236_().f_46443_) return;

        // Kreativ- und Zuschauermodus nicht verstärken
        if (attacker.m_7500_() || attacker.m_5833_()) return;

        ItemStack weapon = attacker.m_21205_();
        if (weapon.m_41619_()) return;

        // Nur Schwerter & Äxte
        Item item = weapon.m_41720_();
        // Other items are left unchanged, even tiered tools such as pickaxes.
        if (!(item instanceof SwordItem) && !(item instanceof AxeItem)) return;

        CompoundTag tag = weapon.m_41783_();
        if (tag == null) return;

        // Nur wenn Tool Evolution aktiv
        if (!tag.m_128471_("toolevolution_activated")) return;

        // Broken wirkt disabled
        if (tag.m_128471_("toolevolution_broken")) return;

        // Damage-Level auslesen
        int lvl = tag.m_128451_("toolevolution_upg_damage");
        // A zero or negative stored level gives no bonus.
        if (lvl <= 0) return;
        // A stored 7 counts as 5.
        if (lvl > MAX_LVL) lvl = MAX_LVL;

        // Tier-abhängiger Bonus pro Level
        double bonus = getBonusPerLevel(weapon) * lvl;

        // Wither Heritage: bei Max-Level +50% extra
        if (lvl >= MAX_LVL && tag.m_128471_("toolevolution_upg_wither_heritage")) {
            // Example: netherite at level 5 gives 2.0 × 5 = 10.0, raised to 15.0 with the heritage
            // flag.
            bonus *= WITHER_MULTIPLIER_AT_MAX;
        }

        // Untiered weapons and unmatched tiers give a zero bonus, so the amount is left unchanged.
        if (bonus <= 0.0D) return;

        // Example: a diamond weapon at level 3 turns 6.0 into 6.0 + 1.5 × 3 = 10.5.
        event.setAmount((float) (event.getAmount() + bonus));
    }

    /**
     * Maps a weapon's tier to the damage added per level, matching the Tiers constants by
     * identity, so any other tier gives 0.
     */
    private static double getBonusPerLevel(ItemStack weapon) {
        Item item = weapon.m_41720_();

        if (item instanceof TieredItem tiered) {
            Tier tier = tiered.m_43314_();

            if (tier == Tiers.WOOD) return 0.25D;
            if (tier == Tiers.STONE) return 0.5D;
            if (tier == Tiers.IRON) return 1.0D;
            if (tier == Tiers.GOLD) return 1.5D;
            if (tier == Tiers.DIAMOND) return 1.5D;
            if (tier == Tiers.NETHERITE) return 2.0D;

            // Fallback (falls ein Modded-Tier auftaucht)
            return 0.0D;
        }

        // Keine Bonuspunkte für Items ohne Tier
        return 0.0D;
    }
}
