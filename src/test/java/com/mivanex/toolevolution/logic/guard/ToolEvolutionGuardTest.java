/*
 * Checks the guard rules that Forge events apply to items carrying the activated tag. An activated
 * tool worn out in use comes back to the hand marked broken, and while it is broken every use
 * event is cancelled, with an action bar notice shown at a limited rate. Enchanting tables and
 * anvils refuse activated items. Worn-out armour returns to its slot marked broken and gives no
 * armour value until repaired, and a full broken set earns an advancement. Tests post events on
 * the bus directly, or play them out through the host by breaking blocks and ticking.
 */
package com.mivanex.toolevolution.logic.guard;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.enchanting.EnchantmentLevelSetEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerDestroyItemEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.StandInHost;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ToolEvolutionGuardTest {
    /**
     * The exact action bar text expected for a broken tool.
     */
    private static final String BROKEN = "Outil cassé — réparation requise.";
    private final BlockPos pos = new BlockPos(0, 64, 0);
    private StandInHost host;
    private ServerPlayer player;

    @BeforeEach
    void boot() {
        host = StandInHost.boot();
        player = host.player;
        host.level.gameTime = 24_000; // a world a day old
    }

    private static ItemStack activated(Item item) {
        ItemStack stack = new ItemStack(item);
        stack.m_41784_().m_128379_("toolevolution_activated", true);
        return stack;
    }

    private static List<String> actionBar(Player p) { return p.actionBar.stream().map(Component::getString).toList(); }

    /**
     * The bus returns whether any handler cancelled the event, which the use checks assert on.
     */
    private static boolean post(Event event) { return MinecraftForge.EVENT_BUS.post(event); }

    /** As the game does: the worn-out stack leaves the hand, then the event tells of it. */
    private static ItemStack breakInHand(Player p, ItemStack tool) {
        tool.m_41721_(tool.m_41776_());
        p.m_21008_(MAIN_HAND, ItemStack.EMPTY);
        post(new PlayerDestroyItemEvent(p, tool, MAIN_HAND));
        // Returns whatever the hand holds once the handlers have run: a guarded tool shows up
        // here, while a plain one leaves the hand empty.
        return p.m_21205_();
    }

    /** The player digs stone with the tool on its last use, as in play. */
    private ItemStack digToTheEnd(ItemStack tool) {
        // Leaves a single use, so the block break wears the tool out through the game's own path.
        tool.m_41721_(tool.m_41776_() - 1);
        player.m_21008_(MAIN_HAND, tool);
        host.level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
        host.breakBlock(pos, Direction.UP);
        return player.m_21205_();
    }

    @Test
    void aBrokenActivatedToolComesBackAndCannotBeUsedUnlessOfSolidityFive() {
        ItemStack back = digToTheEnd(activated(Items.IRON_PICKAXE));
        // It comes back at 249 of 250, one short of destroyed, and flagged broken.
        assertEquals(249, back.m_41773_());
        assertTrue(back.m_41783_().m_128471_("toolevolution_broken"));

        // All five uses are cancelled: left-click block, block break, attack, right-click item and
        // right-click block.
        for (Event use : List.of(new PlayerInteractEvent.LeftClickBlock(player, pos), new BlockEvent.BreakEvent(host.level, pos, host.level.m_8055_(pos), player),
                new AttackEntityEvent(player, new ServerPlayer(host.level)), new PlayerInteractEvent.RightClickItem(player, MAIN_HAND),
                new PlayerInteractEvent.RightClickBlock(player, MAIN_HAND, pos))) {
            assertTrue(post(use), use::toString);
        }
        assertEquals(List.of(BROKEN), actionBar(player)); // at most once a second
        // Twenty ticks pass, so a later use may show the notice again and a second one appears.
        for (int i = 0; i < 20; i++) host.tick();
        post(new PlayerInteractEvent.LeftClickBlock(player, pos));
        assertEquals(List.of(BROKEN, BROKEN), actionBar(player));

        ItemStack solid = activated(Items.IRON_PICKAXE);
        solid.m_41783_().m_128405_("toolevolution_upg_solidity", 5);
        // With solidity 5, the tool also stops at 249 but is not flagged broken, so it stays
        // usable.
        back = digToTheEnd(solid);
        assertEquals(249, back.m_41773_());
        assertFalse(back.m_41783_().m_128471_("toolevolution_broken"));
    }

    @Test
    void enchantingAndAnvilRefuseActivatedItems() {
        ItemStack pick = activated(Items.IRON_PICKAXE);
        EnchantmentLevelSetEvent offer = new EnchantmentLevelSetEvent(player, pick, 30);
        post(offer);
        // An offered level of 30 drops to 0, and the player is told why.
        assertEquals(0, offer.getEnchantLevel());
        assertEquals(List.of("Outil activé : enchantements interdits."), actionBar(player));
        // The anvil is cancelled with the activated item on either side, even when the other side
        // is empty.
        assertTrue(post(new AnvilUpdateEvent(new ItemStack(Items.IRON_PICKAXE), pick)));
        assertTrue(post(new AnvilUpdateEvent(pick, ItemStack.EMPTY)));

        ItemStack plain = new ItemStack(Items.IRON_PICKAXE);
        offer = new EnchantmentLevelSetEvent(player, plain, 30);
        post(offer);
        // A plain item keeps its offer of 30, and the anvil is not cancelled.
        assertEquals(30, offer.getEnchantLevel());
        assertFalse(post(new AnvilUpdateEvent(plain, plain)));
    }

    @Test
    void brokenArmourComesBackGivesNoArmourUntilRepairedAndAFullSetEarnsTheAdvancement() {
        ItemStack chest = new ItemStack(Items.f_42473_);
        chest.m_41721_(527);
        player.m_8061_(EquipmentSlot.CHEST, chest);
        host.tick();
        // A tick runs before this hit and two run after it, before the slot is read.
        chest.m_41622_(1, player, p -> {}); // the last hit breaks it
        host.tick();
        host.tick();
        ItemStack back = player.m_6844_(EquipmentSlot.CHEST);
        // The piece returns at 527, its value before the hit, flagged broken, and both armour
        // attributes read 0.
        assertEquals(527, back.m_41773_());
        assertTrue(back.m_41783_().m_128471_("toolevolution_armor_broken"));
        assertEquals(0, player.m_21051_(Attributes.f_22284_).getValue());
        assertEquals(0, player.m_21051_(Attributes.f_22285_).getValue());

        back.m_41721_(0);
        // After the value is reset to 0, one tick clears the broken flag and the attributes come
        // back as 8 and 2.
        host.tick();
        assertFalse(back.m_41783_().m_128441_("toolevolution_armor_broken"));
        assertEquals(8, player.m_21051_(Attributes.f_22284_).getValue());
        assertEquals(2, player.m_21051_(Attributes.f_22285_).getValue());

        var adv = host.server.m_129889_().m_136041_(new ResourceLocation("toolevolution", "recipes/full_broken_armor"));
        Item[] set = { Items.f_42475_, Items.f_42474_, Items.f_42473_, Items.f_42472_ };
        assertFalse(player.m_8960_().m_135996_(adv).m_8193_());
        // The advancement is not earned until all four pieces are in place. Each piece is one
        // short of its maximum and flagged broken, and goes into EquipmentSlot values 2 to 5 with
        // a tick after each.
        for (int i = 0; i < 4; i++) {
            ItemStack piece = new ItemStack(set[i]);
            piece.m_41721_(piece.m_41776_() - 1);
            piece.m_41783_().m_128379_("toolevolution_armor_broken", true);
            player.m_8061_(EquipmentSlot.values()[i + 2], piece);
            host.tick();
        }
        assertTrue(player.m_8960_().m_135996_(adv).m_8193_());
    }

    @Test
    void nearBrokenArmourDroppedOrStoredFromItsSlotDoesNotComeBack() {
        ItemStack chest = new ItemStack(Items.f_42473_), boots = new ItemStack(Items.f_42475_);
        chest.m_41721_(527);
        boots.m_41721_(boots.m_41776_() - 1);
        player.m_8061_(EquipmentSlot.CHEST, chest);
        player.m_8061_(EquipmentSlot.FEET, boots);
        host.tick();
        // Armour moved out of its slot, here by throwing or by placing it in a container, is not
        // brought back.
        player.m_36176_(chest.m_41620_(1), false); // thrown out of its slot
        SimpleContainer box = new SimpleContainer(ItemStack.EMPTY);
        box.m_6836_(0, boots.m_41620_(1)); // put in a container
        host.tick();
        host.tick();
        assertTrue(player.m_6844_(EquipmentSlot.CHEST).m_41619_());
        assertTrue(player.m_6844_(EquipmentSlot.FEET).m_41619_());
        // Both slots stay empty, and only the thrown stack exists as an entity in the level.
        assertEquals(1, host.level.entities.stream().filter(e -> e instanceof ItemEntity).count());
    }

    @Test
    void plainItemsAndClientSidePlayersAreLeftAlone() {
        ItemStack plain = new ItemStack(Items.IRON_PICKAXE);
        // A plain item is not guarded even with the broken tag: wearing it out empties the hand,
        // and its use is not cancelled.
        plain.m_41784_().m_128379_("toolevolution_broken", true);
        assertTrue(breakInHand(player, plain).m_41619_());
        player.m_21008_(MAIN_HAND, plain);
        assertFalse(post(new PlayerInteractEvent.LeftClickBlock(player, pos)));

        LocalPlayer client = new LocalPlayer(new ClientLevel());
        // A client player still gets the tool back flagged broken, but neither player receives an
        // action bar message from the enchanting event.
        assertTrue(breakInHand(client, activated(Items.IRON_PICKAXE)).m_41783_().m_128471_("toolevolution_broken"));
        post(new EnchantmentLevelSetEvent(client, activated(Items.IRON_PICKAXE), 30));
        assertTrue(client.actionBar.isEmpty() && player.actionBar.isEmpty());
    }
}
