// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A screen of the client (drawing is a no-op here). */
public abstract class Screen {
    protected Font f_96547_ = new Font();

    protected Screen(Component title) {}

    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {}

    public void m_280273_(GuiGraphics gfx) {}
}
