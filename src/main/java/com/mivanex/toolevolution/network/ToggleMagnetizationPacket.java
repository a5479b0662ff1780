package com.mivanex.toolevolution.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Paquet ToggleMagnetizationPacket
 * Permet d'activer ou désactiver l'attraction magnétique.
 */
public class ToggleMagnetizationPacket {
    /**
     * The packet carries no fields, so nothing is written and decode reads nothing.
     */
    public static void encode(ToggleMagnetizationPacket msg, FriendlyByteBuf buf) {
    }

    public static ToggleMagnetizationPacket decode(FriendlyByteBuf buf) {
        return new ToggleMagnetizationPacket();
    }

    public static void handle(ToggleMagnetizationPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Sender is null unless a player sent the packet; then nothing changes.
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                // A missing key reads as false, so magnetization starts enabled and the first
                // toggle disables it.
                boolean wasDisabled = player.getPersistentData().getBoolean("toolevolution_magnet_disabled");
                // Si ça ÉTAIT désactivé, ça doit passer à ACTIVÉ.
                // Si ça ÉTAIT activé, ça doit passer à DÉSACTIVÉ.
                boolean newState = !wasDisabled;

                player.getPersistentData().putBoolean("toolevolution_magnet_disabled", newState);

                // True means disabled, shown red (§c); false means enabled, green (§a).
                String state = newState ? "§cDésactivée" : "§aActivée";
                String msgText = "Magnétisation : " + state;

                // Unified HUD
                HudNotifier.send(player, "magnetization", HudNotifier.TYPE_MAGNETIZATION, msgText);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
