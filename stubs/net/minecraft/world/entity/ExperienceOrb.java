// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** An orb of experience points lying in the world. */
public class ExperienceOrb extends Entity {
    public final int value;

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        super(level);
        width = height = 0.5F;
        setPos(x, y, z);
        this.value = value;
    }
}
