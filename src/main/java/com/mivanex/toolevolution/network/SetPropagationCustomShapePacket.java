/*
 * Client-to-server packet that stores a custom propagation shape in the sender's persistent data
 * as two long mask values and a core index. The values are stored exactly as received, and no HUD
 * message is sent back.
 */
package com.mivanex.toolevolution.network;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C->S : enregistre la forme custom stockée dans maskLo/maskHi + index du noyau.
 */
public class SetPropagationCustomShapePacket {

    private final long maskLo;
    private final long maskHi;
    private final int coreIndex;

    public SetPropagationCustomShapePacket(long maskLo, long maskHi, int coreIndex) {
        this.maskLo = maskLo;
        this.maskHi = maskHi;
        this.coreIndex = coreIndex;
    }

    public static void encode(SetPropagationCustomShapePacket msg, FriendlyByteBuf buf) {
        buf.writeLong(msg.maskLo);
        buf.writeLong(msg.maskHi);
        buf.writeInt(msg.coreIndex);
    }

    public static SetPropagationCustomShapePacket decode(FriendlyByteBuf buf) {
        // The fields go out as long, long, int in declaration order. Java evaluates constructor
        // arguments left to right, so the three reads land back in maskLo, maskHi and coreIndex.
        return new SetPropagationCustomShapePacket(buf.readLong(), buf.readLong(), buf.readInt());
    }

    public static void handle(SetPropagationCustomShapePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null)
                return;

            // Three separate keys are used, and every packet overwrites all three at once.
            CompoundTag persistent = player.getPersistentData();
            persistent.putLong("toolevolution_propagation_custom_mask_lo", msg.maskLo);
            persistent.putLong("toolevolution_propagation_custom_mask_hi", msg.maskHi);
            persistent.putInt("toolevolution_propagation_custom_core_index", msg.coreIndex);
        });
        ctx.get().setPacketHandled(true);
    }
}
