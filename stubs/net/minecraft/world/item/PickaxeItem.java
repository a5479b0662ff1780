// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item;

public class PickaxeItem extends DiggerItem {
    public PickaxeItem(Properties properties) { super(properties); }
}
