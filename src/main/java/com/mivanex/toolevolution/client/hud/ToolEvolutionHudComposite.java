package com.mivanex.toolevolution.client.hud;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.Minecraft;

/**
 * HUD composite.
 *
 * Objectif:
 * - Afficher une seule carte (ou bloc multi-lignes).
 * - Ordre: NAME, puis tierXp, puis durability.
 * - Le temps (6s) démarre quand une info CHANGE (reset lastUpdate), pas à la réception.
 */
public final class ToolEvolutionHudComposite {
    private ToolEvolutionHudComposite() {}

    private static final class Entry {
        // Dernière activité (utilisée seulement pour cleanup)
        long lastAnyUpdateMs;

        // Parties (elles ont leurs propres timestamps)
        String nameLine;
        String xpLine;
        String duraLine;
        long nameUpdatedMs;
        long xpUpdatedMs;
        long duraUpdatedMs;
    }

    private static final Map<String, Entry> ENTRIES = new LinkedHashMap<>();

    public static void push(String key, HudMessageType type, String fullText) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91073_ == null) return;
        if (key == null || key.isEmpty() || fullText == null || fullText.isEmpty()) return;

        // Pour tout ce qui n'est pas XP/Durability, on laisse le HUD legacy se charger.
        if (type != HudMessageType.XP && type != HudMessageType.DURABILITY) {
            ToolEvolutionHud.push(key, type, fullText);
            return;
        }

        long now = System.currentTimeMillis();
        Entry e = ENTRIES.computeIfAbsent(key, k -> new Entry());

        // Parse fullText: [0] NAME, [1] info line (xp ou durability)
        Parsed p = parse(fullText, type);

        // Détecter si une info a réellement changé -> reset 6s pour cette info
        boolean changedAnything = false;

        if (p.nameLine != null && !Objects.equals(e.nameLine, p.nameLine)) {
            e.nameLine = p.nameLine;
            e.nameUpdatedMs = now;
            changedAnything = true;
        }

        // XP : certains messages peuvent être sur plusieurs lignes.
        // On regroupe donc TOUT le reste (sauf durabilité) dans xpLine.
        // Note : on ne "merge" pas (on remplace) pour éviter les doublons.
        if (type == HudMessageType.XP) {
            if (p.xpLine != null && !Objects.equals(e.xpLine, p.xpLine)) {
                e.xpLine = p.xpLine;
                e.xpUpdatedMs = now;
                changedAnything = true;
            }
            // Durabilité (peut être ajoutée dans le même message d'XP)
            if (p.duraLine != null && !Objects.equals(e.duraLine, p.duraLine)) {
                e.duraLine = p.duraLine;
                e.duraUpdatedMs = now;
                changedAnything = true;
            }
        } else {
            // DURABILITY : on peut recevoir plusieurs lignes aussi (normalement 1).
            if (p.duraLine != null && !Objects.equals(e.duraLine, p.duraLine)) {
                e.duraLine = p.duraLine;
                e.duraUpdatedMs = now;
                changedAnything = true;
            }
        }

        if (!changedAnything) {
            // On rafraîchit juste la trace / souvenir global sans reset affichage
            e.lastAnyUpdateMs = now;
            cleanup(now);
            return;
        }

        // Souvenir global (cleanup)
        e.lastAnyUpdateMs = now;

        // Clean lines expirées : chaque ligne a ses 6s
        if (e.xpLine != null && (now - e.xpUpdatedMs) > ToolEvolutionHud.TOTAL_MS) e.xpLine = null;
        if (e.duraLine != null && (now - e.duraUpdatedMs) > ToolEvolutionHud.TOTAL_MS) e.duraLine = null;
        // NAME n'expire pas si une ligne active existe (info). Sinon il expire comme une info.
        if (e.nameLine != null) {
            boolean hasXp = (e.xpLine != null);
            boolean hasDura = (e.duraLine != null);
            if (!hasXp && !hasDura && (now - e.nameUpdatedMs) > ToolEvolutionHud.TOTAL_MS) e.nameLine = null;
        }

        String composed = compose(e);
        if (composed == null || composed.isEmpty()) return;

        // Type "principal" : XP si une ligne d'XP est présente, sinon DURABILITY.
        HudMessageType finalType = (e.xpLine != null) ? HudMessageType.XP : HudMessageType.DURABILITY;

        // On REDÉCLENCHE le HUD sur la même key (ça le garde tant qu'il y a une ligne active),
        // mais le reset visuel vient uniquement quand une ligne a changé (timestamps), pas ici.
        ToolEvolutionHud.push(key, finalType, composed);

        cleanup(now);
    }

    private static String compose(Entry e) {
        if (e == null) return null;
        String n = (e.nameLine != null && !e.nameLine.isEmpty()) ? e.nameLine : null;
        String x = (e.xpLine != null && !e.xpLine.isEmpty()) ? e.xpLine : null;
        String d = (e.duraLine != null && !e.duraLine.isEmpty()) ? e.duraLine : null;

        if (n == null && x == null && d == null) return null;

        StringBuilder sb = new StringBuilder();
        if (n != null) sb.append(n);
        if (x != null) {
            if (sb.length() > 0) sb.append("\n");
            sb.append(x);
        }
        if (d != null) {
            if (sb.length() > 0) sb.append("\n");
            sb.append(d);
        }
        return sb.toString();
    }

    private static final class Parsed {
        String nameLine;
        String xpLine;
        String duraLine;
    }

    private static Parsed parse(String fullText, HudMessageType type) {
        Parsed p = new Parsed();

        // Normalise en gardant le contenu multi-lignes (ex: XP remplie en 2 lignes)
        String[] raw = fullText.split("\n");
        String[] lines = new String[raw.length];
        int n = 0;
        for (String s : raw) {
            if (s == null) continue;
            String t = s.trim();
            if (!t.isEmpty()) lines[n++] = t;
        }

        if (n <= 0) return p;

        p.nameLine = lines[0];
        if (n == 1) return p;

        // Sinon: tout ce qui n'est pas NAME est une ligne d'info.
        // - Pour type DURABILITY : on regroupe tout dans duraLine.
        // - Pour type XP : on regroupe tout dans xpLine, sauf les lignes de durabilité qui vont dans duraLine.
        if (type == HudMessageType.DURABILITY) {
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i < n; i++) {
                if (sb.length() > 0) sb.append("\n");
                sb.append(lines[i]);
            }
            p.duraLine = sb.toString();
            return p;
        }

        // XP (peut contenir XP + durabilité, et/ou des infos multi-lignes)
        for (int i = 1; i < n; i++) {
            String l = lines[i];
            if (looksLikeDurabilityLine(l)) {
                p.duraLine = l;
            } else {
                if (p.xpLine == null) p.xpLine = l;
                else p.xpLine = p.xpLine + "\n" + l;
            }
        }

        return p;
    }

    private static boolean looksLikeDurabilityLine(String line) {
        if (line == null) return false;
        String plain = stripColors(line).trim().toLowerCase();
        return plain.startsWith("durab")
            || plain.contains("durabil")
            || plain.startsWith("haltbar")
            || plain.contains("haltbarkeit")
            || plain.contains("duurzaam")
            || plain.contains("durabilidade")
            || plain.contains("durabilidad")
            || plain.contains("trwa")
            || plain.contains("прочн")
            || plain.contains("dayan");
    }

    private static String stripColors(String s) {
        if (s == null) return "";
        return s.replaceAll("§.", "");
    }

    private static void cleanup(long now) {
        // Nettoyage global (souvenir 6.8 s)
        final long ttl = 6800L;
        ENTRIES.entrySet().removeIf(en -> (now - en.getValue().lastAnyUpdateMs) > ttl);
    }

    /**
     * Alpha par ligne, pour la même animation (3.5s stable + 2.5s fade) mais avec timestamps indépendants.
     * Ordre de rendu: NAME, puis XP, puis DURA.
     */
    public static LineAlphas getLineAlphas(String key, long now) {
        Entry e = ENTRIES.get(key);
        if (e == null) return LineAlphas.ZERO;

        float xpA = (e.xpLine == null) ? 0f : alphaFromAge(now - e.xpUpdatedMs);
        float duraA = (e.duraLine == null) ? 0f : alphaFromAge(now - e.duraUpdatedMs);

        // NAME alpha suit le max des autres (donc reste au-dessus), sans expirer separément.
        float nameA = Math.max(xpA, duraA);
        return new LineAlphas(nameA, xpA, duraA);
    }

    private static float alphaFromAge(long ageMs) {
        if (ageMs < 0) ageMs = 0;
        if (ageMs <= ToolEvolutionHud.STABLE_MS) return 1.0f;
        long fadeAge = ageMs - ToolEvolutionHud.STABLE_MS;
        if (fadeAge >= ToolEvolutionHud.FADE_MS) return 0.0f;
        float t = fadeAge / (float) ToolEvolutionHud.FADE_MS;
        return 1.0f - t;
    }

    public record LineAlphas(float name, float xp, float durability) {
        static final LineAlphas ZERO = new LineAlphas(0f, 0f, 0f);
    }
}
