/*
 * A grid cell button that keeps no state of its own: whether it is selected is read from a
 * supplier on every draw, and a click runs the toggle callback only when the can-toggle supplier
 * allows it. The owner therefore flips its own state, and the next draw shows the change. The cell
 * is drawn as a filled square with a one-pixel frame.
 */
package com.mivanex.toolevolution.client.screen.menu;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Cellule de grille basculable, dessinée comme un carré plein avec bordure.
 */
public class ToolEvolutionGridCellButton extends Button {

    private final BooleanSupplier selectedSupplier;
    private final Supplier<Boolean> canToggleSupplier;
    private final Runnable onToggle;

    public ToolEvolutionGridCellButton(int x, int y, int w, int h,
                        BooleanSupplier selectedSupplier,
                        Supplier<Boolean> canToggleSupplier,
                        Runnable onToggle) {
        // The press handler passed here does nothing; the toggle logic lives in the override
        // below.
        super(x, y, w, h, Component.m_237119_(), b -> {}, Button.f_252438_);
        this.selectedSupplier = selectedSupplier;
        this.canToggleSupplier = canToggleSupplier;
        this.onToggle = onToggle;
    }

    @Override
    public void m_5691_() {
        // The supplier yields a boxed Boolean, so a null result throws a NullPointerException when
        // it is unboxed here.
        if (!canToggleSupplier.get()) return;
        onToggle.run();
    }

    @Override
    public void m_87963_(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        boolean selected = selectedSupplier.getAsBoolean();
        boolean hovered = m_198029_();

        // All colours are ARGB with full alpha. Selected cells use light greys and unselected
        // cells use dark greys, and hovering lightens each one by a step. For example, an
        // unselected hovered cell is 0xFF5A5A5A instead of 0xFF3F3F3F.
        int bg;
        if (selected) {
            bg = hovered ? 0xFFECECEC : 0xFFDADADA;
        } else {
            bg = hovered ? 0xFF5A5A5A : 0xFF3F3F3F;
        }

        int border = hovered ? 0xFFFFFFFF : 0xFF000000;

        int x = m_252754_();
        int y = m_252907_();
        // The background covers the whole cell first, then four one-pixel strips (top, bottom,
        // left, right) are drawn over its edges. For a 20x20 cell, the bottom strip spans y+19 to
        // y+20.
        gg.m_280509_(x, y, x + this.f_93618_, y + this.f_93619_, bg);
        gg.m_280509_(x, y, x + this.f_93618_, y + 1, border);
        gg.m_280509_(x, y + this.f_93619_ - 1, x + this.f_93618_, y + this.f_93619_, border);
        gg.m_280509_(x, y, x + 1, y + this.f_93619_, border);
        gg.m_280509_(x + this.f_93618_ - 1, y, x + this.f_93618_, y + this.f_93619_, border);
    }
}
