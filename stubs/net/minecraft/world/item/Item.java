// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/** An item kind: stack size and durability, from its Properties. */
public class Item implements ItemLike {
    /** Each block's item, as its BlockItem registers it. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final int maxStackSize;
    private final int maxDamage;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
    }

    @Override public Item m_5456_() { return this; }

    public ItemStack m_7968_() { return new ItemStack(this); }

    public int getMaxStackSize(ItemStack stack) { return maxStackSize; }

    public int getMaxDamage(ItemStack stack) { return maxDamage; }

    /** The translation key of its name: item.<namespace>.<path> of its registry id. */
    public String getDescriptionId() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? "item.unknown" : "item." + id.m_135827_() + "." + id.m_135815_();
    }

    /** How fast it digs that block: 1 for a plain item. */
    public float getDestroySpeed(ItemStack stack, BlockState state) { return 1.0F; }

    /** Whether mining the block with this item drops it (a tool of the right kind and tier). */
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) { return false; }

    /** How many ticks the item can be used (drawn, charged) at most; 0 when it is not used over time. */
    public int getUseDuration(ItemStack stack) { return 0; }

    /** What happens when the user lets go of the item in use. */
    public void releaseUsing(ItemStack stack, Level level, LivingEntity user, int timeLeft) {}

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;

        public Properties m_41487_(int size) {
            this.maxStackSize = size;
            return this;
        }

        public Properties m_41503_(int durability) {
            this.maxDamage = durability;
            this.maxStackSize = 1;
            return this;
        }
    }
}
