// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.nbt;

/** A plain typed value (int, long, boolean as byte, float, double, string). */
final class ValueTag implements Tag {
    final Object value;

    ValueTag(Object value) { this.value = value; }

    @Override public Tag m_6426_() { return this; }

    @Override public boolean equals(Object o) { return o instanceof ValueTag v && v.value.equals(value); }

    @Override public int hashCode() { return value.hashCode(); }

    @Override public String toString() { return String.valueOf(value); }
}
