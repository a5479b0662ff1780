// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.resources;

/** The key of a registry entry, such as a dimension (minecraft:overworld). */
public record ResourceKey<T>(ResourceLocation location) {
}
