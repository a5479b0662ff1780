// Stand-in for Minecraft/Forge: not the real code.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    /**
     * Calls the supplier at once, unlike Forge, which calls it on send.
     */
    public PacketTarget with(Supplier<T> target) { return new PacketTarget(target.get()); }

    /** Where a server-to-client packet goes. */
    public record PacketTarget(Object target) {}
}
