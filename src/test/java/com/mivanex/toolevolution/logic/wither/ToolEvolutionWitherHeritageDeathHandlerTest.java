/*
 * Checks what happens to items with the wither heritage upgrade when the player dies and respawns.
 * Heritage items stay out of the drops and come back in the slot they held, with half of their
 * remaining durability gone. The respawned player gets debuffs whose lengths and strengths grow
 * with the number of kept items. Every test calls die and then the server's respawn, in that
 * order. A client-side player with the same id neither keeps nor restores anything, and its death
 * does not touch the server's copy.
 */
package com.mivanex.toolevolution.logic.wither;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.StandInHost;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ToolEvolutionWitherHeritageDeathHandlerTest {
    private StandInHost host;
    private Inventory inventory;

    @BeforeEach
    void boot() {
        host = StandInHost.boot();
        inventory = host.player.m_150109_();
    }

    /**
     * Only the heritage upgrade is written, with no activation flag.
     */
    private static ItemStack heritage(Item item, int damage) {
        ItemStack stack = new ItemStack(item);
        stack.m_41721_(damage);
        stack.m_41783_().m_128405_("toolevolution_upg_wither_heritage", 1);
        return stack;
    }

    private static void assertEffect(ServerPlayer p, MobEffect effect, int duration, int amplifier) {
        assertEquals(duration, p.getEffect(effect).getDuration(), effect::toString);
        assertEquals(amplifier, p.getEffect(effect).getAmplifier(), effect::toString);
    }

    @Test
    void heritageItemsAreKeptThroughDeathAtHalfTheirDurabilityWithDebuffs() {
        inventory.f_35974_.set(3, heritage(Items.f_42383_, 50));
        ItemStack pickaxe = new ItemStack(Items.IRON_PICKAXE);
        inventory.f_35974_.set(0, pickaxe);

        host.player.die();
        // Only the plain pickaxe drops; the heritage item is held back.
        assertEquals(List.of(pickaxe), host.level.entities.stream().map(e -> ((ItemEntity) e).m_32055_()).toList());

        ServerPlayer back = host.server.respawn(host.player);
        ItemStack kept = back.m_150109_().f_35974_.get(3);
        assertSame(Items.f_42383_, kept.m_41720_());
        assertEquals(150, kept.m_41773_()); // 200 left, half of it lost
        assertTrue(back.m_150109_().f_35974_.get(0).m_41619_());
        // With one heritage item every debuff lasts 100 ticks at amplifier 0.
        assertEffect(back, MobEffects.f_19597_, 100, 0);
        for (MobEffect other : List.of(MobEffects.f_19613_, MobEffects.f_19599_, MobEffects.f_19612_, MobEffects.f_19604_)) {
            assertEffect(back, other, 100, 0);
        }
    }

    @Test
    void moreHeritageItemsGiveLongerStrongerDebuffsAndEachReturnsToItsSlot() {
        // The three items sit in three different inventory lists, to show that each one returns to
        // its own list and slot.
        inventory.f_35974_.set(5, heritage(Items.f_42383_, 249));
        inventory.f_35975_.set(2, heritage(Items.f_42473_, 0));
        inventory.f_35976_.set(0, heritage(Items.f_42391_, 1));
        host.player.die();
        // Nothing drops when every item has heritage.
        assertTrue(host.level.entities.isEmpty());

        ServerPlayer back = host.server.respawn(host.player);
        assertEquals(249, back.m_150109_().f_35974_.get(5).m_41773_()); // one point left: no loss
        // The item with no damage loses half its durability and returns with damage 264.
        assertEquals(264, back.m_150109_().f_35975_.get(2).m_41773_());
        // Damage 1 becomes 781, i.e. 780 points lost, half of the 1560 the item had left.
        assertEquals(781, back.m_150109_().f_35976_.get(0).m_41773_());
        // Three items give longer and stronger debuffs than one, though not equally for each
        // effect.
        assertEffect(back, MobEffects.f_19597_, 300, 2);
        assertEffect(back, MobEffects.f_19599_, 300, 1);
        assertEffect(back, MobEffects.f_19604_, 200, 0);
    }

    /** The client's own copy of the player: one id on both sides, as in single player. */
    private LocalPlayer client() {
        // The instance initializer sets the uuid to the server player's, so the client's death and
        // clone share the server player's id.
        return new LocalPlayer(new ClientLevel()) { { uuid = host.player.m_20148_(); } };
    }

    @Test
    void theClientSideNeitherKeepsNorRestores() {
        inventory.f_35974_.set(3, heritage(Items.f_42383_, 0));
        host.player.die();
        LocalPlayer client = client();
        client.m_150109_().f_35974_.set(0, heritage(Items.f_42391_, 0));
        // The client's death comes after the server's, with a heritage axe only the client holds.
        client.die();
        assertEquals(1, client.m_9236_().entities.size()); // its axe drops on the client
        LocalPlayer clientBack = client();
        // The clone event with the death flag set restores nothing on the client side.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(clientBack, client, true));
        assertTrue(clientBack.m_150109_().f_35974_.stream().allMatch(ItemStack::m_41619_));
        ServerPlayer back = host.server.respawn(host.player);
        // The server still returns its own sword, so the client's death did not overwrite what the
        // server kept.
        assertSame(Items.f_42383_, back.m_150109_().f_35974_.get(3).m_41720_()); // the server's own snapshot
        // The client's axe does not reach the server player.
        assertTrue(back.m_150109_().f_35974_.get(0).m_41619_());
    }
}
