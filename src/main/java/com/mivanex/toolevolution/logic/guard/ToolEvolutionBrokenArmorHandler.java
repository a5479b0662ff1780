package com.mivanex.toolevolution.logic.guard;

import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Enforces "broken" armor:
 * - Worn armor is snapshotted every tick. If a piece that was near breaking is destroyed, the snapshot is
 *   put back with one point of durability left and marked as broken (so repair/smithing logic can
 *   recognize it later). The mark is removed again once the piece is repaired.
 * - Broken armor gives no armor or toughness while worn (we manage armor attribute modifiers live).
 */
@Mod.EventBusSubscriber(modid = "toolevolution", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ToolEvolutionBrokenArmorHandler {

    /**
     * Stack tag flag. Its presence with value true is what marks armor as broken.
     */
    public static final String TAG_ARMOR_BROKEN = "toolevolution_armor_broken";

    private static final String SNAP_PREFIX = "toolevolution_armor_snap_";
    private static final String NEAR_PREFIX = "toolevolution_armor_near_";
    private static final String BROKEN_COUNT_PREFIX = "toolevolution_armor_broken_count_";

    // A piece counts as near break once getDamageValue() >= max - NEAR_BREAK_BUFFER
    private static final int NEAR_BREAK_BUFFER = 2;

    private ToolEvolutionBrokenArmorHandler() {}

    // Separate UUID namespaces so we can safely clear/reapply without touching unrelated modifiers.
    private static final UUID UUID_ARMOR_HEAD = UUID.fromString("5f5b0a2a-6b63-4d4c-9b0a-7c3c2d4a1001");
    private static final UUID UUID_ARMOR_CHEST = UUID.fromString("5f5b0a2a-6b63-4d4c-9b0a-7c3c2d4a1002");
    private static final UUID UUID_ARMOR_LEGS = UUID.fromString("5f5b0a2a-6b63-4d4c-9b0a-7c3c2d4a1003");
    private static final UUID UUID_ARMOR_FEET = UUID.fromString("5f5b0a2a-6b63-4d4c-9b0a-7c3c2d4a1004");

    private static final UUID UUID_TOUGH_HEAD = UUID.fromString("6d6b0a2a-6b63-4d4c-9b0a-7c3c2d4a2001");
    private static final UUID UUID_TOUGH_CHEST = UUID.fromString("6d6b0a2a-6b63-4d4c-9b0a-7c3c2d4a2002");
    private static final UUID UUID_TOUGH_LEGS = UUID.fromString("6d6b0a2a-6b63-4d4c-9b0a-7c3c2d4a2003");
    private static final UUID UUID_TOUGH_FEET = UUID.fromString("6d6b0a2a-6b63-4d4c-9b0a-7c3c2d4a2004");

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Player player = event.player;
        if (player == null) return;

        // 1) Recovery: if we saved a near-break snapshot and the armor item was destroyed,
        // restore it as broken and then continue with the modifier updates.
        restoreIfBroken(player, EquipmentSlot.HEAD);
        restoreIfBroken(player, EquipmentSlot.CHEST);
        restoreIfBroken(player, EquipmentSlot.LEGS);
        restoreIfBroken(player, EquipmentSlot.FEET);

        // 2) Snapshot current armor and update "about to break" flags + clear broken mark when repaired.
        snapshotAndUpdate(player, EquipmentSlot.HEAD);
        snapshotAndUpdate(player, EquipmentSlot.CHEST);
        snapshotAndUpdate(player, EquipmentSlot.LEGS);
        snapshotAndUpdate(player, EquipmentSlot.FEET);

        // 3) Apply or clear negation (armor and toughness) for broken armor currently worn.
        applyOrClearNegation(player, EquipmentSlot.HEAD, UUID_ARMOR_HEAD, UUID_TOUGH_HEAD);
        applyOrClearNegation(player, EquipmentSlot.CHEST, UUID_ARMOR_CHEST, UUID_TOUGH_CHEST);
        applyOrClearNegation(player, EquipmentSlot.LEGS, UUID_ARMOR_LEGS, UUID_TOUGH_LEGS);
        applyOrClearNegation(player, EquipmentSlot.FEET, UUID_ARMOR_FEET, UUID_TOUGH_FEET);

        // 4) Advancement: full set of all four broken armor pieces equipped at once.
        // Server-side only; player advancements are server authoritative.
        if (!player.m_9236_().f_46443_ && player instanceof ServerPlayer sp) {
            tryGrantFullBrokenArmorAdvancement(sp);
        }
    }

    /** If armor item was destroyed and we have a near-break snapshot, restore it and mark it broken. */
    private static void restoreIfBroken(Player player, EquipmentSlot slot) {
        // Also needed because brokenCount always reads 0 on the client.
        if (player.m_9236_().f_46443_) return; // the server restores it; the client gets the stack from the server
        ItemStack current = player.m_6844_(slot);
        if (!current.m_41619_()) return; // still there, nothing to do

        CompoundTag pd = player.getPersistentData();
        String snapKey = SNAP_PREFIX + slot.m_20751_();
        String nearKey = NEAR_PREFIX + slot.m_20751_();

        if (!pd.m_128471_(nearKey)) return; // we were not in the near-break window last tick

        if (!pd.m_128441_(snapKey)) {
            // No snapshot. Just clear near flag so we don't spin.
            pd.m_128379_(nearKey, false);
            return;
        }

        // Reconstruct the saved armor and give it back.
        ItemStack saved = ItemStack.m_41712_(pd.m_128469_(snapKey));
        if (saved.m_41619_()) {
            pd.m_128379_(nearKey, false);
            return;
        }

        // Taken out of the slot (dropped, stored) rather than destroyed: the game counted no break of it.
        if (brokenCount(player, saved.m_41720_()) == pd.m_128451_(BROKEN_COUNT_PREFIX + slot.m_20751_())) {
            pd.m_128379_(nearKey, false);
            return;
        }

        // If the player already holds an identical stack somewhere, don't duplicate.
        if (playerAlreadyHasStack(player, saved)) {
            pd.m_128379_(nearKey, false);
            return;
        }

        if (saved.m_41720_() instanceof ArmorItem && saved.m_41763_()) {
            int max = saved.m_41776_();
            if (max <= 0) {
                pd.m_128379_(nearKey, false);
                return;
            }

            // Leave exactly one point of durability.
            saved.m_41721_(Math.max(0, max - 1));

            CompoundTag tag = saved.m_41784_();
            tag.m_128379_(TAG_ARMOR_BROKEN, true);
            saved.m_41751_(tag);

            // Put it back into the correct slot.
            player.m_8061_(slot, saved);

            // Consume the near-break flag.
            pd.m_128379_(nearKey, false);
            return;
        }

        // Not an armor item anymore (shouldn't happen), clear flags.
        pd.m_128379_(nearKey, false);
    }

    /** Save a copy of worn armor, so we can restore it if vanilla destroys it. */
    private static void snapshotAndUpdate(Player player, EquipmentSlot slot) {
        ItemStack st = player.m_6844_(slot);
        CompoundTag pd = player.getPersistentData();

        String snapKey = SNAP_PREFIX + slot.m_20751_();
        String nearKey = NEAR_PREFIX + slot.m_20751_();

        // Empty, non-armor and undamageable items are never snapshotted. Their near flag is
        // cleared so no restore is attempted.
        if (st.m_41619_() || !(st.m_41720_() instanceof ArmorItem) || !st.m_41763_()) {
            pd.m_128379_(nearKey, false);
            return;
        }

        // Store exact stack so it can be restored if Minecraft removes it later.
        CompoundTag saved = new CompoundTag();
        st.m_41739_(saved);
        pd.m_128365_(snapKey, saved);
        // Saved together with the snapshot so restoreIfBroken can tell a real break from a
        // removal.
        pd.m_128405_(BROKEN_COUNT_PREFIX + slot.m_20751_(), brokenCount(player, st.m_41720_()));

        int max = st.m_41776_();
        int dmg = st.m_41773_();

        // Near break: next durability damage could remove it.
        boolean nearBreak = (max > 0) && (dmg >= (max - NEAR_BREAK_BUFFER));
        pd.m_128379_(nearKey, nearBreak);

        // A broken piece that has been repaired (more than one durability left) is no longer broken.
        if (hasBrokenTag(st)) {
            int remaining = max - dmg;
            // A restored piece has exactly 1 point left, so one point of repair clears the mark.
            if (remaining > 1) {
                CompoundTag tag = st.m_41784_();
                tag.m_128473_(TAG_ARMOR_BROKEN);
                // Clean-up if tag becomes empty.
                if (tag.m_128456_()) {
                    st.m_41751_(null);
                } else {
                    st.m_41751_(tag);
                }
            }
        }
    }

    private static void applyOrClearNegation(Player player, EquipmentSlot slot, UUID armorUuid, UUID toughUuid) {
        ItemStack st = player.m_6844_(slot);

        boolean broken = false;
        ArmorItem armorItem = null;

        if (!st.m_41619_() && st.m_41720_() instanceof ArmorItem ai) {
            armorItem = ai;
            broken = hasBrokenTag(st);
        }

        AttributeInstance armorAttr = player.m_21051_(Attributes.f_22284_);
        AttributeInstance toughAttr = player.m_21051_(Attributes.f_22285_);
        // Returns before removal too, so nothing changes if either attribute is missing.
        if (armorAttr == null || toughAttr == null) return;

        // Always clear our modifiers first (so we don't stack on reloads / switching items).
        removeIfPresent(armorAttr, armorUuid);
        removeIfPresent(toughAttr, toughUuid);

        // Modifiers are always cleared first. A piece taken off or repaired gets its defense back
        // on the same tick.
        if (!broken || armorItem == null) return;

        // Cancel the piece's defense and toughness while worn.
        double defense = armorItem.m_40404_();
        double toughness = armorItem.m_40405_();

        if (defense != 0.0) {
            // An addition of minus the item's defense. Defense 8 adds -8, cancelling what the
            // piece gives.
            armorAttr.m_22118_(new AttributeModifier(
                    armorUuid,
                    "toolevolution_broken_armor_" + slot.m_20751_(),
                    -defense,
                    AttributeModifier.Operation.ADDITION
            ));
        }

        if (toughness != 0.0) {
            toughAttr.m_22118_(new AttributeModifier(
                    toughUuid,
                    "toolevolution_broken_toughness_" + slot.m_20751_(),
                    -toughness,
                    AttributeModifier.Operation.ADDITION
            ));
        }
    }

    private static void removeIfPresent(AttributeInstance inst, UUID uuid) {
        if (inst.m_22111_(uuid) != null) {
            inst.m_22120_(uuid);
        }
    }

    private static boolean hasBrokenTag(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // The key must be present and true. A stored false does not count as broken.
        return tag != null && tag.m_128441_(TAG_ARMOR_BROKEN) && tag.m_128471_(TAG_ARMOR_BROKEN);
    }

    /** How many pieces of that item the game destroyed in this player's use (its ITEM_BROKEN statistic). */
    private static int brokenCount(Player player, Item item) {
        return player instanceof ServerPlayer sp ? sp.m_8951_().m_13015_(Stats.f_12983_.m_12902_(item)) : 0;
    }

    private static boolean playerAlreadyHasStack(Player player, ItemStack target) {
        if (target.m_41619_()) return false;

        // Main hand / offhand
        if (sameStack(player.m_21205_(), target)) return true;
        if (sameStack(player.m_21206_(), target)) return true;

        // Cursor (covers inventory drags in some flows)
        if (player.f_36096_ != null && sameStack(player.f_36096_.m_142621_(), target)) return true;

        // Armor
        for (EquipmentSlot s : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            if (sameStack(player.m_6844_(s), target)) return true;
        }

        // Player inventory
        for (ItemStack inv : player.m_150109_().f_35974_) {
            if (sameStack(inv, target)) return true;
        }

        return false;
    }

    /**
     * Item, damage and tags must match; stack count is not compared.
     */
    private static boolean sameStack(ItemStack a, ItemStack b) {
        if (a == null || b == null) return false;
        if (a.m_41619_() || b.m_41619_()) return false;
        if (a.m_41720_() != b.m_41720_()) return false;
        if (a.m_41773_() != b.m_41773_()) return false;
        return ItemStack.m_150942_(a, b);
    }

    /** Completes the full broken armor advancement once all four worn armor pieces are broken. */
    private static void tryGrantFullBrokenArmorAdvancement(ServerPlayer player) {
        if (!allArmorBrokenEquipped(player)) return;

        // If no advancement with this id is loaded, nothing is granted.
        ResourceLocation id = new ResourceLocation("toolevolution", "recipes/full_broken_armor");

        Advancement adv = player.f_8924_.m_129889_().m_136041_(id);
        if (adv == null) return;

        AdvancementProgress prog = player.m_8960_().m_135996_(adv);
        if (prog.m_8193_()) return;

        // Grant all criteria so the advancement definitely completes.
        for (String c : prog.m_8219_()) {
            player.m_8960_().m_135988_(adv, c);
        }
    }

    private static boolean allArmorBrokenEquipped(ServerPlayer player) {
        for (EquipmentSlot slot : new EquipmentSlot[] {
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
        }) {
            ItemStack st = player.m_6844_(slot);
            if (st.m_41619_()) return false;

            CompoundTag tag = st.m_41783_();
            // Every slot must hold a stack flagged broken; a single empty slot fails the check.
            if (tag == null || !tag.m_128471_(TAG_ARMOR_BROKEN)) return false;
        }
        return true;
    }
}
