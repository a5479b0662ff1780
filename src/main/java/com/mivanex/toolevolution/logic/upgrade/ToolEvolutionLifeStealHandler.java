/*
 * Life steal upgrade for the server side. When a player's arrow or trident joins the level, the
 * life steal level of the matching weapon held in either hand, capped at 5, is stamped into the
 * projectile's persistent data. When a living entity dies to that player, by melee or by a
 * projectile the player owns, the level is read back. Melee reads the main-hand sword or trident;
 * projectiles read the stamp first, then the weapons held now. The attacker is then healed by 5%
 * of the victim's max health per level, with a floor and a cap.
 */
package com.mivanex.toolevolution.logic.upgrade;

import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "toolevolution", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ToolEvolutionLifeStealHandler {

    private static final float HEAL_PCT_PER_LVL_ON_KILL = 0.05f;
    private static final int MAX_LVL = 5;
    private static final float MIN_HEAL_PER_KILL = 1.0f;
    private static final float MAX_HEAL_PER_KILL = 10.0f;
    private static final float MAX_HEAL_PER_KILL_WITH_HERITAGE = 15.0f;


    
    // NBT sur le projectile : niveau vol de vie importe au moment du TIR
    private static final String TAG_ARROW_LIFESTEAL = "toolevolution_arrow_lifesteal";
    /**
     * Quand le joueur tire (fleche ou trident), on copie le niveau de lifesteal de l'arme sur la projectile.
     */
    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Only the server stamps projectiles, so client-side joins return here.
        if (event.getLevel().m_5776_()) return;

        Entity e = event.getEntity();

        // Tridents are excluded from this branch so that the trident branch below can read the
        // level from tridents instead of bows or crossbows.
        if (e instanceof AbstractArrow arrow && !(e instanceof ThrownTrident)) {
            Entity owner = arrow.m_19749_();
            if (!(owner instanceof Player shooter)) return;

            // The level comes from the best bow or crossbow in either hand, not necessarily the
            // one that fired. For example, a level 2 bow in the main hand and a level 4 crossbow
            // in the off hand give 4.
            int lvl = getLifeStealLevelFromRanged(shooter.m_21205_(), shooter.m_21206_());
            if (lvl <= 0) return;

            if (lvl > MAX_LVL) lvl = MAX_LVL;
            // The stamp keeps the level of the shot, so a kill that lands after the player
            // switches weapons still uses it.
            arrow.getPersistentData().m_128405_(TAG_ARROW_LIFESTEAL, lvl);
            return;
        }

        if (e instanceof ThrownTrident trident) {
            Entity owner = trident.m_19749_();
            if (!(owner instanceof Player shooter)) return;

            int lvl = getLifeStealLevelFromTrident(shooter.m_21205_(), shooter.m_21206_());
            if (lvl <= 0) return;

            if (lvl > MAX_LVL) lvl = MAX_LVL;
            trident.getPersistentData().m_128405_(TAG_ARROW_LIFESTEAL, lvl);
        }
    }

    /**
     * This is the trident counterpart of getLifeStealLevelFromRanged: it takes the higher level of
     * the two hands, and any non-trident stack counts as 0.
     */
    private static int getLifeStealLevelFromTrident(ItemStack main, ItemStack off) {
        int mainLevel = getLifeStealLevelFromStackTrident(main);
        int offLevel = getLifeStealLevelFromStackTrident(off);
        return Math.max(mainLevel, offLevel);
    }

    private static int getLifeStealLevelFromStackTrident(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return 0;
        if (!(stack.m_41720_() instanceof TridentItem)) return 0;
        return getLifeStealLevelFromStack(stack);
    }

    /**
     * Runs for every living entity death, but heals only when the killer is a player.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity target = event.getEntity();
        Level level = target.m_9236_();
        if (level.m_5776_()) return;

        Entity srcEntity = event.getSource().m_7639_();
        Entity directEntity = event.getSource().m_7640_();

        if (!(srcEntity instanceof Player attacker)) return;
        if (attacker.m_7500_() || attacker.m_5833_()) return;

        boolean isMelee = (directEntity == attacker);
        // A projectile kill counts only if the projectile's owner is the same player that the
        // damage source names.
        boolean isProjectile = (directEntity instanceof Projectile proj && proj.m_19749_() == attacker);

        if (!isMelee && !isProjectile) return;

        int lvl = 0;
        boolean hasHeritage = false;

        if (isMelee) {
            ItemStack weapon = attacker.m_21205_();
            Item weaponItem = weapon.m_41720_();
            // Melee life steal needs a sword or trident in the main hand; the off hand is ignored
            // here.
            if (!(weaponItem instanceof SwordItem) && !(weaponItem instanceof TridentItem)) return;

            lvl = getLifeStealLevelFromStack(weapon);

            CompoundTag weaponTag = weapon.m_41783_();
            // Heritage comes from the main-hand weapon, and a stack without a tag has no heritage.
            hasHeritage = weaponTag != null && weaponTag.m_128471_("toolevolution_upg_wither_heritage");
        } else {
            // Essayer d'abord le niveau stocke sur la projectile au moment du TIR (fleche ou trident)
            if (directEntity instanceof AbstractArrow arrow) {
                // Reading a missing key yields 0, which sends an unstamped projectile to the
                // fallback below.
                lvl = arrow.getPersistentData().m_128451_(TAG_ARROW_LIFESTEAL);
            } else if (directEntity instanceof ThrownTrident trident) {
                lvl = trident.getPersistentData().m_128451_(TAG_ARROW_LIFESTEAL);
            }

            // Fallback: si l'arme actuellement en main possede life_steal, on l'utilise
            if (lvl <= 0) {
                // An unstamped projectile uses whatever is held now, trying ranged weapons first
                // and then tridents.
                lvl = getLifeStealLevelFromRanged(attacker.m_21205_(), attacker.m_21206_());
                if (lvl <= 0) {
                    // Fallback aussi pour le trident
                    lvl = getLifeStealLevelFromTrident(attacker.m_21205_(), attacker.m_21206_());
                }
            }

            // Heritage: on regarde l'arme qui a le plus haut niveau (arc / arbalete / trident)
            ItemStack main = attacker.m_21205_();
            ItemStack off = attacker.m_21206_();

            // Each hand's level is the larger of its ranged and trident levels. Ties go to the
            // main hand, so when both hands are 0 the main hand's heritage flag is still the one
            // read.
            int mainLevel = Math.max(getLifeStealLevelFromStackRanged(main), getLifeStealLevelFromStackTrident(main));
            int offLevel = Math.max(getLifeStealLevelFromStackRanged(off), getLifeStealLevelFromStackTrident(off));

            ItemStack src = (mainLevel >= offLevel) ? main : off;
            CompoundTag srcTag = src.m_41783_();
            hasHeritage = srcTag != null && srcTag.m_128471_("toolevolution_upg_wither_heritage");
        }

        // If no source gave a level, there is no heal and no message.
        if (lvl <= 0) return;

        if (lvl > MAX_LVL) lvl = MAX_LVL;

        // For example, a victim with 20 max health at level 3 gives 20 * 0.15 = 3.0.
        float heal = target.m_21233_() * (HEAL_PCT_PER_LVL_ON_KILL * lvl);

        // Plancher: soin minimum par kill
        if (heal < MIN_HEAL_PER_KILL) heal = MIN_HEAL_PER_KILL;

        // The cap rises from 10 to 15 only with heritage at level 5. After the clamp above, the
        // level can be at most 5.
        float cap = MAX_HEAL_PER_KILL;
        if (hasHeritage && lvl >= MAX_LVL) {
            cap = MAX_HEAL_PER_KILL_WITH_HERITAGE;
        }

        // For example, level 5 on a victim with 300 max health gives 75, which is cut to 15 with
        // heritage or to 10 without. Level 1 on a victim with 10 max health gives 0.5, which the
        // floor has raised to 1.0.
        if (heal > cap) heal = cap;

        // Nothing is healed or shown while the attacker is already at full health.
        if (attacker.m_21223_() >= attacker.m_21233_()) return;

        attacker.m_5634_(heal);

        // Petit feedback pour confirmer (HP gagnes)
        String txt = String.format(Locale.US, "%.1f", heal);
        // The amount is shown with one decimal, and Locale.US forces a dot separator; for example,
        // a heal of 2.5 shows "+2.5 HP".
        attacker.m_5661_(Component.m_237113_("Vol de vie : +" + txt + " HP"), true);
    }

    /**
     * Returns the higher bow or crossbow level of the two hands; any other item counts as 0.
     */
    private static int getLifeStealLevelFromRanged(ItemStack main, ItemStack off) {
        int mainLevel = getLifeStealLevelFromStackRanged(main);
        int offLevel = getLifeStealLevelFromStackRanged(off);
        return Math.max(mainLevel, offLevel);
    }

    private static int getLifeStealLevelFromStackRanged(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return 0;
        Item it = stack.m_41720_();
        boolean isRanged = (it instanceof BowItem || it instanceof CrossbowItem);
        if (!isRanged) return 0;
        return getLifeStealLevelFromStack(stack);
    }

    /**
     * Shared read for all weapon kinds: returns 0 for an empty, untagged, non-activated or broken
     * stack; otherwise it returns the raw life_steal value, which callers clamp to 5.
     */
    private static int getLifeStealLevelFromStack(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return 0;
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return 0;
        if (!tag.m_128471_("toolevolution_activated")) return 0;
        if (tag.m_128471_("toolevolution_broken")) return 0;
        return tag.m_128451_("toolevolution_upg_life_steal");
    }
}
