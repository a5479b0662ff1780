/*
 * Checks the magnet upgrade, which pulls item entities and experience orbs toward the player. Each
 * test starts with the player at the origin holding an upgraded tool. pulls drops one item the
 * given distance east, runs five ticks and reports whether its motion changed. The tests cover the
 * five-tick rhythm, reach, boots that add reach, and what shortens the reach or stops the pull.
 */
package com.mivanex.toolevolution.logic.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ToolEvolutionMagnetizationHandlerTest extends UpgradeRun {

    @BeforeEach
    void holdAMagnet() {
        host.player.setPos(0, 64, 0);
        host.player.m_21008_(InteractionHand.MAIN_HAND, activated(Items.f_42385_, "magnetization", 1));
    }

    private ItemEntity drop(double x) {
        ItemEntity item = new ItemEntity(host.level, x, 64, 0, new ItemStack(Items.f_42412_));
        host.level.m_7967_(item);
        return item;
    }

    /** Whether an item dropped that far east is pulled within the next five ticks. */
    private boolean pulls(double x) {
        ItemEntity item = drop(x);
        ticks(5);
        item.m_146870_();
        return item.m_20184_() != Vec3.f_82478_;
    }

    @Test
    void itemsAndOrbsNearAMagnetArePulledEveryFiveTicks() {
        ItemEntity near = drop(2);
        ItemEntity far = drop(5);
        // The orb sits 2 blocks away on the negative z side, so a pull gives it positive z motion.
        ExperienceOrb orb = new ExperienceOrb(host.level, 0, 64, -2, 7);
        host.level.m_7967_(orb);

        // Nothing moves during the first 4 ticks; the pull comes on the fifth.
        ticks(4);
        assertEquals(Vec3.f_82478_, near.m_20184_());
        ticks(1);

        // The near item gets negative x motion, toward the player at x 0, and its f_19864_ flag is
        // set.
        assertTrue(near.m_20184_().f_82479_ < 0 && near.f_19864_);
        assertTrue(orb.m_20184_().f_82481_ > 0 && orb.f_19864_);
        // The item 5 blocks away is out of reach.
        assertEquals(Vec3.f_82478_, far.m_20184_());
        ticks(1);
        // One tick later the item has actually moved inside x 2.
        assertTrue(near.m_20182_().f_82479_ < 2);
    }

    @Test
    void disabledWeakenedOrBrokenMagnetsReachLessOrNothing() {
        // At distance 3 the held tool alone does not reach, but upgraded boots in the feet slot
        // extend the reach enough.
        assertFalse(pulls(3));
        host.player.m_8061_(EquipmentSlot.FEET, activated(Items.f_42471_, "magnetization", 1));
        assertTrue(pulls(3));
        ItemStack boots = host.player.m_6844_(EquipmentSlot.FEET);
        boots.m_41721_(boots.m_41776_() - 1); // broken armour keeps one point, or the guard repairs it
        boots.m_41783_().m_128379_("toolevolution_armor_broken", true);
        // Broken boots no longer add reach, and boots with an inactive upgrade add none either.
        assertFalse(pulls(3));
        host.player.m_8061_(EquipmentSlot.FEET, notActivated(Items.f_42471_, "magnetization", 1));
        assertFalse(pulls(3));

        // A stored magnet strength of 0.5 shrinks the reach below 2; adding heritage to the held
        // tool brings distance 2 back in reach.
        host.player.getPersistentData().m_128347_("toolevolution:magnet_strength", 0.5);
        assertFalse(pulls(2));
        host.player.m_21205_().m_41783_().m_128379_("toolevolution_upg_wither_heritage", true);
        assertTrue(pulls(2));

        // The player's disabled flag stops all pulling, even with heritage.
        host.player.getPersistentData().m_128379_("toolevolution_magnet_disabled", true);
        assertFalse(pulls(2));
    }
}
