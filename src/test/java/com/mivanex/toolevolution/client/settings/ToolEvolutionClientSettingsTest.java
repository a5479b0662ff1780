/*
 * Checks how ToolEvolutionClientSettings loads and saves its JSON file in the config directory. It
 * covers first-run defaults, a round trip through save and a fresh load, and how bad values or bad
 * JSON are handled. The file is deleted and the singleton cleared by reflection before and after
 * each test, so get() reads the file anew.
 */
package com.mivanex.toolevolution.client.settings;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.StandInHost;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ToolEvolutionClientSettingsTest {
    private Path file;

    @BeforeEach
    void firstStart() throws Exception {
        StandInHost.boot();
        file = FMLPaths.CONFIGDIR.get().resolve("toolevolution-client.json");
        Files.deleteIfExists(file);
        restartClient();
    }

    @AfterEach
    void leaveDefaultsForOtherRuns() throws Exception {
        Files.deleteIfExists(file);
        restartClient();
    }

    /** A new start of the game: the settings are read again from the file. */
    private static void restartClient() throws Exception {
        var instance = ToolEvolutionClientSettings.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    void defaultsOnFirstRunAreSavedAndReadBack() throws Exception {
        ToolEvolutionClientSettings cfg = ToolEvolutionClientSettings.get();
        assertTrue(cfg.hudEnabled && cfg.propagationEnabled && cfg.magnetEnabled);
        assertEquals(0.70, cfg.hudPosX);
        assertEquals(100, cfg.magnetStrengthPercent);
        // get() alone does not create the file; save() writes it.
        assertFalse(Files.exists(file));

        cfg.hudEnabled = false;
        cfg.hudScale = 1.2;
        cfg.propagationTunnelShape = "SIZE_5";
        cfg.magnetStrengthPercent = 40;
        // save() writes the instance's current fields, with a space after each colon.
        ToolEvolutionClientSettings.save();
        assertTrue(Files.readString(file).contains("\"magnetStrengthPercent\": 40"));

        // After the restart the saved values replace the defaults.
        restartClient();
        cfg = ToolEvolutionClientSettings.get();
        assertFalse(cfg.hudEnabled);
        assertEquals("SIZE_5", cfg.propagationTunnelShape);
        assertEquals(40, cfg.magnetStrengthPercent);
    }

    @Test
    void valuesOutOfRangeAreSanitisedOnLoad() throws Exception {
        Files.writeString(file, "{\"hudPosX\": 3.5, \"hudPosY\": -1, \"hudMaxLines\": 40, \"hudScale\": 0.1,"
                + " \"magnetStrengthPercent\": 250, \"propagationMode\": \"tunnel\", \"propagationTunnelShape\": \"9x9\","
                + " \"propagationMaxBlocks\": 999, \"propagationCustomMaskLo\": 5, \"propagationCustomOrder\": [60, 2, 2, 0]}");
        ToolEvolutionClientSettings cfg = ToolEvolutionClientSettings.get();
        // From the file above: x 3.5 is clamped to 1.0, 40 lines to 10, scale 0.1 to 0.6 and 999
        // blocks to 128, and 250% ends at 100. The lower-case mode is read as TUNNEL, and the
        // unknown shape falls back to SIZE_1.
        assertEquals(1.0, cfg.hudPosX);
        assertEquals(10, cfg.hudMaxLines);
        assertEquals(0.6, cfg.hudScale);
        assertEquals(100, cfg.magnetStrengthPercent);
        assertEquals("TUNNEL", cfg.propagationMode);
        assertEquals("SIZE_1", cfg.propagationTunnelShape);
        assertEquals(128, cfg.propagationMaxBlocks);
        // From [60, 2, 2, 0], 60 lies past cell 48, the last of the 7x7 grid, and the second 2
        // repeats, leaving [2, 0].
        assertArrayEquals(new int[] {2, 0}, cfg.propagationCustomOrder);
        assertEquals(5L, cfg.propagationCustomMask);
        // With no core in the file, the core is 24, the centre cell (3 * 7 + 3), although mask 5
        // holds only bits 0 and 2.
        assertEquals(24, cfg.propagationCustomCoreIndex);

        restartClient(); // a core selected in the Lo/Hi masks (bits 2, 3 and 33) is kept
        Files.writeString(file, "{\"propagationCustomMaskLo\": 12, \"propagationCustomMaskHi\": 2, \"propagationCustomCoreIndex\": 33}");
        assertEquals(33, ToolEvolutionClientSettings.get().propagationCustomCoreIndex);
        // The combined mask is lo with hi shifted up 32 bits.
        assertEquals(12L | (2L << 32), ToolEvolutionClientSettings.get().propagationCustomMask);

        restartClient();
        Files.writeString(file, "{ not json");
        // Unreadable JSON falls back to defaults instead of making get() fail.
        assertEquals(10, ToolEvolutionClientSettings.get().hudMaxLines);
    }
}
