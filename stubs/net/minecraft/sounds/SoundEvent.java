// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.sounds;

/** A sound: nothing is played here. */
public class SoundEvent {
}
