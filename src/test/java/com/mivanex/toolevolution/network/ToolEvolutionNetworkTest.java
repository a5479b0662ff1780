/*
 * Checks that menu packets sent through ToolEvolutionNetwork.sendToServer write their setting into
 * the player's persistent data and answer with a HUD line. boot gives every test a fresh host and
 * player, so each test starts from default settings. send isolates one reply and reads it back by
 * key. The tests cover toggles, mode names and their aliases, mode cycling, the clamp on magnet
 * strength, and the conditions the off-hand bow's infinity cycle checks.
 */
package com.mivanex.toolevolution.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivanex.toolevolution.client.hud.ToolEvolutionHud;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.StandInHost;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ToolEvolutionNetworkTest {
    private StandInHost host;
    private CompoundTag data;

    @BeforeEach
    void boot() {
        host = StandInHost.boot();
        data = host.player.getPersistentData();
    }

    /** Sends a packet as the client's screens and keys do; returns the HUD line it answered under that key. */
    private String send(Object packet, String hudKey) {
        // Ages every current HUD message by a full TOTAL_MS before the tick, so that a line seen
        // after the send answers this packet and not an earlier one.
        ToolEvolutionHud.getMessagesSnapshot().forEach(m -> m.lastUpdateMs -= ToolEvolutionHud.TOTAL_MS);
        ToolEvolutionHud.tick();
        ToolEvolutionNetwork.sendToServer(packet);
        // The first message under hudKey wins, and null means the packet posted nothing under that
        // key.
        return ToolEvolutionHud.getMessagesSnapshot().stream().filter(m -> m.key.equals(hudKey))
                .map(m -> m.text).findFirst().orElse(null);
    }

    @Test
    void menuPacketsSetThePlayersDataAndAnswerOnTheHud() {
        // On a fresh player the first toggle turns magnetisation off, which is stored as the
        // disabled flag being true.
        assertEquals("Magnétisation : §cDésactivée", send(new ToggleMagnetizationPacket(), "magnetization"));
        assertTrue(data.m_128471_("toolevolution_magnet_disabled"));

        // An empty key is passed where only the stored value is checked.
        send(new MagnetizationStrengthPacket(0.35f), "");
        assertEquals(0.35f, data.m_128457_("toolevolution:magnet_strength"));

        assertEquals("§cPropagation: OFF", send(new TogglePropagationPacket(), "toggle:propagation"));
        assertFalse(data.m_128471_("toolevolution_propagation_global_enabled"));

        assertEquals("§bPropagation: mode Tunnel", send(new SetPropagationModePacket("tunnel"), "propagation:mode:set"));
        assertEquals("TUNNEL", data.m_128461_("toolevolution_propagation_mode"));

        assertEquals("§bTunnel shape: 3x3", send(new SetPropagationTunnelShapePacket("SIZE_3"), "propagation:tunnel_shape:set"));
        assertEquals("SIZE_3", data.m_128461_("toolevolution_propagation_tunnel_shape"));

        // Both mask halves and the core index are checked to be stored exactly as sent.
        send(new SetPropagationCustomShapePacket(0xF0F0F0F0L, 0x1FFFFL, 24), "");
        assertEquals(0xF0F0F0F0L, data.m_128454_("toolevolution_propagation_custom_mask_lo"));
        assertEquals(0x1FFFFL, data.m_128454_("toolevolution_propagation_custom_mask_hi"));
        assertEquals(24, data.m_128451_("toolevolution_propagation_custom_core_index"));
    }

    @Test
    void modesTakeTheirAliasesAndCycleAndStrengthIsClamped() {
        // Case and surrounding spaces are ignored, so all three spellings store ALEATOIRE.
        for (String alias : new String[] {"RANDOM", "total", " Aleatoire "}) {
            send(new SetPropagationModePacket(alias), "");
            assertEquals("ALEATOIRE", data.m_128461_("toolevolution_propagation_mode"));
        }
        // spiral ends as FILON, the mode the cycle below starts from.
        send(new SetPropagationModePacket("spiral"), "");
        assertEquals("FILON", data.m_128461_("toolevolution_propagation_mode"));

        StringBuilder cycle = new StringBuilder(data.m_128461_("toolevolution_propagation_mode"));
        // Three cycles go from FILON to TUNNEL to ALEATOIRE and back to FILON, and each is
        // answered under propagation:mode:set.
        for (int i = 0; i < 3; i++) {
            cycle.append(" > ").append(send(new CyclePropagationModePacket(), "propagation:mode:set"));
        }
        assertEquals("FILON > §bPropagation: mode Tunnel > §dPropagation: mode Aléatoire > §aPropagation: mode Filon", cycle.toString());

        // 2.5 is above the top of the range and is stored as 1.0.
        send(new MagnetizationStrengthPacket(2.5f), "");
        assertEquals(1.0f, data.m_128457_("toolevolution:magnet_strength"));
    }

    @Test
    void infinityModeCyclesOnlyOnAnActivatedUnbrokenWitherBowWithInfinity() {
        ItemStack bow = new ItemStack(Items.f_42411_);
        CompoundTag tag = bow.m_41784_();
        host.player.m_21008_(InteractionHand.OFF_HAND, bow);
        String[] needed = {"toolevolution_activated", "toolevolution_upg_infinity", "toolevolution_upg_wither_heritage"};
        // Each flag is set only after a send without it posts no infinity line; the flag name is
        // the assertion's message.
        for (String flag : needed) {
            assertNull(send(new CycleInfinityArrowModePacket(), "infinity:mode"), flag);
            tag.m_128379_(flag, true);
        }
        tag.m_128379_("toolevolution_broken", true);
        assertNull(send(new CycleInfinityArrowModePacket(), "infinity:mode"));
        tag.m_128379_("toolevolution_broken", false);

        // From the default mode, three cycles give Poison, then an unchecked mode, then Normal
        // again.
        assertEquals("§dInfinity §7→ §fPoison", send(new CycleInfinityArrowModePacket(), "infinity:mode"));
        send(new CycleInfinityArrowModePacket(), "");
        assertEquals("§dInfinity §7→ §fNormal", send(new CycleInfinityArrowModePacket(), "infinity:mode"));
    }
}
