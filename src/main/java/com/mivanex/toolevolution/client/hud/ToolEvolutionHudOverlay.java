/*
 * Draws the mod's HUD overlay as a vertical stack of boxed message blocks, using messages and fade
 * alphas from ToolEvolutionHud and settings from ToolEvolutionClientSettings. A first pass
 * measures the visible blocks to get the stack size. The stack is then centred on an anchor taken
 * from screen fractions, clamped inside the screen, and drawn under a scaled pose. XP and
 * durability blocks fade their lines separately using alphas from ToolEvolutionHudComposite. The
 * first line uses the name alpha, lines that look like durability use the durability alpha, and
 * all other lines use the XP alpha.
 */
package com.mivanex.toolevolution.client.hud;

import com.mivanex.toolevolution.client.settings.ToolEvolutionClientSettings;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public final class ToolEvolutionHudOverlay {

    private static final int BASE_LINE_HEIGHT = 10;

    private static final int PAD_X = 4;
    private static final int PAD_Y = 3;

    private static final int BG_RGB = 0x000000;
    private static final int BORDER_RGB = 0x000000;

    private ToolEvolutionHudOverlay() {}

    public static final IGuiOverlay OVERLAY = (gui, guiGraphics, partialTick, screenWidth, screenHeight) -> {
        // -------------------------
        // Client / config
        // -------------------------
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null) return;

        ToolEvolutionClientSettings cfg = ToolEvolutionClientSettings.get();
        if (!cfg.hudEnabled) return;

        // Out-of-range settings are pulled into 0.6–1.30, so a configured 2.0 draws at 1.30.
        final float SCALE = (float) clampDouble(cfg.hudScale, 0.6, 1.30);

        // The HUD is ticked before the snapshot is taken, so the snapshot reflects this frame's
        // state.
        ToolEvolutionHud.tick();

        List<HudMessage> messagesAll = ToolEvolutionHud.getMessagesSnapshot();
        if (messagesAll.isEmpty()) return;

        int maxBlocks = clampInt(cfg.hudMaxLines, 1, ToolEvolutionHud.MAX_LINES);
        // Only the newest blocks are kept; with 7 messages and maxBlocks 3, startIndex is 4 and
        // entries 4 to 6 are drawn.
        int startIndex = Math.max(0, messagesAll.size() - maxBlocks);
        List<HudMessage> messages = messagesAll.subList(startIndex, messagesAll.size());

        // -------------------------
        // Measure
        // -------------------------
        Font font = mc.f_91062_;
        long now = System.currentTimeMillis();

        int totalLines = 0;
        int maxTextWidth = 0;

        // Skips the same near-invisible blocks as the render pass and ignores blank or
        // whitespace-only lines, so the measured size fits what is drawn.
        for (HudMessage msg : messages) {
            float alpha = ToolEvolutionHud.alphaFor(msg, now);
            if (alpha <= 0.01f) continue;

            String[] split = msg.text.split("\n");
            int count = 0;
            for (String s : split) {
                if (s == null) continue;
                String t = s.trim();
                if (t.isEmpty()) continue;
                count++;
                maxTextWidth = Math.max(maxTextWidth, font.m_92895_(t));
            }
            totalLines += Math.max(1, count);
        }

        if (totalLines == 0) return;

        int stackW = maxTextWidth + (PAD_X * 2);
        // Adds a 2px gap between blocks; two blocks of 1 and 2 lines give 3*10 + 6 + 2 = 38.
        int stackH = (totalLines * BASE_LINE_HEIGHT) + (PAD_Y * 2) + ((messages.size() - 1) * 2);

        // -------------------------
        // Position (centre sur l'ancre + clamp dans l'ecran)
        // -------------------------
        int anchorPx = (int) Math.round(cfg.hudPosX * (screenWidth - 1));
        int anchorPy = (int) Math.round(cfg.hudPosY * (screenHeight - 1));

        int stackWPx = Math.round(stackW * SCALE);
        int stackHPx = Math.round(stackH * SCALE);

        // The scaled stack is centred on the anchor and then clamped; a stack wider than the
        // screen is pinned to the left or top edge instead.
        int xPx = anchorPx - (stackWPx / 2);
        int yPx = anchorPy - (stackHPx / 2);

        int minX = 0;
        int minY = 0;
        int maxX = screenWidth - stackWPx;
        int maxY = screenHeight - stackHPx;

        if (maxX < minX) maxX = minX;
        if (maxY < minY) maxY = minY;

        if (xPx < minX) xPx = minX;
        if (xPx > maxX) xPx = maxX;
        if (yPx < minY) yPx = minY;
        if (yPx > maxY) yPx = maxY;

        PoseStack pose = guiGraphics.m_280168_();
        pose.m_85836_();
        pose.m_85841_(SCALE, SCALE, 1.0F);

        // Positions were computed in screen pixels but drawing happens under the scale, so they
        // are divided back out; xPx 100 at SCALE 0.8 becomes x 125, which lands on pixel 100.
        float inv = 1.0F / SCALE;
        int x = Math.round(xPx * inv);
        int y = Math.round(yPx * inv);

        // -------------------------
        // Render
        // -------------------------
        int cursorY = y;

        for (HudMessage msg : messages) {
            float blockAlpha = ToolEvolutionHud.alphaFor(msg, now);
            if (blockAlpha <= 0.01f) continue;

            // Repeats the measuring filter so that line index i counts only non-blank lines, which
            // alphaForLineIndex depends on.
            String[] raw = msg.text.split("\n");
            String[] lines = new String[raw.length];
            int n = 0;
            for (String s : raw) {
                if (s == null) continue;
                String t = s.trim();
                if (t.isEmpty()) continue;
                lines[n++] = t;
            }
            if (n == 0) continue;

            int maxW = 0;
            for (int i = 0; i < n; i++) maxW = Math.max(maxW, font.m_92895_(lines[i]));

            int bw = maxW + (PAD_X * 2);
            int bh = (n * BASE_LINE_HEIGHT) + (PAD_Y * 2);

            int x1 = x;
            int y1 = cursorY;
            int x2 = x + bw;
            int y2 = cursorY + bh;

            // "flat" pro
            int bgA = Math.min(140, Math.max(0, (int) (blockAlpha * 140f)));
            int borderA = Math.min(190, Math.max(0, (int) (blockAlpha * 190f)));

            int bgColor = (bgA << 24) | BG_RGB;
            int borderColor = (borderA << 24) | BORDER_RGB;

            // Fills the background rectangle, then draws four one-pixel edges inside it.
            guiGraphics.m_280509_(x1, y1, x2, y2, bgColor);
            guiGraphics.m_280509_(x1, y1, x2, y1 + 1, borderColor);
            guiGraphics.m_280509_(x1, y2 - 1, x2, y2, borderColor);
            guiGraphics.m_280509_(x1, y1, x1 + 1, y2, borderColor);
            guiGraphics.m_280509_(x2 - 1, y1, x2, y2, borderColor);

            // ---------------------------------------------------------------------
            // XP + DURABILITÉ (héritent des couleurs du bloc, mais fade independant)
            // ---------------------------------------------------------------------
            boolean perLineFade =
                    msg.type == HudMessageType.XP ||
                            msg.type == HudMessageType.DURABILITY;

            // Other message types get ZERO, but it is never read for them because their lineAlpha
            // is fixed at 1.
            ToolEvolutionHudComposite.LineAlphas la =
                    perLineFade ? ToolEvolutionHudComposite.getLineAlphas(msg.key, now)
                            : ToolEvolutionHudComposite.LineAlphas.ZERO;

            int ty = y1 + PAD_Y;

            for (int i = 0; i < n; i++) {
                String s = lines[i];

                float lineAlpha = perLineFade
                        ? alphaForLineIndex(s, i, la)
                        : 1.0f;

                // The block and line fades multiply; blockAlpha 0.8 with lineAlpha 0.5 gives 0.4,
                // which becomes text alpha 102.
                float finalAlpha = Math.min(1.0f, blockAlpha) * Math.min(1.0f, lineAlpha);
                if (finalAlpha * 255.0f < 4.0f) { // the font draws alpha 0..3 fully opaque
                    ty += BASE_LINE_HEIGHT;
                    continue;
                }

                int textA = ((int) (finalAlpha * 255.0f)) & 0xFF;
                int baseTextColor = (textA << 24) | 0x00FFFFFF;

                guiGraphics.m_280056_(font, s, x1 + PAD_X, ty, baseTextColor, true);
                ty += BASE_LINE_HEIGHT;
            }

            // The next block starts 2px below this one, matching the gap counted in stackH.
            cursorY = y2 + 2;
        }

        pose.m_85849_();
    };

    private static float alphaForLineIndex(String line, int idx, ToolEvolutionHudComposite.LineAlphas la) {
        if (idx == 0) return la.name();
        if (looksLikeDurabilityLine(line)) return la.durability();
        return la.xp();
    }

    /**
     * Détection robuste "ligne durabilité" multi-langue.
     * On ne repose pas sur la traduction exacte car ça dépend de la langue.
     */
    private static boolean looksLikeDurabilityLine(String line) {
        if (line == null) return false;
        // Colour codes are stripped and the text lower-cased first, so formatted or capitalised
        // labels still match the roots below.
        String plain = stripColors(line).trim().toLowerCase();

        // FR/EN + quelques autres racines fréquentes
        return plain.startsWith("durab")     // durability / durabilité / durabilidad...
                || plain.contains("durabil") // variations
                || plain.startsWith("haltbar") // DE (Haltbarkeit)
                || plain.contains("haltbarkeit")
                || plain.contains("duurzaam") // NL
                || plain.contains("durabilidade") // PT (durabilidade)
                || plain.contains("durabilidad") // ES
                || plain.contains("trwa") // PL (trwałość)
                || plain.contains("прочн") // RU (прочность / прочнос... )
                || plain.contains("dayan"); // TR (dayanıklılık)
    }

    /**
     * Removes each '§' together with the single character after it; null input gives an empty
     * string.
     */
    private static String stripColors(String s) {
        if (s == null) return "";
        // Supprime codes Minecraft (§c, §l, etc.)
        return s.replaceAll("§.", "");
    }

    /**
     * Math.min then Math.max bounds v to min..max; hudMaxLines 0 becomes 1.
     */
    private static int clampInt(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    private static double clampDouble(double v, double min, double max) {
        return Math.max(min, Math.min(max, v));
    }
}
