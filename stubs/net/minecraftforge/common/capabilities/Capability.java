// Stand-in for Minecraft/Forge: not the real code.
package net.minecraftforge.common.capabilities;

/** A kind of capability an object may expose. */
public class Capability<T> {}
