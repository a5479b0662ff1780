/*
 * Checks the damage, solidity and durability upgrades, each against stacks that carry writes into
 * the server player's main inventory. Melee damage is read from a hurt event of 6 posted against a
 * fresh server player, with the given attacker and direct entity. Solidity and durability act on
 * host ticks, so each test changes an item's damage, ticks and reads back the damage and the
 * item's tag. The last test holds everything that must be ignored: items without activation, and a
 * client-side player whose tick and hits change nothing.
 */
package com.mivanex.toolevolution.logic.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;


import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.StandInHost;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ToolEvolutionUpgradeHandlersTest {
    private StandInHost host;
    private ServerPlayer player;

    @BeforeEach
    void boot() {
        host = StandInHost.boot();
        player = host.player;
    }

    /** An activated stack with one upgrade at a level, put in a main inventory slot. */
    private ItemStack carry(int slot, Item item, String upgrade, int level) {
        ItemStack stack = new ItemStack(item);
        // The first call makes sure the tag exists; the next line and the later ones then read it
        // back.
        stack.m_41784_().m_128379_("toolevolution_activated", true);
        stack.m_41783_().m_128405_("toolevolution_upg_" + upgrade, level);
        player.m_150109_().f_35974_.set(slot, stack);
        return stack;
    }

    private float hit(Player attacker, Entity direct) {
        // The direct entity and the attacker are passed apart, so a hit not struck by the player's
        // own hand can be tested with a null direct entity.
        LivingHurtEvent event = new LivingHurtEvent(new ServerPlayer(host.level), new DamageSource(direct, attacker), 6F);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getAmount();
    }

    @Test
    void aDamageUpgradeAddsTierTimesLevelToAMeleeHit() {
        carry(0, Items.f_42383_, "damage", 3);
        // Level 3 at 1.0 per level for this item: 6 + 3 = 9.
        assertEquals(6F + 1.0F * 3, hit(player, player));
    }

    @Test
    void damageRules() {
        ItemStack axe = carry(0, Items.f_42391_, "damage", 7);
        axe.m_41783_().m_128405_("toolevolution_upg_wither_heritage", 1);
        // 6 + 1.5 × 5 × 1.5 = 6 + 11.25 = 17.25.
        assertEquals(6F + 1.5F * 5 * 1.5F, hit(player, player)); // capped at 5, +50% with wither heritage
        assertEquals(6F, hit(player, null)); // not struck by the player's own hand
        player.creative = true;
        assertEquals(6F, hit(player, player));
        player.creative = false;
        axe.m_41783_().m_128379_("toolevolution_broken", true);
        assertEquals(6F, hit(player, player));
        // The pickaxe replaces the axe in slot 0 and adds no damage despite its upgrade.
        carry(0, Items.IRON_PICKAXE, "damage", 3);
        assertEquals(6F, hit(player, player));
    }

    @Test
    void solidityFiveMakesUnbreakableAndLowerLevelsRevertDamageByChance() {
        ItemStack full = carry(0, Items.IRON_PICKAXE, "solidity", 5);
        full.m_41721_(100);
        // One tick with solidity 5 brings damage 100 back to 0 and sets the Unbreakable flag.
        host.tick();
        assertEquals(0, full.m_41773_());
        assertTrue(full.m_41783_().m_128471_("Unbreakable"));
        full.m_41783_().m_128405_("toolevolution_upg_solidity", 2);
        host.tick();
        assertFalse(full.m_41783_().m_128471_("Unbreakable")); // it wears again

        // Seeding the player's random source makes the chance counts repeatable.
        player.m_217043_().setSeed(7);
        for (int level = 1; level <= 4; level++) {
            // The tool for each level sits in the slot of the same number, apart from the level-5
            // stack in slot 0.
            ItemStack tool = carry(level, Items.IRON_PICKAXE, "solidity", level);
            // A tick before the loop, so that every counted tick follows just one added point of
            // damage.
            host.tick();
            int reverted = 0;
            for (int i = 0; i < 200; i++) {
                int before = tool.m_41773_();
                tool.m_41721_(before + 1);
                host.tick();
                // A revert is a tick after which damage is back where it was before the added
                // point.
                if (tool.m_41773_() == before) reverted++;
            }
            // The expected share is 20% per level within 0.08, e.g. 160 of 200 at level 4.
            assertEquals(0.2 * level, reverted / 200.0, 0.08, "level " + level);
            // The tool is taken out once its level has been counted.
            player.m_150109_().f_35974_.set(level, ItemStack.EMPTY);
        }
    }

    @Test
    void durabilityPlusFillsABonusPoolThatAbsorbsNewDamageUntilEmpty() {
        ItemStack sword = carry(0, Items.f_42383_, "durability", 2);
        sword.m_41721_(10);
        host.tick();
        // Two ticks run before the pool is read.
        host.tick();
        CompoundTag tag = sword.m_41783_();
        assertEquals(50, tag.m_128451_("toolevolution_bonus_dura_max")); // 10% of 250 per level
        assertEquals(50, tag.m_128451_("toolevolution_bonus_dura"));

        // From damage 10 with a pool of 50: 40 adds 30, all absorbed, so damage goes back to 10
        // and the pool holds 20; 40 again adds 30, the pool absorbs 20, so damage is 20 and the
        // pool holds 0; 25 then adds 5 that stays.
        int[][] damageThenExpected = { { 40, 10, 20 }, { 40, 20, 0 }, { 25, 25, 0 } };
        for (int[] step : damageThenExpected) {
            sword.m_41721_(step[0]);
            host.tick();
            assertEquals(step[1], sword.m_41773_());
            assertEquals(step[2], tag.m_128451_("toolevolution_bonus_dura"));
        }
    }

    @Test
    void plainItemsAndTheClientSideAreLeftAlone() {
        ItemStack plain = carry(0, Items.f_42383_, "damage", 3);
        // Clearing the activation flag makes all three upgrades on the stack count for nothing.
        plain.m_41783_().m_128379_("toolevolution_activated", false);
        plain.m_41783_().m_128405_("toolevolution_upg_durability", 3);
        plain.m_41783_().m_128405_("toolevolution_upg_solidity", 5);
        plain.m_41721_(30);
        host.tick();
        host.tick();
        // Neither solidity 5 nor durability changed the damage of 30.
        assertEquals(30, plain.m_41773_());
        assertFalse(plain.m_41783_().m_128441_("toolevolution_bonus_dura"));
        assertEquals(6F, hit(player, player));

        LocalPlayer client = new LocalPlayer(new ClientLevel());
        ItemStack solid = carry(1, Items.IRON_PICKAXE, "solidity", 5);
        solid.m_41721_(30);
        // The same stacks sit in the server player's inventory as well, but only the client's tick
        // is posted.
        client.m_150109_().f_35974_.set(0, solid);
        ItemStack durable = carry(3, Items.f_42383_, "durability", 2);
        client.m_150109_().f_35974_.set(1, durable);
        // Only the END phase of a client player's tick is posted, so any change seen would come
        // from client-side handling.
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, client));
        assertEquals(30, solid.m_41773_());
        assertFalse(durable.m_41783_().m_128441_("toolevolution_last_damage")); // Durability+ takes no baseline
        client.m_21008_(InteractionHand.MAIN_HAND, carry(2, Items.f_42383_, "damage", 3));
        // A hit with the client player as attacker and direct entity stays at 6.
        assertEquals(6F, hit(client, client));
    }
}
