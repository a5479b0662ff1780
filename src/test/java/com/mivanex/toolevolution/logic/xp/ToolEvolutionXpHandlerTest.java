/*
 * Checks how activated tools gain XP from mining, using blocks, fighting and blocking, and how
 * that XP raises levels. XP is stored as whole points plus tenths in the item tag, and tenths adds
 * them up for the assertions. Breaking goes through the host, right-clicks and hits through events
 * posted on the bus, and placed blocks are marked through a place event first. Placed blocks, silk
 * touch, wrong tools, creative mode, broken tools and stacks without activation give no XP.
 */
package com.mivanex.toolevolution.logic.xp;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivanex.toolevolution.client.hud.ToolEvolutionHud;
import com.mivanex.toolevolution.logic.upgrade.UpgradeRun;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ToolEvolutionXpHandlerTest extends UpgradeRun {
    private final BlockPos pos = new BlockPos(0, 64, 0);
    private Zombie mob;

    @BeforeEach
    void aMob() { mob = new Zombie(host.level); }

    private ItemStack hold(ItemStack stack) {
        host.player.m_21008_(MAIN_HAND, stack);
        return stack;
    }

    /** The tool's XP in tenths. */
    private static int tenths(ItemStack tool) {
        CompoundTag tag = tool.m_41783_();
        // Whole XP times 10 plus the tenths, so 1.5 XP reads as 15.
        return tag.m_128451_("toolevolution_xp") * 10 + tag.m_128451_("toolevolution_xp_tenths");
    }

    /** The XP (in tenths) a new activated tool gets when the player breaks that block (placed by the player or not). */
    private int mine(Item tool, Block block, boolean placed, Object... upgrades) {
        ItemStack stack = hold(activated(tool, upgrades));
        host.level.m_7731_(pos, block.m_49966_(), 3);
        // Marking goes through the place event, so the placed-blocks record is filled the way play
        // would fill it.
        if (placed) MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(host.level, pos, host.player));
        host.breakBlock(pos, Direction.UP);
        return tenths(stack);
    }

    private PlayerInteractEvent.RightClickBlock use(BlockState state) {
        host.level.m_7731_(pos, state, 3);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(host.player, MAIN_HAND, pos);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    /** The XP (in tenths) a new activated tool gets from right-clicking that block. */
    private int use(Item tool, Block block) {
        ItemStack stack = hold(activated(tool));
        use(block.m_49966_());
        return tenths(stack);
    }

    private void hurt(LivingEntity target, String kind, Entity direct, Entity attacker, float amount) {
        MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(target, new DamageSource(kind, direct, attacker), amount));
    }

    @Test
    void breakingBlocksWithAnActivatedToolGivesMiningXpShownOnTheHud() {
        // This block gives 10 tenths, 1 XP.
        assertEquals(10, mine(Items.IRON_PICKAXE, Blocks.f_50069_, false));
        ItemStack pickaxe = host.player.m_21205_();
        // HUD messages are keyed by the tool's uid from its tag.
        String key = "item:" + pickaxe.m_41783_().m_128454_("toolevolution_uid");
        // Formatting codes are stripped before the text is matched.
        assertTrue(ToolEvolutionHud.getMessagesSnapshot().stream().anyMatch(m -> m.key.equals(key)
                && m.text.replaceAll("§.", "").contains("Niveau 0 | XP 1/100 (1,00%)")));

        // The second block gives twice as much, 2 XP.
        assertEquals(20, mine(Items.IRON_PICKAXE, Blocks.f_49996_, false));
        // Cobblestone gives half a point.
        assertEquals(5, mine(Items.IRON_PICKAXE, Blocks.COBBLESTONE, false));
        // A player-placed block of the first kind gives nothing.
        assertEquals(0, mine(Items.IRON_PICKAXE, Blocks.f_50069_, true));
        assertEquals(20, mine(Items.IRON_PICKAXE, Blocks.f_49996_, true)); // a placed ore still counts ...
        assertEquals(0, mine(Items.IRON_PICKAXE, Blocks.f_49996_, true, "silk_touch", 1)); // ... but not with silk touch
        // Each of the other three tools gets 1 XP from a block it is meant for.
        assertEquals(10, mine(Items.f_42386_, Blocks.f_49999_, false));
        assertEquals(10, mine(Items.f_42384_, Blocks.f_50493_, false));
        assertEquals(10, mine(Items.f_42387_, Blocks.f_50050_, false));
    }

    @Test
    void enoughXpRaisesTheLevelWithTheChatMessageUpToTheTiersCap() {
        ItemStack pickaxe = hold(activated(Items.IRON_PICKAXE));
        pickaxe.m_41714_(Component.literal("Digger"));
        // 99 XP plus the 1 from the block reaches the 100 of level 0.
        pickaxe.m_41783_().m_128405_("toolevolution_xp", 99);
        host.level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
        host.breakBlock(pos, Direction.UP);
        assertEquals(1, pickaxe.m_41783_().m_128451_("toolevolution_level"));
        // The next level needs 150.
        assertEquals(150, pickaxe.m_41783_().m_128451_("toolevolution_xp_next"));
        // The chat message uses the custom name set above.
        assertEquals("Digger reached level 1!", host.player.chat.get(host.player.chat.size() - 1).getString());

        Object[][] caps = { { Items.f_42420_, 3 }, { Items.f_42393_, 25 }, { Items.f_42713_, 21 } };
        for (Object[] cap : caps) {
            CompoundTag tag = hold(activated((Item) cap[0])).m_41783_();
            tag.m_128405_("toolevolution_level", (Integer) cap[1] - 1); // 10 XP short of the next level
            tag.m_128405_("toolevolution_xp_next", 10);
            // A hit of 9999 far exceeds the 10 XP needed; the second hit shows the level stays at
            // the cap.
            for (int hit = 0; hit < 2; hit++) hurt(mob, "player", host.player, host.player, 9999F);
            assertEquals(cap[1], tag.m_128451_("toolevolution_level"), cap[0].toString());
            // At the cap, the XP needed for a next level reads 0.
            assertEquals(0, tag.m_128451_("toolevolution_xp_next"));
        }
    }

    @Test
    void pathsTillingStrippingAndHoeHarvestGiveXp() {
        // These values are in tenths: a path gives 0.5 XP and the other uses 1 or 2 XP.
        assertEquals(5, use(Items.f_42384_, Blocks.GRASS_BLOCK));
        assertEquals(20, use(Items.f_42386_, Blocks.f_49999_));
        assertEquals(0, use(Items.f_42386_, Blocks.f_50010_)); // already stripped
        assertEquals(10, use(Items.f_42387_, Blocks.DIRT));
        assertEquals(20, use(Items.f_42387_, Blocks.COARSE_DIRT));

        CropBlock wheat = (CropBlock) Blocks.f_50092_;
        // The hoe still held from the previous use already has 20 tenths.
        ItemStack hoe = host.player.m_21205_();
        // Age 7 is passed as the ripe state.
        PlayerInteractEvent.RightClickBlock harvest = use(wheat.getStateForAge(7));
        // The handler cancels the event with SUCCESS; if it does not cancel, null fails the
        // assertion.
        assertEquals(InteractionResult.SUCCESS, harvest.isCanceled() ? harvest.getCancellationResult() : null);
        assertEquals(1, host.level.entities.stream().filter(e -> e instanceof ItemEntity i && i.m_32055_().m_150930_(Items.f_42405_)).count());
        // The crop is replanted at age 0 rather than removed.
        assertEquals(0, wheat.getAge(host.level.m_8055_(pos)));
        assertEquals(1, hoe.m_41773_());
        // 20 from the earlier use plus 20 for the harvest.
        assertEquals(20 + 20, tenths(hoe));

        // The harvest fails instead of breaking the hoe: the result is FAIL, the broken flag is
        // set, and the crop stays ripe.
        hoe.m_41721_(hoe.m_41776_() - 1); // the next use would break it
        assertEquals(InteractionResult.FAIL, use(wheat.getStateForAge(7)).getCancellationResult());
        assertTrue(hoe.m_41783_().m_128471_("toolevolution_broken"));
        assertTrue(wheat.isMaxAge(host.level.m_8055_(pos)));
    }

    @Test
    void hitsGivenTakenAndBlockedGiveTheirDamageAsXp() {
        ItemStack sword = hold(activated(Items.f_42383_));
        hurt(mob, "player", host.player, host.player, 5F);
        // 5 damage gives 5 XP.
        assertEquals(50, tenths(sword));
        ItemStack bow = hold(activated(Items.f_42411_));
        // The XP goes to the bow held by the arrow's owner.
        hurt(mob, "arrow", new Arrow(host.level, host.player), host.player, 4F);
        assertEquals(40, tenths(bow));
        ThrownTrident trident = new ThrownTrident(host.level, host.player, activated(Items.f_42713_));
        hurt(mob, "trident", trident, host.player, 8F);
        // The XP goes to the trident's pickup stack, not to anything in the player's hands.
        assertEquals(80, tenths(trident.getPickupItem()));

        ItemStack chest = activated(Items.IRON_CHESTPLATE);
        host.player.m_8061_(EquipmentSlot.CHEST, chest);
        hurt(host.player, "mob", mob, mob, 3F);
        // Damage with no entity behind it adds nothing, so the chestplate keeps the 3 XP from the
        // mob's hit.
        hurt(host.player, "outOfWorld", null, null, 3F);
        assertEquals(30, tenths(chest));
        ItemStack shield = activated(Items.f_42740_);
        host.player.m_8061_(EquipmentSlot.OFFHAND, shield);
        // The 6 blocked points go to the shield in the offhand as 6 XP.
        MinecraftForge.EVENT_BUS.post(new ShieldBlockEvent(host.player, 6F));
        assertEquals(60, tenths(shield));
    }

    @Test
    void wrongToolsCreativePlayersPlainAndBrokenToolsGetNoXp() {
        assertEquals(0, mine(Items.IRON_PICKAXE, Blocks.f_50493_, false)); // dirt is for shovels
        assertEquals(0, mine(Items.IRON_PICKAXE, Blocks.f_50080_, false)); // obsidian needs diamond
        // The shovel-like tool gets nothing from this block.
        assertEquals(0, mine(Items.f_42387_, Blocks.f_50069_, false));
        ItemStack broken = hold(activated(Items.IRON_PICKAXE));
        host.level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
        // The broken flag is set after the block is placed but before it is broken.
        broken.m_41783_().m_128379_("toolevolution_broken", true);
        host.breakBlock(pos, Direction.UP);
        assertEquals(0, tenths(broken));
        ItemStack sword = hold(activated(Items.f_42383_));
        // Hits on another player, hits of the thorns kind and hits in creative all leave the sword
        // at 0.
        hurt(new ServerPlayer(host.level), "player", host.player, host.player, 5F);
        hurt(mob, "thorns", mob, host.player, 5F);
        host.player.creative = true;
        hurt(mob, "player", host.player, host.player, 5F);
        assertEquals(0, tenths(sword));
        assertEquals(0, mine(Items.IRON_PICKAXE, Blocks.f_50069_, false));
        host.player.creative = false;
        ItemStack plain = hold(notActivated(Items.IRON_PICKAXE)); // it has a tag, but not the activation
        host.level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
        // The block does break, so it is only the missing activation that keeps the XP key out of
        // the tag.
        assertTrue(host.breakBlock(pos, Direction.UP));
        assertFalse(plain.m_41783_().m_128441_("toolevolution_xp"));
    }
}
