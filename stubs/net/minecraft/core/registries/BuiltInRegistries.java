// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla registries, read through Forge's. */
public class BuiltInRegistries {
    public static final Registry<Item> f_257033_ = ForgeRegistries.ITEMS::getKey;
    public static final Registry<Block> f_256975_ = ForgeRegistries.BLOCKS::getKey;
    public static final Registry<Block> BLOCK = f_256975_;
}
