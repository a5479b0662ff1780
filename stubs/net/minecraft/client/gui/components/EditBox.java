// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * A one-line text field: typed characters go in at the end, backspace takes the last one off, each change
 * of its text goes to its responder. It takes input only while visible, focused and editable.
 */
public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private boolean editable = true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) change(value.substring(0, maxLength));
    }

    public void m_94182_(boolean bordered) {}

    public void m_94194_(boolean visible) { this.f_93624_ = visible; }

    public void m_94151_(Consumer<String> responder) { this.responder = responder; }

    public void m_94186_(boolean editable) { this.editable = editable; }

    public void m_94144_(String text) { change(text.length() > maxLength ? text.substring(0, maxLength) : text); }

    /** The cursor's blink: nothing is drawn here. */
    public void m_94120_() {}

    private void change(String text) {
        value = text;
        if (responder != null) responder.accept(text);
    }

    private boolean takesInput() { return f_93624_ && m_93696_() && editable; }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0 || !m_5953_(mouseX, mouseY)) return false;
        m_93692_(true);
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!takesInput() || keyCode != GLFW.GLFW_KEY_BACKSPACE) return false;
        if (!value.isEmpty()) change(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!takesInput() || codePoint < ' ' || codePoint == 127 || codePoint == '§') return false;
        if (value.length() < maxLength) change(value + codePoint);
        return true;
    }
}
