/*
 * Checks the power upgrade on ranged weapons. The first test fires a real bow shot and reads the
 * arrow's base damage, its stored level stamp and the ammunition used. The second spawns
 * projectiles directly and checks the damage and stamp they take from the held weapon. stamp reads
 * the level kept in the projectile's persistent data, which is 0 on projectiles that were never
 * stamped.
 */
package com.mivanex.toolevolution.logic.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class ToolEvolutionPowerHandlerTest extends UpgradeRun {

    private static int stamp(Entity e) {
        return e.getPersistentData().m_128451_("toolevolution_arrow_power");
    }

    @Test
    void aPowerBowShootsArrowsThatHitHarder() {
        host.player.m_21008_(InteractionHand.MAIN_HAND, activated(Items.f_42411_, "power", 2));
        host.player.m_150109_().f_35974_.set(1, new ItemStack(Items.f_42412_, 5));

        host.player.startUsingItem(InteractionHand.MAIN_HAND);
        ticks(20);
        host.player.releaseUsingItem();

        AbstractArrow arrow = (AbstractArrow) host.level.entities.get(1);
        // Base damage 2.0 times 1.5 gives 3.0: the multiplier is 1 + 0.25 per level, here level 2.
        assertEquals(3.0, arrow.m_36789_(), 1e-9);
        assertEquals(2, stamp(arrow));
        // The five arrows in slot 1 drop to 4, so power does not make a shot free.
        assertEquals(4, host.player.m_150109_().f_35974_.get(1).m_41613_());
    }

    @Test
    void levelsStopAtThreeAndOnlyActivatedUnbrokenRangedWeaponsCount() {
        host.player.m_21008_(InteractionHand.OFF_HAND, activated(Items.f_42713_, "power", 9));
        ThrownTrident trident = new ThrownTrident(host.level, host.player, host.player.m_21206_());
        host.level.m_7967_(trident);
        // Level 9 counts as 3, so the off-hand trident gets 2.0 times 1.75 and a stamp of 3.
        assertEquals(2.0 * 1.75, trident.m_36789_(), 1e-9);
        assertEquals(3, stamp(trident));

        ItemStack broken = activated(Items.f_42411_, "power", 2);
        broken.m_41783_().m_128379_("toolevolution_broken", true);
        ItemStack notActivated = activated(Items.f_42411_, "power", 2);
        // Clearing the activated flag makes a stack that carries the upgrade but has it inactive.
        notActivated.m_41783_().m_128379_("toolevolution_activated", false);
        // The off hand is emptied so that only the main-hand stack can affect these arrows.
        host.player.m_21008_(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        // A broken bow, an inactive upgrade and the sword that carries the upgrade each leave the
        // arrow at 2.0 with no stamp.
        for (ItemStack held : new ItemStack[] {broken, notActivated, activated(Items.f_42383_, "power", 2)}) {
            host.player.m_21008_(InteractionHand.MAIN_HAND, held);
            Arrow arrow = new Arrow(host.level, host.player);
            host.level.m_7967_(arrow);
            assertEquals(2.0, arrow.m_36789_(), 1e-9);
            assertEquals(0, stamp(arrow));
        }
    }
}
