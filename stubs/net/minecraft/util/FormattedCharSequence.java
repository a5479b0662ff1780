// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.util;

/** A line of text laid out for drawing. */
public record FormattedCharSequence(String text) {
}
