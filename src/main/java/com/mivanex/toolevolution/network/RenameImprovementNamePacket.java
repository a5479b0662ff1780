/*
 * Client-to-server packet that passes a pending name of up to 40 characters to the improvement
 * table menu the sender has open. The name is only applied when that menu's container id matches
 * the id carried in the packet.
 */
package com.mivanex.toolevolution.network;

import com.mivanex.toolevolution.content.menu.ImprovementTableMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkEvent;

public class RenameImprovementNamePacket {

    private final int containerId;
    private final String name;

    public RenameImprovementNamePacket(int containerId, String name) {
        this.containerId = containerId;
        // A null name becomes an empty string, so encode never has to write null.
        this.name = name == null ? "" : name;
    }

    public static void encode(RenameImprovementNamePacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.containerId);
        // decode reads with the same 40-character limit.
        buf.writeUtf(msg.name, 40);
    }

    public static RenameImprovementNamePacket decode(FriendlyByteBuf buf) {
        int id = buf.readInt();
        String name = buf.readUtf(40);
        return new RenameImprovementNamePacket(id, name);
    }

    public static void handle(RenameImprovementNamePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null)
                return;

            AbstractContainerMenu menu = player.containerMenu;
            if (!(menu instanceof ImprovementTableMenu itm))
                return;

            // Drops a packet aimed at a menu the player has since closed or replaced, because the
            // open menu's id no longer matches.
            if (itm.containerId != msg.containerId)
                return;

            itm.setPendingNameServer(msg.name);
        });
        ctx.get().setPacketHandled(true);
    }
}
