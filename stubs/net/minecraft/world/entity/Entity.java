// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public abstract class Entity {
    private final Level level;
    private double x, y, z;
    private final UUID uuid = UUID.randomUUID();
    private Vec3 deltaMovement = Vec3.f_82478_;
    private final CompoundTag persistentData = new CompoundTag();
    private boolean removed;
    /** The box size: width on x and z, height on y, from the entity's feet. */
    protected float width = 0.6F, height = 1.8F;
    public int f_19797_;
    public boolean f_19864_;

    protected Entity(Level level) { this.level = level; }

    public Level m_9236_() { return level; }
    public Level level() { return m_9236_(); }

    public CompoundTag getPersistentData() { return persistentData; }

    public UUID m_20148_() { return uuid; }

    /** Forge's capabilities: the stand-in's entities expose none. */
    public <T> LazyOptional<T> getCapability(Capability<T> capability) { return LazyOptional.empty(); }

    public Vec3 m_20182_() { return new Vec3(x, y, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }

    public AABB m_20191_() { return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2); }

    public boolean m_6084_() { return !removed; }

    public void m_146870_() {
        removed = true;
        level.entities.remove(this);
    }

    /** One game tick: counts it and moves by the entity's velocity. */
    public void m_8119_() {
        f_19797_++;
        setPos(x + deltaMovement.f_82479_, y + deltaMovement.f_82480_, z + deltaMovement.f_82481_);
    }
}
