/*
 * Client screen for the activation table menu that draws the GUI texture, a faded placeholder item
 * over the first slot while that slot's m_6657_ is false, and a progress arrow filled in
 * proportion to the menu's getProgress over getMaxProgress. Once the stack in slot 1 carries the
 * toolevolution_activated flag, a label is written in the foreground pass. m_88315_ wraps the base
 * rendering, calling m_280273_ before it and m_280072_ after it.
 */
package com.mivanex.toolevolution.client.screen;

import com.mivanex.toolevolution.content.menu.ActivationTableMenu;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class ActivationTableScreen extends AbstractContainerScreen<ActivationTableMenu> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("toolevolution", "textures/gui/activation_table_gui.png");

    private static final int ARROW_X = 80;
    private static final int ARROW_Y = 35;

    /**
     * Source point of the filled arrow inside TEXTURE, passed where the background passes (0,0);
     * the arrow is cut from there at ARROW_W by ARROW_H.
     */
    private static final int ARROW_U = 80;
    private static final int ARROW_V = 224;

    private static final int ARROW_W = 22;
    private static final int ARROW_H = 15;

    private static final int OUTPUT_SLOT_INDEX = 1;

    private static final String ACTIVATED_TEXT = "Activé";

    public ActivationTableScreen(ActivationTableMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // These 176 by 166 values are also the size of the region copied from TEXTURE for the
        // background.
        this.f_97726_ = 176;
        this.f_97727_ = 166;
    }

    @Override
    protected void m_7286_(GuiGraphics gfx, float partialTick, int mouseX, int mouseY) {
        // Fond principal
        gfx.m_280218_(TEXTURE, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, this.f_97727_);

        // --------- Overlay "GUI vide" sur le slot outil ----------
        if (this.f_97732_.f_38839_.size() > 0) {
            Slot toolSlot = this.f_97732_.f_38839_.get(0);

            if (!toolSlot.m_6657_()) {
                int x = this.f_97735_ + toolSlot.f_40220_;
                int y = this.f_97736_ + toolSlot.f_40221_;

                ItemStack ghost = new ItemStack(Items.f_42390_);

                // Blend plus a 0.4 alpha shader color draws the placeholder translucent; both are
                // reset right after, so later drawing is not faded.
                RenderSystem.enableBlend();
                RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 0.4F);

                gfx.m_280480_(ghost, x, y);

                RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
                RenderSystem.disableBlend();
            }
        }
        // ---------------------------------------------------------

        int progress = Math.max(0, this.f_97732_.getProgress());
        // max is at least 1 so the division below never divides by zero, and progress is held to
        // the range 0..max.
        int max = Math.max(1, this.f_97732_.getMaxProgress());
        if (progress > max) progress = max;

        // Integer division floors: progress 50 of 200 gives 1100 / 200 = 5 of 22 pixels; with
        // progress below 1/22 of max, nothing is drawn.
        int filled = (progress * ARROW_W) / max;

        if (filled > ARROW_W) filled = ARROW_W;
        if (filled <= 0) return;

        gfx.m_280218_(TEXTURE, this.f_97735_ + ARROW_X, this.f_97736_ + ARROW_Y, ARROW_U, ARROW_V, filled, ARROW_H);
    }

    @Override
    protected void m_280003_(GuiGraphics gfx, int mouseX, int mouseY) {
        super.m_280003_(gfx, mouseX, mouseY);

        // Slot index 1 must exist before the output stack is read.
        if (this.f_97732_.f_38839_ == null || this.f_97732_.f_38839_.size() <= 1) return;

        ItemStack stack = this.f_97732_.m_38853_(OUTPUT_SLOT_INDEX).m_7993_();
        if (stack.m_41619_()) return;

        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128471_("toolevolution_activated")) return;

        int x = 8;
        int y = 18;
        int color = 0x404040;

        gfx.m_280056_(this.f_96547_, ACTIVATED_TEXT, x, y, color, false);
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(gfx);
        super.m_88315_(gfx, mouseX, mouseY, partialTick);
        this.m_280072_(gfx, mouseX, mouseY);
    }
}
