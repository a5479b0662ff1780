// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/** A kind of block; it has one state (no block properties here), crops one per age. */
public class Block extends BlockBehaviour implements ItemLike {
    private final BlockState defaultState = new BlockState(this);
    private Supplier<? extends ItemLike> loot;

    public Block(BlockBehaviour.Properties properties) { super(properties); }

    public final BlockState m_49966_() { return defaultState; }

    /** The block's item (air when it has none). */
    @Override
    public Item m_5456_() { return Item.BY_BLOCK.getOrDefault(this, Items.f_41852_); }

    /** Stand-in for the block's loot table: it drops that item (an ore's raw item or gem) instead of itself. */
    public Block dropping(Supplier<? extends ItemLike> item) {
        loot = item;
        return this;
    }

    /**
     * Its loot (a new list): itself, or (without Silk Touch) its loot item, one more per level of Fortune on the tool.
     * A mod's block drops itself only when its mod ships data/<namespace>/loot_tables/blocks/<path>.json.
     */
    public List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        if (id != null && !id.m_135827_().equals("minecraft") && Block.class.getClassLoader().getResource(
                "data/" + id.m_135827_() + "/loot_tables/blocks/" + id.m_135815_() + ".json") == null) return new ArrayList<>();
        ItemStack tool = params.getParameter(LootContextParams.f_81463_);
        boolean silk = tool != null && EnchantmentHelper.getItemEnchantmentLevel(Enchantments.f_44985_, tool) > 0;
        return new ArrayList<>(List.of(loot == null || silk ? new ItemStack(this) : new ItemStack(loot.get(), 1 + fortune(params))));
    }

    /** The player has broken the block (in that state) with that tool: its loot for that tool drops (server side). */
    public void m_6240_(Level level, Player player, BlockPos pos, BlockState state, BlockEntity be, ItemStack tool) {
        if (!(level instanceof ServerLevel server)) return;
        LootParams.Builder params = new LootParams.Builder(server).m_287286_(LootContextParams.f_81460_, pos.m_252807_())
                .m_287286_(LootContextParams.f_81463_, tool).m_287286_(LootContextParams.f_81455_, player);
        if (be != null) params.m_287286_(LootContextParams.f_81462_, be);
        state.m_287290_(params).forEach(drop -> m_49840_(level, pos, drop));
    }

    protected static int fortune(LootParams.Builder params) {
        ItemStack tool = params.getParameter(LootContextParams.f_81463_);
        return tool == null ? 0 : EnchantmentHelper.getItemEnchantmentLevel(Enchantments.f_44987_, tool);
    }

    /** The state's number, for the break effect: no effects here. */
    public static int m_49956_(BlockState state) { return 0; }

    /** Drops the stack as an item entity at the block's centre (server side). */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        if (level.f_46443_ || stack.m_41619_()) return;
        Vec3 at = pos.m_252807_();
        level.m_7967_(new ItemEntity(level, at.f_82479_, at.f_82480_, at.f_82481_, stack));
    }
    public static void popResource(Level level, BlockPos pos, ItemStack stack) { m_49840_(level, pos, stack); }
}
