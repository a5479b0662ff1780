// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item;

/** The vanilla tool materials. */
public enum Tiers implements Tier { WOOD, STONE, IRON, DIAMOND, NETHERITE }
