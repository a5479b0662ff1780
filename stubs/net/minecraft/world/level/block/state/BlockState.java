// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.level.block.state;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;

/** A block placed in the level. */
public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block m_60734_() { return block; }
    public Block getBlock() { return m_60734_(); }

    public boolean m_60713_(Block other) { return block == other; }
    public boolean is(Block other) { return m_60713_(other); }

    public boolean m_204336_(TagKey<Block> tag) { return tag.values.contains(block); }
    public boolean is(TagKey<Block> tag) { return m_204336_(tag); }

    /**
     * Only this stub's one air block counts as air, unlike the game, which also counts cave air
     * and void air.
     */
    public boolean m_60795_() { return block == Blocks.f_50016_; }
    public boolean isAir() { return m_60795_(); }

    /**
     * This stub always gives the empty fluid, unlike the game, where a water or waterlogged block
     * state gives its fluid.
     */
    public FluidState m_60819_() { return FluidState.EMPTY; }

    /** Its hardness (negative: cannot be broken). */
    public float m_60800_(Level level, BlockPos pos) { return ((BlockBehaviour) block).hardness; }

    public boolean m_60834_() { return ((BlockBehaviour) block).requiresCorrectTool; }

    public List<ItemStack> m_287290_(LootParams.Builder params) { return block.getDrops(this, params); }
    public List<ItemStack> getDrops(LootParams.Builder params) { return m_287290_(params); }

    /** The player uses (right-clicks) this block. */
    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return block.m_6227_(this, level, hit.m_82425_(), player, hand, hit);
    }
}
