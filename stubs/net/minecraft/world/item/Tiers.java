// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item;

/** The vanilla tool materials, with their uses, mining level and digging speed as in 1.20.1. */
public enum Tiers implements Tier {
    WOOD(59, 0, 2.0F), STONE(131, 1, 4.0F), IRON(250, 2, 6.0F), DIAMOND(1561, 3, 8.0F), GOLD(32, 0, 12.0F), NETHERITE(2031, 4, 9.0F);

    private final int uses, level;
    private final float speed;

    Tiers(int uses, int level, float speed) {
        this.uses = uses;
        this.level = level;
        this.speed = speed;
    }

    @Override public int getUses() { return uses; }

    @Override public float getSpeed() { return speed; }

    @Override public int getLevel() { return level; }
}
