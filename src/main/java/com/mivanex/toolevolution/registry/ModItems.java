/*
 * Creates a deferred item register for the "toolevolution" namespace and declares plain Item
 * entries on it, each under its own id. Every entry supplies a new Item whose properties differ
 * only in the number passed to m_41487_. The suppliers do not run when the class loads: they run
 * only after register attaches ITEMS to the mod event bus and Forge fires its item registry event.
 * Until then the RegistryObject handles are empty, so code must not read them earlier.
 */
package com.mivanex.toolevolution.registry;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * All state is static and is built on first class load. Ids passed to ITEMS.register must be
 * unique within the namespace, because a deferred register rejects a repeated name.
 */
public class ModItems {

    /**
     * Registre deferente des item
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "toolevolution");

    //tablette d'amélioration de base
    public static final RegistryObject<Item> IMPROVEMENT_TABLET = ITEMS.register("improvement_tablet",
            () -> new Item(new Item.Properties().m_41487_(64)));

    // TABLETTES D'AMELIORATION
    public static final RegistryObject<Item> IMPROVEMENT_TABLET_SPEED = ITEMS.register("improvement_tablet_speed", 
        () -> new Item(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> IMPROVEMENT_TABLET_SOLIDITY = ITEMS.register("improvement_tablet_solidity", 
        () -> new Item(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> IMPROVEMENT_TABLET_DURABILITY = ITEMS.register("improvement_tablet_durability", 
        () -> new Item(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> IMPROVEMENT_TABLET_AUTO_REPAIR = ITEMS.register("improvement_tablet_auto_repair", 
        () -> new Item(new Item.Properties().m_41487_(64)));

    /**
     * This entry passes 16 rather than 64 to m_41487_. Across the class the values used are 64,
     * 32, 16 and 8, and that number is the only property any entry sets.
     */
    public static final RegistryObject<Item> IMPROVEMENT_TABLET_SILK_TOUCH = ITEMS.register("improvement_tablet_silk_touch",
            () -> new Item(new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> IMPROVEMENT_TABLET_FORTUNE = ITEMS.register("improvement_tablet_fortune",
            () -> new Item(new Item.Properties().m_41487_(32)));

    public static final RegistryObject<Item> IMPROVEMENT_TABLET_RESISTANCE = ITEMS.register("improvement_tablet_resistance",
            () -> new Item(new Item.Properties().m_41487_(64)));

    /**
     * The four upgrade entries are plain Item instances like the tablets, and each passes 16 to
     * m_41487_. Nothing in this class gives them any other behaviour.
     */
    public static final RegistryObject<Item> UPGRADE_TO_STONE = ITEMS.register("upgrade_to_stone",
            () -> new Item(new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> UPGRADE_TO_IRON = ITEMS.register("upgrade_to_iron",
            () -> new Item(new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> UPGRADE_TO_DIAMOND = ITEMS.register("upgrade_to_diamond",
            () -> new Item(new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> UPGRADE_TO_NETHERITE = ITEMS.register("upgrade_to_netherite",
            () -> new Item(new Item.Properties().m_41487_(16)));

    /**
     * The three repair kits differ only by the numeric suffix in their ids, and each is built with
     * the same properties.
     */
    public static final RegistryObject<Item> REPAIR_KIT_1 = ITEMS.register("repair_kit_1",
            () -> new Item(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> REPAIR_KIT_2 = ITEMS.register("repair_kit_2",
            () -> new Item(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> REPAIR_KIT_3 = ITEMS.register("repair_kit_3",
            () -> new Item(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> IMPROVEMENT_TABLET_INFINITY = ITEMS.register("improvement_tablet_infinity",
            () -> new Item(new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> IMPROVEMENT_TABLET_POWER = ITEMS.register("improvement_tablet_power",
            () -> new Item(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> IMPROVEMENT_TABLET_MAGNETIZATION = ITEMS.register("improvement_tablet_magnetization",
            () -> new Item(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> IMPROVEMENT_TABLET_LIFE_STEAL = ITEMS.register("improvement_tablet_life_steal",
            () -> new Item(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> IMPROVEMENT_TABLET_PROPAGATION = ITEMS.register("improvement_tablet_propagation",
            () -> new Item(new Item.Properties().m_41487_(16)));

    /**
     * This entry and the wither heritage entry below pass 8, the smallest value used in this
     * class.
     */
    public static final RegistryObject<Item> IMPROVEMENT_TABLET_AUTO_COOK = ITEMS.register("improvement_tablet_auto_cook",
            () -> new Item(new Item.Properties().m_41487_(8)));

    public static final RegistryObject<Item> IMPROVEMENT_TABLET_WITHER_HERITAGE = ITEMS.register("improvement_tablet_wither_heritage",
            () -> new Item(new Item.Properties().m_41487_(8)));

    public static final RegistryObject<Item> IMPROVEMENT_TABLET_DAMAGE = ITEMS.register("improvement_tablet_damage",
            () -> new Item(new Item.Properties().m_41487_(64)));

    /**
     * Call this during mod construction with the mod event bus, before that bus fires registry
     * events. If it is never called, no handle declared above is ever filled.
     */
    public static void register(IEventBus modEventBus) {
        // Subscribes the register to the bus, so each supplier runs when Forge builds the item
        // registry and its handle is bound to the resulting Item.
        ITEMS.register(modEventBus);
    }
}
