// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;

/** A bow: drawn (if the player has ammo or is in creative) for up to 72000 ticks; on release it shoots the
 * player's ammo, using one unless creative. */
public class BowItem extends Item {
    public BowItem(Properties properties) { super(properties); }

    /** A right-click with the bow: asks Player.getProjectile whether there is ammo, and draws the bow if so. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack bow = player.m_21120_(hand);
        if (player.getProjectile(bow).m_41619_() && !player.m_7500_()) return new InteractionResultHolder<>(InteractionResult.FAIL, bow);
        player.startUsingItem(hand);
        return new InteractionResultHolder<>(InteractionResult.CONSUME, bow);
    }

    @Override
    public int getUseDuration(ItemStack stack) { return 72000; }

    @Override
    public void releaseUsing(ItemStack bow, Level level, LivingEntity user, int timeLeft) {
        // Ignores timeLeft and sets no velocity, while the game needs a minimum draw and aims the
        // arrow by it.
        if (!(user instanceof Player player) || level.m_5776_()) return;
        ItemStack ammo = player.getProjectile(bow);
        if (ammo.m_41619_()) return;
        ArrowItem kind = (ArrowItem) (ammo.m_41720_() instanceof ArrowItem ? ammo.m_41720_() : Items.f_42412_);
        AbstractArrow arrow = kind.createArrow(level, ammo, player);
        if (!player.m_7500_()) ammo.m_41764_(ammo.m_41613_() - 1);
        level.m_7967_(arrow);
    }
}
