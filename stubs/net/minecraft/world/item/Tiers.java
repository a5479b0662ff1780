// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item;

/** The vanilla tool materials, with their uses as in 1.20.1. */
public enum Tiers implements Tier {
    WOOD(59), STONE(131), IRON(250), DIAMOND(1561), GOLD(32), NETHERITE(2031);

    private final int uses;

    Tiers(int uses) { this.uses = uses; }

    @Override public int getUses() { return uses; }
}
