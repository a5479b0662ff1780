/*
 * Paints a small bar under an item showing the remaining share of its bonus durability, read from
 * the stack's tag. render bails out unless the stack is activated and has a positive bonus
 * maximum. It then draws a dark strip and, on its top row, a fill whose length and color both
 * follow the current/max ratio via lerpColor; it returns false on every path.
 */
package com.mivanex.toolevolution.client.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.IItemDecorator;

public final class ToolEvolutionBonusDurabilityBarDecorator implements IItemDecorator {

    /**
     * The private constructor leaves this shared instance as the only way to obtain the decorator.
     */
    public static final ToolEvolutionBonusDurabilityBarDecorator INSTANCE = new ToolEvolutionBonusDurabilityBarDecorator();

    private ToolEvolutionBonusDurabilityBarDecorator() {}

    @Override
    public boolean render(GuiGraphics gg, Font font, ItemStack stack, int x, int y) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null) return false;

        if (stack == null || stack.m_41619_()) return false;

        CompoundTag tag = stack.m_41783_();
        if (tag == null) return false;

        if (!tag.m_128471_("toolevolution_activated")) return false;

        int bonusMax = Math.max(0, tag.m_128451_("toolevolution_bonus_dura_max"));
        if (bonusMax <= 0) return false;

        int bonusCur = Mth.m_14045_(tag.m_128451_("toolevolution_bonus_dura"), 0, bonusMax);
        if (bonusCur >= bonusMax) return false; // bonus plein = pas de barre

        float ratio = (bonusMax <= 0) ? 0.0f : ((float) bonusCur / (float) bonusMax);
        ratio = Mth.m_14036_(ratio, 0.0f, 1.0f);

        int barX = x + 2;
        int barY = y + 15;
        int fullW = 13;
        // With 30 of 60 bonus left, a ratio of 0.5 gives 6.5, which Math.round turns into 7 of the
        // 13 pixels; a ratio below 1/26 rounds to 0, so only the dark strip shows.
        int w = Math.round(ratio * fullW);

        // fond (slot)
        int bg = 0xFF101010;
        gg.m_280509_(barX, barY, barX + fullW, barY + 2, bg);

        // progression (dégradé linéaire rouge -> jaune)
        if (w > 0) {
            int low = 0xFFFF4D2D; // rouge
            int high = 0xFFFFD84A; // jaune
            int color = lerpColor(low, high, ratio);
            gg.m_280509_(barX, barY, barX + w, barY + 1, color);
        }

        return false;
    }

    /**
     * Mixes each 8-bit channel separately, with unsigned shifts so alpha does not sign-extend; the
     * int cast truncates, so at t 0.5 between the two bar colors green goes from 77..216 to 146
     * and blue from 45..74 to 59.
     */
    private static int lerpColor(int a, int b, float t) {
        t = Mth.m_14036_(t, 0.0f, 1.0f);
        int aA = (a >>> 24) & 0xFF;
        int aR = (a >>> 16) & 0xFF;
        int aG = (a >>> 8) & 0xFF;
        int aB = a & 0xFF;

        int bA = (b >>> 24) & 0xFF;
        int bR = (b >>> 16) & 0xFF;
        int bG = (b >>> 8) & 0xFF;
        int bB = b & 0xFF;

        int oA = (int) (aA + (bA - aA) * t);
        int oR = (int) (aR + (bR - aR) * t);
        int oG = (int) (aG + (bG - aG) * t);
        int oB = (int) (aB + (bB - aB) * t);

        return (oA << 24) | (oR << 16) | (oG << 8) | oB;
    }
}
