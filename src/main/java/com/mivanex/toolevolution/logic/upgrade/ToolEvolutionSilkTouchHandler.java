package com.mivanex.toolevolution.logic.upgrade;

import com.mivanex.toolevolution.logic.xp.ToolEvolutionXpHandler;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Silk Touch Upgrade
 * ------------------
 * Allows breaking blocks with silk touch behaviour inside ToolEvolution,
 * while not forcing vanilla silk touch enchantment on the real item.
 *
 * Disabled when:
 * - auto-cook is ON
 * - propagation is ON
 */
public class ToolEvolutionSilkTouchHandler {

    /**
     * Highest priority runs this before other break listeners; a break already cancelled by an
     * earlier listener is left alone.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBreak(BlockEvent.BreakEvent event) {

        if (event.isCanceled()) return;
        if (!(event.getLevel() instanceof Level level)) return;
        if (level.f_46443_) return;

        Player player = event.getPlayer();
        if (player == null) return;
        if (player.m_7500_()) return;

        ItemStack tool = player.m_21205_();
        if (tool.m_41619_()) return;

        // Propagation blocks silk touch
        if (player instanceof ServerPlayer sp) {
            if (ToolEvolutionPropagationHandler.isPropagationEnabledFor(sp, tool)) {
                return;
            }
        }

        // Auto-cook blocks silk touch
        if (ToolEvolutionAutoCookHandler.isAutoCookEnabledFor(tool)) {
            return;
        }

        CompoundTag t = tool.m_41783_();
        // A tool with no tag cannot have the upgrade, so the normal break goes ahead.
        if (t == null) return;

        boolean silk = t.m_128471_("toolevolution_upg_silk_touch");

        if (!silk) return;

        BlockPos pos = event.getPos();
        BlockState state = event.getState();

        // Bloc que le joueur ne peut pas récolter (mauvais outil / palier) : minage normal, sans drop.
        if (!player.m_36298_(state)) return;

        // --- XP grant ---
        ToolEvolutionXpHandler.grantBlockBreakXpLikeVanilla(player, tool, state, pos, level);

        // --- Silk emulation ---

        ItemStack toolCopy = tool.m_41777_();

        // Only the copy is enchanted, so the player's real item never carries the enchantment; the
        // copy is used just for computing drops.
        EnchantmentHelper.m_44865_(
                Map.of(Enchantments.f_44985_, 1),
                toolCopy
        );

        // Cancel vanilla block break.
        event.setCanceled(true);

        // Drop block
        BlockEntity be = level.m_7702_(pos);

        level.m_46796_(2001, pos, Block.m_49956_(state));
        level.m_7471_(pos, false);

        state.m_60734_().m_6240_(
                level,
                player,
                pos,
                state,
                be,
                toolCopy
        );

        // Wear is charged to the original stack, because toolCopy is discarded after the drop
        // call.
        tool.m_41622_(1, player, p -> p.m_21190_(InteractionHand.MAIN_HAND));
    }
}
