// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/** A screen of the client: it builds its widgets in init (drawing is a no-op here). */
public abstract class Screen {
    protected Font f_96547_ = new Font();
    protected Minecraft f_96541_;
    public int f_96543_, f_96544_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) {}

    /** Shown by the client in a window of that (GUI-scaled) size: the widgets are built anew. */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        children.clear();
        focused = null;
        m_7856_();
    }

    protected void m_7856_() {}

    protected <T extends GuiEventListener> T m_142416_(T widget) {
        children.add(widget);
        return widget;
    }

    /** The widgets added in init, so that a run can find them. */
    public List<GuiEventListener> children() { return children; }

    protected void m_169413_() { children.clear(); }

    public void m_7522_(GuiEventListener listener) { this.focused = listener; }

    /** One client tick while the screen is shown. */
    public void m_86600_() {}

    /** A click goes to the first widget that takes it, which gets the focus. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (!child.m_6375_(mouseX, mouseY, button)) continue;
            m_7522_(child);
            return true;
        }
        return false;
    }

    public boolean m_6348_(double mouseX, double mouseY, int button) { return false; }

    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) { return false; }

    /** A key goes to the focused widget. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    public boolean m_5534_(char codePoint, int modifiers) { return false; }

    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {}

    public void m_280273_(GuiGraphics gfx) {}

    public void m_280039_(GuiGraphics gfx) {}

    public boolean m_7043_() { return true; }
}
