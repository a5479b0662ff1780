// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Properties properties) { super(properties); }

    @Override
    public int getUseDuration(ItemStack stack) { return 72000; }
}
