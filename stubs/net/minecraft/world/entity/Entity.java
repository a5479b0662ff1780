// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Entity {
    private final Level level;

    protected Entity(Level level) { this.level = level; }

    public Level m_9236_() { return level; }
    public Level level() { return m_9236_(); }
}
