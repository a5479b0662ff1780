// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.sounds;

public class SoundEvents {
    /** A hoe tilling the ground. */
    public static final SoundEvent f_11955_ = new SoundEvent();
}
