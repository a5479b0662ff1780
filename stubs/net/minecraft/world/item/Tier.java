// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item;

/** A tool material. */
public interface Tier {
}
