/*
 * Queues two menu types under the "toolevolution" namespace on one deferred register, which
 * register(modBus) attaches to the mod bus. IForgeMenuType.create wraps a factory that also
 * receives extra data sent from the server. Each menu class therefore needs a constructor taking a
 * window id, an inventory and a buffer.
 */
package com.mivanex.toolevolution.registry;

import com.mivanex.toolevolution.content.menu.ActivationTableMenu;
import com.mivanex.toolevolution.content.menu.ImprovementTableMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenus {
  private ModMenus() {}

  public static final DeferredRegister<MenuType<?>> MENUS =
      DeferredRegister.create(ForgeRegistries.MENU_TYPES, "toolevolution");

  public static final RegistryObject<MenuType<ActivationTableMenu>> ACTIVATION_TABLE_MENU =
      MENUS.register(
          "activation_table_menu",
          () -> IForgeMenuType.create(ActivationTableMenu::new));

  public static final RegistryObject<MenuType<ImprovementTableMenu>> IMPROVEMENT_TABLE_MENU =
      MENUS.register(
          "improvement_table_menu",
          () -> IForgeMenuType.create(ImprovementTableMenu::new));

  public static void register(IEventBus modBus) {
    MENUS.register(modBus);
  }
}
