/*
 * Scales speed for upgraded gear whose tag is activated, not broken, and holds a positive
 * toolevolution_upg_speed level clamped to 5. Mining break speed is scaled through the break-speed
 * event, bow, crossbow and trident charge time through the use-tick event, and attack and movement
 * speed through attribute modifiers kept in step on tick. Each path turns the level into a
 * multiplier of 1 plus a per-level bonus, adds 0.25 at level 5 with the wither heritage flag
 * except for armor, then clamps to a per-path cap. Attribute modifiers use fixed UUIDs so each
 * check can find, compare, replace or remove its own. Ranged charging keeps a fractional
 * accumulator in the player's persistent data between ticks.
 */
package com.mivanex.toolevolution.logic.upgrade;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "toolevolution", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ToolEvolutionSpeedHandler {

    // -------------------------
    // Constants / Caps
    // -------------------------
    private static final int MAX_LVL = 5;

    /**
     * Boolean tag key; when set on an item at level 5 it adds WITHER_BONUS_AT_MAX to that item's
     * bonus in the mining, ranged and attack paths, but not for armor.
     */
    private static final String TAG_UPG_WITHER_HERITAGE = "toolevolution_upg_wither_heritage";
    private static final double WITHER_BONUS_AT_MAX = 0.25; // extra bonus at max level with wither heritage

    /**
     * Each cap equals exactly the level-5-plus-heritage value, for example mining 1 + 5 × 1.00 +
     * 0.25 = 6.25, so only that case reaches it.
     */
    private static final double MINING_MULT_CAP = 6.25;   // mining break speed multiplier cap
    private static final double ATTACK_MULT_CAP = 2.80;   // swing speed multiplier cap
    private static final double RANGED_MULT_CAP = 2.20;   // ranged charge multiplier cap

    // -------------------------
    // Per-level bonuses (sums)
    // Mining: multiplier grows by +1.00 per level
    // Attack/Ranged: per-level multiplier increments
    // -------------------------
    private static final double MINING_BONUS_PER_LEVEL = 1.00;

    /**
     * About 0.31 and 0.19 per level: level 5 without heritage gives an attack multiplier of 2.55
     * and a charge multiplier of 1.95, and heritage lifts them to the 2.80 and 2.20 caps.
     */
    private static final double ATTACK_BONUS_PER_LEVEL = 0.30999999999999994;
    private static final double RANGED_CHARGE_MULT_PER_LEVEL = 0.19000000000000003;

    // -------------------------
    // Ranged accumulator keys (PlayerData persistence)
    // -------------------------
    private static final String PD_CHARGE_ACCUM = "toolevolution_charge_accum";
    /**
     * Persistent-data keys holding the registry id of the ranged item being charged and the unused
     * fraction of extra ticks carried between use ticks.
     */
    private static final String PD_CHARGE_ITEM  = "toolevolution_charge_item";

    // -------------------------
    // Attack speed modifier (weapons)
    // -------------------------
    private static final UUID SPEED_ATTACK_UUID =
            UUID.fromString("8d5d8e8a-3f4b-4c8c-9d6a-0d0b4d9c2f11");
    /**
     * Fixed id so the attack-speed modifier added here can be looked up, compared and removed
     * later without touching other modifiers on the attribute.
     */
    private static final String SPEED_ATTACK_NAME = "toolevolution_speed_attack";

    // -------------------------
    // Armor move speed (summed over pieces, then clamped)
    // -------------------------
    private static final UUID ARMOR_MOVE_UUID =
            UUID.fromString("5b9b4c8b-1f6b-4db9-9d6f-2f8b9f1b6c31");
    /**
     * Fixed id for the single movement modifier built from the sum of all worn armor levels.
     */
    private static final String ARMOR_MOVE_NAME = "toolevolution_armor_move_speed";
    /**
     * 0.0375 per summed level: four pieces at level 5 sum to 20, giving 1 + 0.75 = 1.75, exactly
     * the cap.
     */
    private static final double ARMOR_MOVE_PER_LEVEL_TOTAL = 0.0375;
    private static final double ARMOR_MOVE_MULT_CAP = 1.75;

    // Player tick logic runs only every few ticks
    private static final int CHECK_EVERY_TICKS = 5;

    /**
     * Returns false for a null tag, so callers may pass an item's tag without checking it first.
     */
    private static boolean hasHeritage(CompoundTag tag) {
    return tag != null && tag.m_128471_(TAG_UPG_WITHER_HERITAGE);
}

/**
 * Heritage counts only once the clamped level is at least MAX_LVL.
 */
private static boolean isMaxAndHeritage(int lvl, CompoundTag tag) {
    return lvl >= MAX_LVL && hasHeritage(tag);
}

    // =========================================================
    // 1) Mining speed (break speed) — event-correct multiplier
    // =========================================================
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        if (player == null) return;
        if (player.m_7500_()) return;

        ItemStack tool = player.m_21205_();
        if (tool.m_41619_()) return;

        Item item = tool.m_41720_();
        // Only DiggerItem tools get the mining boost; other held items keep their normal break
        // speed.
        if (!(item instanceof DiggerItem)) return;

        CompoundTag tag = tool.m_41783_();
        if (tag == null) return;

        // Both flags gate the boost: the tool must be activated and not marked broken.
        if (!tag.m_128471_("toolevolution_activated")) return;
        if (tag.m_128471_("toolevolution_broken")) return;

        int lvl = tag.m_128451_("toolevolution_upg_speed");
        if (lvl <= 0) return;
        // Stored levels above MAX_LVL are clamped, so over-leveled tags behave as level 5.
        if (lvl > MAX_LVL) lvl = MAX_LVL;

        double bonus = MINING_BONUS_PER_LEVEL * lvl;

        if (isMaxAndHeritage(lvl, tag)) {
            bonus += WITHER_BONUS_AT_MAX;
        }

        // Example: level 3 gives 1 + 3.0 = 4.0, so an original break speed of 8 becomes 32.
        double mult = 1.0 + bonus;
        if (mult > MINING_MULT_CAP) mult = MINING_MULT_CAP;

        // Scales the event's original speed, so any new speed set earlier on this event is
        // replaced rather than compounded.
        float base = event.getOriginalSpeed();
        event.setNewSpeed((float) (base * mult));
    }

    // =====================================
    // 2) Ranged charge speed (bow/xbow/trident)
    // =====================================
    @SubscribeEvent
    public static void onUseItemTick(LivingEntityUseItemEvent.Tick event) {
        LivingEntity entity = event.getEntity();
        if (entity == null) return;
        if (!(entity instanceof Player player)) return;
        // Proceeds only when the level's f_46443_ flag is false, the same gate the tick handlers
        // use.
        if (player.m_9236_().f_46443_) return;
        if (player.m_7500_()) return;

        ItemStack using = event.getItem();
        if (using == null || using.m_41619_()) return;

        boolean isBow = using.m_41720_() instanceof BowItem;
        boolean isCrossbow = using.m_41720_() instanceof CrossbowItem;
        boolean isTrident = using.m_41720_() instanceof TridentItem;

        if (!(isBow || isCrossbow || isTrident)) return;

        CompoundTag tag = using.m_41783_();
        if (tag == null) return;

        if (!tag.m_128471_("toolevolution_activated")) return;
        if (tag.m_128471_("toolevolution_broken")) return;

        int lvl = tag.m_128451_("toolevolution_upg_speed");
        if (lvl <= 0) return;
        if (lvl > MAX_LVL) lvl = MAX_LVL;

        double bonus = RANGED_CHARGE_MULT_PER_LEVEL * lvl;

        if (isMaxAndHeritage(lvl, tag)) {
            bonus += WITHER_BONUS_AT_MAX;
        }

        double mult = 1.0 + bonus;
        if (mult > RANGED_MULT_CAP) mult = RANGED_MULT_CAP;
        if (mult <= 1.0) return;

        // Reset accumulator if item changed
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(using.m_41720_());
        // A missing registry id falls back to "unknown", so the item-change check still has a
        // string to compare.
        String idStr = (id == null) ? "unknown" : id.toString();

        CompoundTag pd = player.getPersistentData();
        String last = pd.m_128461_(PD_CHARGE_ITEM);
        // Switching to a different item id zeroes the fraction, so progress left over from one
        // weapon does not carry into another.
        if (!idStr.equals(last)) {
            pd.m_128359_(PD_CHARGE_ITEM, idStr);
            pd.m_128347_(PD_CHARGE_ACCUM, 0.0);
        }

        // Example at level 3 (mult 1.57): each tick adds 0.57; the first tick leaves 0.57, the
        // second reaches 1.14 and yields one extra tick with 0.14 kept, so the remaining duration
        // drops about 1.57 ticks per game tick.
        double accum = pd.m_128459_(PD_CHARGE_ACCUM);
        accum += (mult - 1.0);

        int extra = 0;
        // A loop rather than one check, because at the 2.20 cap each tick adds 1.20, so the sum
        // can hold two whole ticks.
        while (accum >= 1.0) {
            extra++;
            accum -= 1.0;
        }
        // The leftover fraction is written back on every use tick, even when no extra tick was
        // earned.
        pd.m_128347_(PD_CHARGE_ACCUM, accum);
        if (extra <= 0) return;

        int dur = event.getDuration();
        int newDur = dur - extra;
        // Duration is floored at 1, so the shortened use never reaches zero or goes negative here.
        if (newDur < 1) newDur = 1;
        event.setDuration(newDur);
    }

    // =========================================================
    // 3) Player tick: ATTACK_SPEED modifier for WEAPONS + ARMOR MOVEMENT
    // =========================================================
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase is handled, so the work runs once per player tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;

        Player player = event.player;
        if (player == null) return;
        if (player.m_9236_().f_46443_) return;

        // Attribute work runs only when the player's f_19797_ counter is a multiple of
        // CHECK_EVERY_TICKS (5), so gear changes can take a few ticks to show.
        if ((player.f_19797_ % CHECK_EVERY_TICKS) != 0) return;

        // When m_7500_ holds, both modifiers and the charge state are cleared instead of being
        // left at their last values.
        if (player.m_7500_()) {
            removeAttackSpeedModifier(player);
            removeMoveSpeedModifier(player);

            CompoundTag pd = player.getPersistentData();
            pd.m_128473_(PD_CHARGE_ACCUM);
            pd.m_128473_(PD_CHARGE_ITEM);
            return;
        }

        handleToolAttackSpeed(player);
        handleArmorMoveSpeed(player);

        // When m_6117_ is false the charge state is dropped, so the next charge starts from zero;
        // this runs only on checked ticks.
        if (!player.m_6117_()) {
            CompoundTag pd = player.getPersistentData();
            pd.m_128473_(PD_CHARGE_ACCUM);
            pd.m_128473_(PD_CHARGE_ITEM);
        }
    }

    // =========================================================
    // 3b) Living tick: ATTACK_SPEED modifier for MOB SWORDS/TRIDENTS
    // =========================================================
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity == null) return;
        // Players are skipped here because onPlayerTick handles them on the throttled path.
        if (entity instanceof Player) return;

        Level level = entity.m_9236_();
        if (level.f_46443_) return;

        // Mirrors handleToolAttackSpeed for non-player entities but runs every tick; each failed
        // check removes the modifier, so a swapped or downgraded weapon stops granting speed.
        ItemStack tool = entity.m_21205_();
        if (tool.m_41619_()) {
            removeAttackSpeedModifier(entity);
            return;
        }

        Item item = tool.m_41720_();
        boolean isWeapon = (item instanceof SwordItem) || (item instanceof TridentItem);
        if (!isWeapon) {
            removeAttackSpeedModifier(entity);
            return;
        }

        CompoundTag tag = tool.m_41783_();
        if (tag == null) {
            removeAttackSpeedModifier(entity);
            return;
        }

        boolean activated = tag.m_128471_("toolevolution_activated");
        boolean broken = tag.m_128471_("toolevolution_broken");
        int lvl = tag.m_128451_("toolevolution_upg_speed");

        if (!activated || broken || lvl <= 0) {
            removeAttackSpeedModifier(entity);
            return;
        }

        if (lvl > MAX_LVL) lvl = MAX_LVL;

        double bonus = ATTACK_BONUS_PER_LEVEL * lvl;

        if (isMaxAndHeritage(lvl, tag)) {
            bonus += WITHER_BONUS_AT_MAX;
        }

        double mult = 1.0 + bonus;
        if (mult > ATTACK_MULT_CAP) mult = ATTACK_MULT_CAP;

        applyOrUpdateAttackSpeedModifier(entity, mult - 1.0);
    }

    /**
     * Each early exit removes the modifier, so only a held, activated, unbroken sword or trident
     * with a positive level keeps the boost.
     */
    private static void handleToolAttackSpeed(Player player) {
        ItemStack tool = player.m_21205_();
        if (tool.m_41619_()) {
            removeAttackSpeedModifier(player);
            return;
        }

        Item item = tool.m_41720_();
        boolean isWeapon = (item instanceof SwordItem) || (item instanceof TridentItem);
        if (!isWeapon) {
            removeAttackSpeedModifier(player);
            return;
        }

        CompoundTag tag = tool.m_41783_();
        if (tag == null) {
            removeAttackSpeedModifier(player);
            return;
        }

        boolean activated = tag.m_128471_("toolevolution_activated");
        boolean broken = tag.m_128471_("toolevolution_broken");
        int lvl = tag.m_128451_("toolevolution_upg_speed");

        if (!activated || broken || lvl <= 0) {
            removeAttackSpeedModifier(player);
            return;
        }

        if (lvl > MAX_LVL) lvl = MAX_LVL;

        double bonus = ATTACK_BONUS_PER_LEVEL * lvl;

        if (isMaxAndHeritage(lvl, tag)) {
            bonus += WITHER_BONUS_AT_MAX;
        }

        // Example: level 5 without heritage gives 2.55, applied as +1.55 with MULTIPLY_TOTAL, so
        // the attribute's total is multiplied by 2.55.
        double mult = 1.0 + bonus;
        if (mult > ATTACK_MULT_CAP) mult = ATTACK_MULT_CAP;

        applyOrUpdateAttackSpeedModifier(player, mult - 1.0);
    }

    // =========================================================
    // Armor movement speed
    // =========================================================
    private static void handleArmorMoveSpeed(Player player) {
        // Sums clamped levels across the four armor slots, skipping empty, non-armor, inactive or
        // armor-broken pieces; armor reads toolevolution_armor_broken and gets no heritage bonus.
        int total = 0;

        EquipmentSlot[] slots = new EquipmentSlot[] {
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
        };

        for (EquipmentSlot slot : slots) {
            ItemStack armor = player.m_6844_(slot);
            if (armor.m_41619_()) continue;
            if (!(armor.m_41720_() instanceof ArmorItem)) continue;

            CompoundTag tag = armor.m_41783_();
            if (tag == null) continue;
            if (!tag.m_128471_("toolevolution_activated")) continue;
            if (tag.m_128471_("toolevolution_armor_broken")) continue;

            int lvl = tag.m_128451_("toolevolution_upg_speed");
            if (lvl <= 0) continue;
            if (lvl > MAX_LVL) lvl = MAX_LVL;

            total += lvl;
        }

        AttributeInstance move = player.m_21051_(Attributes.f_22279_);
        if (move == null) return;

        // With no qualifying armor only this handler's modifier is removed, and others on the
        // attribute stay.
        if (total <= 0) {
            if (move.m_22111_(ARMOR_MOVE_UUID) != null) {
                move.m_22120_(ARMOR_MOVE_UUID);
            }
            return;
        }

        // additive multipliers with cap
        double amount = ARMOR_MOVE_PER_LEVEL_TOTAL * total;
        // Example: two pieces at level 4 sum to 8, giving 0.30 and a ×1.30 movement multiplier.
        double mult = 1.0 + amount;
        if (mult > ARMOR_MOVE_MULT_CAP) mult = ARMOR_MOVE_MULT_CAP;
        amount = mult - 1.0;

        AttributeModifier existing = move.m_22111_(ARMOR_MOVE_UUID);
        if (existing != null) {
            double existingAmt = existing.m_22218_();
            // An amount within 1e-6 of the current one keeps the existing modifier, avoiding a
            // remove and re-add on every check; otherwise the old one is removed so the new one
            // can be added under the same UUID.
            if (Math.abs(existingAmt - amount) < 1.0e-6) return;
            move.m_22120_(ARMOR_MOVE_UUID);
        }

        AttributeModifier mod = new AttributeModifier(
                ARMOR_MOVE_UUID,
                ARMOR_MOVE_NAME,
                amount,
                AttributeModifier.Operation.MULTIPLY_TOTAL
        );
        move.m_22125_(mod);
    }

    // =========================================================
    // Attribute helpers
    // =========================================================
    private static void applyOrUpdateAttackSpeedModifier(LivingEntity entity, double amount) {
        AttributeInstance attr = entity.m_21051_(Attributes.f_22283_);
        // With no attribute instance there is nothing to modify, so nothing is applied.
        if (attr == null) return;

        AttributeModifier existing = attr.m_22111_(SPEED_ATTACK_UUID);
        if (existing != null) {
            double existingAmt = existing.m_22218_();
            // Same compare-then-replace rule as the armor movement modifier.
            if (Math.abs(existingAmt - amount) < 1.0e-6) return;
            attr.m_22120_(SPEED_ATTACK_UUID);
        }

        AttributeModifier mod = new AttributeModifier(
                SPEED_ATTACK_UUID,
                SPEED_ATTACK_NAME,
                amount,
                AttributeModifier.Operation.MULTIPLY_TOTAL
        );
        attr.m_22118_(mod);
    }

    /**
     * Removes only the modifier under SPEED_ATTACK_UUID, and only when the lookup finds one.
     */
    private static void removeAttackSpeedModifier(LivingEntity entity) {
        AttributeInstance attr = entity.m_21051_(Attributes.f_22283_);
        if (attr == null) return;

        if (attr.m_22111_(SPEED_ATTACK_UUID) != null) {
            attr.m_22120_(SPEED_ATTACK_UUID);
        }
    }

    /**
     * Counterpart for ARMOR_MOVE_UUID, called when onPlayerTick clears state.
     */
    private static void removeMoveSpeedModifier(Player player) {
        AttributeInstance move = player.m_21051_(Attributes.f_22279_);
        if (move == null) return;

        if (move.m_22111_(ARMOR_MOVE_UUID) != null) {
            move.m_22120_(ARMOR_MOVE_UUID);
        }
    }
}
