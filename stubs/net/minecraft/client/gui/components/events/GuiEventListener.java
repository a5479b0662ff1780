// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.client.gui.components.events;

/** Something on a screen that takes mouse and key input, and can hold the screen's focus. */
public interface GuiEventListener {
    default boolean m_6375_(double mouseX, double mouseY, int button) { return false; }

    default boolean m_7933_(int keyCode, int scanCode, int modifiers) { return false; }
}
