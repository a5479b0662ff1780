// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item;

/** A tool material: how many uses a tool of it takes, how fast it digs, and its mining level (0 wood/gold ... 4 netherite). */
public interface Tier {
    /**
     * Lacks the game's attack damage bonus, enchantment value and repair ingredient.
     */
    int getUses();

    float getSpeed();

    int getLevel();
}
