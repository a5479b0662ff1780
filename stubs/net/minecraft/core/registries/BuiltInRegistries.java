// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla registries, read through Forge's. */
public class BuiltInRegistries {
    public static final Registry<Item> f_257033_ = new Registry<>() {
        @Override public ResourceLocation m_7981_(Item value) { return ForgeRegistries.ITEMS.getKey(value); }

        @Override public java.util.Iterator<Item> iterator() { return ForgeRegistries.ITEMS.iterator(); }
    };
}
