/*
 * Gives server code one call that sends a HUD message to a single player, wrapped in a
 * HudMessagePacket; a null player is ignored.
 */
package com.mivanex.toolevolution.network;

import net.minecraft.server.level.ServerPlayer;

/** Central point for sending HUD messages (Server -> Client). */
public final class HudNotifier {

    /**
     * Type codes that are sent as HudMessagePacket's typeOrdinal.
     */
    public static final int TYPE_DURABILITY = 0;
    public static final int TYPE_XP = 1;
    public static final int TYPE_MAGNETIZATION = 2;
    public static final int TYPE_BROKEN = 3;
    public static final int TYPE_INFO = 4;

    private HudNotifier() {}

    public static void send(ServerPlayer player, String key, int typeOrdinal, String text) {
        if (player == null) return;
        ToolEvolutionNetwork.sendToPlayer(player, new HudMessagePacket(key, typeOrdinal, text));
    }
}
