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
        return tag.m_128451_("toolevolution_xp") * 10 + tag.m_128451_("toolevolution_xp_tenths");
    }

    private void set(BlockState state) { host.level.m_7731_(pos, state, 3); }

    /** The XP (in tenths) the held tool gets when the player breaks that block, placed by the player or not. */
    private int mine(Block block, boolean placed) {
        ItemStack tool = host.player.m_21205_();
        int before = tenths(tool);
        set(block.m_49966_());
        if (placed) MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(host.level, pos, host.player));
        host.breakBlock(pos, Direction.UP);
        return tenths(tool) - before;
    }

    private PlayerInteractEvent.RightClickBlock rightClick(BlockState state) {
        set(state);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(host.player, MAIN_HAND, pos);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    /** The XP (in tenths) the held tool gets from right-clicking that block. */
    private int use(Block block) {
        int before = tenths(host.player.m_21205_());
        rightClick(block.m_49966_());
        return tenths(host.player.m_21205_()) - before;
    }

    private void hurt(LivingEntity target, String kind, Entity direct, Entity attacker, float amount) {
        MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(target, new DamageSource(kind, direct, attacker), amount));
    }

    private static String hud(ItemStack stack) {
        String key = "item:" + stack.m_41783_().m_128454_("toolevolution_uid");
        return ToolEvolutionHud.getMessagesSnapshot().stream().filter(m -> m.key.equals(key)).findFirst().orElseThrow().text.replaceAll("§.", "");
    }

    private int dropped(Item item) {
        return host.level.entities.stream().filter(e -> e instanceof ItemEntity i && i.m_32055_().m_150930_(item))
                .mapToInt(e -> ((ItemEntity) e).m_32055_().m_41613_()).sum();
    }

    @Test
    void breakingBlocksWithAnActivatedToolGivesMiningXpShownOnTheHud() {
        ItemStack pickaxe = hold(activated(Items.IRON_PICKAXE));
        assertEquals(10, mine(Blocks.f_50069_, false));
        assertEquals(1, dropped(Blocks.f_50069_.m_5456_()));
        assertTrue(hud(pickaxe).contains("Niveau 0 | XP 1/100 (1,00%)"), hud(pickaxe));
        assertEquals(20, mine(Blocks.f_49996_, false));
        assertEquals(5, mine(Blocks.COBBLESTONE, false));
        assertEquals(0, mine(Blocks.f_50069_, true));
        assertEquals(20, mine(Blocks.f_49996_, true)); // a placed ore still counts ...
        pickaxe.m_41783_().m_128379_("toolevolution_upg_silk_touch", true);
        assertEquals(0, mine(Blocks.f_49996_, true)); // ... unless mined with silk touch

        hold(activated(Items.f_42386_));
        assertEquals(10, mine(Blocks.f_49999_, false));
        hold(activated(Items.f_42384_));
        assertEquals(10, mine(Blocks.f_50493_, false));
        hold(activated(Items.f_42387_));
        assertEquals(10, mine(Blocks.f_50050_, false));
    }

    @Test
    void wrongToolsCreativePlayersPlainAndBrokenToolsGetNoMiningXp() {
        hold(activated(Items.IRON_PICKAXE));
        assertEquals(0, mine(Blocks.f_50493_, false)); // dirt is for shovels
        assertEquals(0, mine(Blocks.f_50080_, false)); // obsidian needs diamond
        hold(activated(Items.f_42387_));
        assertEquals(0, mine(Blocks.f_50069_, false));
        hold(activated(Items.IRON_PICKAXE));
        host.player.creative = true;
        assertEquals(0, mine(Blocks.f_50069_, false));
        host.player.creative = false;
        ItemStack broken = hold(activated(Items.IRON_PICKAXE));
        broken.m_41783_().m_128379_("toolevolution_broken", true);
        assertEquals(0, mine(Blocks.f_50069_, false));
        ItemStack plain = hold(new ItemStack(Items.IRON_PICKAXE));
        host.breakBlock(pos, Direction.UP);
        assertFalse(plain.m_41783_().m_128441_("toolevolution_xp"));
    }

    @Test
    void enoughXpRaisesTheLevelWithTheChatMessageUpToTheTiersCap() {
        ItemStack pickaxe = hold(activated(Items.IRON_PICKAXE));
        pickaxe.m_41714_(Component.literal("Digger"));
        pickaxe.m_41783_().m_128405_("toolevolution_xp", 99);
        mine(Blocks.f_50069_, false);
        CompoundTag tag = pickaxe.m_41783_();
        assertEquals(1, tag.m_128451_("toolevolution_level"));
        assertEquals(150, tag.m_128451_("toolevolution_xp_next"));
        assertEquals("Digger reached level 1!", host.player.chat.get(host.player.chat.size() - 1).getString());

        Object[][] caps = { { Items.f_42420_, 3 }, { Items.f_42383_, 10 }, { Items.f_42393_, 25 }, { Items.f_42713_, 21 } };
        for (Object[] cap : caps) {
            ItemStack weapon = hold(activated((Item) cap[0]));
            weapon.m_41783_().m_128405_("toolevolution_level", (Integer) cap[1] - 1); // 10 XP short of the next level
            weapon.m_41783_().m_128405_("toolevolution_xp_next", 10);
            for (int hit = 0; hit < 2; hit++) hurt(mob, "player", host.player, host.player, 9999F);
            assertEquals(cap[1], weapon.m_41783_().m_128451_("toolevolution_level"), cap[0].toString());
            assertEquals(0, weapon.m_41783_().m_128451_("toolevolution_xp_next"));
        }
    }

    @Test
    void pathsTillingStrippingAndHoeHarvestGiveXp() {
        hold(activated(Items.f_42384_));
        assertEquals(5, use(Blocks.GRASS_BLOCK));
        hold(activated(Items.f_42386_));
        assertEquals(20, use(Blocks.f_49999_));
        assertEquals(0, use(Blocks.f_50010_)); // already stripped
        ItemStack hoe = hold(activated(Items.f_42387_));
        assertEquals(10, use(Blocks.DIRT));
        assertEquals(20, use(Blocks.COARSE_DIRT));

        CropBlock wheat = (CropBlock) Blocks.f_50092_;
        PlayerInteractEvent.RightClickBlock harvest = rightClick(wheat.getStateForAge(7));
        assertTrue(harvest.isCanceled());
        assertEquals(InteractionResult.SUCCESS, harvest.getCancellationResult());
        assertEquals(1, dropped(Items.f_42405_));
        assertEquals(0, wheat.getAge(host.level.m_8055_(pos)));
        assertEquals(1, hoe.m_41773_());
        assertEquals(50, tenths(hoe));

        hoe.m_41721_(hoe.m_41776_() - 1); // the next use would break it
        PlayerInteractEvent.RightClickBlock refused = rightClick(wheat.getStateForAge(7));
        assertEquals(InteractionResult.FAIL, refused.getCancellationResult());
        assertTrue(hoe.m_41783_().m_128471_("toolevolution_broken"));
        assertTrue(wheat.isMaxAge(host.level.m_8055_(pos)));
        assertEquals(1, dropped(Items.f_42405_));
    }

    @Test
    void hitsGivenTakenAndBlockedGiveTheirDamageAsXp() {
        ItemStack sword = hold(activated(Items.f_42383_));
        hurt(mob, "player", host.player, host.player, 5F);
        assertEquals(50, tenths(sword));

        ItemStack bow = hold(activated(Items.f_42411_));
        hurt(mob, "arrow", new Arrow(host.level, host.player), host.player, 4F);
        assertEquals(40, tenths(bow));

        ThrownTrident trident = new ThrownTrident(host.level, host.player, activated(Items.f_42713_));
        hurt(mob, "trident", trident, host.player, 8F);
        assertEquals(80, tenths(trident.getPickupItem()));

        ItemStack chest = activated(Items.IRON_CHESTPLATE);
        host.player.m_8061_(EquipmentSlot.CHEST, chest);
        hurt(host.player, "mob", mob, mob, 3F);
        hurt(host.player, "outOfWorld", null, null, 3F);
        assertEquals(30, tenths(chest));

        ItemStack shield = activated(Items.f_42740_);
        host.player.m_8061_(EquipmentSlot.OFFHAND, shield);
        MinecraftForge.EVENT_BUS.post(new ShieldBlockEvent(host.player, new DamageSource(mob, mob), 6F));
        assertEquals(60, tenths(shield));
    }

    @Test
    void noCombatXpAgainstPlayersForCreativeOrIndirectHitsOrPlainWeapons() {
        ItemStack sword = hold(activated(Items.f_42383_));
        hurt(new ServerPlayer(host.level), "player", host.player, host.player, 5F);
        hurt(mob, "thorns", mob, host.player, 5F);
        host.player.creative = true;
        hurt(mob, "player", host.player, host.player, 5F);
        assertEquals(0, tenths(sword));
        host.player.creative = false;
        ItemStack plain = hold(new ItemStack(Items.f_42383_));
        hurt(mob, "player", host.player, host.player, 5F);
        assertFalse(plain.m_41782_());
    }
}
