/*
 * Renders the bonus durability bar for an iron pickaxe at (100, 40) with given bonus tags and
 * checks the fills drawn. A partly used pool gives a track plus a filled part; a full pool, a zero
 * max or a non-activated tool gives nothing.
 */
package com.mivanex.toolevolution.client.overlay;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.StandInHost;
import org.junit.jupiter.api.Test;

class ToolEvolutionBonusDurabilityBarDecoratorTest {

    private static GuiGraphics draw(boolean activated, int bonus, int bonusMax) {
        ItemStack pickaxe = new ItemStack(Items.IRON_PICKAXE);
        pickaxe.m_41784_().m_128379_("toolevolution_activated", activated);
        pickaxe.m_41784_().m_128405_("toolevolution_bonus_dura", bonus);
        pickaxe.m_41784_().m_128405_("toolevolution_bonus_dura_max", bonusMax);
        GuiGraphics gg = new GuiGraphics();
        ToolEvolutionBonusDurabilityBarDecorator.INSTANCE.render(gg, Minecraft.m_91087_().f_91062_, pickaxe, 100, 40);
        return gg;
    }

    @Test
    void barShowsTheBonusPoolOnlyWhileItIsNotFull() {
        StandInHost.boot();
        GuiGraphics half = draw(true, 5, 10);
        assertEquals(2, half.drawnFills.size());
        // The track spans x 102 to 115 and y 55 to 57, 2 px in and 15 px down from the given
        // corner. With 5 of 10 the fill's right edge is 109, about half of the 13 px track.
        assertArrayEquals(new int[] {102, 55, 115, 57, 0xFF101010}, half.drawnFills.get(0));
        assertEquals(109, half.drawnFills.get(1)[2]);

        // An empty pool draws the track alone.
        assertEquals(1, draw(true, 0, 10).drawnFills.size());
        assertTrue(draw(true, 10, 10).drawnFills.isEmpty());
        assertTrue(draw(true, 0, 0).drawnFills.isEmpty());
        assertTrue(draw(false, 5, 10).drawnFills.isEmpty());
    }
}
