/*
 * Checks the fortune upgrade on block breaks and on right-click harvesting of crops. mine places a
 * block, breaks it with the held tool, asserts the spot is now air and returns how many of the
 * given item dropped. dropped then clears every item entity, so each call starts with an empty
 * level. The tests cover the bonus count, the cap at level 3, how different tools and blocks
 * respond, the heritage bonus, and wear.
 */
package com.mivanex.toolevolution.logic.upgrade;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

class ToolEvolutionFortuneHandlerTest extends UpgradeRun {
    private final BlockPos pos = new BlockPos(0, 64, 0);

    /** The player breaks that block with the tool; returns how many of that item it dropped (picked up). */
    private int mine(ItemStack tool, Block block, Item item) {
        host.player.m_21008_(MAIN_HAND, tool);
        host.level.m_7731_(pos, block.m_49966_(), 3);
        host.breakBlock(pos, Direction.UP);
        // Checking for air first means a drop count of zero reflects a break that yielded nothing,
        // not a break that was refused.
        assertTrue(host.level.m_8055_(pos).m_60795_());
        return dropped(item);
    }

    private int dropped(Item item) {
        int n = host.level.entities.stream().filter(e -> e instanceof ItemEntity i && i.m_32055_().m_150930_(item))
                .mapToInt(e -> ((ItemEntity) e).m_32055_().m_41613_()).sum();
        // Unlike the count, this removes every item entity whatever its item, so leftovers from
        // one case never count in the next.
        host.level.entities.removeIf(e -> e instanceof ItemEntity);
        return n;
    }

    @Test
    void aFortunePickaxeDropsMoreOreAndWearsByOne() {
        ItemStack pickaxe = activated(Items.IRON_PICKAXE, "fortune", 3);
        assertEquals(4, mine(pickaxe, Blocks.f_49996_, Items.f_151050_)); // one raw iron, three more by Fortune III
        // Fortune adds no extra wear: one break, one point of damage.
        assertEquals(1, pickaxe.m_41773_());
        assertEquals(2, pickaxe.m_41783_().m_128451_("toolevolution_xp")); // the ore's mining XP
        assertEquals(0, mine(pickaxe, Blocks.f_50080_, Blocks.f_50080_.m_5456_())); // iron can't harvest obsidian
    }

    @Test
    void levelsStopAtThreeLogsRollOnceMorePerLevelAndHeritageAddsHalfAtThree() {
        // Level 9 gives the same 4 as level 3, so levels above three act as three.
        assertEquals(4, mine(activated(Items.IRON_PICKAXE, "fortune", 9), Blocks.f_49996_, Items.f_151050_));
        // Level 2 on the second tool gives 3 of the block's item, one more per level.
        assertEquals(3, mine(activated(Items.f_42386_, "fortune", 2), Blocks.f_49999_, Blocks.f_49999_.m_5456_()));
        // Level 2 on the third tool and block still gives 1, so fortune adds nothing there.
        assertEquals(1, mine(activated(Items.f_42387_, "fortune", 2), Blocks.f_50050_, Blocks.f_50050_.m_5456_()));
        // Heritage at level 3 gives 6, half again the 4 without it.
        assertEquals(6, mine(activated(Items.IRON_PICKAXE, "fortune", 3, "wither_heritage", 1), Blocks.f_49996_, Items.f_151050_));
        // With level 2 and heritage the count is 3, with no half bonus, because that bonus is tied
        // to level three.
        assertEquals(3, mine(activated(Items.IRON_PICKAXE, "fortune", 2, "wither_heritage", 1), Blocks.f_49996_, Items.f_151050_));
    }

    @Test
    void rightClickingARipeCropWithAFortuneHoeHarvestsMoreAndReplants() {
        CropBlock wheat = (CropBlock) Blocks.f_50092_;
        ItemStack hoe = activated(Items.f_42387_, "fortune", 3);
        host.player.m_21008_(MAIN_HAND, hoe);
        host.level.m_7731_(pos, wheat.getStateForAge(7), 3);
        // Seeding the level's random number source makes the harvest roll repeatable, so the count
        // of 4 below is fixed.
        host.level.f_46441_.setSeed(1);
        PlayerInteractEvent.RightClickBlock click = new PlayerInteractEvent.RightClickBlock(host.player, MAIN_HAND, pos);
        // The post is expected to return true for this click.
        assertTrue(MinecraftForge.EVENT_BUS.post(click));
        // The crop is replanted at age 0 instead of being removed.
        assertEquals(0, wheat.getAge(host.level.m_8055_(pos)));
        // The seeded Fortune III harvest gives 4 of the item for one point of wear.
        assertEquals(4, dropped(Items.f_42405_));
        assertEquals(1, hoe.m_41773_());
    }
}
