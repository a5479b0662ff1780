// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item;

/** A piece of armour of a material: its durability, defense and toughness come from the material. */
public class ArmorItem extends Item {
    private final ArmorMaterial material;
    private final Type type;

    public ArmorItem(ArmorMaterial material, Type type, Properties properties) {
        super(properties.m_41503_(material.getDurabilityForType(type)));
        this.material = material;
        this.type = type;
    }

    public ArmorMaterial m_40401_() { return material; }

    public Type m_266204_() { return type; }

    public int m_40404_() { return material.getDefenseForType(type); }

    public float m_40405_() { return material.getToughness(); }

    public enum Type { HELMET, CHESTPLATE, LEGGINGS, BOOTS }
}
