// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.core.registries;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

/** Registry keys; here each stands for the registry itself. */
public class Registries {
    public static final IForgeRegistry<BlockEntityType<?>> f_256922_ = ForgeRegistries.BLOCK_ENTITY_TYPES;
    public static final IForgeRegistry<CreativeModeTab> f_279569_ = new ForgeRegistry<>();
}
