// Stand-in for Minecraft/Forge: not the real code.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** Forge's common tags. */
public class Tags {
    public static class Blocks {
        public static final TagKey<net.minecraft.world.level.block.Block> ORES = new TagKey<>(new ResourceLocation("forge", "ores"));
    }
}
