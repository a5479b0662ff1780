// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item;

/** The vanilla tool materials, with their uses and mining level as in 1.20.1. */
public enum Tiers implements Tier {
    WOOD(59, 0), STONE(131, 1), IRON(250, 2), DIAMOND(1561, 3), GOLD(32, 0), NETHERITE(2031, 4);

    private final int uses, level;

    Tiers(int uses, int level) {
        this.uses = uses;
        this.level = level;
    }

    @Override public int getUses() { return uses; }

    @Override public int getLevel() { return level; }
}
