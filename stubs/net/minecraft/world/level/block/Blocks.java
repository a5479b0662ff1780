// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.common.Tags;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla blocks the mod and its runs use, with their hardness and tags (the tool that mines them, the tier they need). */
public class Blocks {
    private static final TagKey<Block> PICKAXE = BlockTags.MINEABLE_WITH_PICKAXE, SHOVEL = BlockTags.MINEABLE_WITH_SHOVEL;
    private static final TagKey<Block> STONE_TIER = BlockTags.NEEDS_STONE_TOOL, IRON_TIER = BlockTags.NEEDS_IRON_TOOL, ORES = Tags.Blocks.ORES;

    public static final Block f_50016_ = register("air", new Block(BlockBehaviour.Properties.m_284310_()));
    public static final Block f_50069_ = register("stone", rock(1.5F).dropping(() -> Blocks.f_50652_), PICKAXE);
    public static final Block f_50652_ = register("cobblestone", rock(2F), PICKAXE);
    public static final Block COBBLESTONE = f_50652_;
    public static final Block f_50080_ = register("obsidian", rock(50F), PICKAXE, BlockTags.NEEDS_DIAMOND_TOOL);
    public static final Block f_49997_ = register("coal_ore", rock(3F).dropping(() -> Items.f_42413_), PICKAXE, ORES);
    public static final Block f_49996_ = register("iron_ore", rock(3F).dropping(() -> Items.f_151050_), PICKAXE, STONE_TIER, ORES);
    public static final Block f_152468_ = register("deepslate_iron_ore", rock(4.5F).dropping(() -> Items.f_151050_), PICKAXE, STONE_TIER, ORES);
    public static final Block f_49995_ = register("gold_ore", rock(3F).dropping(() -> Items.f_151053_), PICKAXE, IRON_TIER, ORES);
    public static final Block f_152467_ = register("deepslate_gold_ore", rock(4.5F).dropping(() -> Items.f_151053_), PICKAXE, IRON_TIER, ORES);
    public static final Block f_152505_ = register("copper_ore", rock(3F).dropping(() -> Items.f_151051_), PICKAXE, STONE_TIER, ORES);
    public static final Block f_152506_ = register("deepslate_copper_ore", rock(4.5F).dropping(() -> Items.f_151051_), PICKAXE, STONE_TIER, ORES);
    public static final Block f_50722_ = register("ancient_debris", rock(30F), PICKAXE, BlockTags.NEEDS_DIAMOND_TOOL);
    public static final Block ANCIENT_DEBRIS = f_50722_;
    public static final Block f_152598_ = register("raw_iron_block", rock(5F), PICKAXE, STONE_TIER);
    public static final Block f_152599_ = register("raw_copper_block", rock(5F), PICKAXE, STONE_TIER);
    public static final Block f_152600_ = register("raw_gold_block", rock(5F), PICKAXE, IRON_TIER);
    public static final Block f_50075_ = register("iron_block", rock(5F), PICKAXE, STONE_TIER);
    public static final Block f_152504_ = register("copper_block", rock(3F), PICKAXE, STONE_TIER);
    public static final Block f_50074_ = register("gold_block", rock(3F), PICKAXE, IRON_TIER);
    public static final Block f_50493_ = register("dirt", soil(), SHOVEL);
    public static final Block DIRT = f_50493_;
    public static final Block f_50440_ = register("grass_block", soil(), SHOVEL);
    public static final Block GRASS_BLOCK = f_50440_;
    public static final Block f_50546_ = register("coarse_dirt", soil(), SHOVEL);
    public static final Block COARSE_DIRT = f_50546_;
    public static final Block f_152549_ = register("rooted_dirt", soil(), SHOVEL);
    public static final Block ROOTED_DIRT = f_152549_;
    public static final Block f_50599_ = register("podzol", soil(), SHOVEL);
    public static final Block PODZOL = f_50599_;
    public static final Block f_50195_ = register("mycelium", soil(), SHOVEL);
    public static final Block MYCELIUM = f_50195_;
    public static final Block f_152481_ = register("dirt_path", soil(), SHOVEL);
    public static final Block f_50093_ = register("farmland", soil(), SHOVEL);
    public static final Block f_49999_ = register("oak_log", wood(), BlockTags.MINEABLE_WITH_AXE, BlockTags.LOGS, BlockTags.LOGS_THAT_BURN);
    public static final Block f_50010_ = register("stripped_oak_log", wood(), BlockTags.MINEABLE_WITH_AXE, BlockTags.LOGS, BlockTags.LOGS_THAT_BURN);
    public static final Block f_50050_ = register("oak_leaves", new Block(BlockBehaviour.Properties.m_284310_().m_60978_(0.2F)),
            BlockTags.MINEABLE_WITH_HOE, BlockTags.LEAVES);
    public static final Block f_50092_ = register("wheat", new CropBlock(BlockBehaviour.Properties.m_284310_(), () -> Items.f_42405_));

    private static Block rock(float hardness) { return new Block(BlockBehaviour.Properties.m_284310_().m_60978_(hardness).m_60999_()); }

    /**
     * Every soil block gets hardness 0.5 here, unlike vanilla, where grass block, mycelium and
     * farmland have 0.6 and dirt path 0.65, so their break times differ from the game.
     */
    private static Block soil() { return new Block(BlockBehaviour.Properties.m_284310_().m_60978_(0.5F)); }

    private static Block wood() { return new Block(BlockBehaviour.Properties.m_284310_().m_60978_(2F)); }

    @SafeVarargs
    private static Block register(String id, Block block, TagKey<Block>... tags) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", id), block);
        // Tag membership is fixed here when the class loads, unlike the game, where block tags are
        // filled from data-pack JSON on data load and can differ or change on reload.
        for (TagKey<Block> tag : tags) tag.values.add(block);
        return block;
    }
}
