/*
 * Checks the speed upgrade on digging, swinging, stepping and bow drawing. Break speed is read by
 * posting a break-speed event that starts at 6 and taking the new speed the handlers leave.
 * Attribute values are read after a few host ticks, so the handler that applies them on tick has
 * run. Creative mode, a broken flag, a missing activation and an item that does not dig each leave
 * the base values unchanged.
 */
package com.mivanex.toolevolution.logic.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;

class ToolEvolutionSpeedHandlerTest extends UpgradeRun {

    /** The break speed the game ends with for a block the held tool breaks at speed 6 (iron on stone). */
    private float breakSpeed(ItemStack tool) {
        host.player.m_21008_(InteractionHand.MAIN_HAND, tool);
        // The event starts at 6.0, the speed iron has on stone, so each result divided by 6 gives
        // the factor the upgrade applied.
        PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(host.player, 6.0F);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getNewSpeed();
    }

    private static double value(LivingEntity e, Attribute a) {
        return e.m_21051_(a).m_22135_();
    }

    @Test
    void speedQuickensDiggingSwingsAndStepsExceptInCreative() {
        // Level 2 triples the speed: 6 × 3 = 18.
        assertEquals(18.0F, breakSpeed(activated(Items.f_42385_, "speed", 2)));

        host.player.m_21008_(InteractionHand.MAIN_HAND, activated(Items.f_42383_, "speed", 2));
        host.player.m_8061_(EquipmentSlot.FEET, activated(Items.f_42471_, "speed", 2));
        // Attribute values change only on tick, so five ticks run before they are read.
        ticks(5);
        // The attribute with base 4.0 is multiplied by 1.62 with these two level-2 pieces held and
        // worn.
        assertEquals(4.0 * 1.62, value(host.player, Attributes.f_22283_), 1e-9);
        // The attribute with base 0.1 is multiplied by 1.075.
        assertEquals(0.1 * 1.075, value(host.player, Attributes.f_22279_), 1e-9);

        host.player.creative = true;
        ticks(5);
        // In creative the same ticks bring both attributes back to their bases.
        assertEquals(4.0, value(host.player, Attributes.f_22283_), 1e-9);
        assertEquals(0.1, value(host.player, Attributes.f_22279_), 1e-9);
        assertEquals(6.0F, breakSpeed(activated(Items.f_42385_, "speed", 2)));
    }

    @Test
    void aSpeedBowIsDrawnFaster() {
        for (int lvl : new int[] {0, 5}) {
            host.player.m_21008_(InteractionHand.MAIN_HAND, activated(Items.f_42411_, "speed", lvl));
            host.player.startUsingItem(InteractionHand.MAIN_HAND);
            ticks(20);
            // 0.95 extra tick of draw per tick at level 5: 19 extra ticks in 20
            assertEquals(lvl == 0 ? 20 : 39, host.player.getTicksUsingItem());
            // Releasing ends the draw so the next level starts counting from zero.
            host.player.releaseUsingItem();
        }
    }

    @Test
    void breakSpeedIsCappedAndNeedsAnActivatedUnbrokenDigger() {
        // Level 9 stops at six times the base, 36.
        assertEquals(36.0F, breakSpeed(activated(Items.f_42385_, "speed", 9)));
        // Heritage lets level 5 pass that cap: 6 × 6.25 = 37.5.
        assertEquals(37.5F, breakSpeed(activated(Items.f_42385_, "speed", 5, "wither_heritage", 1)));
        // This stack is not treated as a digger, so its speed upgrade leaves the speed at 6.
        assertEquals(6.0F, breakSpeed(activated(Items.f_42383_, "speed", 2)));
        ItemStack broken = activated(Items.f_42385_, "speed", 2);
        // The broken flag alone turns the upgrade off.
        broken.m_41783_().m_128379_("toolevolution_broken", true);
        assertEquals(6.0F, breakSpeed(broken));
        assertEquals(6.0F, breakSpeed(new ItemStack(Items.f_42385_)));
        assertEquals(6.0F, breakSpeed(notActivated(Items.f_42385_, "speed", 2)));
    }

    @Test
    void aMobSwingsFasterWhileItHoldsASpeedWeapon() {
        Zombie zombie = new Zombie(host.level);
        zombie.m_21008_(InteractionHand.MAIN_HAND, activated(Items.f_42713_, "speed", 1));
        // The zombie is added to the level so host ticks reach it.
        host.level.m_7967_(zombie);
        host.tick();
        // One level on the held weapon multiplies the base 4.0 by 1.31.
        assertEquals(4.0 * 1.31, value(zombie, Attributes.f_22283_), 1e-9);

        zombie.m_21008_(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // After the hand is emptied, one tick is enough to drop the modifier.
        host.tick();
        assertEquals(4.0, value(zombie, Attributes.f_22283_), 1e-9);
    }
}
