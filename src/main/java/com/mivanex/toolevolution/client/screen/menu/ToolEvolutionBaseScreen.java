package com.mivanex.toolevolution.client.screen.menu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class ToolEvolutionBaseScreen extends Screen {

    protected ToolEvolutionBaseScreen(Component title) {
        super(title);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Rend le fond derrière les widgets.
        this.m_280039_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        // Met le jeu en pause en solo.
        return true;
    }
}
