/*
 * Exercises the activation table end to end. A player places the table and opens its menu, then
 * shift-clicks an item into input slot 0; after a configured number of host ticks the item moves
 * to output slot 1 carrying the activation tags. Tests inspect the block entity's item handler,
 * its progress counter, the menu's carried stack and the open screen. They also cover saving and
 * loading, breaking the block and the common config file. openTable boots a fresh host for every
 * test, and the config test calls it again after writing the file so the new values are read.
 */
package com.mivanex.toolevolution.content.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.mivanex.toolevolution.Config;
import com.mivanex.toolevolution.client.screen.ActivationTableScreen;
import com.mivanex.toolevolution.content.menu.ActivationTableMenu;
import com.mivanex.toolevolution.registry.ModBlockEntities;
import com.mivanex.toolevolution.registry.ModBlocks;
import com.mivanex.toolevolution.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.fml.StandInHost;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ActivationTableBlockEntityTest {
    private static final BlockPos POS = new BlockPos(2, 0, 0);
    /**
     * In the menu, the table's slots 0 and 1 come first and 27 more slots follow, so the first
     * hotbar slot sits at index 29.
     */
    private static final int HOTBAR_0 = 2 + 27;

    private StandInHost host;

    /** Boots, registers the mod's blocks, items and menus, places the table and uses it as the player. */
    @BeforeEach
    void openTable() {
        host = StandInHost.boot();
        host.level.m_7731_(POS, ModBlocks.ACTIVATION_TABLE.get().m_49966_(), 3);
        // Using the block as the player opens the table menu on the player and the table screen on
        // the client, which later tests cast to.
        host.level.m_8055_(POS).m_60664_(host.level, host.player, InteractionHand.MAIN_HAND, new BlockHitResult(POS));
    }

    private ActivationTableMenu menu() {
        // Only valid after openTable; the cast fails if some other menu is open.
        return (ActivationTableMenu) host.player.f_36096_;
    }

    private ActivationTableBlockEntity table() {
        return (ActivationTableBlockEntity) host.level.m_7702_(POS);
    }

    /** Puts the stack in the first hotbar slot and shift-clicks it. */
    private void shiftClickIn(ItemStack stack) {
        // The stack is put straight into the inventory list and then quick-moved, so the menu's
        // own rules decide whether the table accepts it.
        host.player.m_150109_().f_35974_.set(0, stack);
        menu().m_150399_(HOTBAR_0, 0, ClickType.QUICK_MOVE, host.player);
    }

    private void ticks(int n) {
        for (int i = 0; i < n; i++) host.tick();
    }

    @Test
    void aPlainPickaxeComesOutActivatedAfterSixtyTicks() {
        shiftClickIn(new ItemStack(Items.IRON_PICKAXE));
        ActivationTableScreen screen = (ActivationTableScreen) Minecraft.m_91087_().f_91080_;

        ticks(30);
        // progress counts ticks toward the default 60, and the screen's menu reports the same
        // values as the block entity.
        assertEquals(30, screen.m_6262_().getProgress());
        assertEquals(60, screen.m_6262_().getMaxProgress());
        ticks(30);
        // Drawing the screen once after the run covers rendering with the finished state.
        screen.m_88315_(new GuiGraphics(), 0, 0, 0f);

        // A left click on output slot 1 puts the result on the mouse, where m_142621_ then finds
        // it.
        menu().m_150399_(1, 0, ClickType.PICKUP, host.player);
        ItemStack out = menu().m_142621_();
        assertSame(Items.IRON_PICKAXE, out.m_41720_());
        CompoundTag tag = out.m_41783_();
        assertTrue(tag.m_128471_("toolevolution_activated"));
        // A fresh activation starts at level 0 with 0 XP and needs 100 XP for the next level.
        assertEquals(0, tag.m_128451_("toolevolution_level"));
        assertEquals(0, tag.m_128451_("toolevolution_xp"));
        assertEquals(100, tag.m_128451_("toolevolution_xp_next"));
        // The input has been consumed and progress reset to 0 for the next item.
        assertTrue(table().getItems().getStackInSlot(0).m_41619_());
        assertEquals(0, screen.m_6262_().getProgress());
    }

    @Test
    void armourNeedsFiftyXpAndOnlyPlainSingleToolsAreTaken() {
        shiftClickIn(new ItemStack(Items.f_42469_));
        ticks(60);
        // This item comes out needing 50 XP for the next level, half of the pickaxe's 100.
        assertEquals(50, table().getItems().getStackInSlot(1).m_41783_().m_128451_("toolevolution_xp_next"));

        ItemStack enchanted = new ItemStack(Items.IRON_PICKAXE);
        // Even an empty Enchantments compound marks the item as enchanted, and the refusal is
        // shown on the action bar.
        enchanted.m_41784_().m_128365_("Enchantments", new CompoundTag());
        shiftClickIn(enchanted);
        assertEquals("Objet enchanté : activation impossible.", host.player.actionBar.get(0).getString());

        ItemStack activated = new ItemStack(Items.IRON_PICKAXE);
        activated.m_41784_().m_128379_("toolevolution_activated", true);
        // Three stacks are refused: enchanted, already activated, and a stack of two tablets. Each
        // one stays as the very same object in the hotbar slot, and the input slot stays empty.
        for (ItemStack refused : List.of(enchanted, activated, new ItemStack(ModItems.IMPROVEMENT_TABLET_SPEED.get(), 2))) {
            shiftClickIn(refused);
            assertSame(refused, host.player.m_150109_().f_35974_.get(0));
            assertTrue(table().getItems().getStackInSlot(0).m_41619_());
        }

        // Writing an activated item straight into slot 0 through the handler bypasses the menu
        // check. The table still produces nothing and keeps progress at 0, so the tick checks the
        // input too.
        table().getItems().setStackInSlot(1, ItemStack.f_41583_);
        table().getItems().setStackInSlot(0, activated);
        ticks(60);
        assertTrue(table().getItems().getStackInSlot(1).m_41619_());
        assertEquals(0, table().getProgress());
    }

    @Test
    void contentsAndProgressSurviveSaveAndLoadAndDropWhenBroken() {
        shiftClickIn(new ItemStack(Items.IRON_PICKAXE));
        ticks(20);

        // A new block entity of the same type, loaded from the saved tag, gets back both the 20
        // ticks of progress and the input item.
        CompoundTag saved = table().m_187482_();
        ActivationTableBlockEntity loaded = ModBlockEntities.ACTIVATION_TABLE.get().m_155264_(POS, table().m_58900_());
        loaded.m_142466_(saved);
        assertEquals(20, loaded.getProgress());
        assertSame(Items.IRON_PICKAXE, loaded.getItems().getStackInSlot(0).m_41720_());

        // After the remaining 40 ticks the pickaxe is in slot 1. While it still fills that slot, a
        // new input makes no progress over 5 ticks.
        ticks(40);
        shiftClickIn(new ItemStack(Items.f_42469_));
        ticks(5);
        assertEquals(0, table().getProgress());

        // Breaking drops the input, then the output, then the table's own item in that order, and
        // removes both the block entity and the block.
        host.breakBlock(POS, Direction.UP);
        assertNull(host.level.m_7702_(POS));
        List<Item> dropped = host.level.entities.stream().filter(ItemEntity.class::isInstance)
                .map(e -> ((ItemEntity) e).m_32055_().m_41720_()).toList();
        assertEquals(List.of(Items.f_42469_, Items.IRON_PICKAXE, ModBlocks.ACTIVATION_TABLE_ITEM.get()), dropped);
        assertFalse(host.level.blocks.containsKey(POS));
    }

    @Test
    void theCommonConfigSetsTheActivationTimeAndTheFirstLevelXp() throws IOException {
        Path config = FMLPaths.CONFIGDIR.get().resolve("toolevolution-common.toml");
        // openTable is run again after the file is written so a fresh host reads the new values.
        Files.writeString(config, "[activationTable]\nactivationTicks = 20\n[toolEvolution]\nxpNextLevelBase = 250\n");
        try {
            openTable();
            shiftClickIn(new ItemStack(Items.IRON_PICKAXE));
            // With activationTicks 20, slot 1 is still empty after 19 ticks and filled on the
            // 20th, with xp_next taken from xpNextLevelBase 250.
            ticks(19);
            assertTrue(table().getItems().getStackInSlot(1).m_41619_());
            ticks(1);
            assertEquals(250, table().getItems().getStackInSlot(1).m_41783_().m_128451_("toolevolution_xp_next"));
            ItemStack tool = table().getItems().getStackInSlot(1);
            tool.m_41783_().m_128473_("toolevolution_xp_next"); // lost: the XP handler sets it again from the base
            host.player.m_21008_(InteractionHand.MAIN_HAND, tool);
            // A block is placed and broken with the tool in hand so the XP handler runs on it.
            host.level.m_7731_(new BlockPos(0, 64, 0), Blocks.f_50069_.m_49966_(), 3);
            host.breakBlock(new BlockPos(0, 64, 0), Direction.UP);
            assertEquals(250, tool.m_41783_().m_128451_("toolevolution_xp_next"));

            Files.writeString(config, "[activationTable]\nactivationTicks = 5000\n");
            openTable();
            assertEquals(1200, Config.activationTicks); // out of range: clamped to 1..1200, and the file corrected
            assertTrue(Files.readString(config).contains("activationTicks = 1200"));
        } finally {
            // Deleting the file in finally keeps later tests on the default values even when an
            // assertion fails.
            Files.delete(config);
        }
    }
}
