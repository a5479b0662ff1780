/*
 * Raises the base damage of a player's projectiles when they join the server level. The highest
 * power level among bows, crossbows and tridents in either hand, capped at 3, is stamped into the
 * projectile's persistent data. The damage is then multiplied by 1 + 0.25 per level. The stamp
 * also marks the projectile as already handled.
 */
package com.mivanex.toolevolution.logic.upgrade;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "toolevolution", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ToolEvolutionPowerHandler {

    private static final String TAG_ARROW_POWER = "toolevolution_arrow_power";

    /**
     * Applique Power sur la projectile au moment du tir.
     */
    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // The boost is applied only on the server; client-side joins return here.
        if (event.getLevel().m_5776_()) return;

        Entity e = event.getEntity();

        if (e instanceof AbstractArrow arrow) {
            Entity owner = arrow.m_19749_();
            if (!(owner instanceof Player player)) return;
            // The multiplication compounds, so skipping a stamped projectile keeps a level 3 boost
            // at x1.75 instead of x1.75 again on every join.
            if (arrow.getPersistentData().m_128441_(TAG_ARROW_POWER)) return; // stamped when shot: joins again on load

            // Either hand counts, whichever weapon fired. For example, a level 2 bow and a level 5
            // crossbow give 5, which is clamped to 3.
            int lvl = Math.max(getPowerLevel(player.m_21205_()), getPowerLevel(player.m_21206_()));
            if (lvl <= 0) return;
            if (lvl > 3) lvl = 3;

            // Stamp de niveau sur la projectile
            arrow.getPersistentData().m_128405_(TAG_ARROW_POWER, lvl);

            // Level 1 gives x1.25, level 2 gives x1.5, and level 3 gives x1.75; for example, a
            // base of 2.0 at level 3 becomes 3.5.
            double mult = 1.0 + (0.25 * lvl);
            double base = arrow.m_36789_();
            arrow.m_36781_(base * mult);
            return;
        }

        if (e instanceof ThrownTrident trident) {
            Entity owner = trident.m_19749_();
            if (!(owner instanceof Player player)) return;
            if (trident.getPersistentData().m_128441_(TAG_ARROW_POWER)) return;

            int lvl = Math.max(getPowerLevel(player.m_21205_()), getPowerLevel(player.m_21206_()));
            if (lvl <= 0) return;
            if (lvl > 3) lvl = 3;

            trident.getPersistentData().m_128405_(TAG_ARROW_POWER, lvl);

            double mult = 1.0 + (0.25 * lvl);
            double base = trident.m_36789_();
            trident.m_36781_(base * mult);
        }
    }

    /**
     * Returns 0 unless the stack is a bow, crossbow or trident with an activated, unbroken tag.
     * Otherwise it returns the raw power value, which the caller clamps.
     */
    private static int getPowerLevel(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return 0;

        Item it = stack.m_41720_();
        boolean isRanged = it instanceof BowItem || it instanceof CrossbowItem || it instanceof TridentItem;
        if (!isRanged) return 0;

        CompoundTag tag = stack.m_41783_();
        if (tag == null) return 0;
        if (!tag.m_128471_("toolevolution_activated")) return 0;
        if (tag.m_128471_("toolevolution_broken")) return 0;

        return tag.m_128451_("toolevolution_upg_power");
    }
}
