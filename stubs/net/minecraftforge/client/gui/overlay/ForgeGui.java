// Stand-in for Minecraft/Forge: not the real code.
package net.minecraftforge.client.gui.overlay;

/** The in-game GUI that draws the registered overlays. */
public class ForgeGui {}
