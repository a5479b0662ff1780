// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item.crafting;

/** A kind of recipe. */
public interface RecipeType<T> {
    RecipeType<SmeltingRecipe> f_44108_ = new RecipeType<>() {};
    RecipeType<SmeltingRecipe> SMELTING = f_44108_;
}
