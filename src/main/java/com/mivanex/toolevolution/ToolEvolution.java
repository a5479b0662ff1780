/*
 * Sets up the mod when the loader builds it. The constructor attaches the deferred registers for
 * the tab, items, blocks, block entities and menus to the mod event bus, then adds the setup and
 * creative-tab listeners, the upgrade events and the COMMON config. TOOL_EVOLUTION_TAB is built
 * lazily from a supplier that lists the mod's items in a fixed order. Common setup queues network
 * registration. The instance is also placed on the Forge bus so that onServerStarting receives
 * events.
 */
package com.mivanex.toolevolution;

import com.mivanex.toolevolution.client.ClientSetup;
import com.mivanex.toolevolution.logic.upgrade.ToolEvolutionUpgradeEvents;
import com.mivanex.toolevolution.network.ToolEvolutionNetwork;
import com.mivanex.toolevolution.registry.ModBlockEntities;
import com.mivanex.toolevolution.registry.ModBlocks;
import com.mivanex.toolevolution.registry.ModItems;
import com.mivanex.toolevolution.registry.ModMenus;
import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

@Mod(ToolEvolution.MODID)
public class ToolEvolution {

    public static final String MODID = "toolevolution";
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Entries added here stay pending until CREATIVE_MODE_TABS.register(modEventBus) runs in the
     * constructor; without that call TOOL_EVOLUTION_TAB never resolves.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, MODID);

    /**
     * The builder supplier runs only when the registry fires, so every ModBlocks and ModItems
     * get() inside it runs after those registers are attached, and not at class load.
     */
    public static final RegistryObject<CreativeModeTab> TOOL_EVOLUTION_TAB =
        CREATIVE_MODE_TABS.register("tool_evolution", () -> CreativeModeTab.builder()
            .m_257737_(() -> ModBlocks.ACTIVATION_TABLE_ITEM.get().m_7968_())
            .m_257941_(Component.m_237115_("itemGroup.toolevolution.tool_evolution"))
            .m_257501_((params, output) -> {
                // The items are passed in the order these calls are written, so moving a line
                // moves that item's place in the tab.
                output.m_246326_(ModBlocks.ACTIVATION_TABLE_ITEM.get());
                output.m_246326_(ModBlocks.IMPROVEMENT_TABLE_ITEM.get());
                output.m_246326_(ModItems.IMPROVEMENT_TABLET.get());

                // Dépendances AVANT niveaux (ordre: SOLIDITY -> DURABILITY -> AUTO_REPAIR, puis SILK_TOUCH/FORTUNE/RESISTANCE/INFINITY)
                output.m_246326_(ModItems.IMPROVEMENT_TABLET_SPEED.get());
                output.m_246326_(ModItems.IMPROVEMENT_TABLET_SOLIDITY.get());
                output.m_246326_(ModItems.IMPROVEMENT_TABLET_DURABILITY.get());
                output.m_246326_(ModItems.IMPROVEMENT_TABLET_AUTO_REPAIR.get());
                output.m_246326_(ModItems.IMPROVEMENT_TABLET_SILK_TOUCH.get());
                output.m_246326_(ModItems.IMPROVEMENT_TABLET_FORTUNE.get());
                output.m_246326_(ModItems.IMPROVEMENT_TABLET_RESISTANCE.get());
                output.m_246326_(ModItems.IMPROVEMENT_TABLET_INFINITY.get());

                output.m_246326_(ModItems.IMPROVEMENT_TABLET_POWER.get());
                output.m_246326_(ModItems.IMPROVEMENT_TABLET_MAGNETIZATION.get());

                output.m_246326_(ModItems.IMPROVEMENT_TABLET_LIFE_STEAL.get());
                output.m_246326_(ModItems.IMPROVEMENT_TABLET_DAMAGE.get());
                output.m_246326_(ModItems.IMPROVEMENT_TABLET_PROPAGATION.get());
                output.m_246326_(ModItems.IMPROVEMENT_TABLET_AUTO_COOK.get());
                output.m_246326_(ModItems.IMPROVEMENT_TABLET_WITHER_HERITAGE.get());

                // Upgrades de matériaux (place before repair kits)
                output.m_246326_(ModItems.UPGRADE_TO_STONE.get());
                output.m_246326_(ModItems.UPGRADE_TO_IRON.get());
                output.m_246326_(ModItems.UPGRADE_TO_DIAMOND.get());
                output.m_246326_(ModItems.UPGRADE_TO_NETHERITE.get());

                // Repair kits (will be at the very end of the creative tab)
                output.m_246326_(ModItems.REPAIR_KIT_1.get());
                output.m_246326_(ModItems.REPAIR_KIT_2.get());
                output.m_246326_(ModItems.REPAIR_KIT_3.get());
            })
            .m_257652_());

public ToolEvolution() {
    // The constructor attaches every deferred register here because they must be on the mod bus
    // before the registry events fire.
    IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

    modEventBus.addListener(this::commonSetup);

    // CREATIVE_MODE_TABS is registered together with the item and block registers; its supplier
    // reads ModBlocks and ModItems objects, which resolve during the same registry phase.
    CREATIVE_MODE_TABS.register(modEventBus);
    ModItems.register(modEventBus);
    ModBlocks.register(modEventBus);
    ModBlockEntities.register(modEventBus);
    ModMenus.register(modEventBus);

    // FMLClientSetupEvent is posted only on the physical client, so this listener does not run on
    // a dedicated server.
    modEventBus.addListener(ClientSetup::init);

    // Placing the instance on the Forge bus is what delivers ServerStartingEvent to
    // onServerStarting. The mod-bus listeners above are a separate channel.
    MinecraftForge.EVENT_BUS.register(this);

    modEventBus.addListener(this::addCreative);

    // Register upgrade events
    ToolEvolutionUpgradeEvents.register();

    // Enregistrement de la config ici
    ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
}

    private void commonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork runs ToolEvolutionNetwork::register on the main thread after the parallel
        // setup dispatch, not on the worker thread that calls commonSetup.
        event.enqueueWork(ToolEvolutionNetwork::register);
        LOGGER.info("[ToolEvolution] Common setup OK");
    }

    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        // The tab key is compared by reference. Only the f_256788_ tab gets the two table items,
        // in addition to their entries in the mod's own tab.
        if (event.getTabKey() == CreativeModeTabs.f_256788_) {
            event.m_246326_(ModBlocks.ACTIVATION_TABLE_ITEM.get());
            event.m_246326_(ModBlocks.IMPROVEMENT_TABLE_ITEM.get());
        }
    }

    /**
     * This is reached only through the MinecraftForge.EVENT_BUS registration in the constructor.
     */
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("[ToolEvolution] Server starting");
    }
}
