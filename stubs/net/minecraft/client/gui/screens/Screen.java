// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A screen of the client: laid out in init, drawn by render (drawing is a no-op here). */
public abstract class Screen {
    protected final Component f_96539_;
    protected Font f_96547_ = new Font();
    protected Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;

    protected Screen(Component title) { this.f_96539_ = title; }

    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_7856_();
    }

    protected void m_7856_() {}

    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {}

    public void m_280273_(GuiGraphics gfx) {}
}
