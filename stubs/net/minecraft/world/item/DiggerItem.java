// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item;

/** A mining tool (pickaxe, axe, shovel, hoe). */
public class DiggerItem extends TieredItem {
    public DiggerItem(Properties properties) { super(properties); }
}
