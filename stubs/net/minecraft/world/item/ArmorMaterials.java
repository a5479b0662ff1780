// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item;

/** The vanilla armour materials the mod tells apart by name. */
public enum ArmorMaterials implements ArmorMaterial {
    IRON("iron"), DIAMOND("diamond"), NETHERITE("netherite");

    private final String name;

    ArmorMaterials(String name) { this.name = name; }

    @Override public String m_6082_() { return name; }
}
