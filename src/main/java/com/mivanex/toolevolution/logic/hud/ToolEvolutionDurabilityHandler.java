/*
 * Watches the m_21205_ stack of each server player and sends a durability line to the HUD through
 * HudNotifier when its m_41773_ value changes. This only applies to stacks that are activated and
 * pass m_41763_. Each tool gets a random non-zero uid in its tag, and both caches are keyed
 * "item:<uid>". Two caches live in the player's persistent data: one holds the last m_41773_ value
 * seen per uid to detect changes tick by tick, the other holds the last total sent, packed into a
 * long, so an unchanged total is not resent. The displayed total adds the tag's bonus current and
 * maximum to the vanilla figures, colored by the remaining ratio.
 */
package com.mivanex.toolevolution.logic.hud;

import com.mivanex.toolevolution.network.HudNotifier;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "toolevolution", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ToolEvolutionDurabilityHandler {
    /**
     * Only the static members are used; no instance is created.
     */
    private ToolEvolutionDurabilityHandler() {}

    // === NBT item (HUD / bonus dura) ===
    private static final String TAG_ACTIVATED = "toolevolution_activated";
    /**
     * Added to m_41776_ to form the maximum total; negative stored values are clamped to 0 in
     * computeSnapshot.
     */
    private static final String TAG_BONUS_DURA_MAX = "toolevolution_bonus_dura_max";
    /**
     * Clamped into the range 0 to the bonus maximum before it is added to the remaining vanilla
     * durability.
     */
    private static final String TAG_BONUS_DURA_CUR = "toolevolution_bonus_dura";

    // === UID item ===
    private static final String TAG_UID = "toolevolution_uid";

    // === HUD cache (server only) ===
    private static final String PD_HUD_CACHE_ROOT = "toolevolution_hud_cache";
    /**
     * Maps each uid key to the packed (curTotal, maxTotal) that was last sent.
     */
    private static final String PD_HUD_CACHE_DURA = "durability_total"; // map uid->packedLong

    // === Detection système par tick: cache last Durability.Damage (vanilla) par uid ===
    // Stockage sur le joueur (serveur)
    private static final String PD_DURA_TICK_ROOT = "toolevolution_dura_tick";
    /**
     * Maps each uid key to the last m_41773_ value seen, so a change in either direction triggers
     * a send.
     */
    private static final String PD_DURA_TICK_LAST = "last_damage_by_uid"; // map uid->intDamage

    private static final int CHECK_EVERY_TICKS = 1;

    /**
     * Tick joueur: si le Damage vanilla de l'outil en main a changé => envoi HUD immédiat.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Handling only the END phase processes each tick once; players that are not ServerPlayer
        // leave here, so both caches exist only on the server side.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        // Players for whom m_7500_ or m_5833_ is true are skipped entirely, and their cache is not
        // updated.
        if (player.m_7500_() || player.m_5833_()) return;

        ItemStack stack = player.m_21205_();
        if (stack == null || stack.m_41619_()) return;
        if (!stack.m_41763_()) return;

        int maxVanilla = stack.m_41776_();
        if (maxVanilla <= 0) return;

        CompoundTag tag = stack.m_41783_();
        if (tag == null) return;
        if (!tag.m_128471_(TAG_ACTIVATED)) return; // on ne cible que les items "activés"

        // On first sight ensureUid writes a new uid into the stack's tag, so later ticks find the
        // same key.
        long uid = ensureUid(tag);
        String uidKey = "item:" + uid;

        int curDamage = stack.m_41773_(); // vanilla

        // Compare avec cache persisté sur le joueur
        CompoundTag pd = player.getPersistentData();
        CompoundTag root = pd.m_128441_(PD_DURA_TICK_ROOT) ? pd.m_128469_(PD_DURA_TICK_ROOT) : new CompoundTag();
        CompoundTag lastMap = root.m_128441_(PD_DURA_TICK_LAST) ? root.m_128469_(PD_DURA_TICK_LAST) : new CompoundTag();

        // Integer.MIN_VALUE serves as the marker for "no entry yet".
        final int last = lastMap.m_128441_(uidKey) ? lastMap.m_128451_(uidKey) : Integer.MIN_VALUE;

        // Première observation: on initialise et on sort (pas de spam au join)
        if (last == Integer.MIN_VALUE) {
            // The first sighting only records the value and sends nothing, so simply holding the
            // tool after joining shows no HUD message.
            lastMap.m_128405_(uidKey, curDamage);
            root.m_128365_(PD_DURA_TICK_LAST, lastMap);
            // Root and map are put back into pd because they may be new compounds created above
            // when the keys were absent.
            pd.m_128365_(PD_DURA_TICK_ROOT, root);
            return;
        }

        // 1 changement réel => envoi
        if (curDamage == last) return;

        // Update cache
        lastMap.m_128405_(uidKey, curDamage);
        root.m_128365_(PD_DURA_TICK_LAST, lastMap);
        pd.m_128365_(PD_DURA_TICK_ROOT, root);

        // Envoi HUD immédiat
        sendDurabilityHud(player, uidKey, stack);
    }

    /**
     * Envoie le HUD durabilité uniquement si la dura affichée (total = vanilla + bonusCur) a changé.
     */
    public static void sendDurabilityHud(ServerPlayer player, String uidKey, ItemStack stack) {
        // Public entry point; null or empty inputs return silently, so callers need not check them
        // first.
        if (player == null || uidKey == null || uidKey.isEmpty()) return;
        if (stack == null || stack.m_41619_()) return;

        // Stacks that fail m_41763_ or are marked unbreakable under any of three tag keys never
        // get this HUD.
        if (!shouldShowDurabilityTotal(stack)) return;

        DurabilitySnapshot snap = computeSnapshot(stack);
        if (snap == null) return;

        // shouldSend stores the new total before the message is built, so if building yielded
        // nothing, that total would still count as sent.
        if (!shouldSend(player, uidKey, snap)) return;

        String msg = buildDurabilityMessageFromSnapshot(stack, snap);
        if (msg == null || msg.isEmpty()) return;

        HudNotifier.send(player, uidKey, HudNotifier.TYPE_DURABILITY, msg);
    }

    // =====================================================================
    // Durabilité TOTALE = vanilla + bonus
    // =====================================================================
    private record DurabilitySnapshot(int curTotal, int maxTotal) {}

    private static DurabilitySnapshot computeSnapshot(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return null;

        CompoundTag tag = stack.m_41783_();
        if (tag == null) return null;
        if (!tag.m_128471_(TAG_ACTIVATED)) return null;

        int maxVanilla = stack.m_41776_();
        if (maxVanilla <= 0) return null;

        int dmg = stack.m_41773_();
        // Damage above the maximum would give a negative remainder, so it is clamped to 0.
        int vanillaCur = Math.max(0, maxVanilla - dmg);

        int bonusMax = Math.max(0, tag.m_128451_(TAG_BONUS_DURA_MAX));
        int bonusCur = Math.max(0, tag.m_128451_(TAG_BONUS_DURA_CUR));
        if (bonusCur > bonusMax) bonusCur = bonusMax;

        // Example: m_41776_ 250, m_41773_ 50, bonus maximum 100, stored bonus 120 gives vanillaCur
        // 200 and bonusCur clamped to 100, so the total is 300/350.
        int maxTotal = maxVanilla + bonusMax;
        int curTotal = vanillaCur + bonusCur;

        if (maxTotal <= 0) return null;
        if (curTotal < 0) curTotal = 0;
        if (curTotal > maxTotal) curTotal = maxTotal;

        return new DurabilitySnapshot(curTotal, maxTotal);
    }

    /**
     * Returns true, storing the new packed value, only when it differs from the value stored for
     * this uid. A missing entry reads as Long.MIN_VALUE, which pack cannot produce for the
     * non-negative totals computeSnapshot returns.
     */
    private static boolean shouldSend(ServerPlayer player, String uidKey, DurabilitySnapshot snap) {
        CompoundTag pd = player.getPersistentData();
        CompoundTag root = pd.m_128441_(PD_HUD_CACHE_ROOT) ? pd.m_128469_(PD_HUD_CACHE_ROOT) : new CompoundTag();
        CompoundTag dura = root.m_128441_(PD_HUD_CACHE_DURA) ? root.m_128469_(PD_HUD_CACHE_DURA) : new CompoundTag();

        long packed = pack(snap.curTotal, snap.maxTotal);
        long last = dura.m_128441_(uidKey) ? dura.m_128454_(uidKey) : Long.MIN_VALUE;

        if (last == packed) {
            root.m_128365_(PD_HUD_CACHE_DURA, dura);
            pd.m_128365_(PD_HUD_CACHE_ROOT, root);
            return false;
        }

        dura.m_128356_(uidKey, packed);
        root.m_128365_(PD_HUD_CACHE_DURA, dura);
        pd.m_128365_(PD_HUD_CACHE_ROOT, root);
        return true;
    }

    /**
     * Example: cur 300 and max 350 give (300 << 32) ^ 350. The mask stops max from sign-extending
     * into cur's upper half.
     */
    private static long pack(int cur, int max) {
        return (((long) cur) << 32) ^ (max & 0xFFFFFFFFL);
    }

    private static String buildDurabilityMessageFromSnapshot(ItemStack stack, DurabilitySnapshot snap) {
        if (stack == null || stack.m_41619_() || snap == null) return null;

        // computeSnapshot only returns a positive maxTotal, so the division is defined; the clamp
        // keeps the ratio within 0 to 1.
        float ratio = (float) snap.curTotal / (float) snap.maxTotal;
        ratio = Math.min(1.0f, Math.max(0.0f, ratio));

        float percent = ratio * 100.0f;
        // Locale.FRANCE gives a comma separator: 300/350 is 85.714…%, shown as "85,71".
        String percentText = String.format(Locale.FRANCE, "%.2f", percent);

        String duraColor = durabilityColor(ratio);

        String itemName = "§6" + stack.m_41786_().getString();
        String details =
                "§7Durabilité " + duraColor + snap.curTotal + "§7/§f" + snap.maxTotal +
                        " §7(" + duraColor + percentText + "§7%)";

        // Two lines: the item name, then current/max and the percentage, with both numbers in the
        // ratio's color.
        return itemName + "\n" + details;
    }

    public static boolean shouldShowDurabilityTotal(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        if (!stack.m_41763_()) return false;

        int maxVanilla = stack.m_41776_();
        if (maxVanilla <= 0) return false;

        CompoundTag tag = stack.m_41783_();
        // A stack with no tag at all still shows the total; only a true value under one of the
        // three keys hides it.
        if (tag == null) return true;

        if (tag.m_128441_("Unbreakable") && tag.m_128471_("Unbreakable")) return false;
        if (tag.m_128441_("toolevolution_unbreakable") && tag.m_128471_("toolevolution_unbreakable")) return false;
        if (tag.m_128441_("toolevolution_indestructible") && tag.m_128471_("toolevolution_indestructible")) return false;

        return true;
    }

    /**
     * Thresholds are checked from high to low and the first match wins. Example: 0.857 is below
     * 0.90 but at least 0.70, so §7 is returned.
     */
    private static String durabilityColor(float ratio) {
        if (ratio >= 0.90f) return "§f";
        if (ratio >= 0.70f) return "§7";
        if (ratio >= 0.50f) return "§e";
        if (ratio >= 0.30f) return "§6";
        if (ratio >= 0.15f) return "§c";
        return "§4";
    }

    // =====================================================================
    // UID helper
    // =====================================================================
    private static long ensureUid(CompoundTag tag) {
        // A null tag yields 1 and stores nothing.
        if (tag == null) return 1L;

        if (tag.m_128441_(TAG_UID)) {
            long v = tag.m_128454_(TAG_UID);
            // A stored 0 counts as absent and is replaced with a new uid.
            if (v != 0L) return v;
        }

        UUID uuid = UUID.randomUUID();
        // XOR of the two halves of a random UUID gives a 64-bit value; 0 is remapped to 1 so it
        // can never look like the absent case above.
        long uid = uuid.getMostSignificantBits() ^ uuid.getLeastSignificantBits();
        if (uid == 0L) uid = 1L;

        // Stored in the passed tag so that later calls return the same value.
        tag.m_128356_(TAG_UID, uid);
        return uid;
    }
}
