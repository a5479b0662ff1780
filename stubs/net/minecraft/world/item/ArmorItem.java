// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item;

public class ArmorItem extends Item {
    private final Type type;
    private int defense;
    private float toughness;

    public ArmorItem(Type type, Properties properties) {
        super(properties);
        this.type = type;
    }

    /** A piece that gives the wearer this much armour and toughness. */
    public ArmorItem(Type type, int defense, float toughness, Properties properties) {
        this(type, properties);
        this.defense = defense;
        this.toughness = toughness;
    }

    public Type m_266204_() { return type; }

    public int m_40404_() { return defense; }

    public float m_40405_() { return toughness; }

    public enum Type { HELMET, CHESTPLATE, LEGGINGS, BOOTS }
}
