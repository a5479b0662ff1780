/*
 * Checks the per-dimension record of player-placed blocks that a place event fills in. Marks can
 * be queried and removed, are saved with the level's data and read back by a freshly made level,
 * and lapse after a fixed time. Placements on a client level mark nothing.
 */
package com.mivanex.toolevolution.logic.xp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.Util;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.StandInHost;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ToolEvolutionPlacedBlocksTest {
    private final BlockPos pos = new BlockPos(12, -5, -300);
    private StandInHost host;

    @BeforeEach
    void boot() { host = StandInHost.boot(); }

    @Test
    void placedBlocksAreMarkedPerDimensionSavedUnmarkedAndExpire() {
        MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(host.level, pos, host.player));
        ToolEvolutionPlacedBlocks placed = ToolEvolutionPlacedBlocks.get(host.level);
        assertTrue(placed.isPlaced(pos));
        // Only the exact position is marked; the block above it is not.
        assertFalse(placed.isPlaced(new BlockPos(12, -4, -300)));
        // A level for another dimension has its own record.
        assertFalse(ToolEvolutionPlacedBlocks.get(new ServerLevel(host.server, "minecraft:the_nether")).isPlaced(pos));

        // Saving writes the marks, and a new ServerLevel on the same server reads them back.
        host.level.m_8895_().save();
        assertTrue(ToolEvolutionPlacedBlocks.get(new ServerLevel(host.server)).isPlaced(pos)); // the world loaded again

        placed.unmark(pos);
        assertFalse(placed.isPlaced(pos));
        placed.markPlaced(pos);
        host.level.m_8895_().save();
        // Moving the clock forward by two hours and one millisecond makes the mark lapse, both in
        // the live record and after reloading.
        Util.clockOffsetMillis += 2 * 60 * 60 * 1000 + 1;
        assertFalse(placed.isPlaced(pos));
        assertFalse(ToolEvolutionPlacedBlocks.get(new ServerLevel(host.server)).isPlaced(pos)); // nor loaded again
    }

    @Test
    void theClientSideMarksNothing() {
        // Posted against a client level, the place event leaves the server's record empty.
        MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(new ClientLevel(), pos, host.player));
        assertFalse(ToolEvolutionPlacedBlocks.get(host.level).isPlaced(pos));
    }
}
