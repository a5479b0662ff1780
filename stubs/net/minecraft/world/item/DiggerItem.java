// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** A mining tool (pickaxe, axe, shovel, hoe): right for the blocks of its mineable tag that its tier is high enough for. */
public class DiggerItem extends TieredItem {
    private final TagKey<Block> blocks;

    public DiggerItem(Tier tier, TagKey<Block> blocks, Properties properties) {
        super(tier, properties);
        this.blocks = blocks;
    }

    /** Its tier's speed on the blocks of its mineable tag, 1 elsewhere. */
    @Override
    public float getDestroySpeed(ItemStack stack, BlockState state) { return state.m_204336_(blocks) ? m_43314_().getSpeed() : 1.0F; }

    @Override
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        int level = m_43314_().getLevel();
        if (level < 3 && state.m_204336_(BlockTags.NEEDS_DIAMOND_TOOL)) return false;
        if (level < 2 && state.m_204336_(BlockTags.NEEDS_IRON_TOOL)) return false;
        if (level < 1 && state.m_204336_(BlockTags.NEEDS_STONE_TOOL)) return false;
        return state.m_204336_(blocks);
    }
}
