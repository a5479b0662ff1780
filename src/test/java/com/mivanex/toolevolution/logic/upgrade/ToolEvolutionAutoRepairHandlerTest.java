/*
 * Checks auto-repair, which lets a damaged upgraded tool lose damage as ticks pass while it sits
 * in the inventory rather than in the hand. The tests drive time with ticks and then read the
 * damage of the stack placed by give. They cover the repair interval set by the level, the order
 * in which vanilla damage and the bonus durability pool are refilled, clearing of the broken flag,
 * and the pause while the player keeps mining.
 */
package com.mivanex.toolevolution.logic.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivanex.toolevolution.client.hud.ToolEvolutionHud;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class ToolEvolutionAutoRepairHandlerTest extends UpgradeRun {
    private static final BlockPos STONE = new BlockPos(0, 64, 0);
    /**
     * Set by give, so the tests read the damage of the very stack that sits in the slot.
     */
    private ItemStack tool;

    /** Puts that tool, damaged so far, in the first backpack slot (auto-repair works in the whole inventory). */
    private CompoundTag give(int damage, Object... upgrades) {
        tool = activated(Items.f_42385_, upgrades);
        tool.m_41721_(damage);
        // Slot 9 is not the held hand, which shows that repair does not depend on holding the
        // tool.
        host.player.m_150109_().f_35974_.set(9, tool);
        return tool.m_41783_();
    }

    @Test
    void aDamagedToolGetsOnePointBackPerIntervalOfItsLevel() {
        give(3, "auto_repair", 4);
        // At level 4 nothing changes in the first 200 ticks; the first point comes back on tick
        // 201 and the next one 200 ticks later.
        ticks(200);
        assertEquals(3, tool.m_41773_());
        ticks(1);
        assertEquals(2, tool.m_41773_());
        ticks(200);
        assertEquals(1, tool.m_41773_());
        // Damage 1 out of 250 shows as 249/250, and 99.60 percent written with a comma.
        assertTrue(ToolEvolutionHud.getMessagesSnapshot().stream().anyMatch(m -> m.text.endsWith("Durabilité §f249§7/§f250 §7(§f99,60§7%)")));
    }

    @Test
    void vanillaDamageComesFirstThenTheBonusPoolFasterWithWitherHeritageAndBrokenClears() {
        // Damage 249 leaves one point of durability; the bonus pool is then set to 8 of 10 and the
        // tool is marked broken.
        CompoundTag tag = give(249, "auto_repair", 5, "wither_heritage", 1);
        tag.m_128405_("toolevolution_bonus_dura_max", 10);
        tag.m_128405_("toolevolution_bonus_dura", 8);
        tag.m_128379_("toolevolution_broken", true);
        // At level 5 with heritage, 21 ticks earn one point: vanilla damage is repaired first and
        // the broken flag is cleared.
        ticks(21);
        assertEquals(248, tool.m_41773_());
        assertFalse(tag.m_128471_("toolevolution_broken"));

        tool.m_41721_(1);
        // Once vanilla damage reaches 0 the bonus pool still holds 8; only the next 20-tick
        // interval raises it to 9.
        ticks(20);
        assertEquals(0, tool.m_41773_());
        assertEquals(8, tag.m_128451_("toolevolution_bonus_dura"));
        ticks(20);
        assertEquals(9, tag.m_128451_("toolevolution_bonus_dura"));
    }

    @Test
    void repairWaitsWhileMiningThenCatchesUp() {
        give(10, "auto_repair", 5, "wither_heritage", 1);
        ticks(1);
        // Mining stone every tick for 60 ticks keeps the damage at 10 the whole time.
        for (int i = 0; i < 60; i++) {
            host.level.m_7731_(STONE, Blocks.f_50069_.m_49966_(), 3);
            host.breakBlock(STONE, Direction.UP);
            ticks(1);
        }
        assertEquals(10, tool.m_41773_());
        // After mining stops, 9 idle ticks change nothing and the tenth restores 3 points at once,
        // one for each 20 ticks held back during the 60-tick dig.
        ticks(9);
        assertEquals(10, tool.m_41773_());
        ticks(1);
        assertEquals(7, tool.m_41773_());
    }
}
