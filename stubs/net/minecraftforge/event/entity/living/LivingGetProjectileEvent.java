// Stand-in for Minecraft/Forge: not the real code.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Posted when a weapon looks for its ammo: listeners may give another projectile stack. */
public class LivingGetProjectileEvent extends LivingEvent {
    private final ItemStack weapon;
    private ItemStack projectile;

    public LivingGetProjectileEvent(LivingEntity entity, ItemStack weapon, ItemStack projectile) {
        super(entity);
        this.weapon = weapon;
        this.projectile = projectile;
    }

    public ItemStack getProjectileWeaponItemStack() { return weapon; }

    public ItemStack getProjectileItemStack() { return projectile; }

    public void setProjectileItemStack(ItemStack projectile) { this.projectile = projectile; }
}
