// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static int m_14143_(float value) { return (int) Math.floor(value); }

    public static int m_14045_(int value, int min, int max) { return Math.min(Math.max(value, min), max); }

    public static float m_14036_(float value, float min, float max) { return Math.min(Math.max(value, min), max); }
}
