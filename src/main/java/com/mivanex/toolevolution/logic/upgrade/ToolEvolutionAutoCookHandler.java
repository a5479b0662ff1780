package com.mivanex.toolevolution.logic.upgrade;

import com.mivanex.toolevolution.logic.xp.ToolEvolutionPlacedBlocks;
import com.mivanex.toolevolution.logic.xp.ToolEvolutionXpHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Auto-Cook upgrade:
 * - When breaking BLOCKS with a pickaxe -> cook valid drops (incl. raw ore blocks) into vanilla smelt results.
 * - When killing MOBS with a sword -> cook mob drops (beef -> steak, etc).
 *
 * Not with Silk Touch UP, not with Propagation.
 *
 * Furnace XP is awarded on block break.
 */
public class ToolEvolutionAutoCookHandler {

    public static boolean isAutoCookEnabledFor(ItemStack tool) {
        if (tool == null || tool.m_41619_()) return false;
        CompoundTag tag = tool.m_41783_();
        if (tag == null) return false;
        if (!tag.m_128471_("toolevolution_activated")) return false;
        return tag.m_128451_("toolevolution_upg_auto_cook") > 0;
    }

    // ---------------- TARGET CHECK ----------------

    private static boolean isRawBlockTarget(BlockState state) {
        return state.m_60713_(Blocks.f_152598_)
                || state.m_60713_(Blocks.f_152599_)
                || state.m_60713_(Blocks.f_152600_);
    }

    private static boolean isModdedOre(BlockState state) {
        if (state == null) return false;

        if (state.m_204336_(Tags.Blocks.ORES)) return true;

        ResourceLocation key = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        if (key == null) return false;

        String path = key.m_135815_().toLowerCase(Locale.ROOT);
        // The path is split on underscores so "ore" must be a whole word: "deepslate_tin_ore"
        // matches, while "core_block" does not.
        for (String part : path.split("_")) {
            if ("ore".equals(part) || "ores".equals(part)) return true;
        }
        return false;
    }

    private static boolean isPickaxeTarget(BlockState state) {
        if (isModdedOre(state)) return true;
        if (state.m_60713_(Blocks.f_50722_)) return true;
        if (isRawBlockTarget(state)) return true;         // raw block -> metal block
        return false;
    }

    // ---------------- SMELTING ----------------

    /** Simple tuple-like result without java.util.AbstractMap.SimpleEntry. */
    private record SmeltResult(ItemStack cooked, float xp) {}

    /** Smelts by the vanilla furnace recipe, and returns (cookedStack, xpTotalForThatInputStack). */
    private static SmeltResult trySmeltWithXp(ServerLevel level, ItemStack in) {
        if (in == null || in.m_41619_()) return new SmeltResult(ItemStack.f_41583_, 0f);

        Optional<SmeltingRecipe> opt = level.m_7465_()
                .m_44015_(RecipeType.f_44108_, new SimpleContainer(in), level);

        // When there is no recipe, the same input instance is returned, not a copy. The mob-drop
        // loop relies on that identity to detect "nothing to cook".
        if (opt.isEmpty()) return new SmeltResult(in, 0f);

        SmeltingRecipe recipe = opt.get();
        ItemStack out = recipe.m_8043_(level.m_9598_());
        // An empty recipe result also hands back the input instance, so the drop stays uncooked
        // rather than vanishing.
        if (out.m_41619_()) return new SmeltResult(in, 0f);

        ItemStack cooked = out.m_41777_();
        // The output scales with the input count. For example, a recipe giving 1 item per input on
        // a stack of 3 yields 3.
        cooked.m_41764_(out.m_41613_() * in.m_41613_());

        // XP scales the same way. A recipe worth 0.7 on a stack of 3 gives 2.1.
        float xp = recipe.m_43750_() * in.m_41613_();
        return new SmeltResult(cooked, xp);
    }

    // Handle special blocks that must become a different item:
    // - raw_iron_block -> iron_block
    // - raw_copper_block -> copper_block
    // - raw_gold_block -> gold_block (NOT gold ingot)
    // Returns null if the block is not one of these.
    private static SmeltResult trySpecialRawBlock(ServerLevel level, BlockState state) {
        if (state.m_60713_(Blocks.f_152598_)) {
            return new SmeltResult(new ItemStack(Blocks.f_50075_.m_5456_(), 1), 0f);
        }
        if (state.m_60713_(Blocks.f_152599_)) {
            return new SmeltResult(new ItemStack(Blocks.f_152504_.m_5456_(), 1), 0f);
        }
        if (state.m_60713_(Blocks.f_152600_)) {
            return new SmeltResult(new ItemStack(Blocks.f_50074_.m_5456_(), 1), 0f);
        }
        return null;
    }

    private static void awardFurnaceXp(ServerLevel level, BlockPos pos, float xp) {
        if (xp <= 0f) return;

        int whole = Mth.m_14143_(xp);
        // The fractional remainder becomes one extra point with probability equal to that
        // remainder. For example, 2.3 gives 2 points, or 3 points about 30% of the time.
        float frac = xp - whole;
        if (frac > 0f && level.f_46441_.m_188501_() < frac) whole++;
        if (whole > 0) ExperienceOrb.m_147082_(level, pos.m_252807_(), whole);
    }

    // ---------------- BLOCK BREAK (PICKAXE) ----------------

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

        // If propagation is enabled on this tool, let propagation do the work (no cook).
        if (player instanceof ServerPlayer sp && ToolEvolutionPropagationHandler.isPropagationEnabledFor(sp, tool)) return;

        if (!(tool.m_41720_() instanceof PickaxeItem)) return;
        if (!isAutoCookEnabledFor(tool)) return;

        CompoundTag t = tool.m_41783_();
        if (t == null) return;

        // Silk Touch UP disables auto-cook.
        if (t.m_128471_("toolevolution_upg_silk_touch")) return;

        BlockPos pos = event.getPos();
        BlockState state = event.getState();

        if (!isPickaxeTarget(state)) return;
        if (!tool.m_41735_(state)) return;

        ServerLevel sl = (ServerLevel) level;

        // Clear the player-placed mark for this position
        var placed = ToolEvolutionPlacedBlocks.get(sl);
        // The mark must be read before it is cleared. Player-placed blocks give no block XP and no
        // furnace XP, which prevents place-and-break farming.
        boolean wasPlaced = placed.isPlaced(pos);
        if (wasPlaced) placed.unmark(pos);

        boolean allowXp = !wasPlaced;

        // Fortune from the REAL tool
        int fortuneLvl = t.m_128451_("toolevolution_upg_fortune");
        // Stored values above 3 act as 3 here. The heritage bonus reads the unclamped tag, where
        // anything 3 or higher qualifies.
        fortuneLvl = Math.min(3, Math.max(0, fortuneLvl));

        ItemStack toolCopy = tool.m_41777_();
        if (fortuneLvl > 0) {
            // Fortune is written onto toolCopy, which feeds the loot context. The held tool is
            // never passed to EnchantmentHelper.
            EnchantmentHelper.m_44865_(Map.of(Enchantments.f_44987_, fortuneLvl), toolCopy);
        }
        // Once the event is cancelled, every path below must remove the block and spawn the drops
        // itself. No early return remains after this point.
        event.setCanceled(true);

        // 1) Raw block special transformations
        if (isRawBlockTarget(state)) {
            SmeltResult special = trySpecialRawBlock(sl, state);
            // If no special result is produced, control falls through to the loot-table path
            // below.
            if (special != null && special.cooked() != null && !special.cooked().m_41619_()) {
                // Raw blocks give no furnace XP because their special result carries 0. The extra
                // tool XP stands in for it.
                if (allowXp) {
                    ToolEvolutionXpHandler.grantBlockBreakXpLikeVanilla(player, tool, state, pos, level);
                    // small extra tool xp
                    ToolEvolutionXpHandler.grantExtraToolXp(tool, player, 4.0);
                }

                // Removal and drops are done by hand because the vanilla break was cancelled.
                level.m_46796_(2001, pos, Block.m_49956_(state));
                level.m_7471_(pos, false);

                Block.m_49840_(level, pos, special.cooked());
                tool.m_41622_(1, player, p -> p.m_21190_(InteractionHand.MAIN_HAND));
                return;
            }
        }

        // 2) Vanilla loot table with FORTUNE
        LootParams.Builder builder = new LootParams.Builder(sl)
                .m_287286_(LootContextParams.f_81460_, pos.m_252807_())
                .m_287286_(LootContextParams.f_81463_, toolCopy)
                .m_287286_(LootContextParams.f_81455_, player);

        List<ItemStack> drops = state.m_287290_(builder);
        // HERITAGE: with the wither heritage flag and fortune III, add a +50% bonus
        // without touching the vanilla loot tables (extra copies are just added).
        drops = applyHeritageFortuneBonus(tool, drops);

        List<ItemStack> cookedDrops = new ArrayList<>();
        float totalFurnaceXp = 0f;

        // The heritage bonus is applied before cooking, so the extra copies are cooked too and add
        // furnace XP.
        for (ItemStack d : drops) {
            if (d == null || d.m_41619_()) continue;

            SmeltResult r = trySmeltWithXp(sl, d);
            // Drops without a recipe are kept as they are, so nothing from the loot table is lost.
            cookedDrops.add(r.cooked());
            if (allowXp) totalFurnaceXp += r.xp();
        }

        if (allowXp) {
            // vanilla-like block break XP
            ToolEvolutionXpHandler.grantBlockBreakXpLikeVanilla(player, tool, state, pos, level);
        }

        // Break block without vanilla drops
        level.m_46796_(2001, pos, Block.m_49956_(state));
        level.m_7471_(pos, false);

        // Drop cooked items
        for (ItemStack out : cookedDrops) {
            if (out == null || out.m_41619_()) continue;
            Block.m_49840_(level, pos, out);
        }

        // Furnace XP
        awardFurnaceXp(sl, pos, totalFurnaceXp);

        // Tool wear
        tool.m_41622_(1, player, p -> p.m_21190_(InteractionHand.MAIN_HAND));
    }

    // ---------------- MOB KILL (SWORD) ----------------

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingDrops(LivingDropsEvent event) {
        if (event.isCanceled()) return;

        if (!(event.getSource().m_7639_() instanceof Player player)) return;
        if (player.m_7500_()) return;

        Level level = player.m_9236_();
        if (level.f_46443_) return;
        if (!(level instanceof ServerLevel sl)) return;

        ItemStack weapon = player.m_21205_();
        if (weapon.m_41619_()) return;

        if (!(weapon.m_41720_() instanceof SwordItem)) return;
        if (!isAutoCookEnabledFor(weapon)) return;

        // Cook mob drops
        List<ItemEntity> entities = new ArrayList<>(event.getDrops());
        for (ItemEntity ent : entities) {
            ItemStack in = ent.m_32055_();
            if (in == null || in.m_41619_()) continue;

            SmeltResult r = trySmeltWithXp(sl, in);
            // This is an identity comparison. An unchanged instance means no recipe applied, so
            // the entity is left untouched.
            if (r.cooked() == in) continue;
            ent.m_32045_(r.cooked());
        }
        // No furnace XP for mob drops
    }
    // ---------------- HERITAGE FORTUNE BONUS ----------------

    /**
     * Applies the wither heritage fortune bonus for auto-cook block breaks:
     * if the tool has fortune III AND heritage flag, each returned drop stack gets +50% extra
     * (rounded down). Single items stay unchanged.
     */
    private static List<ItemStack> applyHeritageFortuneBonus(ItemStack realTool, List<ItemStack> drops) {
        if (drops == null || drops.isEmpty()) return drops;

        CompoundTag t = (realTool == null) ? null : realTool.m_41783_();
        if (t == null) return drops;

        int fortune = t.m_128451_("toolevolution_upg_fortune");
        boolean heritage = t.m_128471_("toolevolution_upg_wither_heritage");
        // Both conditions are required: the heritage flag and a fortune of at least 3.
        if (!heritage || fortune < 3) return drops;

        List<ItemStack> out = new ArrayList<>(drops.size() + 2);
        for (ItemStack st : drops) {
            if (st == null || st.m_41619_()) continue;
            out.add(st);

            // The bonus goes into a separate stack that follows its source. For example, 5 gives
            // an extra 2, while 1 gives 0.
            int bonus = st.m_41613_() / 2; // +50% extra, rounded down
            if (bonus > 0) {
                ItemStack extra = st.m_41777_();
                extra.m_41764_(bonus);
                out.add(extra);
            }
        }
        return out;
    }

}
