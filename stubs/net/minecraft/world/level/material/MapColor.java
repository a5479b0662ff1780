// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.level.material;

/** A block's colour on maps: nothing is drawn here. */
public class MapColor {
    public static final MapColor f_283825_ = new MapColor();
}
