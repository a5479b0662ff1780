/*
 * Reads the tooltip lines built for activated tools, plain tools, tablets, repair kits and
 * material upgrades, and checks their text and order. Tools get their state from toolevolution_
 * tags set by the tool helper. A loop over ModItems checks that every item except the blank tablet
 * has lines and that none shows a raw key.
 */
package com.mivanex.toolevolution.client.tooltip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.mivanex.toolevolution.registry.ModItems;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.StandInHost;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Tooltips of tools (ToolEvolutionTooltip) and of tablets, kits and material upgrades (ToolEvolutionTabletTooltip). */
class ToolEvolutionTooltipTest {
    private StandInHost host;

    @BeforeEach
    void boot() {
        host = StandInHost.boot();
    }

    /** The tooltip's lines under the item's name. */
    private List<String> lines(ItemStack stack) {
        List<String> all = host.tooltip(stack);
        // Drops the first line, the item's name, so each list starts with the mod's lines.
        return all.subList(1, all.size());
    }

    private static ItemStack tool(Item item, Object... intTags) {
        ItemStack stack = new ItemStack(item);
        CompoundTag tag = stack.m_41784_();
        tag.m_128379_("toolevolution_activated", true);
        // Arguments come in name and value pairs. Each name gets the toolevolution_ prefix, and
        // each value must be an Integer or the cast fails; an odd count runs past the array.
        for (int i = 0; i < intTags.length; i += 2) tag.m_128405_("toolevolution_" + intTags[i], (Integer) intTags[i + 1]);
        return stack;
    }

    @Test
    void anActivatedToolShowsItsStateDurabilityLevelSlotsUpgradesAndIncompatibilities() {
        ItemStack pickaxe = tool(Items.IRON_PICKAXE, "level", 5, "xp", 40, "xp_next", 300, "upg_fortune", 2, "upg_durability", 1,
                "bonus_dura_max", 25, "bonus_dura", 20, "broken", 1);
        // With 50 damage on the 250-durability iron pickaxe plus the bonus pool, durability reads
        // 250 - 50 + 20 = 220 out of 250 + 25 = 275.
        pickaxe.m_41721_(50);
        assertEquals(List.of("Activated", "Broken: repair it to use it again", "Durability: 220 / 275", "Bonus durability: 20 / 25",
                "Level: 5", "XP: 40 / 300", "Free upgrade slots: 2", "Upgrades:", " Durability 1 / 5", " Fortune 2 / 3",
                "Incompatible with:", " Solidity", " Silk Touch"), lines(pickaxe));
        // An untagged pickaxe, not activated, gets no lines at all.
        assertEquals(List.of(), lines(new ItemStack(Items.IRON_PICKAXE)));
    }

    @Test
    void levelsShowUpToTheirMaxHeritageAddsItsBonusesAndResistanceShowsOnArmourOnly() {
        List<String> sword = lines(tool(Items.f_42383_, "level", 20, "upg_damage", 9, "upg_resistance", 2, "upg_wither_heritage", 1));
        // Damage 9 shows as 5 / 5, capped at its maximum. Wither Heritage adds a bonus line under
        // Damage plus its own entry, and the sword's Resistance is not listed.
        assertEquals(List.of("Upgrades:", " Damage 5 / 5", "  Wither Heritage: +50% bonus damage", " Wither Heritage"),
                sword.subList(sword.indexOf("Upgrades:"), sword.size()));
        assertEquals(" Resistance 2 / 5", lines(tool(Items.IRON_HELMET, "upg_resistance", 2)).get(6));
        // With no upgrades, No upgrades appears one line earlier, where Upgrades: would start.
        assertEquals("No upgrades", lines(tool(Items.IRON_HELMET)).get(5));
    }

    @Test
    void eachTabletKitAndMaterialUpgradeShowsItsEffectLines() throws ReflectiveOperationException {
        assertEquals(List.of("Max level: 3", "Effects:", " Level 1: drops as Fortune I", " Level 2: drops as Fortune II",
                " Level 3: drops as Fortune III; right-click harvests and replants crops",
                "Incompatible with Silk Touch", "Stronger with Wither Heritage"),
                lines(new ItemStack(ModItems.IMPROVEMENT_TABLET_FORTUNE.get())));
        assertEquals(List.of("Use in the Improvement Table", "Repairs up to 40% of durability per kit", "Wood, stone, iron and diamond"),
                lines(new ItemStack(ModItems.REPAIR_KIT_2.get())));
        assertEquals(List.of("Use in the Improvement Table", "Stone to iron"), lines(new ItemStack(ModItems.UPGRADE_TO_IRON.get())));
        for (Field f : ModItems.class.getFields()) { // every item of the mod but the blank tablet has lines, all in English
            // Only RegistryObject fields are checked, and IMPROVEMENT_TABLET, the blank tablet, is
            // the one item allowed no lines.
            if (!(f.get(null) instanceof RegistryObject<?> entry) || f.getName().equals("IMPROVEMENT_TABLET")) continue;
            List<String> lines = lines(new ItemStack((Item) entry.get()));
            assertFalse(lines.isEmpty(), f.getName());
            // A line containing tooltip. would be a translation key shown as it is instead of
            // text.
            lines.forEach(line -> assertFalse(line.contains("tooltip."), line));
        }
    }
}
