/*
 * Server-to-client message that carries a HUD notification: a key, a numeric type code and the
 * text to show. They are written and read in that order and handed to HudClientBridge on the
 * client's main thread.
 */
package com.mivanex.toolevolution.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public final class HudMessagePacket {

    private final String key;
    private final int typeOrdinal;
    private final String text;

    public HudMessagePacket(String key, int typeOrdinal, String text) {
        this.key = key;
        this.typeOrdinal = typeOrdinal;
        this.text = text;
    }

    public static void encode(HudMessagePacket msg, FriendlyByteBuf buf) {
        // The 256 and Short.MAX_VALUE limits must match those decode reads with, or longer strings
        // fail to read on the client.
        buf.writeUtf(msg.key, 256);
        buf.writeVarInt(msg.typeOrdinal);
        buf.writeUtf(msg.text, Short.MAX_VALUE);
    }

    public static HudMessagePacket decode(FriendlyByteBuf buf) {
        String key = buf.readUtf(256);
        int ord = buf.readVarInt();
        String text = buf.readUtf(Short.MAX_VALUE);
        return new HudMessagePacket(key, ord, text);
    }

    public static void handle(HudMessagePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> HudClientBridge.push(msg.key, msg.typeOrdinal, msg.text));
        ctx.get().setPacketHandled(true);
    }
}
