/*
 * Adds the mod's information to item tooltips on the client. The handler reads counters and flags
 * from the stack's NBT compound, clamps each upgrade count to its MAX_ constant, and inserts lines
 * into the event's tooltip list after its first entry. Nothing is added unless the
 * toolevolution_activated flag is set. Lines follow a fixed order: status and warnings,
 * durability, level and XP, free slots, the applied upgrades with their wither-heritage extras,
 * and last the upgrades the present ones exclude. readInt resolves each value from a primary key
 * and its alias keys.
 */
package com.mivanex.toolevolution.client.tooltip;

import com.mivanex.toolevolution.logic.xp.ToolEvolutionXpHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the Forge event bus for the client side only, so onTooltip runs for each
 * ItemTooltipEvent without manual registration.
 */
@Mod.EventBusSubscriber(modid = "toolevolution", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ToolEvolutionTooltip {

    // Limites “up to”
    private static final int MAX_AUTO_REPAIR = 5;
    private static final int MAX_SPEED = 5;
    private static final int MAX_DURABILITY = 5;
    private static final int MAX_SOLIDITY = 5;
    private static final int MAX_FORTUNE = 3;
    private static final int MAX_SILK = 1;
    private static final int MAX_RESISTANCE = 5;
    private static final int MAX_INFINITY = 1;
    private static final int MAX_POWER = 3;
    private static final int MAX_MAGNET = 1;
    private static final int MAX_LIFESTEAL = 5;
    private static final int MAX_DAMAGE = 5;
    private static final int MAX_PROPAGATION = 2;
    private static final int MAX_AUTO_COOK = 1;

    /**
     * Returns before touching the tooltip when m_41619_ is true for the stack, when it has no tag,
     * or when the activated flag is off.
     */
    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();

        if (stack.m_41619_()) return;

        CompoundTag tag = stack.m_41783_();
        if (tag == null) return;

        // Affiche UNIQUEMENT si activé
        if (!tag.m_128471_("toolevolution_activated")) return;

        // Checked on every tooltip build; it gates the MineColonies notes below.
        boolean minecoloniesLoaded = ModList.get().isLoaded("minecolonies");

        // ===== Lecture XP / niveaux =====
        int level   = readInt(tag, "toolevolution_level");
        // The next-level target falls back to toolevolution_next_level_xp when the first key is
        // missing; 0 from both keys later selects the plain XP line.
        int xp      = readInt(tag, "toolevolution_xp");

        // Clés alias : on lit toutes les clés potentielles
        int xpNext  = readInt(tag,
                "toolevolution_xp_next",
                "toolevolution_next_level_xp"
        );

        // slotsTotal = level
        int slotsTotal = level;

        // ===== Lecture upgrades =====
        int autorepair   = clamp(readInt(tag, "toolevolution_upg_auto_repair", "toolevolution_upg_autorepair"), 0, MAX_AUTO_REPAIR);
        // Each count is clamped to 0..its cap, so negative stored values count as 0; auto repair,
        // durability, magnetization and life steal also accept an alias key.
        int durability   = clamp(readInt(tag, "toolevolution_upg_durability", "toolevolution_upg_durabilityplus"), 0, MAX_DURABILITY);
        int solidity     = clamp(readInt(tag, "toolevolution_upg_solidity"), 0, MAX_SOLIDITY);
        int speed        = clamp(readInt(tag, "toolevolution_upg_speed"), 0, MAX_SPEED);
        int fortune      = clamp(readInt(tag, "toolevolution_upg_fortune"), 0, MAX_FORTUNE);
        // Silk touch is stored as a boolean flag rather than an int, so it adds exactly 0 or 1.
        int silk         = tag.m_128471_("toolevolution_upg_silk_touch") ? 1 : 0;

        int resistance   = clamp(readInt(tag, "toolevolution_upg_resistance"), 0, MAX_RESISTANCE);
        int infinity     = clamp(readInt(tag, "toolevolution_upg_infinity"), 0, MAX_INFINITY);
        int power        = clamp(readInt(tag, "toolevolution_upg_power"), 0, MAX_POWER);

        int magnet       = clamp(readInt(tag, "toolevolution_upg_magnetization", "toolevolution_upg_magnetisation"), 0, MAX_MAGNET);
        int lifesteal    = clamp(readInt(tag, "toolevolution_upg_life_steal", "toolevolution_upg_lifesteal"), 0, MAX_LIFESTEAL);
        int damage       = clamp(readInt(tag, "toolevolution_upg_damage"), 0, MAX_DAMAGE);

        int propagation  = clamp(readInt(tag, "toolevolution_upg_propagation"), 0, MAX_PROPAGATION);
        int autoCook     = clamp(readInt(tag, "toolevolution_upg_auto_cook"), 0, MAX_AUTO_COOK);

        // Wither heritage is not counted in the used slots. Example: level 5 with auto repair 2,
        // speed 1 and fortune 3 uses 6 slots, and the free count floors 5 - 6 at 0.
        boolean witherHeritage = tag.m_128471_("toolevolution_upg_wither_heritage");

        // Slots upgrades dépensés
        int usedSlots =
                autorepair + speed + durability + solidity + fortune + silk
                        + resistance + infinity + power + magnet + lifesteal + damage + propagation + autoCook;

        // Slots dispo (calculé seulement pour l'affichage)
        int availableSlots = Math.max(0, slotsTotal - usedSlots);

        List<Component> tips = event.getToolTip();
        // The index is 0 for an empty list and 1 otherwise, so the mod's lines follow the first
        // existing entry. Every add increments i, so later lines land after earlier ones and push
        // the remaining original lines down.
        int i = Math.min(1, tips.size());

        tips.add(i++, Component.m_237115_("tooltip.toolevolution.activated").m_130940_(ChatFormatting.GOLD));

        // Warning spécifique : outils de houe avec mod harvest installé
        if (stack.m_41720_() instanceof HoeItem && ToolEvolutionXpHandler.isHarvestModDetected()) {
            // Shown only when the stack's m_41720_ is a HoeItem and ToolEvolutionXpHandler reports
            // a harvest mod.
            tips.add(i++, Component.m_237115_("tooltip.toolevolution.harvest_mod_warning")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }

        // Etat outil HS
        if (tag.m_128471_("toolevolution_broken")) {
            tips.add(i++, Component.m_237115_("tooltip.toolevolution.broken").m_130940_(ChatFormatting.RED));
        }

        // ===== Durabilité (affichage total + bonus) =====
        if (stack.m_41763_()) {
            // Current durability is baseMax minus m_41773_, floored at 0, with the bonus pool
            // added on top. Example: baseMax 250, m_41773_ 50 and a bonus of 30 of 100 show 230 /
            // 350, plus a bonus line of 30 / 100.
            int baseMax = stack.m_41776_();
            int baseCur = Math.max(0, baseMax - stack.m_41773_());

            int bonusMax = 0;
            int bonusCur = 0;

            if (tag.m_128441_("toolevolution_bonus_dura_max")) {
                bonusMax = Math.max(0, tag.m_128451_("toolevolution_bonus_dura_max"));
            }
            if (tag.m_128441_("toolevolution_bonus_dura")) {
                // The current bonus is clamped into 0..bonusMax, so without a
                // toolevolution_bonus_dura_max key it is forced to 0.
                bonusCur = tag.m_128451_("toolevolution_bonus_dura");
                if (bonusCur < 0) bonusCur = 0;
                if (bonusCur > bonusMax) bonusCur = bonusMax;
            }

            int totalMax = baseMax + bonusMax;
            int totalCur = baseCur + bonusCur;

            tips.add(i++, Component.m_237110_(
                    "tooltip.toolevolution.durability",
                    totalCur, totalMax
            ).m_130940_(ChatFormatting.GRAY));

            // The separate bonus line appears only when a positive bonus maximum is stored.
            if (bonusMax > 0) {
                tips.add(i++, Component.m_237110_(
                        "tooltip.toolevolution.bonus",
                        bonusCur, bonusMax
                ).m_130940_(ChatFormatting.DARK_GREEN));
            }
        }

        // MineColonies : “Unbreakable = No XP” (tag vanilla Unbreakable ou solidité au max)
        boolean vanillaUnbreakableTag = tag.m_128471_("Unbreakable");
        // Max solidity means the clamped value has reached 5; with MineColonies loaded, either
        // this or the Unbreakable flag adds the no-XP note.
        boolean maxSolidity = solidity >= MAX_SOLIDITY;

        if (minecoloniesLoaded && (vanillaUnbreakableTag || maxSolidity)) {
            tips.add(i++, Component.m_237115_("tooltip.toolevolution.minecolonies.unbreakable_no_xp")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }

        // ===== Niveau / XP / next =====
        // Level affiché UNE SEULE FOIS
        tips.add(i++, Component.m_237110_("tooltip.toolevolution.level", level).m_130940_(ChatFormatting.GRAY));

        // A positive next-level target shows XP against that target; 0, including both keys
        // missing, shows XP alone.
        if (xpNext > 0) {
            tips.add(i++, Component.m_237110_("tooltip.toolevolution.xp_next", xp, xpNext).m_130940_(ChatFormatting.GRAY));
        } else {
            tips.add(i++, Component.m_237110_("tooltip.toolevolution.xp", xp).m_130940_(ChatFormatting.GRAY));
        }

        // Free slots are derived from level minus used slots and never go below 0.
        tips.add(i++, Component.m_237110_("tooltip.toolevolution.slots_available", availableSlots).m_130940_(ChatFormatting.GRAY));

        // ===== Upgrades appliquées =====
        List<Component> upgrades = new ArrayList<>();

        if (autorepair > 0) {
            upgrades.add(Component.m_237110_("tooltip.toolevolution.upgrade.auto_repair", autorepair, MAX_AUTO_REPAIR)
                    .m_130940_(ChatFormatting.GREEN));
            // Each wither line follows right after its upgrade. Auto repair, durability, infinity,
            // magnetization and propagation get one at any level; speed, fortune, resistance, life
            // steal and damage get one only at their cap.
            if (witherHeritage) upgrades.add(Component.m_237115_("tooltip.toolevolution.upgrade.auto_repair.wither_bonus")
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));
        }

        if (durability > 0) {
            upgrades.add(Component.m_237110_("tooltip.toolevolution.upgrade.durability", durability, MAX_DURABILITY)
                    .m_130940_(ChatFormatting.GREEN));
            if (witherHeritage) {
                // Durability's wither line carries a number: 3 at the cap of 5, otherwise 2.
                int bonus = (durability >= MAX_DURABILITY) ? 3 : 2;
                upgrades.add(Component.m_237110_("tooltip.toolevolution.upgrade.durability.wither_bonus", bonus)
                        .m_130940_(ChatFormatting.LIGHT_PURPLE));
            }
        }

        if (solidity > 0) {
            upgrades.add(Component.m_237110_("tooltip.toolevolution.upgrade.solidity", solidity, MAX_SOLIDITY)
                    .m_130940_(ChatFormatting.GREEN));
        }

        if (speed > 0) {
            upgrades.add(Component.m_237110_("tooltip.toolevolution.upgrade.speed", speed, MAX_SPEED)
                    .m_130940_(ChatFormatting.GREEN));

            if (witherHeritage && speed >= MAX_SPEED) {
                upgrades.add(Component.m_237115_("tooltip.toolevolution.upgrade.speed.wither_bonus")
                        .m_130940_(ChatFormatting.LIGHT_PURPLE));
            }

            // Note MineColonies (UNIQUEMENT si mod chargé)
            if (minecoloniesLoaded) {
                // This note goes straight into the tooltip, not into upgrades, so it sits after
                // the slots line and above the upgrade title.
                tips.add(i++, Component.m_237115_("tooltip.toolevolution.minecolonies.speed_no_effect")
                        .m_130940_(ChatFormatting.DARK_GRAY));
            }
        }

        if (fortune > 0) {
            upgrades.add(Component.m_237110_("tooltip.toolevolution.upgrade.fortune", fortune, MAX_FORTUNE)
                    .m_130940_(ChatFormatting.GREEN));

            if (witherHeritage && fortune >= MAX_FORTUNE) {
                upgrades.add(Component.m_237115_("tooltip.toolevolution.upgrade.fortune.wither_bonus")
                        .m_130940_(ChatFormatting.LIGHT_PURPLE));
            }
        }

        if (silk > 0) {
            upgrades.add(Component.m_237110_("tooltip.toolevolution.upgrade.silk_touch", silk, MAX_SILK)
                    .m_130940_(ChatFormatting.GREEN));
        }

        // Resistance is listed only for ArmorItem or ShieldItem stacks, though its count still
        // takes slots on any item.
        if (stack.m_41720_() instanceof ArmorItem || stack.m_41720_() instanceof ShieldItem) {
            if (resistance > 0) {
                upgrades.add(Component.m_237110_("tooltip.toolevolution.upgrade.resistance", resistance, MAX_RESISTANCE)
                        .m_130940_(ChatFormatting.GREEN));

                if (witherHeritage && resistance >= MAX_RESISTANCE) {
                    upgrades.add(Component.m_237115_("tooltip.toolevolution.upgrade.resistance.wither_bonus")
                            .m_130940_(ChatFormatting.LIGHT_PURPLE));
                }
            }
        }

        if (infinity > 0) {
            upgrades.add(Component.m_237110_("tooltip.toolevolution.upgrade.infinity", infinity, MAX_INFINITY)
                    .m_130940_(ChatFormatting.GREEN));

            if (witherHeritage) {
                upgrades.add(Component.m_237115_("tooltip.toolevolution.upgrade.infinity.wither_bonus")
                        .m_130940_(ChatFormatting.LIGHT_PURPLE));
            }
        }

        if (power > 0) {
            upgrades.add(Component.m_237110_("tooltip.toolevolution.upgrade.power", power, MAX_POWER)
                    .m_130940_(ChatFormatting.GREEN));
        }

        if (magnet > 0) {
            upgrades.add(Component.m_237110_("tooltip.toolevolution.upgrade.magnetisation", magnet, MAX_MAGNET)
                    .m_130940_(ChatFormatting.GREEN));

            if (witherHeritage) {
                upgrades.add(Component.m_237115_("tooltip.toolevolution.upgrade.magnetisation.wither_bonus")
                        .m_130940_(ChatFormatting.LIGHT_PURPLE));
            }
        }

        if (lifesteal > 0) {
            upgrades.add(Component.m_237110_("tooltip.toolevolution.upgrade.lifesteal", lifesteal, MAX_LIFESTEAL)
                    .m_130940_(ChatFormatting.GREEN));

            if (witherHeritage && lifesteal >= MAX_LIFESTEAL) {
                upgrades.add(Component.m_237115_("tooltip.toolevolution.upgrade.lifesteal.wither_bonus")
                        .m_130940_(ChatFormatting.LIGHT_PURPLE));
            }
        }

        if (damage > 0) {
            upgrades.add(Component.m_237110_("tooltip.toolevolution.upgrade.damage", damage, MAX_DAMAGE)
                    .m_130940_(ChatFormatting.GREEN));

            if (witherHeritage && damage >= MAX_DAMAGE) {
                upgrades.add(Component.m_237115_("tooltip.toolevolution.upgrade.damage.wither_bonus")
                        .m_130940_(ChatFormatting.LIGHT_PURPLE));
            }
        }

        if (propagation > 0) {
            upgrades.add(Component.m_237110_("tooltip.toolevolution.upgrade.propagation", propagation, MAX_PROPAGATION)
                    .m_130940_(ChatFormatting.GREEN));

            if (witherHeritage) {
                upgrades.add(Component.m_237115_("tooltip.toolevolution.upgrade.propagation.wither_bonus")
                        .m_130940_(ChatFormatting.LIGHT_PURPLE));
            }
        }

        if (autoCook > 0) {
            upgrades.add(Component.m_237110_("tooltip.toolevolution.upgrade.auto_cook", autoCook, MAX_AUTO_COOK)
                    .m_130940_(ChatFormatting.GREEN));
        }

        // The heritage line closes the list, so any stack with wither heritage shows the upgrade
        // section even with no other upgrade.
        if (witherHeritage) {
            upgrades.add(Component.m_237115_("tooltip.toolevolution.upgrade.wither_heritage")
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));
        }

        // The title and entries are inserted as one block at i; with no entries a single dark-gray
        // none line takes their place.
        if (upgrades.isEmpty()) {
            tips.add(i++, Component.m_237115_("tooltip.toolevolution.upgrades.none")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        } else {
            tips.add(i++, Component.m_237115_("tooltip.toolevolution.upgrades.title")
                    .m_130940_(ChatFormatting.GREEN));
            for (Component c : upgrades) tips.add(i++, c);
        }

        // Each entry names an upgrade that a present one excludes: durability and solidity exclude
        // each other, silk touch excludes fortune and auto cook, and fortune and auto cook each
        // exclude silk touch.
        List<Component> conflicts = new ArrayList<>();

        // Durabilité + | Dureté + => incompatibles
        if (durability > 0) {
            conflicts.add(Component.m_237115_("tooltip.toolevolution.incompat.solidity")
                    .m_130940_(ChatFormatting.RED));
        }
        if (solidity > 0) {
            conflicts.add(Component.m_237115_("tooltip.toolevolution.incompat.durability")
                    .m_130940_(ChatFormatting.RED));
        }
        if (silk > 0 ) {
            conflicts.add(Component.m_237115_("tooltip.toolevolution.incompat.fortune")
                    .m_130940_(ChatFormatting.RED));
        }
        if (fortune > 0) {
            conflicts.add(Component.m_237115_("tooltip.toolevolution.incompat.silk_touch")
                    .m_130940_(ChatFormatting.RED));
        }
        if (autoCook > 0) {
            conflicts.add(Component.m_237115_("tooltip.toolevolution.incompat.silk_touch")
                    .m_130940_(ChatFormatting.RED));
        }
        if (silk > 0) {
            conflicts.add(Component.m_237115_("tooltip.toolevolution.incompat.auto_cook")
                    .m_130940_(ChatFormatting.RED));
        }

        // The red heading is added only when at least one conflict exists, and its entries follow
        // directly below.
        if (!conflicts.isEmpty()) {
            tips.add(i++, Component.m_237115_("tooltip.toolevolution.incompatible_with")
                    .m_130940_(ChatFormatting.RED));
            for (Component c : conflicts) tips.add(i++, c);
        }
    }

    /**
     * Tries the primary key first, then each fallback in order, and returns 0 when none is
     * present; a key's value is read with m_128451_ only after m_128441_ confirms it. Example:
     * with only toolevolution_upg_autorepair = 3 present, the auto repair lookup returns 3.
     */
    private static int readInt(CompoundTag tag, String keyPrimary, String... fallbacks) {
        if (tag.m_128441_(keyPrimary)) return tag.m_128451_(keyPrimary);
        for (String k : fallbacks) {
            if (tag.m_128441_(k)) return tag.m_128451_(k);
        }
        return 0;
    }

    /**
     * The result stays within min..max when min <= max, e.g. clamp(7, 0, 3) is 3.
     */
    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }
}
