// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item.alchemy;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Only three potions are registered here, while the game registers all of its potions.
 */
public class Potions {
    public static final Potion f_43598_ = register("empty");
    public static final Potion f_43584_ = register("poison");
    public static final Potion f_43615_ = register("slowness");

    private static Potion register(String id) {
        Potion potion = new Potion();
        ForgeRegistries.POTIONS.register(new ResourceLocation("minecraft", id), potion);
        return potion;
    }
}
