// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.level.block;

/** Block sounds: nothing is played here. */
public class SoundType {
    public static final SoundType f_56736_ = new SoundType();
}
