/*
 * Client-to-server packet with no payload that flips the sender's global propagation switch, kept
 * as a boolean in persistent data. The new state is reported back as an info HUD message.
 */
package com.mivanex.toolevolution.network;

import com.mivanex.toolevolution.client.hud.HudMessageType;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Paquet C->S : active/désactive la propagation globalement.
 */
public class TogglePropagationPacket {

    public static void encode(TogglePropagationPacket msg, FriendlyByteBuf buf) {
    }

    public static TogglePropagationPacket decode(FriendlyByteBuf buf) {
        return new TogglePropagationPacket();
    }

    public static void handle(TogglePropagationPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null)
                return;

            CompoundTag persistent = player.getPersistentData();
            // A missing key counts as enabled, so the first toggle for a new player turns
            // propagation OFF. contains is needed because getBoolean alone reads a missing key as
            // false, and the first press would then turn it ON.
            boolean current = persistent.contains("toolevolution_propagation_global_enabled")
                    ? persistent.getBoolean("toolevolution_propagation_global_enabled")
                    : true;
            boolean next = !current;
            persistent.putBoolean("toolevolution_propagation_global_enabled", next);

            String status = next ? "§aPropagation: ON" : "§cPropagation: OFF";
            ToolEvolutionNetwork.sendToPlayer(player, new HudMessagePacket("toggle:propagation", HudMessageType.INFO.ordinal(), status));
        });
        ctx.get().setPacketHandled(true);
    }
}
