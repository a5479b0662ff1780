// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/** Drawing is a no-op; the text lines and filled boxes drawn are kept so that a run can read what is shown. */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    public final List<String> drawnText = new ArrayList<>();
    public final List<int[]> drawnFills = new ArrayList<>();

    public PoseStack m_280168_() { return pose; }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) { drawnFills.add(new int[] {x1, y1, x2, y2, color}); }

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {}

    public void m_280480_(ItemStack stack, int x, int y) {}

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        drawnText.add(text);
        return x + font.m_92895_(text);
    }

    public int m_280649_(Font font, FormattedCharSequence line, int x, int y, int color, boolean shadow) {
        return m_280056_(font, line.text(), x, y, color, shadow);
    }
}
