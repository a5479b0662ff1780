/*
 * Builds a HUD settings menu with an on/off toggle pair, a line-count slider, a scale slider, a
 * button that opens ToolEvolutionHudPositionScreen with this screen as its parent, and a back
 * button that passes parent to m_91152_. Every control writes straight into the shared
 * ToolEvolutionClientSettings object and calls save() on each change, so there is no separate
 * apply or revert step. The sliders translate between their 0..1 value f_93577_ and the config's
 * ranges, clamping on both read and write.
 */
package com.mivanex.toolevolution.client.screen.menu;

import com.mivanex.toolevolution.client.hud.ToolEvolutionHud;
import com.mivanex.toolevolution.client.settings.ToolEvolutionClientSettings;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Menu HUD regroupant l'ON/OFF et les réglages (taille et nombre de lignes).
 */
public class ToolEvolutionHudMenuScreen extends ToolEvolutionBaseScreen {

    /**
     * Screen handed to m_91152_ by the back button.
     */
    private final Screen parent;

    public ToolEvolutionHudMenuScreen(Screen parent) {
        super(Component.m_237115_("screen.toolevolution.hud.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // x centres the 260-wide column within f_96543_ (example: f_96543_ 400 gives x = 70), and
        // the rows then step down 34 at a time from f_96544_ / 4.
        int w = 260;
        int h = 20;
        int x = (this.f_96543_ - w) / 2;
        int y = this.f_96544_ / 4;

        this.m_142416_(new StringWidget(x, y - 18, w, 10, Component.m_237113_("HUD"), Minecraft.m_91087_().f_91062_));

        boolean enabled = ToolEvolutionClientSettings.get().hudEnabled;
        // A one-element array lets the callback reach the ToggleWidgets that create returns,
        // because a local variable cannot be read inside a lambda in its own initializer;
        // holder[0] is filled before any click can run the callback.
        var holder = new ToolEvolutionOnOffToggle.ToggleWidgets[1];
        // On each click, the new state is written to hudEnabled and persisted, then mirrored onto
        // the toggle through setState.
        holder[0] = ToolEvolutionOnOffToggle.create(x, y, w, h, enabled, v -> {
            var cfg = ToolEvolutionClientSettings.get();
            cfg.hudEnabled = v;
            ToolEvolutionClientSettings.save();
            holder[0].setState(v);
        });
        this.m_142416_(holder[0].onButton);
        this.m_142416_(holder[0].offButton);

        y += 34;
        this.m_142416_(new HudMaxLinesSlider(x, y, w, h));

        y += 34;
        this.m_142416_(new HudScaleSlider(x, y, w, h));

        y += 34;
        this.m_142416_(
                Button.m_253074_(Component.m_237115_("screen.toolevolution.hud.position"), b ->
                                Minecraft.m_91087_().m_91152_(new ToolEvolutionHudPositionScreen(this))
                        ).m_252987_(x, y, w, h)
                        .m_253136_()
        );

        y += 40;
        this.m_142416_(
                Button.m_253074_(Component.m_237115_("screen.toolevolution.back"), b ->
                                Minecraft.m_91087_().m_91152_(parent)
                        ).m_252987_(x, y, w, h)
                        .m_253136_()
        );
    }

    /**
     * Both conversions use nine equal steps, so the slider covers line counts 1..10, and each
     * result is also clamped to 1..MAX_LINES.
     */
    private static class HudMaxLinesSlider extends AbstractSliderButton {
        public HudMaxLinesSlider(int x, int y, int width, int height) {
            super(x, y, width, height, Component.m_237119_(), valueFromCfg());
            // Runs the overridden m_5695_ once so the label shows the starting count instead of
            // the empty component passed to super.
            this.m_5695_();
        }

        private static double valueFromCfg() {
            // Stored values are clamped before mapping; for example, hudMaxLines 4 gives (4 - 1) /
            // 9 ≈ 0.333.
            int v = clampInt(ToolEvolutionClientSettings.get().hudMaxLines, 1, ToolEvolutionHud.MAX_LINES);
            // map 1..10 -> 0..1
            return (v - 1) / 9.0;
        }

        @Override
        protected void m_5695_() {
            int v = getCurrentInt();
            this.m_93666_(Component.m_237110_("screen.toolevolution.hud.max_lines", v));
        }

        private int getCurrentInt() {
            // Rounds to the nearest step: f_93577_ 0.5 gives 1 + round(4.5) = 1 + 5 = 6.
            int v = 1 + (int) Math.round(this.f_93577_ * 9.0);
            return clampInt(v, 1, ToolEvolutionHud.MAX_LINES);
        }

        @Override
        protected void m_5697_() {
            // Stores the rounded count, so hudMaxLines always holds an integer within
            // 1..MAX_LINES, and saves it immediately.
            int v = getCurrentInt();
            var cfg = ToolEvolutionClientSettings.get();
            cfg.hudMaxLines = v;
            ToolEvolutionClientSettings.save();
        }
    }

    /**
     * Linear map between the scale range 0.6..1.3 and the slider range 0..1.
     */
    private static class HudScaleSlider extends AbstractSliderButton {
        public HudScaleSlider(int x, int y, int width, int height) {
            super(x, y, width, height, Component.m_237119_(), valueFromCfg());
            this.m_5695_();
        }

        private static double valueFromCfg() {
            // map 0.6..1.3 -> 0..1
            double s = clampDouble(ToolEvolutionClientSettings.get().hudScale, 0.6, 1.3);
            // Example: hudScale 1.0 gives (1.0 - 0.6) / 0.7 ≈ 0.571.
            return (s - 0.6) / (1.3 - 0.6);
        }

        @Override
        protected void m_5695_() {
            double scale = 0.6 + this.f_93577_ * (1.3 - 0.6);
            // The label shows the scale as a rounded percent: f_93577_ 0.5 gives scale 0.95, shown
            // as 95.
            int percent = (int) Math.round(scale * 100);
            this.m_93666_(Component.m_237110_("screen.toolevolution.hud.scale", percent));
        }

        @Override
        protected void m_5697_() {
            // Unlike the line count, the scale is stored unrounded; the clamp still keeps it
            // within 0.6..1.3.
            double scale = 0.6 + this.f_93577_ * (1.3 - 0.6);
            var cfg = ToolEvolutionClientSettings.get();
            cfg.hudScale = clampDouble(scale, 0.6, 1.3);
            ToolEvolutionClientSettings.save();
        }
    }

    /**
     * If min exceeds max, the result is always min.
     */
    private static int clampInt(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    private static double clampDouble(double v, double min, double max) {
        return Math.max(min, Math.min(max, v));
    }
}
