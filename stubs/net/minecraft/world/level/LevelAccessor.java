// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.level;

/** What block events name as their world: a Level. */
public interface LevelAccessor {
}
