/*
 * Remembers which block positions were placed by an entity and when, for each ServerLevel passed
 * to get, and forgets them after two hours. Tracker marks positions on each non-canceled place
 * event on a ServerLevel, and callers query with isPlaced or drop a position with unmark.
 * placedTime maps packed positions to Util.m_137550_() timestamps, while order queues the same
 * keys oldest first so that purgeIfNeeded can expire entries from the front and cap the size. The
 * data is stored under DATA_NAME, read back by load and written by m_7176_.
 */
package com.mivanex.toolevolution.logic.xp;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public class ToolEvolutionPlacedBlocks extends SavedData {

    private static final String DATA_NAME = "toolevolution_placed_blocks";
    private static final String KEY_LIST_LEGACY = "Placed";
    private static final String KEY_LIST = "PlacedV2";
    private static final String KEY_POS = "p";
    private static final String KEY_TIME = "t";

    // two-hours
    private static final long TTL_MS = 2L * 60L * 60L * 1000L;

    /**
     * Hard cap on tracked positions; above it, the oldest keys in order are evicted regardless of
     * age.
     */
    private static final int MAX_ENTRIES = 200_000;

    private final Map<Long, Long> placedTime = new HashMap<>();
    /**
     * purgeIfNeeded relies on keys sitting here in ascending timestamp order. Keys removed by
     * isPlaced or unmark stay in this queue until they reach the front and are found missing from
     * placedTime.
     */
    private final Deque<Long> order = new ArrayDeque<>();

    /**
     * Any level that is not a ServerLevel throws, so callers must check first. On a server level
     * the stored instance is fetched, or created empty through the constructor.
     */
    public static ToolEvolutionPlacedBlocks get(Level level) {
        if (level instanceof ServerLevel sl) {
            return sl.m_8895_().m_164861_(
                    ToolEvolutionPlacedBlocks::load,
                    ToolEvolutionPlacedBlocks::new,
                    DATA_NAME
            );
        }
        throw new IllegalStateException("PlacedBlocks used on client");
    }

    public void markPlaced(BlockPos pos) {
        long key = pos.m_121878_();
        long now = Util.m_137550_();

        // Re-marking a known position refreshes its time and moves the key to the back, which
        // keeps order sorted; order.remove scans the deque linearly.
        if (placedTime.containsKey(key)) {
            placedTime.put(key, now);
            order.remove(key);
            order.addLast(key);
            this.m_77762_();
            purgeIfNeeded(now);
            return;
        }

        placedTime.put(key, now);
        order.addLast(key);
        this.m_77762_();
        purgeIfNeeded(now);
    }

    public boolean isPlaced(BlockPos pos) {
        long key = pos.m_121878_();
        Long t = placedTime.get(key);
        if (t == null) {
            return false;
        }

        long now = Util.m_137550_();
        // Expiry happens lazily here: an entry older than TTL_MS (7,200,000) is removed and
        // reported as not placed.
        if (now - t > TTL_MS) {
            placedTime.remove(key);
            this.m_77762_();
            return false;
        }

        return true;
    }

    public void unmark(BlockPos pos) {
        long key = pos.m_121878_();
        if (placedTime.remove(key) != null) {
            this.m_77762_();
        }
    }

    private void purgeIfNeeded(long now) {
        boolean changed = false;

        // two-hours
        while (!order.isEmpty()) {
            // The loop stops at the first fresh key, since every key behind it is newer; keys
            // already gone from placedTime are dropped without counting as a change.
            long first = order.peekFirst();
            Long t = placedTime.get(first);
            if (t == null) {
                order.pollFirst();
                continue;
            }
            if (now - t <= TTL_MS) {
                break;
            }
            order.pollFirst();
            placedTime.remove(first);
            changed = true;
        }

        // limit
        while (placedTime.size() > MAX_ENTRIES && !order.isEmpty()) {
            // This pass looks only at size: with 200,001 live entries, the single oldest remaining
            // key is evicted.
            long first = order.pollFirst();
            Long t = placedTime.get(first);
            if (t == null) continue;
            placedTime.remove(first);
            changed = true;
        }

        if (changed) {
            this.m_77762_();
        }
    }

    public static ToolEvolutionPlacedBlocks load(CompoundTag tag) {
        ToolEvolutionPlacedBlocks data = new ToolEvolutionPlacedBlocks();
        long now = Util.m_137550_();

        // 9 = list, 10 = compound, 4 = long
        if (tag.m_128425_(KEY_LIST, 9)) {
            ListTag list = tag.m_128437_(KEY_LIST, 10);
            // m_7176_ writes entries in HashMap iteration order, so sorting by time here rebuilds
            // the ascending order that purgeIfNeeded needs.
            list.sort(Comparator.comparingLong(t -> ((CompoundTag) t).m_128454_(KEY_TIME))); // queue by time, not save order
            for (int i = 0; i < list.size(); i++) {
                CompoundTag e = list.m_128728_(i);
                long pos = e.m_128454_(KEY_POS);
                long time = e.m_128454_(KEY_TIME);
                // Entries already past the TTL at load time are left out.
                if (now - time <= TTL_MS) {
                    data.placedTime.put(pos, time);
                    data.order.addLast(pos);
                }
            }
            return data;
        }

        // The legacy list holds only packed positions, so each one gets the load time and lives a
        // full two hours from now. It is read only when the newer list is absent.
        if (tag.m_128425_(KEY_LIST_LEGACY, 9)) {
            ListTag list = tag.m_128437_(KEY_LIST_LEGACY, 4);
            for (int i = 0; i < list.size(); i++) {
                long v = ((LongTag) list.get(i)).m_7046_();
                data.placedTime.put(v, now);
                data.order.addLast(v);
            }
        }

        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        long now = Util.m_137550_();
        // Purging first keeps expired entries out of the saved data. Only the KEY_LIST format is
        // written, so legacy data is converted on the next save.
        this.purgeIfNeeded(now);

        ListTag list = new ListTag();
        for (Map.Entry<Long, Long> e : placedTime.entrySet()) {
            CompoundTag c = new CompoundTag();
            c.m_128356_(KEY_POS, e.getKey());
            c.m_128356_(KEY_TIME, e.getValue());
            list.add(c);
        }
        tag.m_128365_(KEY_LIST, list);
        return tag;
    }

    @Mod.EventBusSubscriber(modid = "toolevolution", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class Tracker {

        @SubscribeEvent
        public static void onPlace(BlockEvent.EntityPlaceEvent event) {
            // Canceled placements, non-Level worlds and levels with f_46443_ set are skipped; the
            // ServerLevel check also keeps get from throwing.
            if (event.isCanceled()) return;
            if (!(event.getLevel() instanceof Level level)) return;
            if (level.f_46443_) return;
            if (!(level instanceof ServerLevel sl)) return;

            ToolEvolutionPlacedBlocks.get(sl).markPlaced(event.getPos());
        }
    }
}
