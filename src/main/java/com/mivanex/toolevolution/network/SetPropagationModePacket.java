/*
 * Client-to-server packet that sets the player's propagation mode. Any input is reduced to TUNNEL,
 * ALEATOIRE or FILON, saved under one key in the player's persistent data, and answered with an
 * info HUD message naming the mode. CyclePropagationModePacket also calls handle directly with the
 * mode it computed.
 */
package com.mivanex.toolevolution.network;

import com.mivanex.toolevolution.client.hud.HudMessageType;

import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sets the player's preferred propagation mode.
 *
 * This selection is stored server-side in the player's persistent data.
 */
public class SetPropagationModePacket {

    private final String mode;

    public SetPropagationModePacket(String mode) {
        // Sanitising in the constructor means encode only writes one of the three canonical names,
        // each short enough for decode's 32-character read limit.
        this.mode = sanitizeMode(mode);
    }

    public static void encode(SetPropagationModePacket msg, FriendlyByteBuf buf) {
        buf.writeUtf(msg.mode);
    }

    public static SetPropagationModePacket decode(FriendlyByteBuf buf) {
        return new SetPropagationModePacket(buf.readUtf(32));
    }

    public static void handle(SetPropagationModePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null)
                return;

            // Sanitising a second time changes nothing, because each canonical name maps to
            // itself.
            String mode = sanitizeMode(msg.mode);
            CompoundTag persistent = player.getPersistentData();
            persistent.putString("toolevolution_propagation_mode", mode);

            // The switch only ever sees a sanitised name, so default here covers FILON.
            String status = switch (mode) {
                case "TUNNEL" -> "§bPropagation: mode Tunnel";
                case "ALEATOIRE" -> "§dPropagation: mode Aléatoire";
                default -> "§aPropagation: mode Filon";
            };
            ToolEvolutionNetwork.sendToPlayer(
                    player,
                    new HudMessagePacket("propagation:mode:set", HudMessageType.INFO.ordinal(), status));
        });
        ctx.get().setPacketHandled(true);
    }

    private static String sanitizeMode(String in) {
        // Trimming and upper-casing with Locale.ROOT turn " random " into RANDOM, which maps to
        // ALEATOIRE; null, blank or unknown input falls back to FILON.
        String m = in == null ? "" : in.trim().toUpperCase(Locale.ROOT);
        return switch (m) {
            case "TUNNEL" -> "TUNNEL";
            case "ALEATOIRE", "RANDOM", "TOTAL" -> "ALEATOIRE";
            case "FILON" -> "FILON";
            default -> "FILON";
        };
    }
}
