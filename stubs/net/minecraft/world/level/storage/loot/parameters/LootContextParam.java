// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.level.storage.loot.parameters;

/** A named value a loot table may read. */
public final class LootContextParam<T> {
}
