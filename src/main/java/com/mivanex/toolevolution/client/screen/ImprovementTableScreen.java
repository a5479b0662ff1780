package com.mivanex.toolevolution.client.screen;

import com.mivanex.toolevolution.content.menu.ImprovementTableMenu;
import com.mivanex.toolevolution.network.RenameImprovementNamePacket;
import com.mivanex.toolevolution.network.ToolEvolutionNetwork;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class ImprovementTableScreen extends AbstractContainerScreen<ImprovementTableMenu> {

    private static final ResourceLocation TEX_MAIN =
            new ResourceLocation("toolevolution", "textures/gui/improvement_table_gui.png");

    private static final ResourceLocation TEX_PANEL =
            new ResourceLocation("toolevolution", "textures/gui/improvement_table_gui_panel.png");

    private static final int MAIN_W = 176;
    private static final int MAIN_H = 166;

    private static final int PANEL_W = 110;
    private static final int PANEL_H = 166;

    private static final int GAP = 10;

    private static final int TOTAL_W = MAIN_W + GAP + PANEL_W; // 176 + 10 + 110 = 296

    private int panelLeft;
    private int panelTop;

    private EditBox nameBox;

    /** Copie du dernier outil observé, pour rafraîchir quand il change. */
    private ItemStack lastTool = ItemStack.f_41583_;

    /** Empêche de renvoyer un rename quand on met le texte nous-mêmes depuis l'outil. */
    private boolean syncingFromTool = false;

    // slot outil (index 5)
    private static final int TOOL_SLOT_INDEX = 5;

    public ImprovementTableScreen(ImprovementTableMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = TOTAL_W;
        this.f_97727_ = MAIN_H;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Centre le GUI principal (le panneau dépasse à droite)
        this.f_97735_ = (this.f_96543_ - MAIN_W) / 2;
        this.f_97736_ = (this.f_96544_ - this.f_97727_) / 2;

        // Panneau à droite du GUI
        this.panelLeft = this.f_97735_ + MAIN_W + GAP;
        this.panelTop = this.f_97736_;

        // Zone nom (dans le panneau)
        int boxX = this.panelLeft + 7;
        int boxY = this.panelTop + 10;
        int boxW = 100;
        int boxH = 14;

        this.nameBox = new EditBox(this.f_96547_, boxX, boxY, boxW, boxH, Component.m_237113_("Nom"));
        this.nameBox.m_94199_(40);
        this.nameBox.m_94182_(false);
        this.nameBox.m_94194_(true);

        this.nameBox.m_94151_(value -> {
            if (this.syncingFromTool) return;
            if (!hasToolInMenu()) return; // pas de rename si pas d'outil
            ToolEvolutionNetwork.sendToServer(new RenameImprovementNamePacket(this.f_97732_.f_38840_, value));
        });

        this.m_142416_(nameBox);

        // État initial
        refreshNameBoxFromTool();
    }

    @Override
    public void m_181908_() {
        super.m_181908_();

        // Dès que l'outil change (ajout / enlèvement / changement), on resync le nameBox.
        ItemStack tool = getToolFromMenuSlot();
        if (!ItemStack.m_150942_(tool, lastTool)) {
            refreshNameBoxFromTool();
        }

        // Tick du champ (curseur)
        if (this.nameBox != null) {
            this.nameBox.m_94120_();
        }
    }

    private boolean hasToolInMenu() {
        if (this.f_97732_ == null || this.f_97732_.f_38839_ == null) return false;
        if (this.f_97732_.f_38839_.size() <= TOOL_SLOT_INDEX) return false;
        return this.f_97732_.m_38853_(TOOL_SLOT_INDEX).m_6657_();
    }

    private ItemStack getToolFromMenuSlot() {
        if (!hasToolInMenu()) return ItemStack.f_41583_;
        return this.f_97732_.m_38853_(TOOL_SLOT_INDEX).m_7993_().m_41777_();
    }

    private void refreshNameBoxFromTool() {
        ItemStack tool = getToolFromMenuSlot();

        this.syncingFromTool = true;

        if (tool.m_41619_()) {
            this.nameBox.m_94144_("");
            this.nameBox.m_94186_(false);             // IMPORTANT: empêche la saisie
            this.nameBox.m_93692_(false);             // perd le focus
            this.m_7522_(null);                       // enlève le focus global du screen (clé)
        } else {
            this.nameBox.m_94186_(true);
            this.nameBox.m_94144_(tool.m_41786_().getString());
        }

        this.syncingFromTool = false;

        this.lastTool = tool.m_41777_();
    }

    // -------------------------
    // INPUT / CLIC
    // -------------------------

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Si pas d'outil, on ne laisse PAS le nameBox prendre le focus
        if (this.nameBox != null && !hasToolInMenu()) {
            this.nameBox.m_93692_(false);
            this.m_7522_(null);
            return super.m_6375_(mouseX, mouseY, button);
        }

        // Si outil présent : laisser le EditBox gérer le clic (donne le focus)
        if (this.nameBox != null && this.nameBox.m_6375_(mouseX, mouseY, button)) {
            this.m_7522_(this.nameBox);
            this.nameBox.m_93692_(true);
            return true;
        }

        boolean res = super.m_6375_(mouseX, mouseY, button);

        // Clic en dehors => enlève le focus
        if (this.nameBox != null && button == 0 && !this.nameBox.m_5953_(mouseX, mouseY)) {
            this.nameBox.m_93692_(false);
        }

        return res;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Dès qu'il n'y a plus d'outil, on verrouille toute saisie dans le champ
        if (this.nameBox != null && this.nameBox.m_93696_() && !hasToolInMenu()) {
            this.nameBox.m_93692_(false);
            this.m_7522_(null);
        }

        // Le champ a le focus ET l'outil est là => la touche inventaire ne ferme pas l'écran
        if (this.nameBox != null && this.nameBox.m_93696_() && hasToolInMenu()) {
            if (this.f_96541_ != null
                    && this.f_96541_.f_91066_ != null
                    && this.f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode)) {
                return true; // bloque la fermeture
            }
        }

        if (this.nameBox != null && this.nameBox.m_93696_()) {
            if (this.nameBox.m_7933_(keyCode, scanCode, modifiers)) return true;
        }

        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (this.nameBox != null && this.nameBox.m_93696_()) {
            if (this.nameBox.m_5534_(codePoint, modifiers)) return true;
        }
        return super.m_5534_(codePoint, modifiers);
    }

    // -------------------------
    // RENDER
    // -------------------------

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        this.m_280072_(g, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Main GUI
        g.m_280218_(TEX_MAIN, this.f_97735_, this.f_97736_, 0, 0, MAIN_W, MAIN_H);

        // Panel GUI (droite)
        g.m_280218_(TEX_PANEL, this.panelLeft, this.panelTop, 0, 0, PANEL_W, PANEL_H);

        // --------- Overlay "GUI vide" sur le slot outil ----------
        if (this.f_97732_.f_38839_.size() > TOOL_SLOT_INDEX) {
            Slot toolSlot = this.f_97732_.f_38839_.get(TOOL_SLOT_INDEX);

            if (!toolSlot.m_6657_()) {
                int x = this.f_97735_ + toolSlot.f_40220_;
                int y = this.f_97736_ + toolSlot.f_40221_;

                ItemStack ghost = new ItemStack(Items.f_42390_);

                RenderSystem.enableBlend();
                RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 0.4F);
                g.m_280480_(ghost, x, y);
                RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
                RenderSystem.disableBlend();
            }
        }
        // ---------------------------------------------------------
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // On NE dessine PAS "Improvement Table" => donc on n'appelle PAS super.renderLabels.
        // On affiche seulement les infos du panneau.

        int relPanelX = this.panelLeft - this.f_97735_;
        int relPanelY = this.panelTop - this.f_97736_;

        int textX = relPanelX + 10;

        // Le nom est écrit dans le nameBox (widget), donc on décale le reste plus bas.
        int textY = relPanelY + 28;
        int maxTextWidth = PANEL_W - 20;

        ItemStack tool = getToolFromMenuSlot();

        if (tool.m_41619_()) {
            // Pas de "nom" ici (il est dans nameBox)
            drawWrapped(g, Component.m_237113_("Aucun outil"), textX, relPanelY + 24, maxTextWidth);
            return;
        }

        CompoundTag tag = tool.m_41783_();
        if (tag != null) {
            int lvl = tag.m_128451_("toolevolution_level");
            int xp = tag.m_128451_("toolevolution_xp");
            int next = tag.m_128451_("toolevolution_xp_next");

            g.m_280056_(this.f_96547_, "Niveau : " + lvl, textX, textY, 0x404040, false);
            g.m_280056_(this.f_96547_, "XP : " + xp + " / " + next, textX, textY + 12, 0x404040, false);
        }
    }

    private void drawWrapped(GuiGraphics g, Component text, int x, int y, int maxWidth) {
        List<FormattedCharSequence> lines =
                this.f_96547_.m_92923_(text, maxWidth);

        int dy = 0;
        for (FormattedCharSequence line : lines) {
            g.m_280649_(this.f_96547_, line, x, y + dy, 0x202020, false);
            dy += 10;
        }
    }
}
