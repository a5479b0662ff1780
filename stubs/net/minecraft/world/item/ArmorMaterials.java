// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item;

/** The vanilla armour materials the mod tells apart by name, with their 1.20.1 values (pieces: helmet to boots). */
public enum ArmorMaterials implements ArmorMaterial {
    IRON("iron", 15, new int[] { 2, 6, 5, 2 }, 0F),
    DIAMOND("diamond", 33, new int[] { 3, 8, 6, 3 }, 2F),
    NETHERITE("netherite", 37, new int[] { 3, 8, 6, 3 }, 3F);

    private static final int[] BASE_DURABILITY = { 11, 16, 15, 13 };
    private final String name;
    private final int durabilityMultiplier;
    private final int[] defense;
    private final float toughness;

    ArmorMaterials(String name, int durabilityMultiplier, int[] defense, float toughness) {
        this.name = name;
        this.durabilityMultiplier = durabilityMultiplier;
        this.defense = defense;
        this.toughness = toughness;
    }

    @Override public String m_6082_() { return name; }

    @Override public int getDurabilityForType(ArmorItem.Type type) { return BASE_DURABILITY[type.ordinal()] * durabilityMultiplier; }

    @Override public int getDefenseForType(ArmorItem.Type type) { return defense[type.ordinal()]; }

    @Override public float getToughness() { return toughness; }
}
