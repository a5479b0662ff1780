/*
 * Server-side handler for a payload-free hotkey packet that moves the player's stored propagation
 * mode one step forward. It then passes the new mode to SetPropagationModePacket's handler with
 * the same context, which stores it and sends the HUD feedback.
 */
package com.mivanex.toolevolution.network;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C->S : cycle rapide du mode de propagation via hotkey.
 * Filon -> Tunnel -> Aleatoire -> Filon
 */
public class CyclePropagationModePacket {

    public static void encode(CyclePropagationModePacket msg, FriendlyByteBuf buf) {
    }

    public static CyclePropagationModePacket decode(FriendlyByteBuf buf) {
        return new CyclePropagationModePacket();
    }

    public static void handle(CyclePropagationModePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            CompoundTag data = player.getPersistentData();
            String cur = data.getString("toolevolution_propagation_mode");
            String next;
            // Case is ignored. TUNNEL goes to ALEATOIRE, and ALEATOIRE or TOTAL (which the setter
            // also treats as ALEATOIRE) goes to FILON. FILON, a missing key (read as an empty
            // string) or any unknown value goes to TUNNEL.
            if ("TUNNEL".equalsIgnoreCase(cur)) {
                next = "ALEATOIRE";
            } else if ("ALEATOIRE".equalsIgnoreCase(cur) || "TOTAL".equalsIgnoreCase(cur)) {
                next = "FILON";
            } else {
                next = "TUNNEL";
            }

            // Reuse the serverside setter and feedback logic.
            SetPropagationModePacket.handle(new SetPropagationModePacket(next), () -> ctx.get());
        });
        ctx.get().setPacketHandled(true);
    }
}
