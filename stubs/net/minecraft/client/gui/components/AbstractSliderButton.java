// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A slider of a value from 0 to 1: a changed value is applied, then its message updated. */
public abstract class AbstractSliderButton extends AbstractWidget {
    protected double f_93577_;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    protected abstract void m_5695_();

    protected abstract void m_5697_();

    /** A click sets the value where the handle is put (4 pixels in from each end). */
    @Override
    public void m_5716_(double mouseX, double mouseY) { setValue((mouseX - (m_252754_() + 4)) / (f_93618_ - 8)); }

    /** The handle moved to this value (kept within 0..1). */
    public void setValue(double value) {
        double old = f_93577_;
        f_93577_ = Math.max(0.0, Math.min(1.0, value));
        if (old != f_93577_) m_5697_();
        m_5695_();
    }
}
