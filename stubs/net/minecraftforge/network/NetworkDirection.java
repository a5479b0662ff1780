// Stand-in for Minecraft/Forge: not the real code.
package net.minecraftforge.network;

/**
 * This stub has only the two play directions; Forge also has LOGIN_TO_SERVER and LOGIN_TO_CLIENT.
 */
public enum NetworkDirection { PLAY_TO_SERVER, PLAY_TO_CLIENT }
