/*
 * Presses each Tool Evolution key once and checks that the actions happen on the next client tick,
 * not on the press. The held bow carries the activated, Infinity and Wither Heritage tags, and the
 * results land in the player's persistent data, the bow's tags and the open screen.
 */
package com.mivanex.toolevolution.client.keybind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivanex.toolevolution.client.screen.menu.ToolEvolutionMainMenuScreen;
import com.mivanex.toolevolution.logic.upgrade.ToolEvolutionInfinityHandler;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.StandInHost;
import org.junit.jupiter.api.Test;

class ToolEvolutionKeybindsTest {

    private static void press(KeyMapping key) {
        // KeyMapping.click records one click on the key's current binding, to be consumed on a
        // tick.
        KeyMapping.click(key.getKey());
    }

    @Test
    void eachKeyPressDoesItsActionOnTheClientTick() {
        StandInHost host = StandInHost.boot();
        Minecraft mc = Minecraft.m_91087_();
        assertTrue(mc.f_91066_.keyMappings.containsAll(ToolEvolutionKeybinds.getAllToolEvolutionKeys()));
        ItemStack bow = new ItemStack(Items.f_42411_);
        CompoundTag tag = bow.m_41784_();
        tag.m_128379_("toolevolution_activated", true);
        tag.m_128405_("toolevolution_upg_infinity", 1);
        tag.m_128379_("toolevolution_upg_wither_heritage", true);
        host.player.m_21008_(InteractionHand.MAIN_HAND, bow);

        press(ToolEvolutionKeybinds.TOGGLE_PROPAGATION);
        press(ToolEvolutionKeybinds.CYCLE_PROPAGATION_MODE);
        press(ToolEvolutionKeybinds.CYCLE_PROPAGATION_MODE);
        press(ToolEvolutionKeybinds.CYCLE_INFINITY_MODE);
        CompoundTag data = host.player.getPersistentData();
        // Before the tick nothing has been written: the propagation key is not yet in the data.
        assertFalse(data.m_128441_("toolevolution_propagation_global_enabled"));
        host.tick();

        // One toggle turns global propagation off, two mode cycles end on ALEATOIRE, and one
        // Infinity cycle gives mode 1 on the bow.
        assertFalse(data.m_128471_("toolevolution_propagation_global_enabled"));
        assertEquals("ALEATOIRE", data.m_128461_("toolevolution_propagation_mode"));
        assertEquals(1, ToolEvolutionInfinityHandler.getInfinityMode(bow));
        assertNull(mc.f_91080_);

        press(ToolEvolutionKeybinds.OPEN_MENU);
        host.tick();
        assertInstanceOf(ToolEvolutionMainMenuScreen.class, mc.f_91080_);
        // A second tick with no new press changes nothing, so each click is handled once.
        host.tick();
        assertEquals("ALEATOIRE", data.m_128461_("toolevolution_propagation_mode"));
    }
}
