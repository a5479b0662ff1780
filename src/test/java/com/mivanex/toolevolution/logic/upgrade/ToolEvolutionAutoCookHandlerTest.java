/*
 * Checks that the auto-cook upgrade turns what a tool breaks or kills into a cooked form. The
 * pickaxe tests place one block at a fixed spot and break it with the upgraded tool held in the
 * main hand. They then count and remove the dropped item entities one item at a time. The sword
 * test posts a drops event directly and inspects the list it passed in. The expectations cover
 * drop counts with fortune and heritage stacked on top, furnace experience orbs, a single point of
 * wear, and the XP stored on the tool.
 */
package com.mivanex.toolevolution.logic.upgrade;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import org.junit.jupiter.api.Test;

class ToolEvolutionAutoCookHandlerTest extends UpgradeRun {
    /**
     * Every break happens at this one position, so each test's drop counts and its air check all
     * refer to it.
     */
    private final BlockPos pos = new BlockPos(0, 64, 0);

    /** The player breaks that block with the tool. */
    private ItemStack mine(Block block, ItemStack tool) {
        host.player.m_21008_(MAIN_HAND, tool);
        host.level.m_7731_(pos, block.m_49966_(), 3);
        host.breakBlock(pos, Direction.UP);
        // Fails the test if the break was refused, so a later drop count of zero can't come from a
        // block that never broke.
        assertTrue(host.level.m_8055_(pos).m_60795_());
        return tool;
    }

    /** How many of that item lie in the level; they are picked up. */
    private int dropped(Item item) {
        // Only stacks of the requested item are counted and removed; other drops stay in the
        // level, so a later call can still count them separately.
        List<ItemEntity> found = host.level.entities.stream().filter(e -> e instanceof ItemEntity i && i.m_32055_().m_150930_(item))
                .map(ItemEntity.class::cast).toList();
        host.level.entities.removeAll(found);
        // Sums stack sizes, not entities, so one stack of four counts as 4.
        return found.stream().mapToInt(i -> i.m_32055_().m_41613_()).sum();
    }

    @Test
    void anAutoCookPickaxeTurnsOreIntoIngotsWithFurnaceXpAndWearsByOne() {
        ItemStack pickaxe = mine(Blocks.f_49996_, activated(Items.IRON_PICKAXE, "auto_cook", 1, "fortune", 3));
        assertEquals(0, dropped(Items.f_151050_)); // no raw iron, but an ingot for each (fortune III: 4)
        assertEquals(4, dropped(Items.f_42416_));
        int orbs = host.level.entities.stream().filter(e -> e instanceof ExperienceOrb).mapToInt(e -> ((ExperienceOrb) e).value).sum();
        // The orb values add up to 2.8 in total, and the test accepts either whole number on each
        // side of that.
        assertTrue(orbs == 2 || orbs == 3, "orbs " + orbs); // 4 x 0.7 points
        // Damage 1 shows that cooking adds no wear beyond the single break.
        assertEquals(1, pickaxe.m_41773_());
        assertEquals(2, pickaxe.m_41783_().m_128451_("toolevolution_xp")); // an ore's mining XP
    }

    @Test
    void heritageAddsHalfRawBlocksGiveMetalBlocksAndSilkTouchCooksNothing() {
        mine(Blocks.f_49996_, activated(Items.IRON_PICKAXE, "auto_cook", 1, "fortune", 3, "wither_heritage", 1));
        // With heritage, the same Fortune III break gives 6 ingots, half again the 4 of the first
        // test.
        assertEquals(6, dropped(Items.f_42416_));
        // A fresh pickaxe without fortune breaks the raw block, so the XP read below belongs to
        // this break alone.
        ItemStack pickaxe = mine(Blocks.f_152598_, activated(Items.IRON_PICKAXE, "auto_cook", 1));
        assertEquals(1, dropped(Blocks.f_50075_.m_5456_()));
        assertEquals(5, pickaxe.m_41783_().m_128451_("toolevolution_xp")); // 1 for the block, 4 extra
        // With silk touch also present nothing is cooked: no ingot drops, and one raw item comes
        // back.
        mine(Blocks.f_49996_, activated(Items.IRON_PICKAXE, "auto_cook", 1, "silk_touch", 1));
        assertEquals(0, dropped(Items.f_42416_));
        assertEquals(1, dropped(Items.f_151050_)); // the plain break
    }

    @Test
    void anAutoCookSwordCooksTheMobsDrops() {
        host.player.m_21008_(MAIN_HAND, activated(Items.f_42383_, "auto_cook", 1));
        // The drops list is built here and handed to the event, so the asserts can read the same
        // entities after the handler has run.
        List<ItemEntity> drops = List.of(new ItemEntity(host.level, 0, 64, 0, new ItemStack(Items.f_42579_, 2)),
                new ItemEntity(host.level, 0, 64, 0, new ItemStack(Items.f_42413_)));
        MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(new Zombie(host.level), new DamageSource("player", host.player, host.player), drops));
        // The first stack is swapped for its cooked item and keeps its count of 2.
        assertTrue(drops.get(0).m_32055_().m_150930_(Items.f_42580_));
        assertEquals(2, drops.get(0).m_32055_().m_41613_());
        // The second stack keeps its item.
        assertTrue(drops.get(1).m_32055_().m_150930_(Items.f_42413_));
        // Unlike block cooking, cooking mob drops spawns no experience orbs.
        assertFalse(host.level.entities.stream().anyMatch(e -> e instanceof ExperienceOrb));
    }
}
