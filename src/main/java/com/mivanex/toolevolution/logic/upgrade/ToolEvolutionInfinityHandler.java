package com.mivanex.toolevolution.logic.upgrade;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingGetProjectileEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Listens on the Forge event bus; both handlers return early on the client side of the level.
 */
@Mod.EventBusSubscriber(modid = "toolevolution", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ToolEvolutionInfinityHandler {

    // Multi-type: mode cycle stocké sur l'item (persistant)
    private static final String TAG_INFINITY_MODE = "toolevolution_infinity_mode";
    private static final String TAG_INFINITY_NEXT_SPECIAL_SHOT_TICK = "toolevolution_infinity_next_special_tick";

    // 0=Normal (fleche classique), 1=Poison (arrow tipped), 2=Slowness (arrow tipped)
    private static final int MODE_NORMAL = 0;
    private static final int MODE_POISON = 1;
    private static final int MODE_SLOWNESS = 2;
    private static final int MODE_COUNT = 3;

    // Cooldown partage entre Poison et Slowness
    private static final long SPECIAL_COOLDOWN_TICKS = 40L;

    /**
     * Infinity upgrade (bow / crossbow):
     * - Heritage inactive: the projectile becomes a normal arrow.
     * - Heritage active: the projectile depends on the mode (Normal / Poison / Slowness);
     *   special modes share a cooldown.
     */
@SubscribeEvent
public static void onGetProjectile(LivingGetProjectileEvent event) {
        // Only players are handled; other shooters keep their usual projectile lookup.
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().f_46443_) return;
        // Players in creative or spectator mode are left untouched.
        if (player.m_7500_() || player.m_5833_()) return;

        ItemStack weapon = event.getProjectileWeaponItemStack();
        if (weapon.m_41619_()) return;

        boolean isBow = weapon.m_41720_() instanceof BowItem;
        boolean isCrossbow = weapon.m_41720_() instanceof CrossbowItem;
        // Bows and crossbows only; any other projectile weapon keeps its normal ammunition.
        if (!isBow && !isCrossbow) return;

        if (!hasInfinityUpgrade(weapon)) return;

        CompoundTag tag = weapon.m_41784_();
        boolean hasHeritage = tag.m_128471_("toolevolution_upg_wither_heritage");

        // Heritage OFF: simple fleche normale
        if (!hasHeritage) {
            // A fresh stack on every lookup, so the shot never depends on arrows in the inventory.
            event.setProjectileItemStack(new ItemStack(Items.f_42412_));
            return;
        }

        // A missing or out-of-range stored mode falls back to Normal, so a bad tag value never
        // selects a projectile.
        int mode = tag.m_128441_(TAG_INFINITY_MODE) ? tag.m_128451_(TAG_INFINITY_MODE) : MODE_NORMAL;
        if (mode < 0 || mode >= MODE_COUNT) mode = MODE_NORMAL;

        long now = player.m_9236_().m_46467_();

        // ---- Special shots (Poison / Slowness) ----
        // At draw start the bow only asks whether there is ammo: the cooldown belongs to the shot, at release.
        if (mode != MODE_NORMAL && player.m_6117_()) {
            // An absent key reads as tick 0, so the first special shot is always allowed.
            long nextAllowed = tag.m_128441_(TAG_INFINITY_NEXT_SPECIAL_SHOT_TICK) ? tag.m_128454_(TAG_INFINITY_NEXT_SPECIAL_SHOT_TICK) : 0L;

            if (now < nextAllowed) {
                // Cooldown en cours: fleche normale a la place
                event.setProjectileItemStack(new ItemStack(Items.f_42412_));
                // Cooldown UI: duree restante, bornee au cooldown special
                long diff = nextAllowed - now;
                // Clamped to 1..40 ticks. With 15 ticks left it shows 15. A gap larger than 40, as
                // after world time goes back, still shows at most 40.
                int visualTicks = (int) Math.max(1L, Math.min(SPECIAL_COOLDOWN_TICKS, diff));
                player.m_36335_().m_41524_(weapon.m_41720_(), visualTicks);
                return;
            }

            // Demarre le cooldown partage
            tag.m_128356_(TAG_INFINITY_NEXT_SPECIAL_SHOT_TICK, now + SPECIAL_COOLDOWN_TICKS);
            weapon.m_41751_(tag);
            // The item cooldown is keyed by item type, so it locks every stack of that item for 40
            // ticks.
            player.m_36335_().m_41524_(weapon.m_41720_(), (int) SPECIAL_COOLDOWN_TICKS);
        }

        // Fleche selon le mode (classique ou tipped)
        event.setProjectileItemStack(buildProjectileForMode(mode));
    }

    private static ItemStack buildProjectileForMode(int mode) {
        return switch (mode) {
            case MODE_POISON -> makeTippedArrow(Potions.f_43584_);
            case MODE_SLOWNESS -> makeTippedArrow(Potions.f_43615_);
            // Any unexpected mode value gives a plain arrow.
            default -> new ItemStack(Items.f_42412_);
        };
    }

    private static ItemStack makeTippedArrow(Potion potion) {
        ItemStack stack = new ItemStack(Items.f_42738_);
        PotionUtils.m_43549_(stack, potion);
        return stack;
    }

    @SubscribeEvent
public static void onArrowSpawn(EntityJoinLevelEvent event) {
        if (event.getLevel().f_46443_) return;
        if (event.loadedFromDisk()) return; // an arrow of a loaded chunk keeps the pickup it was shot with
        Entity e = event.getEntity();
        if (!(e instanceof AbstractArrow arrow)) return;

        // Only player-shot arrows lose pickup; arrows from other shooters keep their rule.
        if (!(arrow.m_19749_() instanceof Player player)) return;

        ItemStack mainHand = player.m_21205_();
        ItemStack offHand = player.m_21206_();

        // Infinity active => pas de ramassage
        if (hasInfinityUpgrade(mainHand) || hasInfinityUpgrade(offHand)) {
            // Arrows shot while an Infinity weapon is held cannot be picked up again.
            arrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
        }
    }

    /**
     * True only for an activated, unbroken stack with an Infinity level above zero; a stack with
     * no tag never qualifies.
     */
    private static boolean hasInfinityUpgrade(ItemStack weapon) {
        CompoundTag tag = weapon.m_41783_();
        if (tag == null) return false;
        if (!tag.m_128471_("toolevolution_activated")) return false;
        if (tag.m_128471_("toolevolution_broken")) return false;
        return tag.m_128451_("toolevolution_upg_infinity") > 0;
    }

    // --------- API: mode + cycle ---------
    
    public static int getInfinityMode(ItemStack weapon) {
        // Returns Normal for null, empty, untagged or out-of-range values; a missing key reads as
        // 0, which is Normal.
        if (weapon == null || weapon.m_41619_()) return MODE_NORMAL;
        CompoundTag tag = weapon.m_41783_();
        if (tag == null) return MODE_NORMAL;
        int mode = tag.m_128451_(TAG_INFINITY_MODE);
        if (mode < 0 || mode >= MODE_COUNT) return MODE_NORMAL;
        return mode;
    }

    /**
     * Advances Normal -> Poison -> Slowness -> Normal and writes the result back, creating the tag
     * if needed.
     */
    public static void cycleInfinityMode(ItemStack weapon) {
        if (weapon == null || weapon.m_41619_()) return;
        CompoundTag tag = weapon.m_41784_();
        int mode = tag.m_128441_(TAG_INFINITY_MODE) ? tag.m_128451_(TAG_INFINITY_MODE) : MODE_NORMAL;
        mode++;
        if (mode >= MODE_COUNT) mode = MODE_NORMAL;
        tag.m_128405_(TAG_INFINITY_MODE, mode);
        weapon.m_41751_(tag);
    }

}
