// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item;

/** The vanilla armour materials: name and durability (a multiplier of 13/15/16/11 for boots/leggings/chestplate/helmet). */
public enum ArmorMaterials implements ArmorMaterial {
    IRON("iron", 15), DIAMOND("diamond", 33), NETHERITE("netherite", 37);

    private final String name;
    private final int multiplier;

    ArmorMaterials(String name, int multiplier) {
        this.name = name;
        this.multiplier = multiplier;
    }

    @Override
    public int m_266425_(ArmorItem.Type type) {
        return multiplier * switch (type) {
            case BOOTS -> 13;
            case LEGGINGS -> 15;
            case CHESTPLATE -> 16;
            case HELMET -> 11;
        };
    }

    @Override public String m_6082_() { return name; }
}
