// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public abstract class Entity {
    private final Level level;
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.f_82478_;
    protected UUID uuid = UUID.randomUUID();
    private final CompoundTag persistentData = new CompoundTag();
    private final RandomSource random = new RandomSource();
    private boolean removed;
    /** The box size: width on x and z, height on y, from the entity's feet. */
    protected float width = 0.6F, height = 1.8F;
    public int f_19797_;
    /** The same tick count under its readable name (a field can't delegate: tick() counts both). */
    public int tickCount;
    public boolean f_19864_;
    /** The yaw in degrees (0 faces south, 90 west, 180 north, 270 east); the host or a test may turn the entity. */
    public float yRot;

    protected Entity(Level level) { this.level = level; }

    public Level m_9236_() { return level; }
    public Level level() { return m_9236_(); }

    public UUID m_20148_() { return uuid; }
    public UUID getUUID() { return m_20148_(); }

    /** The horizontal direction the entity faces: the quarter turn nearest its yaw. */
    public Direction m_6350_() {
        Direction[] byQuarter = { Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST };
        return byQuarter[Math.floorMod(Math.round(yRot / 90F), 4)];
    }

    public RandomSource m_217043_() { return random; }

    public CompoundTag getPersistentData() { return persistentData; }

    /** No entity of the stand-in carries Forge capabilities. */
    public <T> LazyOptional<T> getCapability(Capability<T> cap) { return LazyOptional.empty(); }

    public Vec3 m_20182_() { return new Vec3(x, y, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }

    public AABB m_20191_() { return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2); }

    public boolean m_6084_() { return !removed; }

    /** Removes the entity from its level. */
    public void m_146870_() {
        removed = true;
        level.entities.remove(this);
    }

    /** One game tick: counts it and moves by the entity's velocity. */
    public void tick() {
        f_19797_++;
        tickCount++;
        setPos(x + deltaMovement.f_82479_, y + deltaMovement.f_82480_, z + deltaMovement.f_82481_);
    }
}
