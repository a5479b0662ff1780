// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft;

public final class Util {
    /** Added to the clock, so that a run can let hours pass. */
    public static long clockOffsetMillis;

    private Util() {}

    /** Milliseconds of a steady clock. */
    public static long m_137550_() { return System.nanoTime() / 1_000_000L + clockOffsetMillis; }
}
