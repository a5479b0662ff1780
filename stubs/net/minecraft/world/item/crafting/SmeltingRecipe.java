// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A furnace recipe: one input item cooks into the result, giving that much experience. */
public class SmeltingRecipe {
    private final Item input;
    private final ItemStack result;
    private final float experience;

    public SmeltingRecipe(Item input, ItemStack result, float experience) {
        this.input = input;
        this.result = result;
        this.experience = experience;
    }

    /**
     * Tests one item, where the game's ingredient may accept several.
     */
    public boolean matches(Container container) { return container.m_8020_(0).m_150930_(input); }

    /** The result (the recipe's own stack: callers copy it). */
    public ItemStack m_8043_(RegistryAccess access) { return result; }
    public ItemStack getResultItem(RegistryAccess access) { return m_8043_(access); }

    public float m_43750_() { return experience; }
}
