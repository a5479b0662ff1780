/*
 * Checks the silk-touch upgrade by setting a block, letting the host's player break it with the
 * held tool, and reading the dropped item entities as count-and-item strings. A plain pickaxe
 * gives the baseline drop, and the pickaxe's damage afterwards shows the wear per block.
 */
package com.mivanex.toolevolution.logic.upgrade;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class ToolEvolutionSilkTouchHandlerTest extends UpgradeRun {
    private final BlockPos pos = new BlockPos(0, 64, 0);

    /** The player breaks that block with the held tool; returns what dropped, as "count item". */
    private List<String> mine(Block block) {
        host.level.m_7731_(pos, block.m_49966_(), 3);
        host.breakBlock(pos, Direction.UP);
        // The drops are read before they are cleared, so each call sees only what its own break
        // left.
        List<String> drops = host.level.entities.stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).m_32055_().toString()).toList();
        // Clearing the item entities keeps one mine call's drops out of the next call's list.
        host.level.entities.removeIf(e -> e instanceof ItemEntity);
        return drops;
    }

    @Test
    void aSilkTouchPickaxeDropsStoneAndOresThemselvesAndWearsByOneEach() {
        host.player.m_21008_(MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        assertEquals(List.of("1 " + Blocks.f_50652_.m_5456_()), mine(Blocks.f_50069_)); // a plain pickaxe: cobblestone
        ItemStack pickaxe = activated(Items.IRON_PICKAXE, "silk_touch", 1);
        host.player.m_21008_(MAIN_HAND, pickaxe);
        assertEquals(List.of("1 " + Blocks.f_50069_.m_5456_()), mine(Blocks.f_50069_));
        // The second kind of block also drops itself rather than its usual drop.
        assertEquals(List.of("1 " + Blocks.f_49996_.m_5456_()), mine(Blocks.f_49996_));
        // Two blocks were broken with the silk-touch pickaxe at one point of wear each, so damage
        // is 2.
        assertEquals(2, pickaxe.m_41773_());
        host.player.m_21008_(MAIN_HAND, activated(Items.f_42384_, "silk_touch", 1));
        assertEquals(List.of(), mine(Blocks.f_50080_)); // a shovel can't harvest obsidian: nothing drops
    }
}
