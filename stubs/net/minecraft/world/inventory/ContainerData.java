// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.inventory;

/** Numbers a menu shows (a progress), sent from the server's menu to the client's. */
public interface ContainerData {
    int m_6413_(int index);

    void m_8050_(int index, int value);

    int m_6499_();
}
