/*
 * Pulls dropped item stacks and experience orbs toward a player on the END phase of one tick in
 * every five. onPlayerTick counts magnet sources among the two held stacks and four armor slots,
 * then derives a radius from that count, the heritage flag and a per-player strength value. It
 * queries the level for entities in a box around the player and hands each one to
 * pullEntityTowardPlayer. hasMagnet reads a stack's tag to decide whether it is a source, and
 * hasMagnetAndHeritage adds the heritage flag on top. Nothing is kept between ticks: everything is
 * re-read from the player on each run.
 */
package com.mivanex.toolevolution.logic.upgrade;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Magnetization:
 * - Active only if the upgrade is enabled AND the item has been activated AND NOT broken.
 * - Pulls dropped items (ItemEntity) and XP orbs (ExperienceOrb) toward the player.
 */
@Mod.EventBusSubscriber(modid = "toolevolution", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ToolEvolutionMagnetizationHandler {

    /**
     * Ticks between runs; the modulo check against the player's counter uses it.
     */
    private static final int TICK_INTERVAL = 5;
    private static final double BASE_STRENGTH = 0.12D;
    private static final double MAX_RADIUS = 10.0D;


/**
 * Boolean key in the player's persistent data; when true, the handler returns before counting any
 * sources.
 */
public static final String PD_MAGNET_DISABLED = "toolevolution_magnet_disabled";

/**
 * Float key in the player's persistent data that scales the radius after clamping to 0..1.
 */
public static final String PD_MAGNET_STRENGTH = "toolevolution:magnet_strength";

    private static final double MAX_RADIUS_WITH_HERITAGE = 20.0D;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Player player = event.player;
        if (player == null) return;

        Level level = player.m_9236_();
        if (level.m_5776_()) return;

        if ((player.f_19797_ % TICK_INTERVAL) != 0) return;

        
// A player with the disabled flag set gets no pull, whatever items they carry.
if (player.getPersistentData().m_128471_(PD_MAGNET_DISABLED)) {
    return;
}
int magnetCount = countMagnetSources(player);
        if (magnetCount <= 0) return;

        boolean hasHeritageOnAnyMagnet = hasAnyHeritageMagnetSource(player);

        // Each extra source adds 1.6 blocks: one source gives 2.0, and all six gives 2 + 5 × 1.6 =
        // 10.0.
        double radius = 2.0D + (magnetCount - 1) * 1.6D;
        double maxRadius = hasHeritageOnAnyMagnet ? MAX_RADIUS_WITH_HERITAGE : MAX_RADIUS;
        // The radius is capped at 10 before the heritage doubling, so six sources with heritage
        // give 20, still within the heritage cap.
        if (radius > MAX_RADIUS) radius = MAX_RADIUS;

        if (hasHeritageOnAnyMagnet) radius *= 2.0D;
        if (radius > maxRadius) radius = maxRadius;
        
        // Force du magnet (0..1); absente => 1
        float magnetStrength = player.getPersistentData().m_128457_(PD_MAGNET_STRENGTH);

        // A missing key reads as 0, so only an absent key defaults to full strength; a stored 0
        // stays 0 and ends the run below.
        if (magnetStrength <= 0.0F && !player.getPersistentData().m_128441_(PD_MAGNET_STRENGTH)) {

            magnetStrength = 1.0F;

        }

        if (magnetStrength < 0.0F) magnetStrength = 0.0F;

        if (magnetStrength > 1.0F) magnetStrength = 1.0F;

        // For example, strength 0.5 turns a radius of 10 into 5.
        radius *= magnetStrength;

        // This catches a strength of zero, which would otherwise give an empty box.
        if (radius <= 0.001D) return;


        AABB box = player.m_20191_().m_82400_(radius);

        List<ItemEntity> items = level.m_6443_(
                ItemEntity.class,
                box,
                e -> e.m_6084_() && !e.m_32055_().m_41619_()
        );

        List<ExperienceOrb> orbs = level.m_6443_(
                ExperienceOrb.class,
                box,
                Entity::m_6084_
        );

        // Orbs get 1.25 × 0.12 = 0.15 base strength, slightly more than items.
        for (ItemEntity it : items) {
            pullEntityTowardPlayer(it, player, radius, BASE_STRENGTH);
        }

        for (ExperienceOrb orb : orbs) {
            pullEntityTowardPlayer(orb, player, radius, BASE_STRENGTH * 1.25D);
        }
    }

    private static int countMagnetSources(Player player) {
        int count = 0;

        if (hasMagnet(player.m_21205_())) count++;
        if (hasMagnet(player.m_21206_())) count++;

        EquipmentSlot[] slots = new EquipmentSlot[] { EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET };
        for (EquipmentSlot slot : slots) {
            ItemStack armor = player.m_6844_(slot);
            // Armor-slot stacks count only when the item is an ArmorItem.
            if (!armor.m_41619_() && armor.m_41720_() instanceof ArmorItem) {
                if (hasMagnet(armor)) count++;
            }
        }

        return count;
    }

    private static boolean hasAnyHeritageMagnetSource(Player player) {
        if (hasMagnetAndHeritage(player.m_21205_())) return true;
        if (hasMagnetAndHeritage(player.m_21206_())) return true;

        EquipmentSlot[] slots = new EquipmentSlot[] { EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET };
        for (EquipmentSlot slot : slots) {
            ItemStack armor = player.m_6844_(slot);
            if (!armor.m_41619_() && armor.m_41720_() instanceof ArmorItem) {
                if (hasMagnetAndHeritage(armor)) return true;
            }
        }

        return false;
    }

    private static boolean hasMagnetAndHeritage(ItemStack stack) {
        if (!hasMagnet(stack)) return false;
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_("toolevolution_upg_wither_heritage");
    }

    private static boolean hasMagnet(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;

        CompoundTag tag = stack.m_41783_();
        if (tag == null) return false;

        if (!tag.m_128471_("toolevolution_activated")) return false;
        if (tag.m_128471_("toolevolution_broken")) return false;
        // Armor also has its own broken flag, separate from the general one.
        if (stack.m_41720_() instanceof ArmorItem) {
            if (tag.m_128471_("toolevolution_armor_broken")) return false;
        }

        // Any positive level of the magnetization upgrade makes the stack a source; the level
        // value does not change the radius.
        return tag.m_128451_("toolevolution_upg_magnetization") > 0;
    }

    private static void pullEntityTowardPlayer(Entity e, Player player, double radius, double baseStrength) {
        Vec3 p = player.m_20182_().m_82520_(0.0D, 0.75D, 0.0D);
        Vec3 pos = e.m_20182_();

        Vec3 diff = p.m_82546_(pos);
        double dist = diff.m_82553_();

        // Entities closer than 1.2 blocks are left alone.
        if (dist < 1.2D) return;
        // The box is square, so its corners lie outside the radius; the 0.5 margin lets entities
        // just outside the radius through, and t is clamped to 1 below for them.
        if (dist > radius + 0.5D) return;

        Vec3 dir = diff.m_82541_();

        double t = dist / Math.max(0.0001D, radius);
        if (t < 0.0D) t = 0.0D;
        if (t > 1.0D) t = 1.0D;

        double mult = (1.0D - t);

        // Pull falls off linearly with distance, down to a quarter at the edge. For example, with
        // base 0.12, distance 5 and radius 10: t = 0.5, giving 0.12 × 0.625 = 0.075.
        double strength = baseStrength * (0.25D + 0.75D * mult);

        Vec3 add = dir.m_82490_(strength);

        Vec3 current = e.m_20184_();
        Vec3 next = current.m_82549_(add);

        double max = 0.65D;
        double len = next.m_82553_();
        // Capping the combined velocity at 0.65 stops repeated pulls from piling up speed.
        if (len > max) next = next.m_82541_().m_82490_(max);

        e.m_20256_(next);
        e.f_19864_ = true;
    }
}
