package com.mivanex.toolevolution.client.hud;

/**
 * Internal HUD message entry.
 */
public class HudMessage {
    public final String key;            // key unique
    public final HudMessageType type;
    public String text;                 // texte affiché (mis à jour si même key)
    public long createdAtMs;            // timestamp création (affichage)
    public long lastUpdateMs;           // timestamp dernière mise à jour

    public HudMessage(String key, HudMessageType type, String text, long nowMs) {
        this.key = key;
        this.type = type;
        this.text = text;
        this.createdAtMs = nowMs;
        this.lastUpdateMs = nowMs;
    }

    public void updateText(String newText, long nowMs) {
        this.text = newText;
        this.lastUpdateMs = nowMs;
    }
}
