/*
 * Boots the whole mod through StandInHost and checks that each registration reached the host. It
 * covers the creative tab's contents and order, the block entity type, the menu screens, config
 * values, the event-bus handler, the HUD overlay, the item decorator and the key mappings. It ends
 * with one client-to-server packet that changes the server player's data.
 */
package com.mivanex.toolevolution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.mivanex.toolevolution.client.hud.ToolEvolutionHudOverlay;
import com.mivanex.toolevolution.client.keybind.ToolEvolutionKeybinds;
import com.mivanex.toolevolution.client.overlay.ToolEvolutionBonusDurabilityBarDecorator;
import com.mivanex.toolevolution.logic.upgrade.ToolEvolutionFortuneHandler;
import com.mivanex.toolevolution.network.ToggleMagnetizationPacket;
import com.mivanex.toolevolution.network.ToolEvolutionNetwork;
import com.mivanex.toolevolution.registry.ModBlockEntities;
import com.mivanex.toolevolution.registry.ModBlocks;
import com.mivanex.toolevolution.registry.ModItems;
import com.mivanex.toolevolution.registry.ModMenus;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.StandInHost;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class ToolEvolutionTest {
    @Test
    void theBootLoadsTheWholeMod() {
        StandInHost host = StandInHost.boot();
        assertInstanceOf(ToolEvolution.class, host.mods.get(0));

        // The mod's own tab is looked up by its key under ToolEvolution.MODID and reduced to
        // items, so the checks below compare items and not stacks.
        List<Item> tab = host.creativeTabs.get(new ResourceKey<>(new ResourceLocation(ToolEvolution.MODID, "tool_evolution")))
                .stream().map(ItemStack::m_41720_).toList();
        // 25 entries in all: the first four are checked in order, and index 24, the last, must be
        // REPAIR_KIT_3.
        assertEquals(25, tab.size());
        assertEquals(List.of(ModBlocks.ACTIVATION_TABLE_ITEM.get(), ModBlocks.IMPROVEMENT_TABLE_ITEM.get(),
                ModItems.IMPROVEMENT_TABLET.get(), ModItems.IMPROVEMENT_TABLET_SPEED.get()), tab.subList(0, 4));
        assertEquals("Activation Table", new ItemStack(tab.get(0)).m_41786_().getString()); // a block item takes its block's name
        assertEquals(ModItems.REPAIR_KIT_3.get(), tab.get(24));
        // The mod adds exactly two stacks to the tab keyed by CreativeModeTabs.f_256788_.
        assertEquals(2, host.creativeTabs.get(CreativeModeTabs.f_256788_).size());

        assertSame(ModBlockEntities.ACTIVATION_TABLE.get(),
                ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(new ResourceLocation(ToolEvolution.MODID, "activation_table")));
        assertTrue(MenuScreens.registeredTypes().containsAll(List.of(ModMenus.ACTIVATION_TABLE_MENU.get(), ModMenus.IMPROVEMENT_TABLE_MENU.get())));
        // Config is filled during boot, with activationTicks 60 and xpNextLevelBase 100.
        assertEquals(60, Config.activationTicks);
        assertEquals(100, Config.xpNextLevelBase);
        // The cast to EventBus reaches its registered list, which must hold the Fortune handler
        // class.
        assertTrue(((EventBus) MinecraftForge.EVENT_BUS).registered.contains(ToolEvolutionFortuneHandler.class));
        assertSame(ToolEvolutionHudOverlay.OVERLAY, host.overlays.get("toolevolution_hud"));
        // The bonus durability bar is the only decorator on the iron pickaxe.
        assertEquals(List.of(ToolEvolutionBonusDurabilityBarDecorator.INSTANCE), host.itemDecorators.get(Items.IRON_PICKAXE));
        assertTrue(Minecraft.m_91087_().f_91066_.keyMappings.containsAll(ToolEvolutionKeybinds.getAllToolEvolutionKeys()));

        // A single toggle sent from the client leaves toolevolution_magnet_disabled true in the
        // server player's persistent data.
        ToolEvolutionNetwork.sendToServer(new ToggleMagnetizationPacket());
        assertTrue(host.player.getPersistentData().m_128471_("toolevolution_magnet_disabled"));
    }
}
