/*
 * Queues the two table blocks and their matching block items for registration under the
 * "toolevolution" namespace. It uses two deferred registers, and register(modBus) attaches both to
 * the mod event bus. The two blocks share one property chain and differ only in block class. Each
 * item reads its block's RegistryObject inside its supplier, so it relies on Forge registering
 * blocks before items.
 */
package com.mivanex.toolevolution.registry;

import com.mivanex.toolevolution.content.block.ActivationTableBlock;
import com.mivanex.toolevolution.content.block.ImprovementTableBlock;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
  private ModBlocks() {}

  public static final DeferredRegister<Block> BLOCKS =
      DeferredRegister.create(ForgeRegistries.BLOCKS, "toolevolution");
  public static final DeferredRegister<Item> ITEMS =
      DeferredRegister.create(ForgeRegistries.ITEMS, "toolevolution");

  /**
   * "activation_table" is also used by the item and the block-entity type; the ids do not clash
   * because each lives in a different registry.
   */
  public static final RegistryObject<Block> ACTIVATION_TABLE =
      BLOCKS.register(
          "activation_table",
          () ->
              new ActivationTableBlock(
                  BlockBehaviour.Properties.m_284310_()
                      .m_284180_(MapColor.f_283825_)
                      .m_60978_(2.0f)
                      .m_60918_(SoundType.f_56736_)));

  /**
   * Same property chain as ACTIVATION_TABLE, so a tuning change to one table does not reach the
   * other unless it is copied.
   */
  public static final RegistryObject<Block> IMPROVEMENT_TABLE =
      BLOCKS.register(
          "improvement_table",
          () ->
              new ImprovementTableBlock(
                  BlockBehaviour.Properties.m_284310_()
                      .m_284180_(MapColor.f_283825_)
                      .m_60978_(2.0f)
                      .m_60918_(SoundType.f_56736_)));

  public static final RegistryObject<Item> ACTIVATION_TABLE_ITEM =
      ITEMS.register(
          "activation_table",
          () -> new BlockItem(ACTIVATION_TABLE.get(), new Item.Properties()));

  public static final RegistryObject<Item> IMPROVEMENT_TABLE_ITEM =
      ITEMS.register(
          "improvement_table",
          () -> new BlockItem(IMPROVEMENT_TABLE.get(), new Item.Properties()));

  /**
   * Both registers must be attached; skipping ITEMS would leave the blocks placeable only by
   * commands and with no item form.
   */
  public static void register(IEventBus modBus) {
    BLOCKS.register(modBus);
    ITEMS.register(modBus);
  }
}
