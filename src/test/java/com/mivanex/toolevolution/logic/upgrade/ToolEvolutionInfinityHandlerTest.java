/*
 * Checks the infinity upgrade on bows. shoot draws the held bow through its use method, runs the
 * given number of ticks and releases it. It then returns the first entity added after the recorded
 * entity count, or null if none was added, so nothing else may spawn during a shot. The tests
 * cover shooting without ammunition, arrows that can't be picked up, heritage modes that fire
 * tipped arrows with a cooldown, cycling the mode and wrapping it, and the cases the upgrade
 * ignores.
 */
package com.mivanex.toolevolution.logic.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potions;
import org.junit.jupiter.api.Test;

class ToolEvolutionInfinityHandlerTest extends UpgradeRun {

    /** Right-clicks with the held bow, holds it drawn for that many ticks and releases it; returns the arrow it shot, or null. */
    private Arrow shoot(int drawnTicks) {
        int before = host.level.entities.size();
        ((BowItem) host.player.m_21205_().m_41720_()).m_7203_(host.level, host.player, InteractionHand.MAIN_HAND);
        ticks(drawnTicks);
        host.player.releaseUsingItem();
        // The cast assumes the first new entity is the arrow; null means the bow fired nothing.
        return host.level.entities.size() > before ? (Arrow) host.level.entities.get(before) : null;
    }

    @Test
    void anInfinityBowShootsWithoutAmmoAndItsArrowsStay() {
        host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42411_));
        // A plain bow with no ammunition fires nothing; this is the baseline for the upgraded bow.
        assertNull(shoot(0));

        host.player.m_21008_(InteractionHand.MAIN_HAND, activated(Items.f_42411_, "infinity", 1));
        Arrow arrow = shoot(0);

        // DISALLOWED means the free arrow can't be collected back as ammunition.
        assertEquals(AbstractArrow.Pickup.DISALLOWED, arrow.f_36705_);
        // This is the potion that every untipped shot in these tests carries, as the shot fired
        // during the cooldown below also shows.
        assertSame(Potions.f_43598_, arrow.getPotion());
    }

    @Test
    void witherHeritageModesStep0To2AndShootTippedArrowsWithACooldown() {
        ItemStack bow = activated(Items.f_42411_, "infinity", 1, "wither_heritage", 1);
        // One cycle moves the mode from 0 to 1 before the first shot.
        ToolEvolutionInfinityHandler.cycleInfinityMode(bow);
        host.player.m_21008_(InteractionHand.MAIN_HAND, bow);

        // Mode 1 fires a tipped arrow and starts a cooldown on the bow item.
        assertSame(Potions.f_43584_, shoot(0).getPotion());
        assertTrue(host.player.m_36335_().m_41519_(Items.f_42411_));
        ticks(10);
        // During the cooldown the bow still fires, but its arrow is untipped.
        assertSame(Potions.f_43598_, shoot(0).getPotion());
        // The cooldown lasts 40 ticks from the first shot: it is still running after 10 + 29 ticks
        // and is gone one tick later.
        ticks(29);
        assertTrue(host.player.m_36335_().m_41519_(Items.f_42411_));
        ticks(1);
        assertFalse(host.player.m_36335_().m_41519_(Items.f_42411_));

        ToolEvolutionInfinityHandler.cycleInfinityMode(bow);
        // The second cycle, to mode 2, tips arrows with a different potion.
        assertSame(Potions.f_43615_, shoot(0).getPotion());

        // A third cycle wraps back to 0, and a stored out-of-range mode of 7 is also read as 0.
        ToolEvolutionInfinityHandler.cycleInfinityMode(bow);
        assertEquals(0, ToolEvolutionInfinityHandler.getInfinityMode(bow));
        bow.m_41783_().m_128405_("toolevolution_infinity_mode", 7);
        assertEquals(0, ToolEvolutionInfinityHandler.getInfinityMode(bow));
    }

    @Test
    void aFullyDrawnSlownessShotIsTippedAndItsCooldownStartsAtTheRelease() {
        ItemStack bow = activated(Items.f_42411_, "infinity", 1, "wither_heritage", 1);
        // Two cycles select mode 2.
        ToolEvolutionInfinityHandler.cycleInfinityMode(bow);
        ToolEvolutionInfinityHandler.cycleInfinityMode(bow);
        host.player.m_21008_(InteractionHand.MAIN_HAND, bow);

        assertSame(Potions.f_43615_, shoot(20).getPotion());
        // Here the 40-tick cooldown counts from the release after the 20-tick draw: it is still
        // running after 39 ticks and is gone after 40.
        ticks(39);
        assertTrue(host.player.m_36335_().m_41519_(Items.f_42411_));
        ticks(1);
        assertFalse(host.player.m_36335_().m_41519_(Items.f_42411_));
    }

    @Test
    void creativeBrokenAndOtherWeaponsAreLeftAlone() {
        // Three arrows in slot 5 give getProjectile real ammunition to return.
        ItemStack ammo = new ItemStack(Items.f_42412_, 3);
        host.player.m_150109_().f_35974_.set(5, ammo);
        ItemStack bow = activated(Items.f_42411_, "infinity", 1);
        host.player.creative = true;
        // In creative the stored ammunition stack itself is returned.
        assertSame(ammo, host.player.getProjectile(bow));
        host.player.creative = false;
        assertNotSame(ammo, host.player.getProjectile(activated(Items.f_42717_, "infinity", 1)));

        // With the slot emptied, a broken bow, an inactive upgrade and a third item each get an
        // empty stack, so none of them shoots for free.
        host.player.m_150109_().f_35974_.set(5, ItemStack.EMPTY);
        bow.m_41783_().m_128379_("toolevolution_broken", true);
        assertTrue(host.player.getProjectile(bow).m_41619_());
        assertTrue(host.player.getProjectile(notActivated(Items.f_42411_, "infinity", 1)).m_41619_());
        assertTrue(host.player.getProjectile(activated(Items.f_42713_, "infinity", 1)).m_41619_());
    }
}
