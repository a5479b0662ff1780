// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.nbt;

/** One long value, as an element of a list. */
public class LongTag implements Tag {
    private final long value;

    public LongTag(long value) { this.value = value; }

    public long m_7046_() { return value; }

    @Override public Tag m_6426_() { return this; }
}
