// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item.alchemy;

/** A potion kind, known by its registry id (the effects it gives are not modelled). */
public class Potion {
}
