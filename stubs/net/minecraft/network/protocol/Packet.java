// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.network.protocol;

/** A packet of the game's protocol, handled by a listener of type T. */
public interface Packet<T> {
}
