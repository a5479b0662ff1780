/*
 * Builds a centred column with a title label, an on/off toggle pair, an attraction slider and a
 * back button. Both controls start from the saved client settings. Each change writes the setting,
 * saves it and then sends a packet to the server: the toggle packet carries no value, and the
 * strength packet carries a multiplier between 0 and 1. The back button returns to the screen
 * given at construction.
 */
package com.mivanex.toolevolution.client.screen.menu;

import com.mivanex.toolevolution.client.settings.ToolEvolutionClientSettings;
import com.mivanex.toolevolution.network.MagnetizationStrengthPacket;
import com.mivanex.toolevolution.network.ToggleMagnetizationPacket;
import com.mivanex.toolevolution.network.ToolEvolutionNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Menu dédié Magnétisation: ON/OFF + Attraction (0 -> 100%).
 */
public class ToolEvolutionMagnetizationMenuScreen extends ToolEvolutionBaseScreen {

    private final Screen parent;

    public ToolEvolutionMagnetizationMenuScreen(Screen parent) {
        super(Component.m_237115_("screen.toolevolution.magnetization.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // The column is 260 pixels wide, centred horizontally and starting a quarter of the way
        // down. On a 480x270 screen this gives x = 110 and y = 67, with the title 18 pixels above.
        int w = 260;
        int h = 20;
        int x = (this.f_96543_ - w) / 2;
        int y = this.f_96544_ / 4;

        this.m_142416_(new StringWidget(x, y - 18, w, 10, Component.m_237113_("Magnétisation"), Minecraft.m_91087_().f_91062_));

        boolean enabled = ToolEvolutionClientSettings.get().magnetEnabled;
        // The one-element array lets the callback reach the toggle widgets that create is still
        // building, since a lambda cannot capture a local assigned after it.
        var holder = new ToolEvolutionOnOffToggle.ToggleWidgets[1];
        holder[0] = ToolEvolutionOnOffToggle.create(x, y, w, h, enabled, v -> {
            var cfg = ToolEvolutionClientSettings.get();
            // The toggle packet carries no state, so it is sent only when the stored flag actually
            // changes; otherwise only the widgets are refreshed.
            if (cfg.magnetEnabled == v) {
                // Rien à faire côté serveur
                holder[0].setState(v);
                return;
            }

            // The setting is stored and saved before the packet goes out, and the widgets then
            // show the new state.
            cfg.magnetEnabled = v;
            ToolEvolutionClientSettings.save();
            ToolEvolutionNetwork.sendToServer(new ToggleMagnetizationPacket());
            holder[0].setState(v);
        });
        this.m_142416_(holder[0].onButton);
        this.m_142416_(holder[0].offButton);

        // The rows are spaced 34 and then 40 pixels apart.
        y += 34;
        this.m_142416_(new MagnetStrengthSlider(x, y, w, h));

        y += 40;
        this.m_142416_(
                Button.m_253074_(Component.m_237115_("screen.toolevolution.back"), b ->
                                Minecraft.m_91087_().m_91152_(parent)
                        ).m_252987_(x, y, w, h)
                        .m_253136_()
        );
    }

    private static class MagnetStrengthSlider extends AbstractSliderButton {
        public MagnetStrengthSlider(int x, int y, int width, int height) {
            super(x, y, width, height, Component.m_237119_(), percentToValue());
            // Called once so the label shows the starting percent before the slider is moved.
            this.m_5695_();
        }

        private static double percentToValue() {
            int p = ToolEvolutionClientSettings.get().magnetStrengthPercent;
            // Clamps the saved percent, so an out-of-range value such as 150 starts the slider at
            // 1.0.
            p = Math.max(0, Math.min(100, p));
            return p / 100.0;
        }

        @Override
        protected void m_5695_() {
            // Rounds the 0–1 slider value to a whole percent; for example, 0.456 becomes 46.
            int percent = (int) Math.round(this.f_93577_ * 100.0);
            this.m_93666_(Component.m_237110_("screen.toolevolution.magnetization.strength", percent));
        }

        @Override
        protected void m_5697_() {
            // When this runs, the rounded percent is clamped, saved, and sent to the server as a
            // multiplier; for example, 46 becomes 0.46f.
            int percent = (int) Math.round(this.f_93577_ * 100.0);

            var cfg = ToolEvolutionClientSettings.get();
            cfg.magnetStrengthPercent = Math.max(0, Math.min(100, percent));
            ToolEvolutionClientSettings.save();

            // Envoie le multiplicateur d'attraction au serveur
            float multiplier = cfg.magnetStrengthPercent / 100.0f;
            ToolEvolutionNetwork.sendToServer(new MagnetizationStrengthPacket(multiplier));
        }
    }
}
