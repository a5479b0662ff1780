// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla items the mod and its runs use, registered under their minecraft ids. */
public class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item AIR = f_41852_;
    public static final Item f_42385_ = register("iron_pickaxe", new PickaxeItem(new Item.Properties().m_41503_(250)));
    public static final Item IRON_PICKAXE = f_42385_;
    public static final Item f_42383_ = register("iron_sword", new SwordItem(Tiers.IRON, 3, -2.4F, new Item.Properties().m_41503_(250)));
    public static final Item f_42471_ = register("iron_boots", new ArmorItem(ArmorItem.Type.BOOTS, new Item.Properties().m_41503_(195)));
    public static final Item IRON_BOOTS = f_42471_;
    public static final Item f_42411_ = register("bow", new BowItem(new Item.Properties().m_41503_(384)));
    public static final Item f_42412_ = register("arrow", new ArrowItem(new Item.Properties()));
    public static final Item f_42738_ = register("tipped_arrow", new TippedArrowItem(new Item.Properties()));
    public static final Item f_42717_ = register("crossbow", new CrossbowItem(new Item.Properties().m_41503_(465)));
    public static final Item f_42713_ = register("trident", new TridentItem(new Item.Properties().m_41503_(250)));
    public static final Item f_42391_ = register("diamond_axe", new AxeItem(Tiers.DIAMOND, 5.0F, -3.0F, new Item.Properties().m_41503_(1561)));
    public static final Item f_42472_ = register("diamond_helmet", new ArmorItem(ArmorItem.Type.HELMET, 3, 2.0F, new Item.Properties().m_41503_(363)));
    public static final Item f_42473_ = register("diamond_chestplate", new ArmorItem(ArmorItem.Type.CHESTPLATE, 8, 2.0F, new Item.Properties().m_41503_(528)));
    public static final Item f_42474_ = register("diamond_leggings", new ArmorItem(ArmorItem.Type.LEGGINGS, 6, 2.0F, new Item.Properties().m_41503_(495)));
    public static final Item f_42475_ = register("diamond_boots", new ArmorItem(ArmorItem.Type.BOOTS, 3, 2.0F, new Item.Properties().m_41503_(429)));

    private static Item register(String id, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", id), item);
        return item;
    }
}
