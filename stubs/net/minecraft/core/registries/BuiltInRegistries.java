// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

/** The vanilla registries, read through Forge's. */
public class BuiltInRegistries {
    public static final Registry<Item> f_257033_ = of(ForgeRegistries.ITEMS);
    public static final Registry<Block> f_256975_ = of(ForgeRegistries.BLOCKS);
    public static final Registry<Block> BLOCK = f_256975_;

    private static <T> Registry<T> of(IForgeRegistry<T> registry) {
        return new Registry<>() {
            // Offers only key lookup and iteration, both forwarded to Forge's registry.
            @Override public ResourceLocation m_7981_(T value) { return registry.getKey(value); }

            @Override public java.util.Iterator<T> iterator() { return registry.iterator(); }
        };
    }
}
