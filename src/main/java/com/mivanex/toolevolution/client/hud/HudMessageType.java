package com.mivanex.toolevolution.client.hud;

/**
 * HUD message event type.
 */
public enum HudMessageType {
    DURABILITY,
    XP,
    MAGNETIZATION,
    BROKEN,
    INFO
}
