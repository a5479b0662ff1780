// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** An arrow-like projectile: base damage 2, picked up again only when a player shot it. */
public abstract class AbstractArrow extends Projectile {
    public Pickup f_36705_ = Pickup.DISALLOWED;
    private double baseDamage = 2.0D;

    protected AbstractArrow(Level level, LivingEntity shooter) {
        super(level);
        width = height = 0.5F;
        Vec3 at = shooter.m_20182_();
        // Fixed height here; the game uses the shooter's eye height.
        setPos(at.f_82479_, at.f_82480_ + 1.5D, at.f_82481_);
        setOwner(shooter);
        if (shooter instanceof Player) f_36705_ = Pickup.ALLOWED;
    }

    public double m_36789_() { return baseDamage; }

    public void m_36781_(double damage) { this.baseDamage = damage; }

    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }
}
