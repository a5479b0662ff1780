// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * A widget: a box on the screen at x, y of a width and height with a message, visible or not, active or not,
 * focused or not. A left click inside it, while active and visible, is its click.
 */
public abstract class AbstractWidget implements GuiEventListener {
    private final int x, y;
    protected int f_93618_, f_93619_;
    public boolean f_93624_ = true;
    public boolean f_93623_ = true;
    protected boolean f_93622_;
    private boolean focused;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    public void m_93666_(Component message) { this.message = message; }

    /** The message shown on the widget, so that a run can find it. */
    public Component getMessage() { return message; }

    public boolean m_198029_() { return f_93622_ || focused; }

    public void m_5716_(double mouseX, double mouseY) {}

    protected void m_168797_(NarrationElementOutput output) {}

    protected void m_87963_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {}

    public int m_252754_() { return x; }
    public int m_252907_() { return y; }

    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    public void m_93692_(boolean focused) { this.focused = focused; }
    public boolean m_93696_() { return focused; }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93623_ || button != 0 || !m_5953_(mouseX, mouseY)) return false;
        m_5716_(mouseX, mouseY);
        return true;
    }

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) { return false; }
    public boolean m_5534_(char codePoint, int modifiers) { return false; }
}
