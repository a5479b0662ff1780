// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item;

/** An item made of a tier (wood, stone, iron ...): swords and mining tools. */
public class TieredItem extends Item {
    public TieredItem(Properties properties) { super(properties); }
}
