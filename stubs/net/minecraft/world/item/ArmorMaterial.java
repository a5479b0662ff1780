// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item;

/** An armour material: its name, and (read by ArmorItem) each piece's durability and defense, and its toughness. */
public interface ArmorMaterial {
    String m_6082_();

    int getDurabilityForType(ArmorItem.Type type);

    int getDefenseForType(ArmorItem.Type type);

    float getToughness();
}
