// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item;

/** A tool or weapon made of a tier's material, as durable as the tier's uses. */
public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Properties properties) {
        super(properties.m_41503_(tier.getUses()));
        this.tier = tier;
    }

    public Tier m_43314_() { return tier; }
    public Tier getTier() { return m_43314_(); }
}
