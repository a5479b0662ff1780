// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item;

public interface ArmorMaterial {
    String m_6082_();
}
