// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public class LootContextParams {
    /**
     * Made without a name, unlike the game, which gives each parameter an id.
     */
    public static final LootContextParam<Entity> f_81455_ = new LootContextParam<>();
    public static final LootContextParam<Entity> THIS_ENTITY = f_81455_;
    public static final LootContextParam<Vec3> f_81460_ = new LootContextParam<>();
    public static final LootContextParam<Vec3> ORIGIN = f_81460_;
    public static final LootContextParam<ItemStack> f_81463_ = new LootContextParam<>();
    public static final LootContextParam<ItemStack> TOOL = f_81463_;
    public static final LootContextParam<BlockEntity> f_81462_ = new LootContextParam<>();
}
