/*
 * Drives the client HUD message list through HudNotifier.send and checks how blocks merge, stack,
 * cap, fade and expire. Messages live in ToolEvolutionHud's static state, so each test first ages
 * out whatever an earlier one left. Time is moved by shifting lastUpdateMs rather than by waiting.
 */
package com.mivanex.toolevolution.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivanex.toolevolution.client.settings.ToolEvolutionClientSettings;
import com.mivanex.toolevolution.network.HudNotifier;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.fml.StandInHost;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ToolEvolutionHudCompositeTest {
    private StandInHost host;

    @BeforeEach
    void boot() {
        host = StandInHost.boot();
        // Pushes any leftover message TOTAL_MS into the past and ticks, so the list starts empty;
        // the tests read texts() from index 0.
        age(ToolEvolutionHud.TOTAL_MS);
    }

    /** Lets that many milliseconds pass for the HUD messages shown, then lets the HUD tick. */
    private static void age(long ms) {
        // Moving lastUpdateMs back by ms counts as ms passing for alphaFor and tick; only messages
        // already in the list are aged.
        ToolEvolutionHud.getMessagesSnapshot().forEach(m -> m.lastUpdateMs -= ms);
        ToolEvolutionHud.tick();
    }

    private static List<String> texts() {
        return ToolEvolutionHud.getMessagesSnapshot().stream().map(m -> m.text).toList();
    }

    @Test
    void xpAndDurabilityOfOneItemMergeWhileOtherMessagesStack() {
        // Both item:7 sends share a key, so the durability line joins the XP block under one
        // Pickaxe header, and the block keeps the XP type it started with. Other keys stack in the
        // order they arrive.
        HudNotifier.send(host.player, "item:7", HudNotifier.TYPE_XP, "§6Pickaxe\n§bXP 40/100");
        HudNotifier.send(host.player, "item:7", HudNotifier.TYPE_DURABILITY, "§6Pickaxe\n§7Durabilité §f240§7/§f250");
        HudNotifier.send(host.player, "magnetization", HudNotifier.TYPE_MAGNETIZATION, "Magnétisation : §aActivée");
        HudNotifier.send(host.player, "item:8", HudNotifier.TYPE_DURABILITY, "§6Sword\n§7Durabilité §f9§7/§f250");

        assertEquals(List.of("§6Pickaxe\n§bXP 40/100\n§7Durabilité §f240§7/§f250", "Magnétisation : §aActivée",
                "§6Sword\n§7Durabilité §f9§7/§f250"), texts());
        assertEquals(HudMessageType.XP, ToolEvolutionHud.getMessagesSnapshot().get(0).type);
    }

    @Test
    void theOverlayShowsTheNewestBlocksUpToHudMaxLines() {
        // The setting is shared client state, so the finally block puts back 10 for later tests.
        ToolEvolutionClientSettings.get().hudMaxLines = 2;
        try {
            for (int i = 1; i <= 12; i++) HudNotifier.send(host.player, "info:" + i, HudNotifier.TYPE_INFO, "Info " + i);
            // Twelve distinct keys leave MAX_LINES blocks with Info 3 first, so the two oldest
            // were dropped and MAX_LINES is 10. The overlay then draws only the newest hudMaxLines
            // of them.
            assertEquals(ToolEvolutionHud.MAX_LINES, texts().size());
            assertEquals("Info 3", texts().get(0));

            GuiGraphics graphics = new GuiGraphics();
            ToolEvolutionHudOverlay.OVERLAY.render(null, graphics, 0f, 427, 240);
            assertEquals(List.of("Info 11", "Info 12"), graphics.drawnText);
        } finally {
            ToolEvolutionClientSettings.get().hudMaxLines = 10;
        }
    }

    @Test
    void messagesStayThenFadeThenExpireAndAnUpdateRestartsThem() {
        HudNotifier.send(host.player, "toggle:propagation", HudNotifier.TYPE_INFO, "§aPropagation: ON");
        HudMessage m = ToolEvolutionHud.getMessagesSnapshot().get(0);
        long t = m.lastUpdateMs;
        // Fully opaque until 3500 ms, then a straight fade to 0 at 6000 ms. At 4750 ms, halfway
        // through the 2500 ms fade, alpha is 0.5.
        assertEquals(1.0f, ToolEvolutionHud.alphaFor(m, t + 3500));
        assertEquals(0.5f, ToolEvolutionHud.alphaFor(m, t + 4750), 1e-4);
        assertEquals(0.0f, ToolEvolutionHud.alphaFor(m, t + 6000));

        age(5900);
        // A send under the same key after 5900 ms replaces the text and restarts its clock.
        // Another 5900 ms (11800 ms after the first send) keeps it, and 100 ms more, reaching
        // 6000, removes it.
        HudNotifier.send(host.player, "toggle:propagation", HudNotifier.TYPE_INFO, "§cPropagation: OFF");
        age(5900);
        assertEquals(List.of("§cPropagation: OFF"), texts());
        age(100);
        assertTrue(texts().isEmpty());
    }
}
