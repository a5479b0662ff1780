/*
 * Lets the player draw a custom propagation shape on a 7×7 grid. On init the screen copies mask,
 * order and core from client settings into its own fields. The grid cell widgets read those fields
 * every frame and change them through toggleCell, while canToggle keeps lit cells joined by edges.
 * The two fill buttons reset all three fields at once. Only Save writes back: it stores the
 * fields, saves settings and sends the mask in two halves plus the core cell to the server. Cancel
 * leaves settings as they were.
 */
package com.mivanex.toolevolution.client.screen.menu;

import com.mivanex.toolevolution.client.settings.ToolEvolutionClientSettings;
import com.mivanex.toolevolution.network.SetPropagationCustomShapePacket;
import com.mivanex.toolevolution.network.ToolEvolutionNetwork;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class ToolEvolutionPropagationCustomShapeScreen extends ToolEvolutionBaseScreen {

    private final Screen parent;

    private static final int GRID = 7;
    private static final int CELLS = GRID * GRID;
    /**
     * Cells are numbered row*7+col, so the middle cell (row 3, column 3) is 24.
     */
    private static final int CENTER_INDEX = (GRID * GRID) / 2;

    /**
     * Bit i set means cell i is lit; only the low 49 bits are used.
     */
    private long mask;
    /**
     * Cell indices in the order they were first lit. Turning a cell off keeps its entry, so the
     * list may hold unlit cells, which the lookups skip.
     */
    private final List<Integer> order = new ArrayList<>();
    /**
     * The lit cell marked as core, or -1 when there is none. It is drawn red and sent to the
     * server.
     */
    private int coreIndex = -1;

    public ToolEvolutionPropagationCustomShapeScreen(Screen parent) {
        super(Component.m_237115_("screen.toolevolution.propagation.custom.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        int w = 220;
        int h = 20;
        int xCenter = this.f_96543_ / 2;
        int topY = this.f_96544_ / 4;

        this.m_142416_(new StringWidget(
                xCenter - w / 2, topY - 18, w, 10,
                Component.m_237115_("screen.toolevolution.propagation.custom.title"),
                Minecraft.m_91087_().f_91062_
        ));

        ToolEvolutionClientSettings cfg = ToolEvolutionClientSettings.get();

        // Every call to this method reloads the fields from settings, replacing any unsaved edits.
        // Stored bits above 48 are dropped.
        this.mask = cfg.propagationCustomMask & ((1L << CELLS) - 1L);

        this.order.clear();
        if (cfg.propagationCustomOrder != null) {
            for (int v : cfg.propagationCustomOrder) {
                // Out-of-range entries are dropped; duplicates are kept.
                if (v >= 0 && v < CELLS) order.add(v);
            }
        }

        this.coreIndex = cfg.propagationCustomCoreIndex;
        if (coreIndex < -1 || coreIndex >= CELLS) coreIndex = -1;
        // A stored core that is not lit falls back to the first lit cell in order, then the lowest
        // lit index, then -1.
        if (coreIndex != -1 && !isOn(coreIndex)) coreIndex = findFirstOnInOrder();

        int btnW = (w - 4) / 2;
        int y = topY + 8;

        this.m_142416_(Button.m_253074_(
                Component.m_237115_("screen.toolevolution.propagation.custom.to_on"),
                btn -> {
                    // Lights all 49 cells, lists them in index order and puts the core in the
                    // middle.
                    this.mask = (1L << CELLS) - 1L;

                    order.clear();
                    for (int i = 0; i < CELLS; i++) order.add(i);

                    coreIndex = CENTER_INDEX;
                }
        ).m_252987_(xCenter - w / 2, y, btnW, h).m_253136_());

        this.m_142416_(Button.m_253074_(
                Component.m_237115_("screen.toolevolution.propagation.custom.to_off"),
                btn -> {
                    mask = 0L;
                    order.clear();
                    coreIndex = -1;
                }
        ).m_252987_(xCenter - w / 2 + btnW + 4, y, btnW, h).m_253136_());

        int cellSize = 18;
        int gap = 2;
        // The grid spans 7*18 + 6*2 = 138 pixels, centered. Cell 19 (row 2, column 5) sits at
        // gridX+100, gridY+40.
        int gridPx = GRID * cellSize + (GRID - 1) * gap;
        int gridX = xCenter - gridPx / 2;
        int gridY = y + 20;

        for (int row = 0; row < GRID; row++) {
            for (int col = 0; col < GRID; col++) {
                int idx = row * GRID + col;
                int cx = gridX + col * (cellSize + gap);
                int cy = gridY + row * (cellSize + gap);
                this.m_142416_(new GridCellWidget(cx, cy, cellSize, cellSize, idx));
            }
        }

        int bottomY = this.f_96544_ - 40;

        // Cancel returns without writing anything, so edits held only in the fields are lost.
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("screen.toolevolution.cancel"),
                btn -> Minecraft.m_91087_().m_91152_(parent)
        ).m_252987_(xCenter - w / 2, bottomY, btnW, h).m_253136_());

        this.m_142416_(Button.m_253074_(
                Component.m_237115_("screen.toolevolution.save"),
                btn -> {
                    applyAndSave();
                    Minecraft.m_91087_().m_91152_(parent);
                }
        ).m_252987_(xCenter - w / 2 + btnW + 4, bottomY, btnW, h).m_253136_());
    }

    private class GridCellWidget extends AbstractWidget {
        private final int idx;

        private static final int OFF_BG = 0xFF3A3A3A;
        private static final int ON_BG  = 0xFFBEBEBE;
        private static final int CORE_BG = 0xFFCC3333;
        private static final int BORDER = 0xFF000000;

        public GridCellWidget(int x, int y, int w, int h, int idx) {
            super(x, y, w, h, Component.m_237119_());
            this.idx = idx;
        }

        @Override
        protected void m_168797_(NarrationElementOutput output) {
        }

        @Override
        public void m_87963_(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
            // Clickability is worked out again every frame, so greyed cells change as their
            // neighbours are toggled. Red for the core wins over the lit and unlit colours, and
            // hover brightens only clickable cells.
            boolean isCore = (coreIndex == idx);
            boolean on = isOn(idx);

            this.f_93623_ = canToggle(idx);

            int bg = isCore ? CORE_BG : (on ? ON_BG : OFF_BG);
            if (this.f_93622_ && this.f_93623_) bg = brighten(bg, 18);

            gg.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, bg);

            // Four one-pixel strips along the top, bottom, left and right edges draw the black
            // border over the fill.
            gg.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + 1, BORDER);
            gg.m_280509_(m_252754_(), m_252907_() + f_93619_ - 1, m_252754_() + f_93618_, m_252907_() + f_93619_, BORDER);
            gg.m_280509_(m_252754_(), m_252907_(), m_252754_() + 1, m_252907_() + f_93619_, BORDER);
            gg.m_280509_(m_252754_() + f_93618_ - 1, m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, BORDER);
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            if (!this.f_93624_) return false;
            if (button != 0) return false;
            if (!this.m_5953_(mouseX, mouseY)) return false;

            // A left click on a cell that may not change is still reported as handled.
            if (!canToggle(idx)) return true;

            toggleCell(idx);
            return true;
        }

        /**
         * Adds delta to the red, green and blue channels, each clamped to 0..255, and keeps alpha.
         * The off colour's 0x3A (58) per channel becomes 76, giving 0xFF4C4C4C.
         */
        private int brighten(int argb, int delta) {
            int a = (argb >>> 24) & 0xFF;
            int r = (argb >>> 16) & 0xFF;
            int g = (argb >>> 8) & 0xFF;
            int b = (argb) & 0xFF;

            r = Mth.m_14045_(r + delta, 0, 255);
            g = Mth.m_14045_(g + delta, 0, 255);
            b = Mth.m_14045_(b + delta, 0, 255);

            return (a << 24) | (r << 16) | (g << 8) | b;
        }
    }

    private boolean isOn(int idx) {
        return ((mask >>> idx) & 1L) == 1L;
    }

    private void setOn(int idx, boolean on) {
        if (on) mask |= (1L << idx);
        else mask &= ~(1L << idx);
    }

    /**
     * A cell may be lit on an empty grid or next to a lit cell. A lit cell may be cleared if it is
     * the last one or the rest stays connected, so a connected shape stays connected.
     */
    private boolean canToggle(int idx) {
        boolean currentlyOn = isOn(idx);

        if (!currentlyOn) {
            if (mask == 0L) return true;
            return hasAdjacentOn(idx);
        }

        if (countOnBits(mask) <= 1) return true;

        long newMask = mask & ~(1L << idx);
        return isConnected(newMask);
    }

    private void toggleCell(int idx) {
        boolean currentlyOn = isOn(idx);

        if (!currentlyOn) {
            setOn(idx, true);
            if (!order.contains(idx)) order.add(idx);

            // On an empty core, the first cell lit becomes the core.
            if (coreIndex == -1) coreIndex = idx;
        } else {
            setOn(idx, false);

            // If the core is cleared, the first cell in order that is still lit takes over.
            if (coreIndex == idx) coreIndex = findNextCoreAfterRemoval();
        }

        if (mask == 0L) coreIndex = -1;
    }

    private boolean hasAdjacentOn(int idx) {
        int r = idx / GRID;
        int c = idx % GRID;

        // Row checks keep moves inside the grid. Column checks stop idx-1 or idx+1 from wrapping
        // to another row; for example, cell 7 (row 1, column 0) has no left neighbour 6.
        if (r > 0 && isOn((r - 1) * GRID + c)) return true;
        if (r < GRID - 1 && isOn((r + 1) * GRID + c)) return true;
        if (c > 0 && isOn(r * GRID + (c - 1))) return true;
        if (c < GRID - 1 && isOn(r * GRID + (c + 1))) return true;

        return false;
    }

    private int findFirstOnInOrder() {
        for (int idx : order) {
            if (idx >= 0 && idx < CELLS && isOn(idx)) return idx;
        }

        // Fallback when no listed cell is lit, as after loading a mask with no matching order.
        for (int i = 0; i < CELLS; i++) if (isOn(i)) return i;

        return -1;
    }

    private int findNextCoreAfterRemoval() {
        return findFirstOnInOrder();
    }

    private int countOnBits(long m) {
        return Long.bitCount(m);
    }

    /**
     * Runs a breadth-first search from the lowest set bit over the four edge neighbours. The mask
     * counts as connected only if the search reaches every set bit; cells 0 and 2 alone reach 1 of
     * 2 and fail.
     */
    private boolean isConnected(long m) {
        int bits = Long.bitCount(m);
        if (bits <= 1) return true;

        int start = -1;
        for (int i = 0; i < CELLS; i++) {
            if (((m >>> i) & 1L) == 1L) { start = i; break; }
        }
        if (start == -1) return true;

        Set<Integer> visited = new HashSet<>();
        Deque<Integer> q = new ArrayDeque<>();
        q.add(start);
        visited.add(start);

        while (!q.isEmpty()) {
            int cur = q.removeFirst();

            int r = cur / GRID;
            int c = cur % GRID;

            int[] nb = new int[] {
                    (r > 0) ? cur - GRID : -1,
                    (r < GRID - 1) ? cur + GRID : -1,
                    (c > 0) ? cur - 1 : -1,
                    (c < GRID - 1) ? cur + 1 : -1
            };

            for (int n : nb) {
                if (n == -1) continue;
                if (((m >>> n) & 1L) != 1L) continue;
                if (visited.add(n)) q.addLast(n);
            }
        }

        return visited.size() == bits;
    }

    private void applyAndSave() {
        ToolEvolutionClientSettings cfg = ToolEvolutionClientSettings.get();

        long cleanMask = mask & ((1L << CELLS) - 1L);

        long maskLo = cleanMask & 0xFFFF_FFFFL;
        // The low 32 bits go to maskLo and bits 32..48, 17 of them, to maskHi, so cell 40 becomes
        // bit 8 of maskHi.
        long maskHi = (cleanMask >>> 32) & ((1L << (CELLS - 32)) - 1L);

        cfg.propagationCustomMask = cleanMask;
        cfg.propagationCustomMaskLo = maskLo;
        cfg.propagationCustomMaskHi = maskHi;

        // The order is saved as it stands, unlit entries included.
        int[] arr = new int[order.size()];
        for (int i = 0; i < order.size(); i++) arr[i] = order.get(i);
        cfg.propagationCustomOrder = arr;

        cfg.propagationCustomCoreIndex = coreIndex;

        ToolEvolutionClientSettings.save();

        ToolEvolutionNetwork.sendToServer(
                new SetPropagationCustomShapePacket(
                        maskLo,
                        maskHi,
                        (coreIndex < 0 ? CENTER_INDEX : coreIndex)
                )
        );
    }
}
