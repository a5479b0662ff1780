// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.nbt;

/** A typed NBT value: wraps one value and copies itself. */
public interface Tag {
    Tag m_6426_();

    default Tag copy() { return m_6426_(); }
}
