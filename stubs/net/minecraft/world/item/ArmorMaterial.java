// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item;

public interface ArmorMaterial {
    int m_266425_(ArmorItem.Type type);

    String m_6082_();
}
