package com.mivanex.toolevolution.logic.upgrade;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "toolevolution", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ToolEvolutionSolidityHandler {

    // Isolated NBT tags for durability & unbreakable logic
    private static final String TAG_LAST_DAMAGE_SOLIDITY = "toolevolution_last_damage_solidity";
    private static final String TAG_UNBREAKABLE = "Unbreakable";

    // Max possible solidity upgrade level (hard cap)
    private static final int MAX_LVL = 5;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {

        // Only apply logic on END phase
        // to avoid double execution.
        if (event.phase != TickEvent.Phase.END) return;

        Player player = event.player;
        if (player == null) return;
        if (player.m_9236_().f_46443_) return;
        if (player.m_7500_()) return;

        // Main inventory
        processList(player.m_150109_().f_35974_, player);

        // Offhand slots
        processList(player.m_150109_().f_35976_, player);

        // Armor slots
        processList(player.m_150109_().f_35975_, player);
    }

    private static void processList(List<ItemStack> list, Player player) {
        if (list == null || list.isEmpty()) return;
        for (ItemStack st : list) {
            handleStack(st, player);
        }
    }

    private static void handleStack(ItemStack stack, Player player) {

        if (stack == null || stack.m_41619_()) return;
        if (stack.m_41776_() <= 0) return;

        CompoundTag tag = stack.m_41783_();
        if (tag == null) return;

        // --------------------------------------------------------------
        // BROKEN ARMOR CHECK
        // --------------------------------------------------------------
        // Broken armor must NEVER receive solidity effects
        if (isBrokenArmor(stack)) {
            if (tag.m_128471_(TAG_UNBREAKABLE)) {
                tag.m_128473_(TAG_UNBREAKABLE);
            }
            tag.m_128405_(TAG_LAST_DAMAGE_SOLIDITY, stack.m_41773_());
            stack.m_41751_(tag);
            return;
        }

        // --------------------------------------------------------------
        // 1) Skip items that are not activated
        // --------------------------------------------------------------
        // Solidity requires toolevolution_activated
        if (!tag.m_128471_("toolevolution_activated")) return;

        // No solidity upgrade: clear Unbreakable
        int lvl = tag.m_128451_("toolevolution_upg_solidity");
        if (lvl <= 0) {
            if (tag.m_128471_(TAG_UNBREAKABLE)) {
                tag.m_128473_(TAG_UNBREAKABLE);
                stack.m_41751_(tag);
            }
            return;
        }

        // --------------------------------------------------------------
        // 3) Normalize upgrade level
        // --------------------------------------------------------------
        if (lvl > MAX_LVL) lvl = MAX_LVL;

        // --------------------------------------------------------------
        // 4) Full solidity - infinite repair mechanic
        // --------------------------------------------------------------
        if (lvl >= MAX_LVL) {

            // Maxed solidity upgrade = unbreakable
            if (!tag.m_128471_(TAG_UNBREAKABLE)) {
                tag.m_128379_(TAG_UNBREAKABLE, true);
            }

            // Also zero out durability immediately
            if (stack.m_41773_() > 0) {
                stack.m_41721_(0);
            }

            // Keep solidity state consistent
            tag.m_128405_(TAG_LAST_DAMAGE_SOLIDITY, 0);
            stack.m_41751_(tag);
            return;
        }

        // --------------------------------------------------------------
        // 5) Remove Unbreakable if upgrade level < MAX_LVL
        // --------------------------------------------------------------
        if (tag.m_128471_(TAG_UNBREAKABLE)) {
            tag.m_128473_(TAG_UNBREAKABLE);
            stack.m_41751_(tag);
        }

        // --------------------------------------------------------------
        // 6) Normal solidity logic - reflect only durability REDUCTION
        // --------------------------------------------------------------
        int currentDamage = stack.m_41773_();

        // Initialize solidity state
        if (!tag.m_128441_(TAG_LAST_DAMAGE_SOLIDITY)) {
            tag.m_128405_(TAG_LAST_DAMAGE_SOLIDITY, currentDamage);
            stack.m_41751_(tag);
            return;
        }

        int lastDamage = tag.m_128451_(TAG_LAST_DAMAGE_SOLIDITY);

        // Ignore durability recovery
        if (currentDamage < lastDamage) {
            tag.m_128405_(TAG_LAST_DAMAGE_SOLIDITY, currentDamage);
            stack.m_41751_(tag);
            return;
        }

        // No change = nothing to reflect
        if (currentDamage == lastDamage) return;

        // Durability loss - apply random reflection based on solidity level
        int delta = currentDamage - lastDamage;
        if (delta <= 0) return;

        float chance = 0.2F * lvl; // 20%–80%

        if (player.m_217043_().m_188501_() < chance) {
            stack.m_41721_(lastDamage);

            // Only update last-damage AFTER reflection
            tag.m_128405_(TAG_LAST_DAMAGE_SOLIDITY, lastDamage);
        } else {
            tag.m_128405_(TAG_LAST_DAMAGE_SOLIDITY, currentDamage);
        }

        stack.m_41751_(tag);
    }

    // *******************************************************************
    // Utility: check if armor is broken - tag-based detection
    // *******************************************************************
    private static boolean isBrokenArmor(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        if (!(stack.m_41720_() instanceof ArmorItem)) return false;

        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_("toolevolution_armor_broken");
    }
}
