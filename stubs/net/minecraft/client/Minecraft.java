// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;

/** The client: its level is set by StandInHost once the world is joined. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel f_91073_;

    public static Minecraft m_91087_() { return INSTANCE; }
}
