/*
 * Covers the improvement table. Its handler keeps tablets in the low input slots, a repair kit at
 * 3, a material upgrade at 4, the tool at 5 and a computed preview at 6. Setting any slot
 * recomputes the preview at once, with no tick needed. Taking the preview consumes the tool and
 * the inputs it used, while taking the tool back instead returns the inputs to the player. Tests
 * act either through menu clicks with put and take, or by writing the handler directly with
 * preview to check many combinations quickly.
 */
package com.mivanex.toolevolution.content.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Supplier;

import com.mivanex.toolevolution.content.menu.ImprovementTableMenu;
import com.mivanex.toolevolution.registry.ModBlockEntities;
import com.mivanex.toolevolution.registry.ModBlocks;
import com.mivanex.toolevolution.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.fml.StandInHost;
import net.minecraftforge.items.ItemStackHandler;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ImprovementTableBlockEntityTest {
    private static final BlockPos POS = new BlockPos(0, 0, 2);
    /**
     * Handler slot indices, which the menu uses as well, since put and take click the same
     * numbers.
     */
    private static final int TOOL = 5, OUTPUT = 6, KIT = 3, MATERIAL = 4;

    private StandInHost host;

    /** Boots, registers the mod's blocks, items and menus, places the table and uses it as the player. */
    @BeforeEach
    void openTable() {
        host = StandInHost.boot();
        host.level.m_7731_(POS, ModBlocks.IMPROVEMENT_TABLE.get().m_49966_(), 3);
        host.level.m_8055_(POS).m_60664_(host.level, host.player, InteractionHand.MAIN_HAND, new BlockHitResult(POS));
    }

    private ImprovementTableMenu menu() {
        return (ImprovementTableMenu) host.player.f_36096_;
    }

    /**
     * Looks up the block entity each time, so the helper also works after the table has been
     * replaced or reloaded.
     */
    private ItemStackHandler slots() {
        return ((ImprovementTableBlockEntity) host.level.m_7702_(POS)).getItems();
    }

    /** The player carries the stack with the mouse and left-clicks the slot. */
    private void put(int slot, ItemStack stack) {
        // The stack is made the carried stack first, so the click drops it into the slot as a
        // player's would.
        menu().m_142503_(stack);
        menu().m_150399_(slot, 0, ClickType.PICKUP, host.player);
    }

    /** Left-clicks the slot with nothing carried; returns what the mouse then carries. */
    private ItemStack take(int slot) {
        menu().m_150399_(slot, 0, ClickType.PICKUP, host.player);
        ItemStack taken = menu().m_142621_();
        // The cursor is emptied so the next put or take starts with nothing carried.
        menu().m_142503_(ItemStack.f_41583_);
        return taken;
    }

    private static ItemStack tool(Item item, int level) {
        ItemStack stack = new ItemStack(item);
        // Only activated tools are accepted, and the level decides which tablets the table allows.
        stack.m_41784_().m_128379_("toolevolution_activated", true);
        stack.m_41784_().m_128405_("toolevolution_level", level);
        return stack;
    }

    private static ItemStack of(Supplier<Item> item, int count) {
        return new ItemStack(item.get(), count);
    }

    /** The preview for the tool with the given stacks in slots 0, 1, 2 ... (set in the table's slots). */
    private ItemStack preview(ItemStack tool, ItemStack... inputs) {
        // Slots 0 to TOOL are emptied first so inputs from a previous call do not mix in. OUTPUT
        // is left alone because it is recomputed.
        for (int slot = 0; slot <= TOOL; slot++) slots().setStackInSlot(slot, ItemStack.f_41583_);
        slots().setStackInSlot(TOOL, tool);
        for (int slot = 0; slot < inputs.length; slot++) slots().setStackInSlot(slot, inputs[slot]);
        // No tick passes, so this shows the output is recomputed as soon as the slots change.
        return slots().getStackInSlot(OUTPUT);
    }

    @Test
    void tabletsUpgradeAnActivatedToolAndTakingItUsesThem() {
        put(TOOL, tool(Items.IRON_PICKAXE, 4));
        put(0, of(ModItems.IMPROVEMENT_TABLET_SPEED, 2));
        put(1, of(ModItems.IMPROVEMENT_TABLET_FORTUNE, 3));

        // Taking the output applies the tablets: speed 2 uses both speed tablets, but fortune
        // stops at 2 of the 3 given, so one tablet stays in slot 1 and only applied tablets are
        // consumed.
        CompoundTag out = take(OUTPUT).m_41783_();
        assertEquals(2, out.m_128451_("toolevolution_upg_speed"));
        assertEquals(2, out.m_128451_("toolevolution_upg_fortune"));
        assertTrue(slots().getStackInSlot(0).m_41619_());
        assertEquals(1, slots().getStackInSlot(1).m_41613_());
        assertTrue(slots().getStackInSlot(TOOL).m_41619_());
        assertTrue(slots().getStackInSlot(OUTPUT).m_41619_());
    }

    @Test
    void aRepairKitRepairsByTheMaterialsPercentageThenRefillsTheBonusPool() {
        ItemStack pickaxe = tool(Items.IRON_PICKAXE, 1);
        // Damage 200 of 250 with five kits. One kit repairs 75, which is 30% of 250, as the
        // preview below shows. Three kits give 225, short of the 200 repair plus the 50 pool, so
        // four are used and one is left.
        pickaxe.m_41721_(200);
        pickaxe.m_41784_().m_128405_("toolevolution_bonus_dura_max", 50);
        put(TOOL, pickaxe);
        put(KIT, of(ModItems.REPAIR_KIT_1, 5));

        ItemStack out = take(OUTPUT);
        // The tool is fully repaired and the rest tops the bonus pool up to its max of 50.
        assertEquals(0, out.m_41773_());
        assertEquals(50, out.m_41783_().m_128451_("toolevolution_bonus_dura"));
        assertEquals(1, slots().getStackInSlot(KIT).m_41613_());

        pickaxe = tool(Items.IRON_PICKAXE, 1);
        pickaxe.m_41721_(200);
        // A single kit on damage 200 leaves 125, so one kit repairs 75.
        assertEquals(125, preview(pickaxe, ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_,
                of(ModItems.REPAIR_KIT_1, 1)).m_41773_());
    }

    @Test
    void aMaterialUpgradeKeepsTheDataAndTheDamageRatio() {
        ItemStack stone = tool(Items.f_42427_, 3);
        // Damage 65 on the source becomes 124 on the iron pickaxe: the same fraction of each
        // item's maximum, not the same raw number.
        stone.m_41721_(65);
        put(TOOL, stone);
        put(MATERIAL, of(ModItems.UPGRADE_TO_IRON, 1));

        ItemStack iron = take(OUTPUT);
        assertSame(Items.IRON_PICKAXE, iron.m_41720_());
        assertEquals(124, iron.m_41773_());
        // Level and other tags carry over to the new item, and the upgrade item is consumed.
        assertEquals(3, iron.m_41783_().m_128451_("toolevolution_level"));
        assertTrue(slots().getStackInSlot(MATERIAL).m_41619_());

        ItemStack none = ItemStack.f_41583_;
        // The four empty stacks place the upgrade at MATERIAL. Each upgrade item works only on the
        // one item it expects, and on any other item the preview is empty.
        assertSame(Items.f_42473_, preview(tool(Items.f_42469_, 0), none, none, none, none,
                of(ModItems.UPGRADE_TO_DIAMOND, 1)).m_41720_());
        assertSame(Items.f_42481_, preview(tool(Items.f_42473_, 0), none, none, none, none,
                of(ModItems.UPGRADE_TO_NETHERITE, 1)).m_41720_());
        assertTrue(preview(tool(Items.f_42469_, 0), none, none, none, none, of(ModItems.UPGRADE_TO_NETHERITE, 1)).m_41619_());
        assertTrue(preview(tool(Items.f_42427_, 0), none, none, none, none, of(ModItems.UPGRADE_TO_DIAMOND, 1)).m_41619_());
    }

    @Test
    void witherHeritageNeedsNoSlotAndRefusedTabletsGiveNoOutput() {
        // Speed is refused on a level-0 tool further down, but the wither heritage tablet still
        // applies to one.
        ItemStack withered = preview(tool(Items.IRON_PICKAXE, 0), of(ModItems.IMPROVEMENT_TABLET_WITHER_HERITAGE, 1));
        assertTrue(withered.m_41783_().m_128471_("toolevolution_upg_wither_heritage"));

        ItemStack fortune3 = tool(Items.IRON_PICKAXE, 5);
        fortune3.m_41784_().m_128405_("toolevolution_upg_fortune", 3);
        ItemStack fortune1 = tool(Items.IRON_PICKAXE, 5);
        fortune1.m_41784_().m_128405_("toolevolution_upg_fortune", 1);
        ItemStack solid = tool(Items.IRON_PICKAXE, 5);
        solid.m_41784_().m_128405_("toolevolution_upg_solidity", 1);
        // Each of these previews must be empty: durability on a tool with solidity, solidity and
        // durability together, damage on this pickaxe, fortune above an existing 3, speed at level
        // 0, two different tablets at level 1, and silk touch on a tool that has fortune.
        List<ItemStack> refused = List.of(
                preview(solid, of(ModItems.IMPROVEMENT_TABLET_DURABILITY, 1)),
                preview(tool(Items.IRON_PICKAXE, 5), of(ModItems.IMPROVEMENT_TABLET_SOLIDITY, 1), of(ModItems.IMPROVEMENT_TABLET_DURABILITY, 1)),
                preview(tool(Items.IRON_PICKAXE, 5), of(ModItems.IMPROVEMENT_TABLET_DAMAGE, 1)),
                preview(fortune3, of(ModItems.IMPROVEMENT_TABLET_FORTUNE, 1)),
                preview(tool(Items.IRON_PICKAXE, 0), of(ModItems.IMPROVEMENT_TABLET_SPEED, 1)),
                preview(tool(Items.IRON_PICKAXE, 1), of(ModItems.IMPROVEMENT_TABLET_SPEED, 1), of(ModItems.IMPROVEMENT_TABLET_FORTUNE, 1)),
                preview(fortune1, of(ModItems.IMPROVEMENT_TABLET_SILK_TOUCH, 1)));
        refused.forEach(out -> assertTrue(out.m_41619_(), out::toString));
    }

    @Test
    void takingTheToolBackGivesBackTheInputs() {
        put(TOOL, tool(Items.IRON_PICKAXE, 3));
        put(0, of(ModItems.IMPROVEMENT_TABLET_SPEED, 2));
        put(KIT, of(ModItems.REPAIR_KIT_2, 4));

        // Taking the tool back empties all seven slots and returns the inputs in slot order: the 2
        // speed tablets to hotbar slot 0 and the 4 kits to slot 1.
        assertSame(Items.IRON_PICKAXE, take(TOOL).m_41720_());
        var inventory = host.player.m_150109_().f_35974_;
        assertSame(ModItems.IMPROVEMENT_TABLET_SPEED.get(), inventory.get(0).m_41720_());
        assertEquals(2, inventory.get(0).m_41613_());
        assertEquals(4, inventory.get(1).m_41613_());
        for (int slot = 0; slot <= OUTPUT; slot++) assertTrue(slots().getStackInSlot(slot).m_41619_());
    }

    @Test
    void contentsSurviveSaveAndLoadAndBreakingDropsAllButThePreview() {
        put(TOOL, tool(Items.IRON_PICKAXE, 3));
        put(0, of(ModItems.IMPROVEMENT_TABLET_SPEED, 2));
        ImprovementTableBlockEntity table = (ImprovementTableBlockEntity) host.level.m_7702_(POS);

        ImprovementTableBlockEntity loaded = ModBlockEntities.IMPROVEMENT_TABLE.get().m_155264_(POS, table.m_58900_());
        // A new block entity loaded from the saved tag gets back the tablet count and the tool's
        // tags.
        loaded.m_142466_(table.m_187482_());
        assertEquals(2, loaded.getItems().getStackInSlot(0).m_41613_());
        assertTrue(loaded.getItems().getStackInSlot(TOOL).m_41783_().m_128471_("toolevolution_activated"));

        host.breakBlock(POS, Direction.UP);
        List<ItemStack> dropped = host.level.entities.stream().filter(ItemEntity.class::isInstance)
                .map(e -> ((ItemEntity) e).m_32055_()).toList();
        // Three stacks drop: the tablets, the tool still at speed 0 (the upgraded preview is not
        // dropped), then the table's own item.
        assertEquals(3, dropped.size());
        assertSame(ModBlocks.IMPROVEMENT_TABLE_ITEM.get(), dropped.get(2).m_41720_());
        assertSame(ModItems.IMPROVEMENT_TABLET_SPEED.get(), dropped.get(0).m_41720_());
        assertEquals(0, dropped.get(1).m_41783_().m_128451_("toolevolution_upg_speed"));
    }
}
