// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.stats;

/** One statistic: a kind of statistic for one value (e.g. ITEM_BROKEN of one item). */
public class Stat<T> {
    Stat() {}
}
