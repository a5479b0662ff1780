package com.mivanex.toolevolution.client.hud;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;

/**
 * HUD central.
 * Règles : reset visuel si update, fix anti "flash", affichage max 10 lignes.
 */
public final class ToolEvolutionHud {

    private ToolEvolutionHud() {
    }

    public static final long STABLE_MS = 3500L;              // visible sans clignotement
    public static final long FADE_MS   = 2500L;              // fade-out
    public static final long TOTAL_MS  = STABLE_MS + FADE_MS; // total 6000ms
    public static final int MAX_LINES = 10;                  // affichage max lignes

    private static final List<HudMessage> MESSAGES = new ArrayList<>();

    /* ====== API PUBLIQUE ====== */

    public static void push(String key, HudMessageType type, String text) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91073_ == null) return;

        long now = System.currentTimeMillis();
        purgeExpired(now); // “dégage” TOUT ce qui vieillit, y compris la file

         // 1) Si une entrée existe déjà -> update (reset TOTAL), ordre CONSERVÉ
        for (HudMessage m : MESSAGES) {
            if (m.key.equals(key)) {
                m.updateText(text, now); // lastUpdateMs = now
                return;
            }
        }

        // ▶ STRICT MAX_LINES : si déjà MAX_LINES lignes, on supprime la plus ancienne (en haut)
        if (MESSAGES.size() >= MAX_LINES) {
            MESSAGES.remove(0);
        }

        // 2) Sinon, on ajoute à la fin
        MESSAGES.add(new HudMessage(key, type, text, now));
    }

    public static void push(HudMessageType type, String text) {
        // key auto-générée basée sur l'horodatage
        push("auto:" + System.nanoTime(), type, text);
    }

    public static List<HudMessage> getMessagesSnapshot() {
        return new ArrayList<>(MESSAGES);
    }

    public static void tick() {
        purgeExpired(System.currentTimeMillis());
    }

    /* ====== INTERNE ====== */

    private static void purgeExpired(long now) {
        Iterator<HudMessage> it = MESSAGES.iterator();
        while (it.hasNext()) {
            HudMessage m = it.next();
            long age = now - m.lastUpdateMs;
            if (age >= TOTAL_MS) it.remove();
        }
    }

    /** Alpha 1.0 pendant STABLE_MS, puis fade linéaire vers 0 sur FADE_MS. */
    public static float alphaFor(HudMessage m, long now) {
        long age = now - m.lastUpdateMs;
        if (age <= STABLE_MS) return 1.0f;
        long fadeAge = age - STABLE_MS;
        if (fadeAge >= FADE_MS) return 0.0f;
        float t = fadeAge / (float) FADE_MS;
        return 1.0f - t;
    }
}
