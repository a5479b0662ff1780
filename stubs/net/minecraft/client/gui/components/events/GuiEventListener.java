// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.client.gui.components.events;

/** Something on a screen that takes mouse and key input, and can hold the screen's focus. */
public interface GuiEventListener {
}
