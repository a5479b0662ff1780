/*
 * Checks the durability line the HUD shows when the damage of a held, activated tool changes. boot
 * expires any leftover HUD messages and gives the pickaxe a bonus pool of 30 out of 50.
 * hudAfterDamage then sets the damage, runs one tick and reads the HUD texts. Each case sets the
 * damage more than once and checks the later reading.
 */
package com.mivanex.toolevolution.logic.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivanex.toolevolution.client.hud.ToolEvolutionHud;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.StandInHost;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ToolEvolutionDurabilityHandlerTest {
    private StandInHost host;
    private ItemStack pickaxe;

    @BeforeEach
    void boot() {
        host = StandInHost.boot();
        // Every leftover message is aged by the full display time, so the following tick drops
        // them and each test starts with an empty HUD.
        ToolEvolutionHud.getMessagesSnapshot().forEach(m -> m.lastUpdateMs -= ToolEvolutionHud.TOTAL_MS);
        ToolEvolutionHud.tick();
        pickaxe = new ItemStack(Items.f_42385_);
        CompoundTag tag = pickaxe.m_41784_();
        tag.m_128379_("toolevolution_activated", true);
        // A pool of 30 out of a bonus max of 50, added to the item's own durability in the
        // display.
        tag.m_128405_("toolevolution_bonus_dura_max", 50);
        tag.m_128405_("toolevolution_bonus_dura", 30);
        host.player.m_21008_(InteractionHand.MAIN_HAND, pickaxe);
    }

    /** The HUD lines the client shows after the damage of the held tool went to that value and a tick passed. */
    private List<String> hudAfterDamage(int damage) {
        pickaxe.m_41721_(damage);
        host.tick();
        return ToolEvolutionHud.getMessagesSnapshot().stream().map(m -> m.text).toList();
    }

    @Test
    void aDamageChangeOfTheHeldToolShowsItsTotalDurability() {
        assertEquals(List.of(), hudAfterDamage(0));
        // The message key is "item:" followed by the stack's toolevolution_uid value.
        String uid = "item:" + pickaxe.m_41783_().m_128454_("toolevolution_uid");

        List<String> hud = hudAfterDamage(20);

        assertEquals(1, hud.size());
        // The item's max is 300 - 50 = 250. At damage 20, 230 remain, plus the 30 of the pool
        // gives 260 of 300. 260 / 300 is 86.67%, written with a comma.
        assertTrue(hud.get(0).endsWith("\n§7Durabilité §7260§7/§f300 §7(§786,67§7%)"), hud::toString);
        assertEquals(uid, ToolEvolutionHud.getMessagesSnapshot().get(0).key);
    }

    @Test
    void creativeUnactivatedAndUnbreakableToolsShowNothing() {
        // Creative mode, the unbreakable tag and a tool that is not activated each leave the HUD
        // empty after a damage change.
        host.player.creative = true;
        hudAfterDamage(0);
        assertEquals(List.of(), hudAfterDamage(5));
        host.player.creative = false;

        pickaxe.m_41783_().m_128379_("toolevolution_unbreakable", true);
        hudAfterDamage(6);
        assertEquals(List.of(), hudAfterDamage(7));

        pickaxe.m_41783_().m_128379_("toolevolution_unbreakable", false);
        pickaxe.m_41783_().m_128379_("toolevolution_activated", false);
        assertEquals(List.of(), hudAfterDamage(8));
    }
}
