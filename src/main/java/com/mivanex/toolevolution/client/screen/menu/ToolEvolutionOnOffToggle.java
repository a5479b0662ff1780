/*
 * Builds a paired ON/OFF control for a boolean. The factory places two buttons side by side and
 * wraps them in a holder that tracks the state and disables the button for the current value. A
 * click only reports the requested value through the callback; the caller must then call setState
 * to change what is shown.
 */
package com.mivanex.toolevolution.client.screen.menu;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public final class ToolEvolutionOnOffToggle {
    private ToolEvolutionOnOffToggle() {}

    public static class ToggleWidgets {
        public final Button onButton;
        public final Button offButton;
        private boolean currentState;

        private ToggleWidgets(Button onButton, Button offButton, boolean initialState) {
            this.onButton = onButton;
            this.offButton = offButton;
            this.currentState = initialState;
        }

        public boolean getState() {
            return currentState;
        }

        public void setState(boolean enabled) {
            this.currentState = enabled;
            // Disabling the button for the current value leaves only the opposite one clickable.
            onButton.f_93623_ = !enabled;
            offButton.f_93623_ = enabled;
        }
    }

    public static ToggleWidgets create(int x, int y, int totalWidth, int height, boolean initialState, Consumer<Boolean> onChanged) {
        int gap = 6;
        // Each button gets half of what is left after the 6-pixel gap, so a width of 200 gives 97
        // each and puts OFF at x+103.
        int bw = (totalWidth - gap) / 2;

        // The one-element array lets the click handlers reach the holder, which is created only
        // after both buttons exist. Until it is set, clicks do nothing.
        final ToggleWidgets[] holder = new ToggleWidgets[1];

        Button onBtn = Button.m_253074_(Component.m_237113_("ON"), btn -> {
            ToggleWidgets tw = holder[0];
            if (tw == null) return;
            if (!tw.getState()) onChanged.accept(true);
        }).m_252987_(x, y, bw, height).m_253136_();

        Button offBtn = Button.m_253074_(Component.m_237113_("OFF"), btn -> {
            ToggleWidgets tw = holder[0];
            if (tw == null) return;
            if (tw.getState()) onChanged.accept(false);
        }).m_252987_(x + bw + gap, y, bw, height).m_253136_();

        ToggleWidgets tw = new ToggleWidgets(onBtn, offBtn, initialState);
        holder[0] = tw;
        tw.setState(initialState);
        return tw;
    }
}
