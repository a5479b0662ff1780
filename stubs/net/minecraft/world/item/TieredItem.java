// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item;

/** A tool or weapon of a material. */
public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Properties properties) {
        super(properties);
        this.tier = tier;
    }

    public Tier m_43314_() { return tier; }
}
