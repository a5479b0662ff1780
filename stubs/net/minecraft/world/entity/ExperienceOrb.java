// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** An orb of experience points lying in the world. */
public class ExperienceOrb extends Entity {
    public final int value;

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        super(level);
        width = height = 0.5F;
        setPos(x, y, z);
        this.value = value;
    }

    /** Drops that many experience points at the position (one orb here). */
    public static void m_147082_(ServerLevel level, Vec3 at, int amount) {
        level.m_7967_(new ExperienceOrb(level, at.f_82479_, at.f_82480_, at.f_82481_, amount));
    }
}
