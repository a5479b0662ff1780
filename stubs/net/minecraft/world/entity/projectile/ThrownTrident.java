// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A thrown trident: an arrow-like projectile that keeps the trident stack it was thrown from. */
public class ThrownTrident extends AbstractArrow {
    private final ItemStack tridentItem;

    public ThrownTrident(Level level, LivingEntity shooter, ItemStack stack) {
        super(level, shooter);
        this.tridentItem = stack.m_41777_();
    }

    /** What a player picks up again: a copy of the trident stack. */
    public ItemStack getPickupItem() { return tridentItem.m_41777_(); }
}
