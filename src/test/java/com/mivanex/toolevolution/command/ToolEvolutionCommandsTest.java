/*
 * Runs the te tool command tree as a player holding an iron pickaxe, then checks three things: the
 * NBT tags written on that stack, each command's return value, and the chat lines sent back. Every
 * test starts from a fresh host built in boot, so the held stack and the collected chat never
 * carry over between tests. The chat and tag helpers read the player's collected messages and the
 * pickaxe's tag. tag returns null until some command has written to the stack, and the refusal
 * tests rely on that.
 */
package com.mivanex.toolevolution.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.StandInHost;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ToolEvolutionCommandsTest {
    private StandInHost host;
    private ItemStack pickaxe;

    @BeforeEach
    void boot() {
        host = StandInHost.boot();
        // The test keeps this same reference, and the assertions pass on it, so the commands edit
        // the held stack in place rather than swapping in a new one.
        pickaxe = new ItemStack(Items.IRON_PICKAXE);
        host.player.m_21008_(InteractionHand.MAIN_HAND, pickaxe);
    }

    private List<String> chat() {
        // Components are flattened to plain strings so tests can compare the exact text the
        // command sent.
        return host.player.chat.stream().map(Component::getString).toList();
    }

    private CompoundTag tag() {
        // May be null while nothing has been written, which the permission test checks.
        return pickaxe.m_41783_();
    }

    @Test
    void infoPrintsTheValuesOfTheHeldItem() {
        pickaxe.m_41721_(50);
        assertEquals(1, host.runCommand("te tool level set 7"));
        // The chat from setting the level is dropped, so only the info output is counted below.
        host.player.chat.clear();

        // The bare te tool and te tool info both print the info block, so each line appears twice.
        // With the 50 set above against the pickaxe's 250, the durability line reads 200 / 250.
        assertEquals(1, host.runCommand("te tool"));
        assertEquals(1, host.runCommand("te tool info"));

        List<String> chat = chat();
        assertTrue(chat.contains("Level: 7"), chat::toString);
        assertTrue(chat.contains("Activated: false"));
        // Upgrade lines are listed even at zero, indented with " - ".
        assertTrue(chat.contains(" - SilkTouch: 0"));
        assertEquals(2, chat.stream().filter("Durability: 200 / 250"::equals).count());
    }

    @Test
    void activateAndBrokenSetTheirFlags() {
        host.runCommand("te tool activate true");
        host.runCommand("te tool broken true");
        assertTrue(tag().m_128471_("toolevolution_activated"));
        assertTrue(tag().m_128471_("toolevolution_broken"));

        // Setting false turns the flag back off.
        host.runCommand("te tool activate false");
        assertFalse(tag().m_128471_("toolevolution_activated"));
    }

    @Test
    void repairRestoresDurabilityAndClearsBroken() {
        // One short of the 250 maximum, to show that repair brings the value reported below all
        // the way to 0.
        pickaxe.m_41721_(249);
        host.runCommand("te tool broken true");

        assertEquals(1, host.runCommand("te tool repair"));

        assertEquals(0, pickaxe.m_41773_());
        assertFalse(tag().m_128471_("toolevolution_broken"));
    }

    @Test
    void levelAndXpAreSetAndAddedWithinTheirBounds() {
        host.runCommand("te tool level set 5");
        // add is relative: 5 + 3 = 8. Adding -20 to 8 would give -12, which is clamped to the
        // lower bound 0.
        host.runCommand("te tool level add 3");
        assertEquals(8, tag().m_128451_("toolevolution_level"));
        host.runCommand("te tool level add -20");
        assertEquals(0, tag().m_128451_("toolevolution_level"));

        host.runCommand("te tool xp set 99999990");
        // 99999990 + 50 would be 100000040, so the value stops at the cap 99999999, while the
        // reply still reports the requested delta of 50.
        host.runCommand("te tool xp add 50");
        assertEquals(99_999_999, tag().m_128451_("toolevolution_xp"));
        assertTrue(chat().contains("OK: XP = 99999999 (delta 50)"));
    }

    @Test
    void upgradesMapAliasesToTheirKeys() {
        // magnet and magnetization name the same key, so set 3 then add 2 gives 5. heritage maps
        // to wither_heritage. silk is stored as a boolean, so set 5 is saved as true and the reply
        // shows 1.
        host.runCommand("te tool upg set magnet 3");
        host.runCommand("te tool upg add magnetization 2");
        host.runCommand("te tool upg set heritage 1");
        host.runCommand("te tool upg set silk 5");
        assertEquals(5, tag().m_128451_("toolevolution_upg_magnetization"));
        assertEquals(1, tag().m_128451_("toolevolution_upg_wither_heritage"));
        assertTrue(tag().m_128471_("toolevolution_upg_silk_touch"));
        assertTrue(chat().contains("OK: silk = 1"));

        // remove brings the count back to 0.
        host.runCommand("te tool upg remove magnet");
        assertEquals(0, tag().m_128451_("toolevolution_upg_magnetization"));

        host.runCommand("te tool upg set damage 4");
        // After clear, the counts and the silk flag read zero or false, but auto_cook_enabled
        // reads true.
        host.runCommand("te tool upg clear");
        assertEquals(0, tag().m_128451_("toolevolution_upg_damage"));
        assertFalse(tag().m_128471_("toolevolution_upg_silk_touch"));
        assertTrue(tag().m_128471_("toolevolution_upg_auto_cook_enabled"));
    }

    @Test
    void upgradeNamesAreSuggested() throws Exception {
        // Suggestions are asked of the server dispatcher with the player's own source, as typing
        // in chat would.
        var dispatcher = host.server.getCommands().m_82094_();
        var all = dispatcher.getCompletionSuggestions("te tool upg set ", host.player.createCommandSourceStack()).get();
        var texts = all.getList().stream().map(s -> s.getText()).toList();
        // containsAll is used because more names are offered than these four.
        assertTrue(texts.containsAll(List.of("autorepair", "silk_touch", "wither_heritage", "lifesteal")), texts::toString);

        var fo = dispatcher.getCompletionSuggestions("te tool upg set fo", host.player.createCommandSourceStack()).get();
        // With the prefix fo, only fortune is offered, so suggestions are filtered by what has
        // been typed.
        assertEquals(List.of("fortune"), fo.getList().stream().map(s -> s.getText()).toList());
    }

    @Test
    void mistakesAreReportedToTheSource() {
        // An unknown upgrade name returns 0 and is echoed back in the error.
        assertEquals(0, host.runCommand("te tool upg set nope 2"));
        assertTrue(chat().contains("Upgrade inconnu: nope"));

        // 10000 is out of range for level, so nothing is written, and the tag may still be null.
        assertEquals(0, host.runCommand("te tool level set 10000"));
        assertEquals(0, tag() == null ? 0 : tag().m_128451_("toolevolution_level"));

        host.player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // With an empty hand, the command fails and tells the player.
        assertEquals(0, host.runCommand("te tool repair"));
        assertTrue(chat().contains("Aucun item en main."));

        // From the console the command is refused with the player-only message, which is the first
        // console line.
        assertEquals(0, host.runConsoleCommand("te tool info"));
        assertEquals("Commande joueur uniquement.", host.server.console.get(0).getString());
    }

    @Test
    void playersBelowPermissionLevelTwoAreRefused() {
        // Level 1 is below the required 2, so the command returns 0, the stack never gets a tag,
        // and some message still reaches the player.
        host.player.permissionLevel = 1;
        assertEquals(0, host.runCommand("te tool activate true"));
        assertEquals(null, tag());
        assertFalse(host.player.chat.isEmpty());
    }
}
