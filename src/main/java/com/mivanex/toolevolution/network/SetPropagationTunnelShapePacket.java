/*
 * Client-to-server packet that sets the shape used by the Tunnel propagation mode. Input is
 * reduced to SIZE_1, SIZE_2, SIZE_3, SIZE_5 or CUSTOM and stored under one key in the player's
 * persistent data. An info HUD message naming the chosen shape is sent back.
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
 * C->S : configure la forme personnalisée du mode Tunnel (1x1/2x2/3x3/5x5/Custom).
 */
public class SetPropagationTunnelShapePacket {

    private final String shape;

    public SetPropagationTunnelShapePacket(String shape) {
        // Sanitised names are at most six characters, so whatever encode writes passes decode's
        // 32-character read limit.
        this.shape = sanitizeShape(shape);
    }

    public static void encode(SetPropagationTunnelShapePacket msg, FriendlyByteBuf buf) {
        buf.writeUtf(msg.shape);
    }

    public static SetPropagationTunnelShapePacket decode(FriendlyByteBuf buf) {
        return new SetPropagationTunnelShapePacket(buf.readUtf(32));
    }

    public static void handle(SetPropagationTunnelShapePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null)
                return;

            // Only the five canonical names can reach the persistent data, because a canonical
            // name sanitises to itself.
            String shape = sanitizeShape(msg.shape);
            CompoundTag persistent = player.getPersistentData();
            persistent.putString("toolevolution_propagation_tunnel_shape", shape);

            // SIZE_1 has no case of its own and takes the default branch, labelled 1x1.
            String status = switch (shape) {
                case "SIZE_2" -> "§bTunnel shape: 2x2";
                case "SIZE_3" -> "§bTunnel shape: 3x3";
                case "SIZE_5" -> "§bTunnel shape: 5x5";
                case "CUSTOM" -> "§dTunnel shape: Custom";
                default -> "§aTunnel shape: 1x1";
            };
            ToolEvolutionNetwork.sendToPlayer(
                    player,
                    new HudMessagePacket("propagation:tunnel_shape:set", HudMessageType.INFO.ordinal(), status));
        });
        ctx.get().setPacketHandled(true);
    }

    private static String sanitizeShape(String in) {
        // For example, " size_3 " becomes SIZE_3 after trimming and upper-casing, while anything
        // unrecognised, such as SIZE_4, null or blank, becomes SIZE_1.
        String m = in == null ? "" : in.trim().toUpperCase(Locale.ROOT);
        return switch (m) {
            case "SIZE_2" -> "SIZE_2";
            case "SIZE_3" -> "SIZE_3";
            case "SIZE_5" -> "SIZE_5";
            case "CUSTOM" -> "CUSTOM";
            default -> "SIZE_1";
        };
    }
}
