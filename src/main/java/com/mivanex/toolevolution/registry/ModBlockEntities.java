/*
 * Declares lazy block-entity-type registrations under the "toolevolution" namespace, one for each
 * table block. Each supplier pairs a block-entity constructor with the block it belongs to by
 * reading that block's RegistryObject from ModBlocks. Nothing is created until register(modBus)
 * attaches the deferred register to the mod event bus.
 */
package com.mivanex.toolevolution.registry;

import com.mivanex.toolevolution.content.entity.ActivationTableBlockEntity;
import com.mivanex.toolevolution.content.entity.ImprovementTableBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlockEntities {
  private ModBlockEntities() {}

  /**
   * Entries are only queued here, and each supplier runs when the registry event fires.
   */
  public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
      DeferredRegister.create(Registries.f_256922_, "toolevolution");

  public static final RegistryObject<BlockEntityType<ActivationTableBlockEntity>> ACTIVATION_TABLE =
      BLOCK_ENTITIES.register(
          "activation_table",
          () ->
              BlockEntityType.Builder.m_155273_(
                      ActivationTableBlockEntity::new, new Block[] {ModBlocks.ACTIVATION_TABLE.get()})
                  .m_58966_(null));

  public static final RegistryObject<BlockEntityType<ImprovementTableBlockEntity>> IMPROVEMENT_TABLE =
      BLOCK_ENTITIES.register(
          "improvement_table",
          () ->
              BlockEntityType.Builder.m_155273_(
                      ImprovementTableBlockEntity::new, new Block[] {ModBlocks.IMPROVEMENT_TABLE.get()})
                  .m_58966_(null));

  /**
   * Call this during mod construction so the register can subscribe before the registry events are
   * posted.
   */
  public static void register(IEventBus modBus) {
    BLOCK_ENTITIES.register(modBus);
  }
}
