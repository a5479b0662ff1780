/*
 * Builds the propagation settings menu, where every control writes into the shared
 * ToolEvolutionClientSettings object and saves it at once. Mode and tunnel-shape choices are also
 * sent to the server as packets. Each change then calls refreshStateAndButtons, which re-reads the
 * settings to rewrite the status line, disable the choice already in force and show the shape
 * buttons only in TUNNEL mode. The budget slider maps a block budget of 0 to 128 onto its 0 to 1
 * position. All widgets must exist before the first refresh, since it dereferences them without
 * null checks, except for the slider.
 */
package com.mivanex.toolevolution.client.screen.menu;

import com.mivanex.toolevolution.client.hud.HudMessageType;
import com.mivanex.toolevolution.client.hud.ToolEvolutionHud;
import com.mivanex.toolevolution.client.settings.ToolEvolutionClientSettings;
import com.mivanex.toolevolution.network.SetPropagationModePacket;
import com.mivanex.toolevolution.network.SetPropagationTunnelShapePacket;
import com.mivanex.toolevolution.network.ToolEvolutionNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ToolEvolutionPropagationMenuScreen extends ToolEvolutionBaseScreen {

    /**
     * Screen reopened by the back button, so leaving this menu returns to where it was opened
     * from.
     */
    private final Screen parent;

    /**
     * Status line whose text is replaced on every refresh. It starts empty.
     */
    private StringWidget stateLine;

    private Button modeFilonBtn;
    private Button modeTunnelBtn;
    private Button modeAleatoireBtn;

    /**
     * Everything hidden outside TUNNEL mode, including the custom-shape button.
     */
    private final List<Button> tunnelShapeButtons = new ArrayList<>();

    private Button shape1Btn;
    private Button shape2Btn;
    private Button shape3Btn;
    private Button shape5Btn;

    private Button shapeCustomBtn;

    private PropagationBudgetSlider budgetSlider;

    public ToolEvolutionPropagationMenuScreen(Screen parent) {
        super(Component.m_237115_("screen.toolevolution.propagation.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Controls share one 220-wide column centred horizontally, starting a quarter of the way
        // down. For example, a screen 420 wide gives x = 100.
        int w = 220;
        int h = 20;
        int x = (this.f_96543_ - w) / 2;
        int y = this.f_96544_ / 4;

        this.m_142416_(new StringWidget(x, y - 18, w, 10,
            Component.m_237115_("screen.toolevolution.propagation.title"),
            Minecraft.m_91087_().f_91062_));

        // Starting state for the on/off pair is read once here. Later changes flow through the
        // callback.
        boolean enabled = ToolEvolutionClientSettings.get().propagationEnabled;

        // Array so the callback can reach the toggle it is attached to
        final ToolEvolutionOnOffToggle.ToggleWidgets[] holder = new ToolEvolutionOnOffToggle.ToggleWidgets[1];
        holder[0] = ToolEvolutionOnOffToggle.create(x, y, w, h, enabled, newState -> {
            ToolEvolutionClientSettings cfg = ToolEvolutionClientSettings.get();
            cfg.propagationEnabled = newState;
            ToolEvolutionClientSettings.save();

            holder[0].setState(newState);

            ToolEvolutionHud.push(
                "toggle:propagation",
                HudMessageType.INFO,
                newState ? "§aPropagation: ON" : "§cPropagation: OFF"
            );

            // The toggle changes only the enabled flag. No packet is sent, and the refresh
            // rewrites "Activée"/"Désactivée" in the status line.
            refreshStateAndButtons();
        });

        this.m_142416_(holder[0].onButton);
        this.m_142416_(holder[0].offButton);

        y += 26;

        this.stateLine = new StringWidget(x, y, w, 10, Component.m_237119_(), Minecraft.m_91087_().f_91062_);
        this.m_142416_(this.stateLine);
        y += 18;

        // Three buttons with two 4-pixel gaps fill the row: (220 - 8) / 3 = 70, so they start at
        // x, x+74 and x+148 and the last ends at x+218.
        int third = (w - 8) / 3;

        this.modeFilonBtn = Button.m_253074_(
            Component.m_237115_("screen.toolevolution.propagation.mode.filon"),
            btn -> {
                ToolEvolutionClientSettings cfg = ToolEvolutionClientSettings.get();
                cfg.propagationMode = "FILON";
                ToolEvolutionClientSettings.save();
                // The local setting is saved before the packet is sent, so the menu reflects the
                // choice even before the server reacts.
                ToolEvolutionNetwork.sendToServer(new SetPropagationModePacket("FILON"));
                refreshStateAndButtons();
            }
        ).m_252987_(x, y, third, h).m_253136_();
        this.m_142416_(this.modeFilonBtn);

        this.modeTunnelBtn = Button.m_253074_(
            Component.m_237115_("screen.toolevolution.propagation.mode.tunnel"),
            btn -> {
                ToolEvolutionClientSettings cfg = ToolEvolutionClientSettings.get();
                cfg.propagationMode = "TUNNEL";
                ToolEvolutionClientSettings.save();
                ToolEvolutionNetwork.sendToServer(new SetPropagationModePacket("TUNNEL"));
                refreshStateAndButtons();
            }
        ).m_252987_(x + third + 4, y, third, h).m_253136_();
        this.m_142416_(this.modeTunnelBtn);

        this.modeAleatoireBtn = Button.m_253074_(
            Component.m_237115_("screen.toolevolution.propagation.mode.random"),
            btn -> {
                ToolEvolutionClientSettings cfg = ToolEvolutionClientSettings.get();
                cfg.propagationMode = "ALEATOIRE";
                ToolEvolutionClientSettings.save();
                ToolEvolutionNetwork.sendToServer(new SetPropagationModePacket("ALEATOIRE"));
                refreshStateAndButtons();
            }
        ).m_252987_(x + (third + 4) * 2, y, third, h).m_253136_();
        this.m_142416_(this.modeAleatoireBtn);

        y += 28;

        // Runs before the slider reads propagationMaxBlocks, so a stored value outside 0..128 is
        // already pulled into range. The clamp on the next line repeats that bound for the slider.
        ensureDefaults();

        int initialBudget = clampInt(ToolEvolutionClientSettings.get().propagationMaxBlocks, 0, 128);
        this.budgetSlider = new PropagationBudgetSlider(x, y, w, h, initialBudget);
        this.m_142416_(this.budgetSlider);

        y += 28;

        // Two shape buttons per row: (220 - 4) / 2 = 108, so the right button starts at x+112 and
        // ends at x+220.
        int half = (w - 4) / 2;
        shape1Btn = makeShapeButton(x, y, half, h, "SIZE_1", Component.m_237113_("1x1"));
        shape2Btn = makeShapeButton(x + half + 4, y, half, h, "SIZE_2", Component.m_237113_("2x2"));

        y += 24;

        shape3Btn = makeShapeButton(x, y, half, h, "SIZE_3", Component.m_237113_("3x3"));
        shape5Btn = makeShapeButton(x + half + 4, y, half, h, "SIZE_5", Component.m_237113_("5x5"));

        y += 24;

        this.shapeCustomBtn = Button.m_253074_(
            Component.m_237115_("screen.toolevolution.propagation.shape.custom"),
            btn -> {
                ToolEvolutionClientSettings cfg = ToolEvolutionClientSettings.get();
                cfg.propagationTunnelShape = "CUSTOM";
                ToolEvolutionClientSettings.save();
                ToolEvolutionNetwork.sendToServer(new SetPropagationTunnelShapePacket("CUSTOM"));
                // Opens the custom-shape editor with this menu as its parent. CUSTOM is stored and
                // sent before the switch, so the choice holds even if the editor is left
                // unchanged.
                Minecraft.m_91087_().m_91152_(new ToolEvolutionPropagationCustomShapeScreen(this));
            }
        ).m_252987_(x, y, w, h).m_253136_();

        this.m_142416_(shape1Btn);
        this.m_142416_(shape2Btn);
        this.m_142416_(shape3Btn);
        this.m_142416_(shape5Btn);
        this.m_142416_(shapeCustomBtn);

        this.tunnelShapeButtons.add(shape1Btn);
        this.tunnelShapeButtons.add(shape2Btn);
        this.tunnelShapeButtons.add(shape3Btn);
        this.tunnelShapeButtons.add(shape5Btn);
        this.tunnelShapeButtons.add(shapeCustomBtn);

        y += 34;

        this.m_142416_(
            Button.m_253074_(Component.m_237115_("screen.toolevolution.back"),
                btn -> Minecraft.m_91087_().m_91152_(parent))
                .m_252987_(x, y, w, h).m_253136_()
        );

        // Final refresh sets the status text, the disabled mode button and shape visibility for
        // the loaded settings. It must come after every widget above is created.
        ensureDefaults();
        refreshStateAndButtons();
    }

    /**
     * Shared factory for the fixed-size shape buttons. Each button stores, saves and sends its own
     * shapeValue, then refreshes so the pressed size becomes the disabled one.
     */
    private Button makeShapeButton(int x, int y, int w, int h, String shapeValue, Component label) {
        return Button.m_253074_(
            label,
            btn -> {
                ToolEvolutionClientSettings cfg = ToolEvolutionClientSettings.get();
                cfg.propagationTunnelShape = shapeValue;
                ToolEvolutionClientSettings.save();
                ToolEvolutionNetwork.sendToServer(new SetPropagationTunnelShapePacket(shapeValue));
                refreshStateAndButtons();
            }
        ).m_252987_(x, y, w, h).m_253136_();
    }

    /**
     * Repairs missing or out-of-range settings in memory without saving them. Blank strings count
     * as missing, for example "  " becomes FILON or SIZE_1.
     */
    private void ensureDefaults() {
        ToolEvolutionClientSettings cfg = ToolEvolutionClientSettings.get();

        if (cfg.propagationMode == null || cfg.propagationMode.isBlank()) {
            cfg.propagationMode = "FILON";
        }

        if (cfg.propagationTunnelShape == null || cfg.propagationTunnelShape.isBlank()) {
            cfg.propagationTunnelShape = "SIZE_1";
        }

        if (cfg.propagationMaxBlocks < 0) cfg.propagationMaxBlocks = 0;
        if (cfg.propagationMaxBlocks > 128) cfg.propagationMaxBlocks = 128;
    }

    private void refreshStateAndButtons() {
        ToolEvolutionClientSettings cfg = ToolEvolutionClientSettings.get();
        // Must run before the string switches below, because a switch on a null String would
        // throw.
        ensureDefaults();

        boolean enabled = cfg.propagationEnabled;
        boolean isTunnel = "TUNNEL".equals(cfg.propagationMode);

        // An unrecognised mode is labelled Filon, yet all three mode buttons stay enabled, because
        // none of their equality checks match.
        String modeLabel = switch (cfg.propagationMode) {
            case "TUNNEL" -> "Tunnel";
            case "ALEATOIRE" -> "Aléatoire";
            default -> "Filon";
        };

        int budget = clampInt(cfg.propagationMaxBlocks, 0, 128);

        // Example: enabled, TUNNEL, budget 32, SIZE_3 gives "Propagation : Activée | Mode : Tunnel
        // | Max : 32 | Forme : 3x3".
        String text =
            "Propagation : " + (enabled ? "Activée" : "Désactivée") +
            " | Mode : " + modeLabel +
            " | Max : " + budget;

        if (isTunnel) {
            String shapeLabel = switch (cfg.propagationTunnelShape) {
                case "SIZE_1" -> "1x1";
                case "SIZE_2" -> "2x2";
                case "SIZE_3" -> "3x3";
                case "SIZE_5" -> "5x5";
                case "CUSTOM" -> "Personnalisé";
                // Unknown shape names are shown as stored rather than hidden.
                default -> cfg.propagationTunnelShape;
            };
            text += " | Forme : " + shapeLabel;
        }

        this.stateLine.m_93666_(Component.m_237113_(text));

        // The button for the mode already in force is made inactive, so at most one of the three
        // is unclickable.
        this.modeFilonBtn.f_93623_ = !"FILON".equals(cfg.propagationMode);
        this.modeTunnelBtn.f_93623_ = !"TUNNEL".equals(cfg.propagationMode);
        this.modeAleatoireBtn.f_93623_ = !"ALEATOIRE".equals(cfg.propagationMode);

        for (Button b : this.tunnelShapeButtons) {
            b.f_93624_ = isTunnel;
        }

        if (isTunnel) {
            this.shape1Btn.f_93623_ = !"SIZE_1".equals(cfg.propagationTunnelShape);
            this.shape2Btn.f_93623_ = !"SIZE_2".equals(cfg.propagationTunnelShape);
            this.shape3Btn.f_93623_ = !"SIZE_3".equals(cfg.propagationTunnelShape);
            this.shape5Btn.f_93623_ = !"SIZE_5".equals(cfg.propagationTunnelShape);
            // Custom stays pressable even when selected, because pressing it opens the editor
            // rather than only re-selecting.
            this.shapeCustomBtn.f_93623_ = true;
        }

        // Null check covers refreshes that could run before the slider is built during setup. It
        // also keeps the slider in step after the settings were changed elsewhere.
        if (this.budgetSlider != null) {
            this.budgetSlider.setBudgetValue(cfg.propagationMaxBlocks);
        }
    }

    /**
     * Slider that keeps an integer budget alongside its 0..1 position. It saves locally when the
     * rounded budget changes and sends no packet.
     */
    private static class PropagationBudgetSlider extends AbstractSliderButton {

        private int budget;

        public PropagationBudgetSlider(int x, int y, int width, int height, int initialBudget) {
            super(x, y, width, height, Component.m_237119_(), 0.0);
            this.budget = clampIntStatic(initialBudget, 0, 128);
            // Position is budget / 128. For example, 64 gives 0.5 and 128 gives the right end.
            this.f_93577_ = this.budget / 128.0;
            this.m_5695_();
        }

        public void setBudgetValue(int newBudget) {
            this.budget = clampIntStatic(newBudget, 0, 128);
            this.f_93577_ = this.budget / 128.0;
            // Relabels at once, because setting the position field directly does not trigger the
            // slider's own update path.
            this.m_5695_();
        }

        @Override
        protected void m_5695_() {
            this.m_93666_(Component.m_237113_("Max blocs : " + this.budget));
        }

        @Override
        protected void m_5697_() {
            // Converts position back to blocks with rounding. For example, 0.3 × 128 = 38.4 gives
            // 38, and the clamp guards against positions outside 0..1.
            int v = (int) Math.round(this.f_93577_ * 128.0);
            v = clampIntStatic(v, 0, 128);

            // Dragging within the same integer step triggers no save, so the settings file is
            // written only on real changes.
            if (v == this.budget) return;

            this.budget = v;

            ToolEvolutionClientSettings cfg = ToolEvolutionClientSettings.get();
            cfg.propagationMaxBlocks = this.budget;
            ToolEvolutionClientSettings.save();

            m_5695_();
        }

        private static int clampIntStatic(int v, int min, int max) {
            return Math.max(min, Math.min(max, v));
        }
    }

    private static int clampInt(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }
}
