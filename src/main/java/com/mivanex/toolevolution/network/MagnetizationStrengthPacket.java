/*
 * Carries one float from client to server: encode and decode write and read it as a single float.
 * handle queues the work with enqueueWork, then clamps the value and stores it in the sender's
 * persistent data.
 */
package com.mivanex.toolevolution.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Paquet C->S : force d'attraction de la magnétisation (multiplicateur 0..1 = pourcentage du slider / 100).
 */
public class MagnetizationStrengthPacket {

    private final float multiplier;

    public MagnetizationStrengthPacket(float multiplier) {
        this.multiplier = multiplier;
    }

    public static void encode(MagnetizationStrengthPacket msg, FriendlyByteBuf buf) {
        buf.writeFloat(msg.multiplier);
    }

    public static MagnetizationStrengthPacket decode(FriendlyByteBuf buf) {
        return new MagnetizationStrengthPacket(buf.readFloat());
    }

    public static void handle(MagnetizationStrengthPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A packet with no sending player is dropped.
            if (player == null)
                return;

            // Même clé que ToolEvolutionMagnetizationHandler.PD_MAGNET_STRENGTH
            float strength = Math.max(0.0f, Math.min(1.0f, msg.multiplier));
            // Clamped before storing: 1.5 becomes 1.0, and -0.2 becomes 0.0.
            player.getPersistentData().putFloat("toolevolution:magnet_strength", strength);
        });
        // Marked handled at once, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}
