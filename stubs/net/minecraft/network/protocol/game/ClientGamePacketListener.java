// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.network.protocol.game;

/** The client's handler of the packets the server sends in game. */
public interface ClientGamePacketListener {
}
