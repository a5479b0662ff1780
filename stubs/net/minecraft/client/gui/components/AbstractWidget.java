// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/** A widget: a box on the screen at x, y of a width and height, visible or not, focused or not. */
public abstract class AbstractWidget implements GuiEventListener {
    private final int x, y;
    protected int f_93618_, f_93619_;
    public boolean f_93624_ = true;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
    }

    public int m_252754_() { return x; }
    public int m_252907_() { return y; }

    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    public void m_93692_(boolean focused) { this.focused = focused; }
    public boolean m_93696_() { return focused; }

    public boolean m_6375_(double mouseX, double mouseY, int button) { return false; }
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) { return false; }
    public boolean m_5534_(char codePoint, int modifiers) { return false; }
}
