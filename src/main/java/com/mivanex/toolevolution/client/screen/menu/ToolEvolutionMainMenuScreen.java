/*
 * Builds the mod's top menu as a centered column of five same-size buttons. The first goes back to
 * the screen that opened this menu. The other four each open a sub-menu built with this menu as
 * its parent, so that sub-menu can return here.
 */
package com.mivanex.toolevolution.client.screen.menu;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ToolEvolutionMainMenuScreen extends ToolEvolutionBaseScreen {

    /**
     * The screen the back button shows again; this menu never replaces it.
     */
    private final Screen parent;

    public ToolEvolutionMainMenuScreen(Screen parent) {
        super(Component.m_237115_("screen.toolevolution.menu.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Buttons are 200 by 20 and centered. They start a quarter of the way down, and each later
        // one moves down 24, leaving a 4-pixel gap. On a 240-high screen they sit at y 60, 84,
        // 108, 132 and 156.
        int w = 200;
        int h = 20;
        int x = (this.f_96543_ - w) / 2;
        int y = this.f_96544_ / 4;

        this.m_142416_(Button.m_253074_(
                Component.m_237115_("screen.toolevolution.menu.back_to_game"),
                btn -> Minecraft.m_91087_().m_91152_(parent)
        ).m_252987_(x, y, w, h).m_253136_());

        y += 24;
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("screen.toolevolution.menu.hud"),
                btn -> Minecraft.m_91087_().m_91152_(new ToolEvolutionHudMenuScreen(this))
        ).m_252987_(x, y, w, h).m_253136_());

        y += 24;
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("screen.toolevolution.menu.propagation"),
                btn -> Minecraft.m_91087_().m_91152_(new ToolEvolutionPropagationMenuScreen(this))
        ).m_252987_(x, y, w, h).m_253136_());

        y += 24;
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("screen.toolevolution.menu.magnetization"),
                btn -> Minecraft.m_91087_().m_91152_(new ToolEvolutionMagnetizationMenuScreen(this))
        ).m_252987_(x, y, w, h).m_253136_());

        y += 24;
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("screen.toolevolution.menu.settings"),
                btn -> Minecraft.m_91087_().m_91152_(new ToolEvolutionSettingsMenuScreen(this))
        ).m_252987_(x, y, w, h).m_253136_());
    }
}
