// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item;

/** A tool material: how many uses a tool of it takes. */
public interface Tier {
    int getUses();
}
