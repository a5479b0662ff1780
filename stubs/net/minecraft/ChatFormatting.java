// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft;

/** A text colour; the stand-in draws nothing, so text keeps no colour. */
public enum ChatFormatting {
    AQUA, DARK_GRAY, DARK_GREEN, GOLD, GRAY, GREEN, LIGHT_PURPLE, RED
}
