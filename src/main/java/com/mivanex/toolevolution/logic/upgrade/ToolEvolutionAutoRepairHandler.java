/*
 * Gives activated, upgraded equipment back one durability point per interval, vanilla damage first
 * and then the mod's bonus durability. Players are handled at the end of each tick and other
 * living entities on their own tick. The next-repair tick is kept in the item tag, and each player
 * item also gets a stable uid that keys in-memory state. A break-speed event marks a player as
 * mining for ten ticks; during that window repair points are only counted in memory, and once
 * mining stops they are flushed a few per tick with a HUD update for the owner. The interval
 * shrinks with the upgrade level and is quartered by the wither heritage upgrade.
 */
package com.mivanex.toolevolution.logic.upgrade;

import com.mivanex.toolevolution.logic.hud.ToolEvolutionDurabilityHandler;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.IItemHandler;

@Mod.EventBusSubscriber(modid = "toolevolution", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ToolEvolutionAutoRepairHandler {

    // =========================
    // Tags
    // =========================
    private static final String TAG_ACTIVATED = "toolevolution_activated";
    private static final String TAG_UPG_AUTO_REPAIR = "toolevolution_upg_auto_repair";

    // Broken state tags
    private static final String TAG_BROKEN = "toolevolution_broken";
    /**
     * Bonus durability capacity and the remaining amount; readers clamp the remaining value into
     * the range 0 to max.
     */
    private static final String TAG_BONUS_DURA_MAX = "toolevolution_bonus_dura_max";
    private static final String TAG_BONUS_DURA_CUR = "toolevolution_bonus_dura"; // remaining

    // Stable id for networking (HUD)
    private static final String TAG_UID = "toolevolution_uid";

    // Auto-repair timing (MC ticks)
    private static final String TAG_AR_NEXT_TICK = "toolevolution_ar_next_tick";
    private static final String TAG_AR_PENDING = "toolevolution_ar_pending";

    // Auto-repair mining batching (server-side, not in item NBT)
    private static final Map<UUID, Long> PLAYER_MINING_UNTIL = new ConcurrentHashMap<>();
    /**
     * Batching state keyed by item uid; it is created while mining and removed once its pending
     * points are drained or dropped.
     */
    private static final Map<Long, ArState> AR_STATE = new ConcurrentHashMap<>();

    /**
     * pending counts repair points earned while mining but not yet applied; nextTick is the
     * in-memory due tick used in place of the item's tag during mining.
     */
    private static final class ArState {
        int pending = 0;
        long nextTick = 0L;
    }

    // =========================
    // Wither Heritage (optional bonus)
    // =========================
    private static final String TAG_UPG_WITHER_HERITAGE = "toolevolution_upg_wither_heritage";
    // =========================
    // Mining detection
    // =========================
    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        Player p = event.getEntity();
        if (p == null) return;

        Level level = p.m_9236_();
        if (level.f_46443_) return;

        long now = level.m_46467_();
        // Each break-speed event extends the window; an event at tick 1000 keeps isPlayerMining
        // true through tick 1010 inclusive.
        PLAYER_MINING_UNTIL.put(p.m_20148_(), now + 10L);
    }

    private static boolean isPlayerMining(Player p, long now) {
        if (p == null) return false;
        Long until = PLAYER_MINING_UNTIL.get(p.m_20148_());
        return until != null && now <= until;
    }

    private static ArState stateFor(long uid) {
        // computeIfAbsent creates and stores a fresh zeroed state atomically on first use.
        return AR_STATE.computeIfAbsent(uid, k -> new ArState());
    }

    // =========================
    // Player tick: inventory
    // =========================
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase is used, so each player is processed once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        Player player = event.player;
        if (player == null) return;

        Level level = player.m_9236_();
        if (level.f_46443_) return;

        long now = level.m_46467_();

        // All three of the player's stack lists go through the same path with the player as owner,
        // so the mining check and HUD updates apply to each one.
        processList(level, now, player, player.m_150109_().f_35974_);
        processList(level, now, player, player.m_150109_().f_35976_);
        processList(level, now, player, player.m_150109_().f_35975_);
    }

    // =========================
    // NPC tick
    // =========================
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity == null) return;

        // Players are skipped here because onPlayerTick already handles them, which would
        // otherwise repair twice.
        if (entity instanceof Player) return;

        Level level = entity.m_9236_();
        if (level.f_46443_) return;

        long now = level.m_46467_();

        // Entities without an item-handler capability are skipped; this path uses no mining
        // batching and sends no HUD update.
        entity.getCapability(ForgeCapabilities.ITEM_HANDLER).ifPresent((IItemHandler handler) -> {
            for (int i = 0; i < handler.getSlots(); i++) {
                ItemStack st = handler.getStackInSlot(i);
                handleStackNpc(level, now, st);
            }
        });
    }

    private static void processList(Level level, long now, Player owner, List<ItemStack> list) {
        if (list == null || list.isEmpty()) return;
        for (ItemStack st : list) {
            handleStack(level, now, owner, st);
        }
    }

    // =========================
    // Auto-Repair logic
    // =========================

    private static void handleStackNpc(Level level, long now, ItemStack st) {
        // NPC variant: it needs no uid and ignores mining, applying at most one point each time
        // the tag's interval passes.
        if (st == null || st.m_41619_()) return;
        if (!isToolEvolutionCompatible(st)) return;

        CompoundTag tag = st.m_41783_();
        if (tag == null || !tag.m_128471_(TAG_ACTIVATED)) return;

        int ar = tag.m_128451_(TAG_UPG_AUTO_REPAIR);
        if (ar <= 0) return;

        // The broken flag is checked first so a cleared flag still gets saved even when nothing
        // else needs repair.
        boolean brokenFixed = fixBrokenFlagIfRepaired(tag, st);

        boolean needsVanilla = st.m_41773_() > 0;
        boolean needsBonus = getBonusMissing(tag) > 0;

        // Nothing to do
        if (!needsVanilla && !needsBonus) {
            if (brokenFixed) st.m_41751_(tag);
            return;
        }

        // Init timer if missing
        long next = tag.m_128441_(TAG_AR_NEXT_TICK) ? tag.m_128454_(TAG_AR_NEXT_TICK) : 0L;
        // The first sighting only arms the timer, so the first point comes a full interval later;
        // at level 2 and tick 5000, next becomes 5600.
        if (next == 0L) {
            tag.m_128356_(TAG_AR_NEXT_TICK, now + autoRepairIntervalTicks(ar, tag));
            ensureUid(tag); // optional for NPC, but keeps consistent
            st.m_41751_(tag);
            return;
        }

        if (now < next) {
            if (brokenFixed) st.m_41751_(tag);
            return;
        }

        boolean changed = false;
        boolean tagDirty = brokenFixed;

        // Repair priority: vanilla durability first, then Tool-Evolution bonus durability
        if (needsVanilla) {
            // Only one pool is repaired per interval: vanilla damage while any remains, otherwise
            // bonus durability.
            int before = st.m_41773_();
            int after  = Math.max(0, before - 1);
            if (after != before) {
                st.m_41721_(after);
                changed = true;
            }
        } else {
            int cur = tag.m_128451_(TAG_BONUS_DURA_CUR);
            int max = tag.m_128451_(TAG_BONUS_DURA_MAX);
            if (max > 0) {
                if (cur < 0) cur = 0;
                int newCur = Math.min(max, cur + 1);
                if (newCur != cur) {
                    tag.m_128405_(TAG_BONUS_DURA_CUR, newCur);
                    changed = true;
                    tagDirty = true;
                }
            }
        }

        if (changed) {
            // Rescheduling happens only after a point was applied; if nothing changed, next stays
            // in the past and the stack is retried every tick.
            tag.m_128356_(TAG_AR_NEXT_TICK, now + autoRepairIntervalTicks(ar, tag));
            ensureUid(tag);
            tagDirty = true;

            // Checked again because the repair just applied may have brought damage below max
            // minus one.
            if (fixBrokenFlagIfRepaired(tag, st)) tagDirty = true;
        }

        // The tag is stored back on the stack only when something in it changed.
        if (tagDirty) st.m_41751_(tag);
    }

    private static void handleStack(Level level, long now, Player owner, ItemStack st) {
        // Player variant: adds uid-keyed batching while mining and sends HUD updates to a server
        // player owner.
        if (st == null || st.m_41619_()) return;
        if (!isToolEvolutionCompatible(st)) return;

        CompoundTag tag = st.m_41783_();
        if (tag == null || !tag.m_128471_(TAG_ACTIVATED)) return;

        int ar = tag.m_128451_(TAG_UPG_AUTO_REPAIR);
        if (ar <= 0) return;

        boolean brokenFixed = fixBrokenFlagIfRepaired(tag, st);

        boolean needsVanilla = st.m_41773_() > 0;
        boolean needsBonus = getBonusMissing(tag) > 0;

        if (!needsVanilla && !needsBonus) {
            if (brokenFixed) st.m_41751_(tag);
            return;
        }

        boolean mining = isPlayerMining(owner, now);

        // A uid of 0 means the item has none yet; ensureUid never produces 0.
        long uid = tag.m_128441_(TAG_UID) ? tag.m_128454_(TAG_UID) : 0L;

        // Don't create UID while mining. UID will be created later when not mining.
        boolean tagDirty = brokenFixed;
        if (!mining && uid == 0L) {
            uid = ensureUid(tag);
            tagDirty = true;
        }

        // If we still don't have a UID, we cannot queue/batch safely. Just do no-op.
        if (uid == 0L) {
            if (tagDirty) st.m_41751_(tag);
            return;
        }

        String key = "item:" + uid;

        long next = tag.m_128441_(TAG_AR_NEXT_TICK) ? tag.m_128454_(TAG_AR_NEXT_TICK) : 0L;

        // Init timer
        if (next == 0L && !mining) {
            tag.m_128356_(TAG_AR_NEXT_TICK, now + autoRepairIntervalTicks(ar, tag));
            tagDirty = true;
            if (tagDirty) st.m_41751_(tag);
            return;
        }

        // While mining: accumulate pending ticks in memory (no repeated NBT writes / network per tick)
        if (mining) {
            ArState s = stateFor(uid);

            if (s.nextTick == 0L) {
                // Seeded from the item's scheduled tick if one exists, otherwise one fresh
                // interval from now.
                s.nextTick = (next != 0L) ? next : (now + autoRepairIntervalTicks(ar, tag));
            }

            // add "ticks" every interval
            if (now >= s.nextTick) {
                s.pending++;
                s.nextTick = now + autoRepairIntervalTicks(ar, tag);
            }
            // Returns without writing the tag, so no per-tick NBT changes happen while mining.
            return;
        }

        // Not mining: flush pending (catch-up) and also respect nextTick
        ArState s = AR_STATE.get(uid);
        if (s != null) {
            // sync nextTick back into item only when it actually changes
            if (s.nextTick != 0L && (next == 0L || s.nextTick > next)) {
                tag.m_128356_(TAG_AR_NEXT_TICK, s.nextTick);
                tagDirty = true;
                next = s.nextTick;
            }

            if (s.pending > 0) {
                // Catch-up speed grows with the backlog; see getFlushRate.
                int rate = getFlushRate(s.pending);
                int toApply = Math.min(rate, s.pending);

                int applied = applyRepairPoints(st, tag, toApply);

                if (applied > 0) {
                    // Subtracts what was actually applied, which can be less than toApply once the
                    // item reaches full durability.
                    s.pending -= applied;
                    tagDirty = true;
                    if (fixBrokenFlagIfRepaired(tag, st)) tagDirty = true;

                    if (owner instanceof ServerPlayer sp) {
                        ToolEvolutionDurabilityHandler.sendDurabilityHud(sp, key, st);
                    }
                } else {
                    // nothing to do => drop pending to avoid infinite loop
                    s.pending = 0;
                }

                // Once drained, the state is dropped, so the next mining session starts with a
                // freshly seeded timer.
                if (s.pending <= 0) {
                    AR_STATE.remove(uid);
                }

                if (tagDirty) st.m_41751_(tag);
                // Returns here, so a flush tick never also does the normal single-point repair.
                return;
            }

            // pending == 0 => remove state
            AR_STATE.remove(uid);
        }

        // Normal non-mining repair (1 point) if interval passed
        if (now < next) {
            if (tagDirty) st.m_41751_(tag);
            return;
        }

        int applied = applyRepairPoints(st, tag, 1);
        if (applied > 0) {
            tag.m_128356_(TAG_AR_NEXT_TICK, now + autoRepairIntervalTicks(ar, tag));
            tagDirty = true;
            if (fixBrokenFlagIfRepaired(tag, st)) tagDirty = true;

            if (owner instanceof ServerPlayer sp) {
                ToolEvolutionDurabilityHandler.sendDurabilityHud(sp, key, st);
            }
        }

        if (tagDirty) st.m_41751_(tag);
    }

    /**
     * Re-evaluates both pools before each point, so one batch can finish vanilla damage and then
     * continue into bonus durability; with damage 2, bonus missing 3 and points 5, it applies 2
     * vanilla and then 3 bonus and returns 5. It stops early once nothing changes.
     */
    private static int applyRepairPoints(ItemStack st, CompoundTag tag, int points) {
        if (points <= 0) return 0;

        int applied = 0;

        for (int i = 0; i < points; i++) {
            boolean needsVanilla = st.m_41773_() > 0;
            boolean needsBonus = getBonusMissing(tag) > 0;
            if (!needsVanilla && !needsBonus) break;

            if (needsVanilla) {
                int before = st.m_41773_();
                int after  = Math.max(0, before - 1);
                if (after == before) break;
                st.m_41721_(after);
                applied++;
            } else {
                int cur = tag.m_128451_(TAG_BONUS_DURA_CUR);
                int max = tag.m_128451_(TAG_BONUS_DURA_MAX);
                if (max <= 0) break;
                if (cur < 0) cur = 0;
                int newCur = Math.min(max, cur + 1);
                if (newCur == cur) break;

                tag.m_128405_(TAG_BONUS_DURA_CUR, newCur);
                applied++;
            }
        }

        return applied;
    }

    private static int getFlushRate(int pending) {
        // A backlog of 120 pending points flushes 5 per tick, clearing in 24 ticks; above 200 the
        // rate is 10.
        if (pending <= 50) return 3;
        if (pending <= 200) return 5;
        return 10;
    }

    // =========================
    // Helpers
    // =========================

    private static boolean isToolEvolutionCompatible(ItemStack stack) {
        // The stack must pass the m_41763_ check and its item must be an instance of one of the
        // listed classes.
        if (stack == null || stack.m_41619_()) return false;
        if (!stack.m_41763_()) return false;

        Item it = stack.m_41720_();

        if (it instanceof TieredItem) return true;
        if (it instanceof SwordItem) return true;
        if (it instanceof TridentItem) return true;

        if (it instanceof ArmorItem) return true;
        if (it instanceof ShieldItem) return true;

        if (it instanceof BowItem) return true;
        if (it instanceof CrossbowItem) return true;

        return false;
    }

    // Only clear broken once vanilla damage is below max - 1.
    private static boolean fixBrokenFlagIfRepaired(CompoundTag tag, ItemStack st) {
        // Returns true only when it cleared the flag, telling the caller the tag must be saved.
        if (tag == null) return false;
        if (!tag.m_128471_(TAG_BROKEN)) return false;

        if (!st.m_41763_()) {
            tag.m_128379_(TAG_BROKEN, false);
            return true;
        }

        // If the m_41763_ check fails or the max is not positive, the flag is cleared without a
        // damage test.
        int max = st.m_41776_();
        if (max <= 0) {
            tag.m_128379_(TAG_BROKEN, false);
            return true;
        }

        int dmg = st.m_41773_();

        // broken tool typically sits at max-1. Only clear when effectively repaired again.
        if (dmg < max - 1) {
            tag.m_128379_(TAG_BROKEN, false);
            return true;
        }

        return false;
    }

    private static int getBonusMissing(CompoundTag tag) {
        if (tag == null) return 0;

        // Without a positive max there is no bonus pool. Otherwise, with max 100, a stored current
        // of 130 is clamped to 100 and reports 0 missing, while -5 is treated as 0 and reports 100
        // missing.
        int max = tag.m_128451_(TAG_BONUS_DURA_MAX);
        if (max <= 0) return 0;

        int cur = tag.m_128451_(TAG_BONUS_DURA_CUR);
        if (cur < 0) cur = 0;
        if (cur > max) cur = max;

        return Math.max(0, max - cur);
    }

    private static long ensureUid(CompoundTag tag) {
        if (tag.m_128441_(TAG_UID)) {
            long v = tag.m_128454_(TAG_UID);
            // An existing nonzero uid is reused, so the key stays stable across ticks.
            if (v != 0L) return v;
        }
        UUID uuid = UUID.randomUUID();
        // XOR folds the two halves of a random UUID into one long; 0 is reserved for no uid, so it
        // is remapped to 1.
        long uid = uuid.getMostSignificantBits() ^ uuid.getLeastSignificantBits();
        if (uid == 0L) uid = 1L;
        tag.m_128356_(TAG_UID, uid);
        return uid;
    }

    private static long autoRepairIntervalTicks(int level, CompoundTag tag) {
        // 1 minute = 1200 ticks
        long base;
        // Levels 5 and above use 80 ticks; levels of 0 or below never reach here because callers
        // return first.
        switch (level) {
            case 1 -> base = 1200L; // 1 min
            case 2 -> base = 600L;  // 30 s
            case 3 -> base = 300L;  // 15 s
            case 4 -> base = 200L;  // 10 s
            default -> base = 80L;  // 4 s
        }

        boolean hasHeritage = tag != null && tag.m_128471_(TAG_UPG_WITHER_HERITAGE);
        if (!hasHeritage) return base;

        // The heritage upgrade quarters the interval: level 1 becomes 300 ticks and the 80-tick
        // default becomes 20, never below 1.
        long boosted = base / 4L;
        if (boosted < 1L) boosted = 1L;
        return boosted;
    }
}
