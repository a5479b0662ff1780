package com.mivanex.toolevolution.logic.upgrade;

import com.mivanex.toolevolution.logic.xp.ToolEvolutionXpHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Fortune upgrade:
 *  - Quebra de bloco: gera os drops com uma cópia da ferramenta encantada com Fortune vanilla.
 *    Logs (BlockTags.LOGS) recebem um roll extra de loot por nível.
 *  - Clique direito em crop "full-grown" (age máximo): colhe e replanta na idade 0.
 *
 * Wither Heritage (server-owned):
 *  - Com Fortune >= 3, cada drop ganha +50% (arredondado para baixo).
 */
public class ToolEvolutionFortuneHandler {

    private static final String TAG_UPG_FORTUNE = "toolevolution_upg_fortune";
    private static final String TAG_UPG_WITHER_HERITAGE = "toolevolution_upg_wither_heritage";

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (event.isCanceled()) return;

        if (!(event.getLevel() instanceof Level level)) return;
        if (level.f_46443_) return;

        Player player = event.getPlayer();
        if (player == null) return;
        if (player.m_7500_()) return; // criativo

        ItemStack tool = player.m_21205_();
        if (tool.m_41619_()) return;

        // Conflito: se a Propagação estiver habilitada para esta ferramenta, NÃO faz Fortune.
        if (player instanceof ServerPlayer sp && ToolEvolutionPropagationHandler.isPropagationEnabledFor(sp, tool)) {
            return;
        }

        // Conflito: se AutoCook estiver habilitado, pula Fortune.
        if (ToolEvolutionAutoCookHandler.isAutoCookEnabledFor(tool)) {
            return;
        }

        // Apenas itens Evolution (flags no tag)
        CompoundTag t = tool.m_41783_();
        if (t == null) return;

        int fortune = t.m_128451_(TAG_UPG_FORTUNE);
        if (fortune <= 0) return;
        // Stored levels above 3 are capped. A stored 5 gives Fortune III on the copy.
        fortune = Math.min(3, fortune);

        BlockPos pos = event.getPos();
        BlockState state = event.getState();

        // Bloco que o jogador não pode colher (ferramenta/nível errado): quebra normal, sem drop.
        if (!player.m_36298_(state)) return;

        ToolEvolutionXpHandler.grantBlockBreakXpLikeVanilla(player, tool, state, pos, level);

        // clona a ferramenta e define Fortune vanilla na cópia para o loot contar
        ItemStack toolCopy = tool.m_41777_();
        EnchantmentHelper.m_44865_(Map.of(Enchantments.f_44987_, fortune), toolCopy);

        // Cancelling stops the vanilla break and its drops, so this handler must remove the block
        // and spawn everything itself. The check above comes first, so unharvestable blocks are
        // never cancelled.
        event.setCanceled(true);

        // This cast depends on the client-side check above.
        ServerLevel sl = (ServerLevel) level;
        // The block entity is read before the block is removed below, so loot that depends on it
        // can still see it.
        BlockEntity be = level.m_7702_(pos);

        LootParams.Builder builder = new LootParams.Builder(sl)
                .m_287286_(LootContextParams.f_81460_, pos.m_252807_())
                .m_287286_(LootContextParams.f_81463_, toolCopy)
                .m_287286_(LootContextParams.f_81455_, player);
        if (be != null) builder.m_287286_(LootContextParams.f_81462_, be);

        List<ItemStack> drops = state.m_287290_(builder);

        // Logs: um roll extra de loot por nível de Fortune.
        if (state.m_204336_(BlockTags.LOGS) && fortune > 0) {
            for (int i = 0; i < fortune; i++) {
                // Every roll reuses the same builder and Fortune copy, so Fortune 3 on a log gives
                // four full loot rolls in total.
                drops.addAll(state.m_287290_(builder));
            }
        }

        // Heritage: aplica bônus de drops após Fortune
        drops = applyHeritageFortuneBonus(tool, drops);

        // The break effect is played here because the vanilla break was cancelled.
        level.m_46796_(2001, pos, Block.m_49956_(state));
        level.m_7471_(pos, false);

        for (ItemStack out : drops) {
            if (out == null || out.m_41619_()) continue;
            Block.m_49840_(level, pos, out);
        }

        // durabilidade (1) sempre que quebrou
        tool.m_41622_(1, player, p -> p.m_21190_(InteractionHand.MAIN_HAND));
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickCrop(PlayerInteractEvent.RightClickBlock event) {
        if (event.isCanceled()) return;

        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        Level level = player.m_9236_();
        if (level.f_46443_) return;

        if (player.m_7500_()) return; // criativo

        // Only the main-hand event is handled, so one click does not harvest twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        ItemStack tool = player.m_21205_();
        if (tool.m_41619_()) return;

        // Conflito: se a Propagação estiver habilitada para esta ferramenta, NÃO faz Fortune.
        if (ToolEvolutionPropagationHandler.isPropagationEnabledFor(player, tool)) {
            return;
        }

        // Apenas itens Evolution (flags no tag)
        CompoundTag t = tool.m_41783_();
        if (t == null) return;

        int fortune = t.m_128451_(TAG_UPG_FORTUNE);
        if (fortune <= 0) return;
        fortune = Math.min(3, fortune);

        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);

        Block b = state.m_60734_();
        if (!(b instanceof CropBlock crop)) return;

        // Crops that are not fully grown return without cancelling, so the normal interaction goes
        // ahead.
        if (!crop.m_52307_(state)) return;

        ToolEvolutionXpHandler.grantBlockBreakXpLikeVanilla(player, tool, state, pos, level);

        // clona a ferramenta e define Fortune vanilla na cópia para o loot contar
        ItemStack toolCopy = tool.m_41777_();
        EnchantmentHelper.m_44865_(Map.of(Enchantments.f_44987_, fortune), toolCopy);

        // cancela para controlar drops/replant
        event.setCanceled(true);

        ServerLevel sl = (ServerLevel) level;

        LootParams.Builder builder = new LootParams.Builder(sl)
                .m_287286_(LootContextParams.f_81460_, pos.m_252807_())
                .m_287286_(LootContextParams.f_81463_, toolCopy)
                .m_287286_(LootContextParams.f_81455_, player);

        List<ItemStack> drops = state.m_287290_(builder);

        // Heritage: aplica bônus de drops após Fortune
        drops = applyHeritageFortuneBonus(tool, drops);

        // se for wheat, adiciona wheat extra conforme o nível de Fortune
        if (state.m_60713_(Blocks.f_50092_) && fortune > 0) {
            int totalWheat = rollWheatCount(sl, fortune); // total sorteado pelo nível
            // The first wheat is not counted again. With Fortune 3 and a draw of 0.5, the total is
            // 3, so 2 extra wheat are added.
            int extra = Math.max(0, totalWheat - 1);
            if (extra > 0) drops.add(new ItemStack(Items.f_42405_, extra));
        }

        level.m_46796_(2001, pos, Block.m_49956_(state));
        level.m_7471_(pos, false);

        for (ItemStack out : drops) {
            if (out == null || out.m_41619_()) continue;
            Block.m_49840_(level, pos, out);
        }

        // replanta (idade 0)
        level.m_7731_(pos, crop.m_52289_(0), 3);

        // durabilidade (1) sempre que quebrou
        tool.m_41622_(1, player, p -> p.m_21190_(InteractionHand.MAIN_HAND));
    }



    /**
     * Aplica o bônus de drops do Heritage após o "Fortune" já ter sido aplicado pelo vanilla loot.
     *
     * Regras:
     * - Só vale se Wither Heritage estiver instalado e Fortune >= 3.
     * - +50% (arredondado para baixo) em cada drop.
     */
    private static List<ItemStack> applyHeritageFortuneBonus(ItemStack realTool, List<ItemStack> drops) {
            // The same list is returned when no bonus applies, so callers that add to the result
            // also change the loot list.
            if (drops == null || drops.isEmpty()) return drops;

            CompoundTag t = (realTool == null) ? null : realTool.m_41783_();
            if (t == null) return drops;

            int fortune = t.m_128451_(TAG_UPG_FORTUNE);
            boolean heritage = t.m_128471_(TAG_UPG_WITHER_HERITAGE);
            // This reads the stored level without the cap of 3, so any stored value of 3 or more
            // qualifies.
            if (!heritage || fortune < 3) return drops;

            List<ItemStack> out = new ArrayList<>(drops.size() + 2);
            for (ItemStack st : drops) {
                if (st == null || st.m_41619_()) continue;

                // mantém o drop original
                out.add(st);

                // bônus determinístico por quantidade
                int bonus = st.m_41613_() / 2; // +50%
                 if (bonus > 0) {
                     ItemStack extra = st.m_41777_();
                     extra.m_41764_(bonus);
                     out.add(extra);
                 }
            }
            return out;
        }

    private static int rollWheatCount(ServerLevel level, int fortune) {
        // The random value is drawn before the level check, so every call uses one value even when
        // it returns 1.
        float r = level.f_46441_.m_188501_();

        // Callers only pass levels 1 to 3.
        if (fortune <= 0) return 1;

        if (fortune == 1) {
            return (r < 0.5f) ? 1 : 2;
        }
        if (fortune == 2) {
            if (r < 0.4f) return 1;
            if (r < 0.8f) return 2;
            return 3;
        }
        // fortune >= 3
        if (r < 0.2f) return 2;
        if (r < 0.7f) return 3;
        return 4;
    }
}
