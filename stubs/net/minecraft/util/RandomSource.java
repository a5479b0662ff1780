// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.util;

import java.util.Random;

/** A source of random numbers; a host or a test may seed it. */
public class RandomSource {
    private final Random random = new Random();

    public float m_188501_() { return random.nextFloat(); }

    public void setSeed(long seed) { random.setSeed(seed); }
}
