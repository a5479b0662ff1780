/*
 * Links client-side views to the mod's shared registrations. init maps the two menu types to their
 * screen constructors inside enqueueWork. OverlayRegistration is picked up on the mod bus for the
 * client dist only, and registers the HUD overlay and one shared item decorator.
 */
package com.mivanex.toolevolution.client;

import com.mivanex.toolevolution.client.hud.ToolEvolutionHudOverlay;
import com.mivanex.toolevolution.client.overlay.ToolEvolutionBonusDurabilityBarDecorator;
import com.mivanex.toolevolution.client.screen.ActivationTableScreen;
import com.mivanex.toolevolution.client.screen.ImprovementTableScreen;
import com.mivanex.toolevolution.registry.ModMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

public final class ClientSetup {

    private ClientSetup() {}

    // Appelé via modEventBus.addListener(ClientSetup::init)
    public static void init(FMLClientSetupEvent event) {
        // Deferring the binding runs it on the main thread after the parallel client-setup
        // dispatch.
        event.enqueueWork(() -> {
            // ModMenus values are read here, after the registry phase, so get() already has a
            // value.
            MenuScreens.m_96206_(ModMenus.ACTIVATION_TABLE_MENU.get(),
                    (menu, inv, title) -> new ActivationTableScreen(menu, inv, title));

            MenuScreens.m_96206_(ModMenus.IMPROVEMENT_TABLE_MENU.get(),
                    (menu, inv, title) -> new ImprovementTableScreen(menu, inv, title));
        });
    }

    // HUD overlay registration and client-only listeners should live on the client dist only
    @Mod.EventBusSubscriber(modid = com.mivanex.toolevolution.ToolEvolution.MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class OverlayRegistration {
        private OverlayRegistration() {}

        @SubscribeEvent
        public static void onRegisterGuiOverlays(RegisterGuiOverlaysEvent event) {
            // HUD overlay at highest layer
            event.registerAboveAll("toolevolution_hud", ToolEvolutionHudOverlay.OVERLAY);
        }

        @SubscribeEvent
        public static void onRegisterItemDecorations(RegisterItemDecorationsEvent event) {
            // Apply bonus durability bar decorator for all items
            for (var item : BuiltInRegistries.f_257033_) {
                event.register(item, ToolEvolutionBonusDurabilityBarDecorator.INSTANCE);
            }
        }
    }
}
