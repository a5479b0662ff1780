/*
 * Holds the mod's client-side options (HUD placement, propagation shape and mask, magnet strength)
 * as one lazily created instance, stored as pretty-printed JSON in the Forge config directory.
 * get() loads the file on its first call, and every load, whether it succeeds or not, passes
 * through sanitize(), so values are clamped and normalized right after loading. Callers change the
 * public fields on the shared instance and then call save() to write it back. Loading never
 * writes, so a file that failed to parse stays on disk until the next save overwrites it.
 */
package com.mivanex.toolevolution.client.settings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mivanex.toolevolution.client.hud.ToolEvolutionHud;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

public final class ToolEvolutionClientSettings {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("toolevolution-client.json");

    // ----- HUD -----
    public boolean hudEnabled = true;
    /**
     * A stored 1.4 or -0.2 is loaded as 1.0 or 0.0 by clamp01 in sanitize().
     */
    public double hudPosX = 0.70;  // 0..1
    public double hudPosY = 0.40;  // 0..1
    /**
     * sanitize() bounds this between 1 and ToolEvolutionHud.MAX_LINES, so a stored 0 loads as 1.
     */
    public int hudMaxLines = 10;   // max taille voulue
    public double hudScale = 0.9;  // 0.6..1.3

    // ----- Propagation -----
    public boolean propagationEnabled = true;
    /**
     * sanitize() uppercases both strings, so "tunnel" is kept as TUNNEL; blank or unknown names
     * fall back to FILON here and to SIZE_1 for the shape.
     */
    public String propagationMode = "FILON";       // "FILON", "TUNNEL", "ALEATOIRE"
    public String propagationTunnelShape = "SIZE_1"; // "SIZE_1","SIZE_2","SIZE_3","SIZE_5","CUSTOM"
    /**
     * sanitize() clamps this to 0..128, so a stored 500 loads as 128.
     */
    public int propagationMaxBlocks = 128;
    /**
     * Legacy custom mask (bits 0..48).
     */
    public long propagationCustomMask = 0L;
    /**
     * Optional selection order for CUSTOM (first selected first).
     */
    public int[] propagationCustomOrder = new int[0];
    /**
     * Optional explicit core index for CUSTOM; -1 means none.
     */
    public int propagationCustomCoreIndex = -1;

    /**
     * Custom mask split into two parts (49 bits):
     * - low 32 bits  -> propagationCustomMaskLo
     * - high 17 bits -> propagationCustomMaskHi
     */
    public long propagationCustomMaskLo = 0L;
    /**
     * Lo carries bits 0..31 and Hi bits 32..48 of the same 49-bit grid; sanitize() keeps these and
     * propagationCustomMask in step, deriving whichever side is empty from the other.
     */
    public long propagationCustomMaskHi = 0L;

    // ----- Magnet -----
    public boolean magnetEnabled = true;
    public int magnetStrengthPercent = 100; // 0..100

    /**
     * Stays null until the first get(), and save() does nothing while it is null.
     */
    private static ToolEvolutionClientSettings INSTANCE;

    public static ToolEvolutionClientSettings get() {
        if (INSTANCE == null) INSTANCE = load();
        return INSTANCE;
    }

    /**
     * Overwrites the file with the current shared instance; an I/O failure is only printed, so the
     * caller gets no sign that the save failed.
     */
    public static void save() {
        if (INSTANCE == null) return;
        try {
            Files.writeString(FILE, GSON.toJson(INSTANCE));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty file (which Gson parses to null), a malformed file or any other exception falls
     * through to a fresh default instance; both paths are sanitized before they are returned.
     */
    private static ToolEvolutionClientSettings load() {
        try {
            if (Files.exists(FILE)) {
                String json = Files.readString(FILE);
                ToolEvolutionClientSettings cfg = GSON.fromJson(json, ToolEvolutionClientSettings.class);
                if (cfg != null) {
                    cfg.sanitize();
                    return cfg;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToolEvolutionClientSettings fresh = new ToolEvolutionClientSettings();
        fresh.sanitize();
        return fresh;
    }

    /**
     * Private so that instances come only from load(); Gson also goes through this no-arg
     * constructor, so keys missing from the JSON keep the field defaults declared above.
     */
    private ToolEvolutionClientSettings() {}

    /**
     * Normalizes every field in place. The propagation steps depend on their order: the core index
     * is checked against the mask before Lo/Hi are trimmed, and the legacy mask is refilled from
     * Lo/Hi last.
     */
    private void sanitize() {
        // HUD
        this.hudPosX = clamp01(this.hudPosX);
        this.hudPosY = clamp01(this.hudPosY);

        // On supporte max 10 lignes HUD => limite UI/config à 10
        this.hudMaxLines = clampInt(this.hudMaxLines, 1, ToolEvolutionHud.MAX_LINES);
        this.hudScale = clampDouble(this.hudScale, 0.6, 1.3);

        // Magnet
        this.magnetStrengthPercent = clampInt(this.magnetStrengthPercent, 0, 100);

        // Propagation
        if (this.propagationMode == null || this.propagationMode.isBlank()) {
            this.propagationMode = "FILON";
        } else {
            this.propagationMode = this.propagationMode.toUpperCase();
            if (!this.propagationMode.equals("FILON")
                    && !this.propagationMode.equals("TUNNEL")
                    && !this.propagationMode.equals("ALEATOIRE")) {
                this.propagationMode = "FILON";
            }
        }
        if (this.propagationTunnelShape == null || this.propagationTunnelShape.isBlank()) {
            this.propagationTunnelShape = "SIZE_1";
        } else {
            this.propagationTunnelShape = this.propagationTunnelShape.toUpperCase();
            if (!this.propagationTunnelShape.equals("SIZE_1")
                    && !this.propagationTunnelShape.equals("SIZE_2")
                    && !this.propagationTunnelShape.equals("SIZE_3")
                    && !this.propagationTunnelShape.equals("SIZE_5")
                    && !this.propagationTunnelShape.equals("CUSTOM")) {
                this.propagationTunnelShape = "SIZE_1";
            }
        }
        this.propagationMaxBlocks = clampInt(this.propagationMaxBlocks, 0, 128);

        // Legacy 49-bit mask (7x7) normalization
        this.propagationCustomMask &= 0x1FFFFFFFFFFFFL; // 49 bits

        // Custom order normalization
        if (this.propagationCustomOrder == null) this.propagationCustomOrder = new int[0];
        // Drops values outside 0..48 and repeats while keeping first-seen order, e.g. [5, 60, 5,
        // -1, 12] becomes [5, 12].
        this.propagationCustomOrder = sanitizeOrder(this.propagationCustomOrder);

        // Custom core index normalization (against the legacy mask, or the Lo/Hi masks it is rebuilt from below)
        long coreMask = this.propagationCustomMask != 0L ? this.propagationCustomMask
                : (this.propagationCustomMaskLo & 0xFFFF_FFFFL) | ((this.propagationCustomMaskHi & 0x1_FFFFL) << 32);
        // Indices outside -1..48 are reset to none.
        if (this.propagationCustomCoreIndex < -1 || this.propagationCustomCoreIndex > 48) this.propagationCustomCoreIndex = -1;
        // An index pointing at an unset cell moves to the first set cell in
        // propagationCustomOrder, else to the lowest set bit, else to -1 when the mask is empty.
        if (this.propagationCustomCoreIndex != -1 && !isBitSet(coreMask, this.propagationCustomCoreIndex)) {
            this.propagationCustomCoreIndex = findFirstOnFromOrder(coreMask, this.propagationCustomOrder);
        }

        // Lo/Hi masks normalization
        // If only the legacy mask is set, derive Lo/Hi from it.
        long derivedLo = (this.propagationCustomMask & 0xFFFF_FFFFL);
        long derivedHi = ((this.propagationCustomMask >>> 32) & 0x1_FFFFL);
        // Example: a legacy mask with only bit 33 set gives derivedLo 0 and derivedHi 2; when
        // Lo/Hi already hold bits they take precedence and are only trimmed to 32 and 17 bits.
        if (this.propagationCustomMaskLo == 0L && this.propagationCustomMaskHi == 0L && this.propagationCustomMask != 0L) {
            this.propagationCustomMaskLo = derivedLo;
            this.propagationCustomMaskHi = derivedHi;
        } else {
            this.propagationCustomMaskLo &= 0xFFFF_FFFFL;
            this.propagationCustomMaskHi &= 0x1_FFFFL;
        }

        // Rebuild legacy mask from Lo/Hi
        if (this.propagationCustomMask == 0L && (this.propagationCustomMaskLo != 0L || this.propagationCustomMaskHi != 0L)) {
            // This is reached only when the legacy mask is empty, so the rebuilt mask is lo | hi
            // << 32; Lo 1 and Hi 1 give bits 0 and 32.
            long lo = this.propagationCustomMaskLo & 0xFFFF_FFFFL;
            long hi = this.propagationCustomMaskHi & 0x1_FFFFL;
            this.propagationCustomMask = (lo | (hi << 32)) & 0x1FFFFFFFFFFFFL;
            // This applies only when no core index survived the checks above.
            if (this.propagationCustomCoreIndex == -1) this.propagationCustomCoreIndex = 24; // center (7x7)
        }
    }

    /**
     * The 49-entry seen table limits the output to 49 values, never more than the input; the
     * trailing arraycopy trims the scratch array to the count kept.
     */
    private static int[] sanitizeOrder(int[] order) {
        boolean[] seen = new boolean[49];
        int count = 0;
        int[] tmp = new int[order.length];
        for (int v : order) {
            if (v < 0 || v > 48) continue;
            if (seen[v]) continue;
            seen[v] = true;
            tmp[count++] = v;
        }
        int[] out = new int[count];
        System.arraycopy(tmp, 0, out, 0, count);
        return out;
    }

    private static boolean isBitSet(long mask, int idx) {
        return ((mask >>> idx) & 1L) == 1L;
    }

    /**
     * With mask bits {3, 10}, order [10, 3] returns 10 and an empty order returns 3; a zero mask
     * returns -1.
     */
    private static int findFirstOnFromOrder(long mask, int[] order) {
        for (int idx : order) {
            if (idx < 0 || idx > 48) continue;
            if (isBitSet(mask, idx)) return idx;
        }
        for (int i = 0; i < 49; i++) if (isBitSet(mask, i)) return i;
        return -1;
    }

    private static double clamp01(double v) {
        if (v < 0.0) return 0.0;
        if (v > 1.0) return 1.0;
        return v;
    }

    /**
     * If min exceeds max, the result is min.
     */
    private static int clampInt(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    private static double clampDouble(double v, double min, double max) {
        return Math.max(min, Math.min(max, v));
    }
}
