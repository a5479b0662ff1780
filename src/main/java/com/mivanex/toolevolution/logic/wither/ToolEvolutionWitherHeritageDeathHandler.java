/*
 * Keeps items tagged with the boolean "toolevolution_upg_wither_heritage" through a player's
 * death, at a cost. Three handlers share the KEPT map, keyed by the player's UUID, and rely on
 * firing in sequence. onLivingDeath stores copies of tagged stacks by list and slot index.
 * onLivingDrops strips tagged stacks from the drops while a snapshot exists. onPlayerClone
 * consumes the snapshot on the replacement player: it puts the copies back in their slots, applies
 * timed effects that scale with how many stacks were kept, and cuts every tagged stack with
 * durability to about half its remaining uses.
 */
package com.mivanex.toolevolution.logic.wither;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "toolevolution")
public class ToolEvolutionWitherHeritageDeathHandler {

    /**
     * Fraction of the remaining durability taken on each respawn; applyPenaltyIfHeritage has a
     * worked case.
     */
    private static final double DURABILITY_LOSS_FACTOR = 0.5;

    /**
     * Holds at most one snapshot per player UUID. It is put at death and removed at clone, so each
     * snapshot is restored at most once.
     */
    private static final Map<UUID, KeptSnapshot> KEPT = new ConcurrentHashMap<>();

    /**
     * Slot-index to stack maps for the three inventory lists, so that restore can put each stack
     * back at the index it came from.
     */
    private static class KeptSnapshot {
        final Map<Integer, ItemStack> main = new HashMap<>();   // index -> stack
        final Map<Integer, ItemStack> armor = new HashMap<>();  // 0..3
        final Map<Integer, ItemStack> offhand = new HashMap<>();// 0

        /**
         * Counts kept stacks, not items, so a stack of 64 counts as one; this number sets the
         * debuff strength.
         */
        int countItems() {
            return main.size() + armor.size() + offhand.size();
        }
    }

    // ------------------------------------------------------------
    // 1) Record heritage items on death
    // ------------------------------------------------------------
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().f_46443_) return;

        // A death with no tagged items clears any older snapshot for this UUID, so a later clone
        // cannot restore items from an earlier death.
        KeptSnapshot snap = buildSnapshotFromInventory(player);
        if (snap.countItems() > 0) {
            KEPT.put(player.m_20148_(), snap);
        } else {
            // drop any stale snapshot
            KEPT.remove(player.m_20148_());
        }
    }

    // ------------------------------------------------------------
    // 2) Remove heritage items from the death drops
    // ------------------------------------------------------------
    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().f_46443_) return;

        KeptSnapshot snap = KEPT.get(player.m_20148_());
        // Without a snapshot the drops are left as they are. With one, filtering goes by the tag,
        // not by the snapshot's contents.
        if (snap == null || snap.countItems() <= 0) return;

        Iterator<ItemEntity> it = event.getDrops().iterator();
        while (it.hasNext()) {
            ItemEntity ent = it.next();
            ItemStack st = ent.m_32055_();
            if (st.m_41619_()) continue;

            if (hasWitherHeritage(st)) {
                // Removal goes through the iterator so the drop list is not modified mid-loop, and
                // the entity itself is also discarded so no dropped copy remains beside the
                // restored one.
                it.remove();
                ent.m_146870_(); // discard the dropped entity
            }
        }
    }

    // ------------------------------------------------------------
    // 3) On respawn (clone): restore items and apply debuffs
    // ------------------------------------------------------------
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Only clones caused by a death restore anything.
        if (!event.isWasDeath()) return;

        Player oldPlayer = event.getOriginal();
        Player newPlayer = event.getEntity();
        if (newPlayer.m_9236_().f_46443_) return;

        // Looked up by the old player's UUID and removed in the same call, so the snapshot is
        // consumed even when part of the restore falls back to giveOrDrop.
        KeptSnapshot snap = KEPT.remove(oldPlayer.m_20148_());
        if (snap == null || snap.countItems() <= 0) return;

        restoreSnapshot(newPlayer, snap);

        applyRespawnDebuffs(newPlayer, snap.countItems());

        // Runs after restoreSnapshot so the penalty hits the restored stacks. It scans the whole
        // inventory, so any other tagged stack already there is reduced too.
        applyDurabilityPenalty(newPlayer);
    }

    /**
     * Scans the main, armor and offhand lists in turn and stores m_41777_() of each non-empty
     * tagged stack under its index; empty slots are skipped before the tag check.
     */
    private static KeptSnapshot buildSnapshotFromInventory(Player player) {
        KeptSnapshot snap = new KeptSnapshot();

        for (int i = 0; i < player.m_150109_().f_35974_.size(); i++) {
            ItemStack st = player.m_150109_().f_35974_.get(i);
            if (st.m_41619_()) continue;
            if (hasWitherHeritage(st)) snap.main.put(i, st.m_41777_());
        }

        for (int i = 0; i < player.m_150109_().f_35975_.size(); i++) {
            ItemStack st = player.m_150109_().f_35975_.get(i);
            if (st.m_41619_()) continue;
            if (hasWitherHeritage(st)) snap.armor.put(i, st.m_41777_());
        }

        for (int i = 0; i < player.m_150109_().f_35976_.size(); i++) {
            ItemStack st = player.m_150109_().f_35976_.get(i);
            if (st.m_41619_()) continue;
            if (hasWitherHeritage(st)) snap.offhand.put(i, st.m_41777_());
        }

        return snap;
    }

    /**
     * Overwrites whatever occupies the recorded slot. An index outside the new list's size goes
     * through giveOrDrop instead. Each placed stack is a fresh m_41777_() of the snapshot entry.
     */
    private static void restoreSnapshot(Player player, KeptSnapshot snap) {
        // put items back into their original slots, otherwise give or drop them
        for (var e : snap.main.entrySet()) {
            int idx = e.getKey();
            ItemStack st = e.getValue();
            if (idx >= 0 && idx < player.m_150109_().f_35974_.size()) {
                player.m_150109_().f_35974_.set(idx, st.m_41777_());
            } else {
                giveOrDrop(player, st.m_41777_());
            }
        }

        for (var e : snap.armor.entrySet()) {
            int idx = e.getKey();
            ItemStack st = e.getValue();
            if (idx >= 0 && idx < player.m_150109_().f_35975_.size()) {
                player.m_150109_().f_35975_.set(idx, st.m_41777_());
            } else {
                giveOrDrop(player, st.m_41777_());
            }
        }

        for (var e : snap.offhand.entrySet()) {
            int idx = e.getKey();
            ItemStack st = e.getValue();
            if (idx >= 0 && idx < player.m_150109_().f_35976_.size()) {
                player.m_150109_().f_35976_.set(idx, st.m_41777_());
            } else {
                giveOrDrop(player, st.m_41777_());
            }
        }
    }

    /**
     * Empty stacks are ignored; m_36176_ is used only when m_36054_ reports false.
     */
    private static void giveOrDrop(Player player, ItemStack stack) {
        if (stack.m_41619_()) return;
        boolean added = player.m_150109_().m_36054_(stack);
        if (!added) {
            player.m_36176_(stack, false);
        }
    }

    /**
     * Stacks with no tag are never heritage; otherwise the result is m_128471_ on the heritage
     * key.
     */
    private static boolean hasWitherHeritage(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_("toolevolution_upg_wither_heritage");
    }

    private static void applyRespawnDebuffs(Player player, int heritageCount) {
        // 5 seconds per heritage item, capped at 60 seconds
        int durationSeconds = 5 * Math.max(1, heritageCount);
        durationSeconds = Math.min(durationSeconds, 60);

        // Seconds times 20 gives the duration passed to each MobEffectInstance, so 15 becomes 300.
        int duration = durationSeconds * 20;

        // amplifier grows with the item count, capped at 2
        int amp = Math.min(Math.max(heritageCount - 1, 0), 2);

        // amp is 0 for 1 stack, 1 for 2 stacks and 2 for 3 or more; slowness and weakness use it
        // directly.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, duration, amp, false, true, true)); // slowness
        player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, duration, amp, false, true, true)); // weakness

        // Mining fatigue is held to at most 1, so 3 stacks give amp 2 above but 1 here.
        int fatigueAmp = Math.min(amp, 1);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, duration, fatigueAmp, false, true, true)); // mining fatigue

        player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, duration, 0, false, true, true)); // hunger

        // nausea lasts at most 10 seconds
        int nausea = Math.min(duration, 200);
        // With 300 for the other effects nausea gets 200; any duration below 200 is used
        // unchanged.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, nausea, 0, false, true, true));
    }

    private static void applyDurabilityPenalty(Player player) {
        for (ItemStack st : player.m_150109_().f_35974_) applyPenaltyIfHeritage(st);
        for (ItemStack st : player.m_150109_().f_35975_) applyPenaltyIfHeritage(st);
        for (ItemStack st : player.m_150109_().f_35976_) applyPenaltyIfHeritage(st);
    }

    private static void applyPenaltyIfHeritage(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return;
        if (!hasWitherHeritage(stack)) return;

        // only items with durability
        if (!stack.m_41763_()) return;

        int max = stack.m_41776_();
        int damage = stack.m_41773_();
        int remaining = max - damage;

        // Stacks with 1 or fewer uses left are not touched.
        if (remaining <= 1) return;

        // Example: max 100 and damage 20 give remaining 80, loss 40 and new damage 60, leaving 40.
        // Remaining 3 gives floor(1.5) = 1.
        int loss = (int) Math.floor(remaining * DURABILITY_LOSS_FACTOR);
        if (loss <= 0) loss = 1;

        int newDamage = damage + loss;
        if (newDamage > max - 1) newDamage = max - 1; // never break the item

        stack.m_41721_(newDamage);
    }
}
