// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(Level level) { super(level); }

    /**
     * Still returns a removed owner, unlike the game.
     */
    public Entity m_19749_() { return owner; }
    public Entity getOwner() { return m_19749_(); }

    public void setOwner(Entity owner) { this.owner = owner; }
}
