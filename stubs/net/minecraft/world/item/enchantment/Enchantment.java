// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item.enchantment;

/** An enchantment, known by its id. */
public class Enchantment {
    public final String id;

    public Enchantment(String id) { this.id = id; }
}
