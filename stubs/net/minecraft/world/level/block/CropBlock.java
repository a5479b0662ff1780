// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;

/** A crop with an age from 0 (the default state) to 7; mature, it drops its produce and its seeds (its item), one more seed per level of Fortune; else one seed. */
public class CropBlock extends Block {
    private final List<BlockState> ages = new ArrayList<>();
    private final Supplier<? extends ItemLike> produce;

    public CropBlock(BlockBehaviour.Properties properties, Supplier<? extends ItemLike> produce) {
        super(properties);
        this.produce = produce;
        ages.add(m_49966_());
        for (int age = 1; age <= getMaxAge(); age++) ages.add(new BlockState(this));
    }

    public int getMaxAge() { return 7; }

    public int getAge(BlockState state) { return ages.indexOf(state); }

    public boolean m_52307_(BlockState state) { return getAge(state) >= getMaxAge(); }
    public boolean isMaxAge(BlockState state) { return m_52307_(state); }

    public BlockState m_52289_(int age) { return ages.get(age); }
    public BlockState getStateForAge(int age) { return m_52289_(age); }

    @Override
    public List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        return new ArrayList<>(m_52307_(state) ? List.of(new ItemStack(produce.get()), new ItemStack(this, 1 + fortune(params))) : List.of(new ItemStack(this)));
    }
}
