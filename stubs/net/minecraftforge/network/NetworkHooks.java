// Stand-in for Minecraft/Forge: not the real code.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class NetworkHooks {
    /**
     * Opens the provider's menu for the player: the server's menu first, then (the open-screen message
     * of single player) the client's menu built from the written position, and its screen.
     */
    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        player.containerCounter = player.containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(player.containerCounter, player.m_150109_(), player);
        if (menu == null) return;
        player.f_36096_ = player.containerMenu = menu;
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130064_(pos);

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer client = mc.f_91074_;
        AbstractContainerMenu clientMenu = menu.m_6772_().create(menu.f_38840_, client.m_150109_(), buf);
        client.f_36096_ = client.containerMenu = clientMenu;
        menu.remote = clientMenu;
        mc.m_91152_(MenuScreens.create(clientMenu, client.m_150109_(), provider.m_5446_()));
        menu.m_38946_();
    }
}
