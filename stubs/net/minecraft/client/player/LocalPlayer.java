// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

/** The player on the client side. */
public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level) { super(level); }
}
