// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.client.gui;

/** The game's font: nothing is drawn here. */
public class Font {
}
