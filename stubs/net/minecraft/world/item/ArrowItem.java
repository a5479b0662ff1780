// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public class ArrowItem extends Item {
    public ArrowItem(Properties properties) { super(properties); }

    /** The arrow entity a shot of this ammo makes (tipped ammo gives its potion to it). */
    public AbstractArrow createArrow(Level level, ItemStack ammo, LivingEntity shooter) {
        Arrow arrow = new Arrow(level, shooter);
        arrow.setEffectsFromItem(ammo);
        return arrow;
    }
}
