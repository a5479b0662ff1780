// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.client.gui;

/** The game font: nothing is drawn; every character six pixels wide. */
public class Font {
    public int m_92895_(String text) { return text.length() * 6; }
}
