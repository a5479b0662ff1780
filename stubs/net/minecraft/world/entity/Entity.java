// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public abstract class Entity {
    private final Level level;
    private double x, y, z;
    protected UUID uuid = UUID.randomUUID();
    private final CompoundTag persistentData = new CompoundTag();
    private final RandomSource random = new RandomSource();
    public int f_19797_;

    protected Entity(Level level) { this.level = level; }

    public Level m_9236_() { return level; }
    public Level level() { return m_9236_(); }

    public UUID m_20148_() { return uuid; }

    public RandomSource m_217043_() { return random; }

    public CompoundTag getPersistentData() { return persistentData; }

    /** No entity of the stand-in carries Forge capabilities. */
    public <T> LazyOptional<T> getCapability(Capability<T> cap) { return LazyOptional.empty(); }

    /** Removes the entity from its level. */
    public void m_146870_() { level.entities.remove(this); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    /** One game tick of this entity. */
    public void tick() { f_19797_++; }
}
