/*
 * Owns the mod's single Forge SimpleChannel. It builds the channel, registers each packet type
 * with its codec, direction and handler, and offers helpers to send to the server or to one
 * player. register must run before any packet is sent, since the channel only knows the message
 * types added there. Every packet is client-to-server except HudMessagePacket, which the server
 * sends to clients through sendToPlayer.
 */
package com.mivanex.toolevolution.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ToolEvolutionNetwork {

    private ToolEvolutionNetwork() {}

    /**
     * Client and server only accept each other when both report exactly this string, so changing
     * it makes builds with different values refuse to connect.
     */
    private static final String PROTOCOL_VERSION = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation("toolevolution", "main"))
            .networkProtocolVersion(() -> PROTOCOL_VERSION)
            .clientAcceptedVersions(PROTOCOL_VERSION::equals)
            .serverAcceptedVersions(PROTOCOL_VERSION::equals)
            .simpleChannel();

    /**
     * Next message discriminator. Each registration takes the current value and then increments
     * it, so the ten packets get ids 0 through 9 in the order they are listed.
     */
    private static int id = 0;

    /**
     * Ids depend only on call order, so client and server must register the same packets in the
     * same order; inserting or reordering a block shifts every later id. A second call would keep
     * counting from the current id.
     */
    public static void register() {

        // consumerMainThread has Forge run each handler on the main thread of the receiving side;
        // the handlers also queue their work through enqueueWork.
        CHANNEL.messageBuilder(
                        RenameImprovementNamePacket.class,
                        id++,
                        NetworkDirection.PLAY_TO_SERVER)
                .encoder(RenameImprovementNamePacket::encode)
                .decoder(RenameImprovementNamePacket::decode)
                .consumerMainThread(RenameImprovementNamePacket::handle)
                .add();

        CHANNEL.messageBuilder(
                        ToggleMagnetizationPacket.class,
                        id++,
                        NetworkDirection.PLAY_TO_SERVER)
                .encoder(ToggleMagnetizationPacket::encode)
                .decoder(ToggleMagnetizationPacket::decode)
                .consumerMainThread(ToggleMagnetizationPacket::handle)
                .add();

        CHANNEL.messageBuilder(
                        TogglePropagationPacket.class,
                        id++,
                        NetworkDirection.PLAY_TO_SERVER)
                .encoder(TogglePropagationPacket::encode)
                .decoder(TogglePropagationPacket::decode)
                .consumerMainThread(TogglePropagationPacket::handle)
                .add();

        CHANNEL.messageBuilder(
            SetPropagationModePacket.class,
            id++,
            NetworkDirection.PLAY_TO_SERVER)
            .encoder(SetPropagationModePacket::encode)
            .decoder(SetPropagationModePacket::decode)
            .consumerMainThread(SetPropagationModePacket::handle)
            .add();

        CHANNEL.messageBuilder(
            SetPropagationTunnelShapePacket.class,
            id++,
            NetworkDirection.PLAY_TO_SERVER)
            .encoder(SetPropagationTunnelShapePacket::encode)
            .decoder(SetPropagationTunnelShapePacket::decode)
            .consumerMainThread(SetPropagationTunnelShapePacket::handle)
            .add();

        CHANNEL.messageBuilder(
            SetPropagationCustomShapePacket.class,
            id++,
            NetworkDirection.PLAY_TO_SERVER)
            .encoder(SetPropagationCustomShapePacket::encode)
            .decoder(SetPropagationCustomShapePacket::decode)
            .consumerMainThread(SetPropagationCustomShapePacket::handle)
            .add();

        CHANNEL.messageBuilder(
            CyclePropagationModePacket.class,
            id++,
            NetworkDirection.PLAY_TO_SERVER)
            .encoder(CyclePropagationModePacket::encode)
            .decoder(CyclePropagationModePacket::decode)
            .consumerMainThread(CyclePropagationModePacket::handle)
            .add();

        CHANNEL.messageBuilder(
                        MagnetizationStrengthPacket.class,
                        id++,
                        NetworkDirection.PLAY_TO_SERVER)
                .encoder(MagnetizationStrengthPacket::encode)
                .decoder(MagnetizationStrengthPacket::decode)
                .consumerMainThread(MagnetizationStrengthPacket::handle)
                .add();

        // The only PLAY_TO_CLIENT registration, used by the server to push HUD messages.
        CHANNEL.messageBuilder(
                        HudMessagePacket.class,
                        id++,
                        NetworkDirection.PLAY_TO_CLIENT)
                .encoder(HudMessagePacket::encode)
                .decoder(HudMessagePacket::decode)
                .consumerMainThread(HudMessagePacket::handle)
                .add();

        // Unlike the other packets, this one decodes through its buffer constructor and encodes
        // through an instance method. Its handle returns a boolean, which the consumer ignores.
        CHANNEL.messageBuilder(
                CycleInfinityArrowModePacket.class,
                id++,
                NetworkDirection.PLAY_TO_SERVER
        )
                .decoder(CycleInfinityArrowModePacket::new)
                .encoder(CycleInfinityArrowModePacket::toBytes)
                .consumerMainThread(CycleInfinityArrowModePacket::handle)
                .add();

    }

    /**
     * Meant for the client side; sends the message over this channel to the connected server.
     */
    public static void sendToServer(Object msg) {
        CHANNEL.sendToServer(msg);
    }

    public static void sendToPlayer(ServerPlayer player, Object msg) {
        if (player == null) return;
        // PacketDistributor.PLAYER targets only this player; the null check lets callers pass a
        // missing player without guarding it themselves.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }
}
