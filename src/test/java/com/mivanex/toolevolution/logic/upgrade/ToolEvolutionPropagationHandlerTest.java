/*
 * Checks propagation, which turns one dig or one hoe click into many. Each test writes a settings
 * file that sets nothing and deletes it afterwards, so a propagationMaxBlocks value written during
 * a test never carries over to the next. Keys in the player's persistent data choose the mode, the
 * tunnel shape and a global switch. broken fills a 10x4x10 stone box and returns how many of its
 * 400 blocks a single dig at the origin removed. The tests cover vein mining, the block budget,
 * the tunnel and flood modes, the cases that stay single-block, listeners that deny breaks or
 * clicks, and harvesting and tilling with a hoe.
 */
package com.mivanex.toolevolution.logic.upgrade;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ToolEvolutionPropagationHandlerTest extends UpgradeRun {
    private final BlockPos origin = new BlockPos(0, 64, 0);
    private final CropBlock wheat = (CropBlock) Blocks.f_50092_;

    @BeforeEach
    void handlers() throws IOException {
        // The file exists but holds no values, so each test starts without overrides until it
        // writes its own.
        settings("{}");
    }

    @AfterEach
    void noSettings() throws IOException { Files.deleteIfExists(settingsFile()); }

    private static Path settingsFile() { return FMLPaths.CONFIGDIR.get().resolve("toolevolution-common.json"); }

    private static void settings(String json) throws IOException { Files.writeString(settingsFile(), json); }

    private CompoundTag playerData() { return host.player.getPersistentData(); }

    /** Fills the box between the corners with that block, in place of what was there. */
    private void fill(Block block, int x0, int y0, int z0, int x1, int y1, int z1) {
        // Both corners are inclusive.
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            host.level.m_7731_(new BlockPos(x, y, z), block.m_49966_(), 3);
        }
    }

    private boolean air(int x, int y, int z) { return host.level.m_8055_(new BlockPos(x, y, z)).m_60795_(); }

    /**
     * Counts the stored block states of this block, so broken stone simply drops out of the total.
     */
    private long count(Block block) { return host.level.blocks.values().stream().filter(s -> s.m_60713_(block)).count(); }

    private ItemStack hold(ItemStack tool) {
        host.player.m_21008_(MAIN_HAND, tool);
        return tool;
    }

    private List<ItemEntity> drops(Item item) {
        return host.level.entities.stream().filter(e -> e instanceof ItemEntity i && i.m_32055_().m_150930_(item)).map(ItemEntity.class::cast).toList();
    }

    /** How many blocks of a 400-stone box digging the origin breaks with that tool. */
    private long broken(ItemStack tool) {
        fill(Blocks.f_50069_, -5, 61, -5, 4, 64, 4);
        hold(tool);
        host.breakBlock(origin, Direction.UP);
        // The origin lies on the top layer of the box and is counted among the removed blocks.
        return 400 - count(Blocks.f_50069_);
    }

    @Test
    void filonBreaksTheConnectedVeinDroppingAtTheOriginForHalfItsSizeInWear() {
        // A 5x5x5 stone cube holds a row of ore along x at y 64 plus two ores joined to it only
        // diagonally, 7 in all, and one lone ore in a far corner.
        fill(Blocks.f_50069_, -2, 62, -2, 2, 66, 2);
        fill(Blocks.f_49997_, -2, 64, 0, 2, 64, 0);
        fill(Blocks.f_49997_, 1, 65, 1, 1, 65, 1);
        fill(Blocks.f_49997_, 2, 66, 2, 2, 66, 2); // joined corner to corner: 7 coal ores in the vein
        fill(Blocks.f_49997_, -2, 62, -2, -2, 62, -2); // not joined
        ItemStack pickaxe = hold(activated(Items.IRON_PICKAXE, "propagation", 1));
        host.breakBlock(origin, Direction.UP);

        assertEquals(1, count(Blocks.f_49997_));
        // The 8 ore cells took stone's place, so 117 stone left means no stone was broken.
        assertEquals(125 - 8, count(Blocks.f_50069_));
        List<ItemEntity> coal = drops(Items.f_42413_);
        assertEquals(7, coal.size());
        Vec3 center = origin.m_252807_();
        // Every coal drop lies exactly at the origin's center, not where its ore was.
        assertTrue(coal.stream().allMatch(i -> i.m_20182_().m_82546_(center).m_82553_() == 0));
        // Seven ores cost half the vein size, rounded down, in wear: 7 / 2 = 3.
        assertEquals(3, pickaxe.m_41773_());
        assertEquals(6, pickaxe.m_41783_().m_128451_("toolevolution_xp")); // 2 for every second ore

        // Only the lone ore is left after the first dig, so the refilled row makes a vein of 5.
        fill(Blocks.f_49997_, -2, 64, 0, 2, 64, 0);
        hold(activated(Items.IRON_PICKAXE, "propagation", 1, "silk_touch", 1));
        host.breakBlock(origin, Direction.UP);
        assertEquals(1, count(Blocks.f_49997_)); // silk touch steps aside: propagation takes the whole vein ...
        assertEquals(5, drops(Blocks.f_49997_.m_5456_()).size()); // ... with silk touch's drops
    }

    @Test
    void theBudgetFollowsLevelHeritageTheSettingAndTheDurabilityLeft() throws IOException {
        // Level 1 breaks 64, level 2 breaks 128, and heritage doubles that to 256.
        assertEquals(64, broken(activated(Items.f_42390_, "propagation", 1)));
        assertEquals(128, broken(activated(Items.f_42390_, "propagation", 2)));
        assertEquals(256, broken(activated(Items.f_42390_, "propagation", 2, "wither_heritage", 1)));
        ItemStack worn = activated(Items.f_42390_, "propagation", 2);
        // With 6 durability left, the dig stops at 11 blocks; they cost 5 wear, half of 11 rounded
        // down, taking the damage from max - 6 to max - 1.
        worn.m_41721_(worn.m_41776_() - 6);
        assertEquals(11, broken(worn));
        assertEquals(worn.m_41776_() - 1, worn.m_41773_()); // never breaks it
        // A setting of 10 replaces the level's budget, and heritage still doubles it to 20.
        settings("{\"propagationMaxBlocks\": 10}");
        assertEquals(10, broken(activated(Items.f_42390_, "propagation", 2)));
        assertEquals(20, broken(activated(Items.f_42390_, "propagation", 2, "wither_heritage", 1)));
    }

    @Test
    void tunnelDigsItsShapeAwayFromTheClickedFaceAndAleatoireFloodsAroundTheBlock() throws IOException {
        playerData().m_128359_("toolevolution_propagation_mode", "TUNNEL");
        host.player.yRot = 180; // faces north; no clicked face is remembered (the dig took over 2.5 s)
        fill(Blocks.f_50069_, 0, 64, -3, 0, 64, 3);
        hold(activated(Items.IRON_PICKAXE, "propagation", 1));
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(host.level, origin, host.level.m_8055_(origin), host.player));
        assertTrue(air(0, 64, -3) && !air(0, 64, 1)); // the tunnel goes the way the player looks
        host.level.blocks.clear();
        playerData().m_128359_("toolevolution_propagation_tunnel_shape", "3X3");
        settings("{\"propagationMaxBlocks\": 18}");
        // The level is rebuilt as a 7x7x7 stone cube of 343 blocks reaching north from the origin,
        // with a 3x3 shape and a budget of 18.
        fill(Blocks.f_50069_, -3, 61, -6, 3, 67, 0);
        hold(activated(Items.IRON_PICKAXE, "propagation", 1));
        host.breakBlock(origin, Direction.SOUTH); // dug from the south: the tunnel goes north
        // Exactly 18 blocks go, two 3x3 slices: the one at the origin and the one north of it,
        // while a block two steps north stays.
        assertEquals(343 - 18, count(Blocks.f_50069_));
        assertTrue(air(-1, 63, -1) && air(1, 65, 0) && !air(0, 64, -2));

        playerData().m_128359_("toolevolution_propagation_tunnel_shape", "CUSTOM");
        playerData().m_128356_("toolevolution_propagation_custom_mask_lo", 3L << 24); // two cells side by side ...
        playerData().m_128405_("toolevolution_propagation_custom_core_index", 25); // ... the right one on the block dug
        // Bits 24 and 25 are set and index 25 is the dug block, so bit 24 lands at x -1; two
        // slices of two cells use up the budget of 4.
        settings("{\"propagationMaxBlocks\": 4}");
        fill(Blocks.f_50069_, -3, 61, -6, 3, 67, 0);
        host.breakBlock(origin, Direction.SOUTH);
        assertEquals(343 - 4, count(Blocks.f_50069_));
        assertTrue(air(0, 64, 0) && air(-1, 64, -1) && !air(1, 64, 0));

        playerData().m_128359_("toolevolution_propagation_mode", "ALEATOIRE");
        settings("{\"propagationMaxBlocks\": 27}");
        host.level.blocks.clear();
        fill(Blocks.f_50069_, -2, 62, -2, 2, 66, 2);
        fill(Blocks.f_49997_, -1, 63, -1, -1, 65, -1);
        fill(Blocks.f_50493_, 1, 65, 1, 1, 65, 1);
        host.breakBlock(origin, Direction.UP);
        // All 3 ores in the cube are taken, but the other block inside it stays.
        assertEquals(0, count(Blocks.f_49997_));
        assertEquals(1, count(Blocks.f_50493_));
        // 98 is the 124 stone and ore blocks minus the 26 of them inside the cube; the other block
        // fills the cube's 27th cell.
        assertEquals(125 - 27, count(Blocks.f_50069_) + count(Blocks.f_49997_)); // the 3x3x3 cube around it
    }

    @Test
    void theGlobalSwitchCreativePlainAndWrongToolsBreakOnlyTheBlockDugABrokenOneNone() {
        ItemStack pickaxe = activated(Items.IRON_PICKAXE, "propagation", 1);
        playerData().m_128379_("toolevolution_propagation_global_enabled", false);
        // With the global switch off, only the dug block goes.
        assertEquals(1, broken(pickaxe));
        playerData().m_128379_("toolevolution_propagation_global_enabled", true);
        host.player.creative = true;
        // A creative player also breaks only the dug block.
        assertEquals(1, broken(pickaxe));
        host.player.creative = false;
        // An inactive upgrade breaks only the dug block.
        assertEquals(1, broken(notActivated(Items.IRON_PICKAXE, "propagation", 1)));
        ItemStack brokenTool = activated(Items.IRON_PICKAXE, "propagation", 1);
        brokenTool.m_41783_().m_128379_("toolevolution_broken", true);
        assertEquals(0, broken(brokenTool)); // the broken-tool guard stops the dig before propagation can start
        assertEquals(1, broken(activated(Items.f_42386_, "propagation", 1))); // an axe
        // Once the switch is back on and the player is out of creative, the same pickaxe reaches
        // its level-1 budget of 64, so the single blocks above came from those settings.
        assertEquals(64, broken(pickaxe));
    }

    @Test
    void blocksAProtectionDeniesStay() {
        // a claim from x = 1 on, then one over everything: a protection mod's listener denies their breaks
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, BlockEvent.BreakEvent.class, e -> { if (e.getPos().m_123341_() >= 1) e.setCanceled(true); });
        ItemStack pickaxe = activated(Items.IRON_PICKAXE, "propagation", 1);
        // Blocks west of the claim still go, the origin among them.
        assertTrue(broken(pickaxe) > 1 && air(0, 64, 0) && air(-1, 63, -1));
        // All 160 stone blocks with x from 1 to 4 are left: 4 columns, 4 layers and 10 rows.
        assertEquals(160, host.level.blocks.entrySet().stream().filter(b -> b.getKey().m_123341_() >= 1 && b.getValue().m_60713_(Blocks.f_50069_)).count());
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, BlockEvent.BreakEvent.class, e -> e.setCanceled(true));
        // A second listener denies every break, so not even the dug block goes.
        assertEquals(0, broken(pickaxe));
    }

    @Test
    void aRightClickAProtectionDeniedFirstHarvestsAndTillsNothing() {
        EventBus bus = (EventBus) MinecraftForge.EVENT_BUS; // a protection mod loaded before this one: its listener comes first
        // The new bus takes the denying listener first and then every listener from the old bus,
        // so the denial runs before the handler.
        MinecraftForge.EVENT_BUS = new EventBus();
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, PlayerInteractEvent.RightClickBlock.class, e -> e.setCanceled(true));
        bus.registered.forEach(MinecraftForge.EVENT_BUS::register);
        // Ground at x 0 to 2 with ripe crops above x 0 and x 1; the second click targets bare
        // ground at x 2.
        fill(Blocks.f_50493_, 0, 63, 0, 2, 63, 0);
        host.level.m_7731_(origin, wheat.getStateForAge(7), 3);
        host.level.m_7731_(new BlockPos(1, 64, 0), wheat.getStateForAge(7), 3);
        ItemStack hoe = hold(activated(Items.f_42387_, "propagation", 1));
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(host.player, MAIN_HAND, origin));
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(host.player, MAIN_HAND, new BlockPos(2, 63, 0)));
        // Both crops stay ripe, all 3 ground blocks are unchanged, and the hoe takes no wear.
        assertEquals(2, host.level.blocks.values().stream().filter(s -> s.m_60713_(wheat) && wheat.getAge(s) == 7).count());
        assertEquals(3, count(Blocks.f_50493_));
        assertEquals(0, hoe.m_41773_());
    }

    @Test
    void aHoeHarvestsAndReplantsJoinedMatureCropsAndTillsJoinedGround() {
        // Ground under a 6x4 area, four ripe crops joined to the origin, and a young crop at x 3
        // joined to them.
        fill(Blocks.f_50493_, -1, 63, -1, 4, 63, 2);
        for (BlockPos p : List.of(origin, new BlockPos(1, 64, 0), new BlockPos(2, 64, 0), new BlockPos(0, 64, 1))) {
            host.level.m_7731_(p, wheat.getStateForAge(7), 3);
        }
        host.level.m_7731_(new BlockPos(3, 64, 0), wheat.getStateForAge(3), 3);
        ItemStack hoe = hold(activated(Items.f_42387_, "propagation", 1));
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(host.player, MAIN_HAND, origin));
        // All four ripe crops are replanted at age 0 while the young one keeps age 3.
        assertEquals(4, host.level.blocks.values().stream().filter(s -> s.m_60713_(wheat) && wheat.getAge(s) == 0).count());
        assertEquals(3, wheat.getAge(host.level.m_8055_(new BlockPos(3, 64, 0))));
        // Each harvested crop drops one item; 4 crops cost 2 wear, half their number, and give 4
        // XP.
        assertEquals(4, drops(Items.f_42405_).size());
        assertEquals(2, hoe.m_41773_());
        assertEquals(4, hoe.m_41783_().m_128451_("toolevolution_xp"));

        host.level.blocks.clear();
        // A 5-block row of ground plus one coarse block beside its start gives 6 blocks, all
        // tilled by one click.
        fill(Blocks.f_50493_, 0, 63, 0, 4, 63, 0);
        fill(Blocks.COARSE_DIRT, 0, 63, 1, 0, 63, 1);
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(host.player, MAIN_HAND, new BlockPos(0, 63, 0)));
        assertEquals(6, count(Blocks.f_50093_));
        assertEquals(4 + 3, hoe.m_41783_().m_128451_("toolevolution_xp")); // half a point a block, one for coarse dirt
        // Six tilled blocks cost 3 more wear, again half their number.
        assertEquals(2 + 3, hoe.m_41773_());
    }
}
