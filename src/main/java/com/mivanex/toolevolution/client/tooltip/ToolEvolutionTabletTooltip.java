/*
 * Adds this mod's explanatory lines to item tooltips on the client, handling each mod item in its
 * own branch. onTooltip receives Forge's tooltip event and computes a starting insertion index
 * once. It then checks the stack against each registered item in turn. The first matching branch
 * inserts its lines through addLine and returns, so at most one item's text is added. addLine
 * inserts each colored line at the current index and returns the next index, which the branch
 * feeds back in so that the lines appear in the order written.
 */
package com.mivanex.toolevolution.client.tooltip;

import com.mivanex.toolevolution.registry.ModItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/**
 * The annotation subscribes the static handlers below to the Forge event bus, and only on the
 * client distribution. Nothing has to register this class by hand, and the class never has to be
 * created as an object.
 */
@Mod.EventBusSubscriber(modid = "toolevolution", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ToolEvolutionTabletTooltip {

    /**
     * Runs for every tooltip being built, so it only inserts entries into the event's list and
     * never removes or replaces existing ones. Each tablet branch follows the same layout: a
     * max-level line in aqua, an effects heading in gray, and one dark-green line per level or
     * effect. Any incompatibility or warning lines follow in red, notes in gray or gold, and most
     * branches end with a synergy line in light purple.
     */
    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // If stack.m_41619_() is true, the handler returns before anything is read or inserted, so
        // the tooltip stays exactly as given.
        if (stack.m_41619_()) return;

        // The mod-list lookup is done once per event, before any branch runs. Only the solidity
        // and speed branches read it, and each uses it to add one extra red line when the
        // "minecolonies" mod is present.
        boolean minecoloniesLoaded = ModList.get().isLoaded("minecolonies");
        // This is the event's own list rather than a copy, so inserting into it changes what the
        // player sees.
        List<Component> tip = event.getToolTip();
        // The starting index puts new lines right after the first existing entry and ahead of the
        // rest. With 3 entries, min(1, 3) gives 1. With an empty list, min(1, 0) gives 0, which
        // keeps the first insert inside the list's bounds.
        int i = Math.min(1, tip.size());

        // Auto-repair tablet: the level-five header, then five numbered effect lines. A gold
        // mining_pause line and a gray works_broken line follow, then the synergy line.
        if (stack.m_150930_(ModItems.IMPROVEMENT_TABLET_AUTO_REPAIR.get())) {
            // The second argument, 5, is passed along with the max_level key, so one key serves
            // every tablet and only this number changes. Tracing from i = 1: the header lands at
            // 1, the effects heading at 2, and the first numbered line at 3.
            i = addLine(tip, i, Component.m_237110_("tooltip.toolevolution.tablet.max_level", 5), ChatFormatting.AQUA);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.effects"), ChatFormatting.GRAY);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.auto_repair.1"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.auto_repair.2"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.auto_repair.3"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.auto_repair.4"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.auto_repair.5"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.auto_repair.mining_pause"), ChatFormatting.GOLD);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.auto_repair.works_broken"), ChatFormatting.GRAY);
            // The index returned by this last insert is not kept, because the branch returns right
            // after it.
            addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.synergy.wither_heritage"), ChatFormatting.LIGHT_PURPLE);
            return;
        }


        // Durability tablet: five levels, then a red line naming solidity as incompatible, then
        // the synergy line.
        if (stack.m_150930_(ModItems.IMPROVEMENT_TABLET_DURABILITY.get())) {
            i = addLine(tip, i, Component.m_237110_("tooltip.toolevolution.tablet.max_level", 5), ChatFormatting.AQUA);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.effects"), ChatFormatting.GRAY);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.durability.1"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.durability.2"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.durability.3"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.durability.4"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.durability.5"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.incompat.solidity"), ChatFormatting.RED);
            addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.synergy.wither_heritage"), ChatFormatting.LIGHT_PURPLE);
            return;
        }

        // Solidity tablet: five levels and a red incompatibility line naming durability. There is
        // no synergy line; instead, an extra red line appears only when minecolonies is loaded.
        if (stack.m_150930_(ModItems.IMPROVEMENT_TABLET_SOLIDITY.get())) {
            i = addLine(tip, i, Component.m_237110_("tooltip.toolevolution.tablet.max_level", 5), ChatFormatting.AQUA);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.effects"), ChatFormatting.GRAY);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.solidity.1"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.solidity.2"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.solidity.3"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.solidity.4"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.solidity.5"), ChatFormatting.DARK_GREEN);
            // i++ passes the current index and then advances it by one, which gives the same
            // result as assigning addLine's return value. For example, with i = 8, the
            // incompatibility line is inserted at 8 and i becomes 9, so the optional minecolonies
            // line lands directly below it.
            addLine(tip, i++, Component.m_237115_("tooltip.toolevolution.tablet.incompat.durability"), ChatFormatting.RED);
            // This runs only when minecolonies is loaded; otherwise the branch ends after the
            // incompatibility line.
            if (minecoloniesLoaded)
                addLine(tip, i, Component.m_237115_("tooltip.toolevolution.minecolonies.unbreakable_no_xp"), ChatFormatting.RED);
            return;
        }

        // Speed tablet: five levels, an optional minecolonies note, and then the synergy line.
        if (stack.m_150930_(ModItems.IMPROVEMENT_TABLET_SPEED.get())) {
            i = addLine(tip, i, Component.m_237110_("tooltip.toolevolution.tablet.max_level", 5), ChatFormatting.AQUA);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.effects"), ChatFormatting.GRAY);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.speed.1"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.speed.2"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.speed.3"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.speed.4"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.speed.5"), ChatFormatting.DARK_GREEN);
            // Here the result is assigned back to i. That way the synergy line goes below the
            // minecolonies note when the note is present, and directly below the fifth level line
            // when it is not.
            if (minecoloniesLoaded)
                i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.minecolonies.speed_no_effect"), ChatFormatting.RED);
            addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.synergy.wither_heritage"), ChatFormatting.LIGHT_PURPLE);
            return;
        }

        // Silk-touch tablet: the max level is 1, with one effect line and a red line naming
        // fortune as incompatible. This branch has no synergy line.
        if (stack.m_150930_(ModItems.IMPROVEMENT_TABLET_SILK_TOUCH.get())) {
            i = addLine(tip, i, Component.m_237110_("tooltip.toolevolution.tablet.max_level", 1), ChatFormatting.AQUA);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.effects"), ChatFormatting.GRAY);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.silk_touch.1"), ChatFormatting.DARK_GREEN);
            addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.incompat.fortune"), ChatFormatting.RED);
            return;
        }

        // Fortune tablet: the max level is 3, so there are three effect lines, then a red
        // silk-touch incompatibility line and the synergy line.
        if (stack.m_150930_(ModItems.IMPROVEMENT_TABLET_FORTUNE.get())) {
            i = addLine(tip, i, Component.m_237110_("tooltip.toolevolution.tablet.max_level", 3), ChatFormatting.AQUA);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.effects"), ChatFormatting.GRAY);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.fortune.1"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.fortune.2"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.fortune.3"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.incompat.silk_touch"), ChatFormatting.RED);
            addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.synergy.wither_heritage"), ChatFormatting.LIGHT_PURPLE);
            return;
        }

        // Resistance tablet: the max level is 5 but only four global effect lines are listed. A
        // gray restriction line about activated armor and the synergy line follow.
        if (stack.m_150930_(ModItems.IMPROVEMENT_TABLET_RESISTANCE.get())) {
            i = addLine(tip, i, Component.m_237110_("tooltip.toolevolution.tablet.max_level", 5), ChatFormatting.AQUA);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.effects"), ChatFormatting.GRAY);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.resistance.global.1"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.resistance.global.2"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.resistance.global.3"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.resistance.global.4"), ChatFormatting.DARK_GREEN);
            addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.resistance.only_activated_armor"), ChatFormatting.GRAY);
            addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.synergy.wither_heritage"), ChatFormatting.LIGHT_PURPLE);
            return;
        }

        // Infinity tablet: the max level is 1, with one effect line, a gray note restricting it to
        // ranged items, and the synergy line.
        if (stack.m_150930_(ModItems.IMPROVEMENT_TABLET_INFINITY.get())) {
            i = addLine(tip, i, Component.m_237110_("tooltip.toolevolution.tablet.max_level", 1), ChatFormatting.AQUA);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.effects"), ChatFormatting.GRAY);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.infinity.1"), ChatFormatting.DARK_GREEN);
            addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.only_ranged"), ChatFormatting.GRAY);
            addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.synergy.wither_heritage"), ChatFormatting.LIGHT_PURPLE);
            return;
        }

        // Power tablet: the max level is 3, with three effect lines, the same ranged-only note as
        // infinity, and the synergy line.
        if (stack.m_150930_(ModItems.IMPROVEMENT_TABLET_POWER.get())) {
            i = addLine(tip, i, Component.m_237110_("tooltip.toolevolution.tablet.max_level", 3), ChatFormatting.AQUA);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.effects"), ChatFormatting.GRAY);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.power.1"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.power.2"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.power.3"), ChatFormatting.DARK_GREEN);
            addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.only_ranged"), ChatFormatting.GRAY);
            addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.synergy.wither_heritage"), ChatFormatting.LIGHT_PURPLE);
            return;
        }

        // Magnetization tablet: the max level is 1, with a single effect line followed by the
        // synergy line and no restriction or incompatibility note.
        if (stack.m_150930_(ModItems.IMPROVEMENT_TABLET_MAGNETIZATION.get())) {
            i = addLine(tip, i, Component.m_237110_("tooltip.toolevolution.tablet.max_level", 1), ChatFormatting.AQUA);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.effects"), ChatFormatting.GRAY);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.magnetization.1"), ChatFormatting.DARK_GREEN);
            addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.synergy.wither_heritage"), ChatFormatting.LIGHT_PURPLE);
            return;
        }

        // Life-steal tablet: five level lines, a gray weapon-only restriction, and the synergy
        // line. Its keys use "lifesteal" without an underscore, unlike the registry name.
        if (stack.m_150930_(ModItems.IMPROVEMENT_TABLET_LIFE_STEAL.get())) {
            i = addLine(tip, i, Component.m_237110_("tooltip.toolevolution.tablet.max_level", 5), ChatFormatting.AQUA);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.effects"), ChatFormatting.GRAY);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.lifesteal.1"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.lifesteal.2"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.lifesteal.3"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.lifesteal.4"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.lifesteal.5"), ChatFormatting.DARK_GREEN);
            addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.only_weapon"), ChatFormatting.GRAY);
            addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.synergy.wither_heritage"), ChatFormatting.LIGHT_PURPLE);
            return;
        }

        // Damage tablet: five level lines, a gray melee-only restriction, and the synergy line.
        if (stack.m_150930_(ModItems.IMPROVEMENT_TABLET_DAMAGE.get())) {
            i = addLine(tip, i, Component.m_237110_("tooltip.toolevolution.tablet.max_level", 5), ChatFormatting.AQUA);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.effects"), ChatFormatting.GRAY);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.damage.1"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.damage.2"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.damage.3"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.damage.4"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.damage.5"), ChatFormatting.DARK_GREEN);
            addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.only_melee"), ChatFormatting.GRAY);
            addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.synergy.wither_heritage"), ChatFormatting.LIGHT_PURPLE);
            return;
        }

        // Propagation tablet: the max level is 2, yet three effect lines are listed, then a gray
        // note and the synergy line.
        if (stack.m_150930_(ModItems.IMPROVEMENT_TABLET_PROPAGATION.get())) {
            i = addLine(tip, i, Component.m_237110_("tooltip.toolevolution.tablet.max_level", 2), ChatFormatting.AQUA);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.effects"), ChatFormatting.GRAY);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.propagation.1"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.propagation.2"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.propagation.3"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.propagation.note"), ChatFormatting.GRAY);
            addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.synergy.wither_heritage"), ChatFormatting.LIGHT_PURPLE);
            return;
        }

        // Auto-cook tablet: the max level is 1, with three effect lines and a red silk-touch
        // incompatibility line. This branch has no synergy line.
        if (stack.m_150930_(ModItems.IMPROVEMENT_TABLET_AUTO_COOK.get())) {
            i = addLine(tip, i, Component.m_237110_("tooltip.toolevolution.tablet.max_level", 1), ChatFormatting.AQUA);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.effects"), ChatFormatting.GRAY);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.auto_cook.1"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.auto_cook.2"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.auto_cook.3"), ChatFormatting.DARK_GREEN);
            addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.incompat.silk_touch"), ChatFormatting.RED);
            return;
        }

        // Wither-heritage tablet, the item the other branches' synergy lines refer to: three
        // effect lines and a red warning line. It does not list a synergy line for itself.
        if (stack.m_150930_(ModItems.IMPROVEMENT_TABLET_WITHER_HERITAGE.get())) {
            i = addLine(tip, i, Component.m_237110_("tooltip.toolevolution.tablet.max_level", 1), ChatFormatting.AQUA);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.effects"), ChatFormatting.GRAY);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.wither_heritage.1"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.wither_heritage.2"), ChatFormatting.DARK_GREEN);
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.wither_heritage.3"), ChatFormatting.DARK_GREEN);
            addLine(tip, i, Component.m_237115_("tooltip.toolevolution.tablet.wither_heritage.warning"), ChatFormatting.RED);
            return;
        }

        // The three repair-kit branches share the usage line and the effect line, with 40 passed
        // as the argument of the effect key. They differ only in the final aqua tier key.
        if (stack.m_150930_(ModItems.REPAIR_KIT_1.get())) {
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.repair_kit.usage"), ChatFormatting.GRAY);
            // The number 40 is the same in all three kit tiers, so changing one tier's value means
            // editing its own branch.
            i = addLine(tip, i, Component.m_237110_("tooltip.toolevolution.repair_kit.effect", 40), ChatFormatting.DARK_GREEN);
            addLine(tip, i, Component.m_237115_("tooltip.toolevolution.repair_kit.tier_1"), ChatFormatting.AQUA);
            return;
        }

        // Second repair-kit tier: identical lines to the first except for the tier_2 key.
        if (stack.m_150930_(ModItems.REPAIR_KIT_2.get())) {
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.repair_kit.usage"), ChatFormatting.GRAY);
            i = addLine(tip, i, Component.m_237110_("tooltip.toolevolution.repair_kit.effect", 40), ChatFormatting.DARK_GREEN);
            addLine(tip, i, Component.m_237115_("tooltip.toolevolution.repair_kit.tier_2"), ChatFormatting.AQUA);
            return;
        }

        // Third repair-kit tier: identical lines except for the tier_3 key.
        if (stack.m_150930_(ModItems.REPAIR_KIT_3.get())) {
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.repair_kit.usage"), ChatFormatting.GRAY);
            i = addLine(tip, i, Component.m_237110_("tooltip.toolevolution.repair_kit.effect", 40), ChatFormatting.DARK_GREEN);
            addLine(tip, i, Component.m_237115_("tooltip.toolevolution.repair_kit.tier_3"), ChatFormatting.AQUA);
            return;
        }

        // The four material-upgrade items each show the shared gray usage line. An aqua line
        // follows, naming the step the item performs, here wood to stone.
        if (stack.m_150930_(ModItems.UPGRADE_TO_STONE.get())) {
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.material_upgrade.usage"), ChatFormatting.GRAY);
            addLine(tip, i, Component.m_237115_("tooltip.toolevolution.material_upgrade.wood_stone"), ChatFormatting.AQUA);
            return;
        }
        // Material upgrade for the stone to iron step.
        if (stack.m_150930_(ModItems.UPGRADE_TO_IRON.get())) {
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.material_upgrade.usage"), ChatFormatting.GRAY);
            addLine(tip, i, Component.m_237115_("tooltip.toolevolution.material_upgrade.stone_iron"), ChatFormatting.AQUA);
            return;
        }

        // Material upgrade for the iron to diamond step.
        if (stack.m_150930_(ModItems.UPGRADE_TO_DIAMOND.get())) {
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.material_upgrade.usage"), ChatFormatting.GRAY);
            addLine(tip, i, Component.m_237115_("tooltip.toolevolution.material_upgrade.iron_diamond"), ChatFormatting.AQUA);
            return;
        }

        // Last branch, for the diamond to netherite step. It needs no return, since the method
        // ends here anyway. Any stack that matches none of the branches leaves the tooltip
        // unchanged.
        if (stack.m_150930_(ModItems.UPGRADE_TO_NETHERITE.get())) {
            i = addLine(tip, i, Component.m_237115_("tooltip.toolevolution.material_upgrade.usage"), ChatFormatting.GRAY);
            addLine(tip, i, Component.m_237115_("tooltip.toolevolution.material_upgrade.diamond_netherite"), ChatFormatting.AQUA);
        }
    }

    /**
     * The line inserted is text.m_130940_(color), placed at index. Entries already at or after
     * that position shift down by one, so existing lines below the insertion point stay in their
     * order beneath the new text. Returning index + 1 lets callers chain inserts in reading order.
     * The index must lie between 0 and the list size, or List.add throws
     * IndexOutOfBoundsException. Starting from the bounded start index and growing the list by one
     * per call keeps each chained index valid.
     */
    private static int addLine(List<Component> tip, int index, MutableComponent text, ChatFormatting color) {
        tip.add(index, text.m_130940_(color));
        return index + 1;
    }
}
