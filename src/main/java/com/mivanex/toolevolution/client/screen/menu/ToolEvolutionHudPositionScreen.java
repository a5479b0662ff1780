/*
 * Lets the user drag a small marker to choose the HUD anchor, which is stored as fractions 0..1 in
 * hudPosX and hudPosY. The constructor copies the stored position into the config, the revert
 * fields, and the working fields. Dragging changes only anchorX and anchorY; the config is written
 * only by Save (clamped working values) or Cancel (the values read at opening), and both buttons
 * then return to parent. Each frame draws a scaled preview box built from hudMaxLines and hudScale
 * around the anchor, then recomputes the marker rectangle that the mouse handlers hit-test and
 * move.
 */
package com.mivanex.toolevolution.client.screen.menu;

import com.mivanex.toolevolution.client.hud.ToolEvolutionHud;
import com.mivanex.toolevolution.client.settings.ToolEvolutionClientSettings;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * Écran dédié pour définir la position du HUD.
 *
 * Interaction: déplacer un petit "ancre" (rectangle), puis Save/Cancel.
 */
public class ToolEvolutionHudPositionScreen extends ToolEvolutionBaseScreen {

    /**
     * Screen passed to m_91152_ by both Save and Cancel.
     */
    private final Screen parent;

    // Position sauvegardée au moment d'ouvrir l'écran (utilisée si Cancel).
    private final double oldAnchorX;
    /**
     * Cancel writes these back and saves, whether or not the marker was moved.
     */
    private final double oldAnchorY;

    // État courant (drag)
    private double anchorX;
    /**
     * Fractions of f_96543_ - 1 and f_96544_ - 1. They start as the stored values, unclamped, and
     * dragging keeps them within 0..1.
     */
    private double anchorY;

    /**
     * Set only by a left press inside the marker and cleared by any left release; drag events are
     * passed to super while it is false.
     */
    private boolean draggingAnchor = false;
    private double dragOffsetX = 0.0;
    /**
     * Cursor offset from the marker's top-left corner at press time, so the marker keeps its
     * position relative to the cursor instead of jumping.
     */
    private double dragOffsetY = 0.0;

    // Taille visuelle du marqueur d'ancrage (le "point" draggable)
    private static final int ANCHOR_SIZE = 10;

    // Rectangle de l'ancre (écran), mémorisé pour hit-test et drag
    private AnchorRect cachedAnchorRect = null;

    public ToolEvolutionHudPositionScreen(Screen parent) {
        super(Component.m_237115_("screen.toolevolution.hud.position.title"));
        this.parent = parent;

        // The working and revert copies come from the same read, so Cancel restores exactly the
        // position shown on opening.
        var cfg = ToolEvolutionClientSettings.get();
        this.oldAnchorX = cfg.hudPosX;
        this.oldAnchorY = cfg.hudPosY;
        this.anchorX = cfg.hudPosX;
        this.anchorY = cfg.hudPosY;
    }

    @Override
    protected void m_7856_() {
        int w = 200;
        int h = 20;
        int x = (this.f_96543_ - w) / 2;
        // Buttons sit 70 above f_96544_; each is half of 200 minus 5 wide, which leaves a 10 gap
        // between Cancel and Save.
        int y = this.f_96544_ - 70;

        // Texte d'aide
        this.m_142416_(
                new StringWidget(
                        0,
                        15,
                        this.f_96543_,
                        10,
                        Component.m_237115_("screen.toolevolution.hud.position.help"),
                        Minecraft.m_91087_().f_91062_
                )
        );

        // Cancel (revert)
        this.m_142416_(
                Button.m_253074_(Component.m_237115_("screen.toolevolution.cancel"), b -> {
                            // Restores and saves the opening values, then returns to parent.
                            var cfg = ToolEvolutionClientSettings.get();
                            cfg.hudPosX = oldAnchorX;
                            cfg.hudPosY = oldAnchorY;
                            ToolEvolutionClientSettings.save();
                            Minecraft.m_91087_().m_91152_(parent);
                        }).m_252987_(x, y, w / 2 - 5, h)
                        .m_253136_()
        );

        // Save
        this.m_142416_(
                Button.m_253074_(Component.m_237115_("screen.toolevolution.save"), b -> {
                            var cfg = ToolEvolutionClientSettings.get();
                            // Clamped here as well, because an anchor that was never dragged still
                            // holds the stored value unclamped.
                            cfg.hudPosX = clamp01(anchorX);
                            cfg.hudPosY = clamp01(anchorY);
                            ToolEvolutionClientSettings.save();
                            Minecraft.m_91087_().m_91152_(parent);
                        }).m_252987_(x + w / 2 + 5, y, w / 2 - 5, h)
                        .m_253136_()
        );
    }

    @Override
    public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        // Super runs first, so the preview and marker are painted after the base rendering.
        super.m_88315_(gg, mouseX, mouseY, partialTick);

        // Rectangle HUD preview + marqueur d'ancre
        drawPreviewHud(gg);

        // Mettre à jour le rectangle cache (utile pour le hit-test au clic)
        cachedAnchorRect = computeAnchorRect();
        // Computed from the current anchor and f_96543_/f_96544_ each frame; the mouse handlers
        // hit-test against this cached value.
        drawAnchor(gg, cachedAnchorRect);

        // Label en bas
        gg.m_280056_(
                Minecraft.m_91087_().f_91062_,
                Component.m_237115_("screen.toolevolution.hud.position.anchor").getString(),
                8,
                this.f_96544_ - 88,
                0xFFFFFFFF,
                true
        );
    }

    /** Dessine une zone preview du HUD (approximative) + lignes indicatives. */
    private void drawPreviewHud(GuiGraphics gg) {
        var cfg = ToolEvolutionClientSettings.get();

        // Uses the same ranges as the menu sliders, so out-of-range stored values preview the way
        // the sliders show them.
        int wantedBlocks = clampInt(cfg.hudMaxLines, 1, ToolEvolutionHud.MAX_LINES);
        float scale = (float) clampDouble(cfg.hudScale, 0.6, 1.3);

        // Paramètres "logiques" (avant scale)
        int baseLineHeight = 10;
        int padX = 4;
        int padY = 3;
        int linesPerBlock = 3;

        // Dimensions scalées (pour calculer la boîte autour de l'ancre)
        int lineHpx = Math.round(baseLineHeight * scale);
        int textWidth = 190; // max width approximatif
        int hudW = textWidth + padX * 2;
        // Padding is unscaled. Example: 3 blocks at scale 0.8 give lineHpx = 8 and hudH = 3 * (3 *
        // 8) + 6 = 78; hudW is fixed at 198.
        int hudH = wantedBlocks * (linesPerBlock * lineHpx) + padY * 2;

        // Ancre centrée sur le pixel
        int ax = (int) Math.round(anchorX * (this.f_96543_ - 1));
        // Same pixel mapping as computeAnchorRect; for example, anchorX 0.5 with f_96543_ 401
        // gives ax = 200.
        int ay = (int) Math.round(anchorY * (this.f_96544_ - 1));

        // Boîte HUD "centrée" sur l'ancre, puis clamp aux bords.
        int x1 = ax - hudW / 2;
        int y1 = ay - hudH / 2;

        // On clamp le coin supérieur-gauche pour que la boîte reste dans l'écran.
        int minX = 0;
        int minY = 0;
        int maxX = this.f_96543_ - hudW;
        int maxY = this.f_96544_ - hudH;
        // When the box is larger than the screen, max is raised to 0 so the box pins to the
        // top-left corner instead of a negative position.
        if (maxX < minX) maxX = minX;
        if (maxY < minY) maxY = minY;

        if (x1 < minX) x1 = minX;
        if (y1 < minY) y1 = minY;
        if (x1 > maxX) x1 = maxX;
        if (y1 > maxY) y1 = maxY;

        int x2 = x1 + hudW;
        int y2 = y1 + hudH;

        // Fond + bordure simples
        int bgColor = 0x8C000000; // 140/255
        int borderColor = 0xBE000000; // 190/255
        gg.m_280509_(x1, y1, x2, y2, bgColor);
        gg.m_280509_(x1, y1, x2, y1 + 1, borderColor);
        gg.m_280509_(x1, y2 - 1, x2, y2, borderColor);
        gg.m_280509_(x1, y1, x1 + 1, y2, borderColor);
        gg.m_280509_(x2 - 1, y1, x2, y2, borderColor);

        // Texte (lignes indicatives)
        PoseStack pose = gg.m_280168_();
        pose.m_85836_();
        // Text is drawn under a uniform scale, so positions below are divided by scale to land at
        // the box's padded corner in screen pixels.
        pose.m_85841_(scale, scale, 1.0f);

        float inv = 1.0f / scale;
        int tx = Math.round((x1 + padX) * inv);
        // Example: x1 + padX = 104 at scale 0.8 gives tx = 130, which draws at 130 * 0.8 = 104.
        int ty = Math.round((y1 + padY) * inv);

        for (int b = 1; b <= wantedBlocks; b++) {
            // Ligne 1: "nom" (placeholder)
            gg.m_280056_(Minecraft.m_91087_().f_91062_, "Outil Exemple " + b, tx, ty, 0xFFFFFFFF, true);
            // Steps by the unscaled 10 because the pose scale turns it into about lineHpx on
            // screen.
            ty += baseLineHeight;

            // Ligne 2: XP
            gg.m_280056_(Minecraft.m_91087_().f_91062_, "XP : 1234 / 5678", tx, ty, 0xFFFFFFFF, true);
            ty += baseLineHeight;

            // Ligne 3: durabilité
            gg.m_280056_(Minecraft.m_91087_().f_91062_, "Durabilité : 250 / 500", tx, ty, 0xFFFFFFFF, true);
            ty += baseLineHeight;
        }

        // Pops the matching push above, so the scale does not carry over to the marker drawn next.
        pose.m_85849_();
    }

    /** Ancre draggable (rectangle) centrée sur (anchorX, anchorY), clampée à cet écran. */
    private AnchorRect computeAnchorRect() {
        // Same mapping as the preview, so the marker's centre sits on the preview anchor unless
        // clamped at an edge.
        int ax = (int) Math.round(anchorX * (this.f_96543_ - 1));
        int ay = (int) Math.round(anchorY * (this.f_96544_ - 1));

        int half = ANCHOR_SIZE / 2;
        int x1 = ax - half;
        int y1 = ay - half;

        // Clamp: le point d'ancrage peut aller partout mais le rectangle reste visible
        int minX = 0;
        int minY = 0;
        int maxX = this.f_96543_ - ANCHOR_SIZE;
        int maxY = this.f_96544_ - ANCHOR_SIZE;
        // Keeps the whole marker on screen: anchorX 1.0 with f_96543_ 400 gives ax = 399 and x1 =
        // 394, which is clamped to 390.
        if (maxX < minX) maxX = minX;
        if (maxY < minY) maxY = minY;

        if (x1 < minX) x1 = minX;
        if (x1 > maxX) x1 = maxX;
        if (y1 < minY) y1 = minY;
        if (y1 > maxY) y1 = maxY;

        return new AnchorRect(x1, y1, x1 + ANCHOR_SIZE, y1 + ANCHOR_SIZE);
    }

    private void drawAnchor(GuiGraphics gg, AnchorRect r) {
        // Fond blanc semi-transparent + bord noir
        int fill = 0xAAFFFFFF;
        int border = 0xFF000000;
        gg.m_280509_(r.x1, r.y1, r.x2, r.y2, fill);
        gg.m_280509_(r.x1, r.y1, r.x2, r.y1 + 1, border);
        gg.m_280509_(r.x1, r.y2 - 1, r.x2, r.y2, border);
        gg.m_280509_(r.x1, r.y1, r.x1 + 1, r.y2, border);
        gg.m_280509_(r.x2 - 1, r.y1, r.x2, r.y2, border);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button can start a drag; other buttons, and left presses outside the
        // marker, go to super.
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            // S'assure que le rectangle est à jour avant le hit-test
            if (cachedAnchorRect == null) {
                cachedAnchorRect = computeAnchorRect();
            }

            // Both edges are inclusive.
            boolean inside = mouseX >= cachedAnchorRect.x1 && mouseX <= cachedAnchorRect.x2
                    && mouseY >= cachedAnchorRect.y1 && mouseY <= cachedAnchorRect.y2;
            if (inside) {
                draggingAnchor = true;
                // Décalage souris -> coin supérieur-gauche du rectangle
                dragOffsetX = mouseX - cachedAnchorRect.x1;
                dragOffsetY = mouseY - cachedAnchorRect.y1;
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            // Any left release ends the drag, including one that did not start on the marker.
            draggingAnchor = false;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (draggingAnchor && button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            // Rebuilds the anchor from the marker's intended top-left corner plus half its size,
            // reversing computeAnchorRect. Example: with f_96543_ 401, mouse x 215 and offset 5,
            // newAx is 215 and anchorX is 215 / 400 = 0.5375.
            double newX1 = mouseX - dragOffsetX;
            double newY1 = mouseY - dragOffsetY;
            double newAx = newX1 + ANCHOR_SIZE / 2.0;
            double newAy = newY1 + ANCHOR_SIZE / 2.0;

            // The guard avoids dividing by f_96543_ - 1 or f_96544_ - 1 when that is 0 or
            // negative, and pins the axis to 0 instead.
            anchorX = (this.f_96543_ <= 1) ? 0.0 : (newAx / (this.f_96543_ - 1));
            anchorY = (this.f_96544_ <= 1) ? 0.0 : (newAy / (this.f_96544_ - 1));

            // Clamp 0..1
            anchorX = clamp01(anchorX);
            anchorY = clamp01(anchorY);

            // Refreshed now, so a press before the next frame hit-tests the moved marker.
            cachedAnchorRect = computeAnchorRect();
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    /**
     * Applied to each drag result and again on Save.
     */
    private static double clamp01(double v) {
        if (v < 0.0) return 0.0;
        if (v > 1.0) return 1.0;
        return v;
    }

    /**
     * x2 and y2 are always x1 and y1 plus ANCHOR_SIZE.
     */
    private static final class AnchorRect {
        final int x1, y1, x2, y2;
        AnchorRect(int x1, int y1, int x2, int y2) {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
        }
    }

    private static int clampInt(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    private static double clampDouble(double v, double min, double max) {
        return Math.max(min, Math.min(max, v));
    }
}
