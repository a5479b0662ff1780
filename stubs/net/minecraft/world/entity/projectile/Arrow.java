// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.level.Level;

/** A plain or tipped arrow; a tipped one carries the potion of the item it was made from. */
public class Arrow extends AbstractArrow {
    private Potion potion;

    public Arrow(Level level, LivingEntity shooter) { super(level, shooter); }

    /**
     * Only the potion is kept here; the game also reads custom effects.
     */
    public void setEffectsFromItem(ItemStack stack) { potion = PotionUtils.getPotion(stack); }

    public Potion getPotion() { return potion; }
}
