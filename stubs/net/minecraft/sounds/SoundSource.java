// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.sounds;

public enum SoundSource { BLOCKS }
