// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.inventory;

/** A container's menu, open on the server for a player and on the client in its screen. */
public abstract class AbstractContainerMenu {
    public int containerId;
}
