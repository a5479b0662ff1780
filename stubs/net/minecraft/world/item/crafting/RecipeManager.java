// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/** The recipes the data packs give: here the vanilla smelting recipes of what the mod cooks (ores, debris, food). */
public class RecipeManager {
    private final List<SmeltingRecipe> smelting = List.of(
            smelt(Items.f_151050_, Items.f_42416_, 0.7F), smelt(Items.f_151053_, Items.f_42417_, 1.0F),
            smelt(Items.f_151051_, Items.f_151052_, 0.7F), smelt(Blocks.f_50722_.m_5456_(), Items.f_42419_, 2.0F),
            smelt(Items.f_42579_, Items.f_42580_, 0.35F));

    private static SmeltingRecipe smelt(Item in, Item out, float xp) { return new SmeltingRecipe(in, new ItemStack(out), xp); }

    /** The first recipe of that type that matches the container. */
    @SuppressWarnings("unchecked")
    public <T> Optional<T> m_44015_(RecipeType<T> type, Container container, Level level) {
        if (type != RecipeType.f_44108_) return Optional.empty();
        return smelting.stream().filter(r -> r.matches(container)).findFirst().map(r -> (T) r);
    }

    public <T> Optional<T> getRecipeFor(RecipeType<T> type, Container container, Level level) { return m_44015_(type, container, level); }
}
