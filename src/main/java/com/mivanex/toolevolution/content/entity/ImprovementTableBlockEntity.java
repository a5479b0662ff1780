/*
 * Runs an improvement table that holds a tool and turns it into an upgraded copy, using seven item
 * slots: three tablet slots, one repair kit slot, one material slot, the tool slot and an output
 * slot. When a slot change does not come through safeSetSlot, and f_58857_ is non-null with its
 * f_46443_ flag false, updateOutputPreview copies the tool and passes it to computeResult.
 * computeResult applies a material tier step, then repair kits, then the tablets in slot order,
 * and the result is placed in the output slot. When the output is taken, onOutputTaken runs
 * computeResult again on the live slots, removes exactly the inputs it reports as used, and
 * empties the tool and output slots. Upgrade levels, slot budgets, xp values and bonus durability
 * are all integer or boolean keys in the tool's CompoundTag, read through readInt, which also
 * accepts alternate key names.
 */
package com.mivanex.toolevolution.content.entity;

import com.mivanex.toolevolution.Config;
import com.mivanex.toolevolution.content.menu.ImprovementTableMenu;
import com.mivanex.toolevolution.registry.ModBlockEntities;
import com.mivanex.toolevolution.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Acts as the MenuProvider for the table, handing this entity to each ImprovementTableMenu it
 * creates so the menu and this class share one item handler.
 */
public class ImprovementTableBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Indices into items; applyUpgradeTabletsPreview reads the three upgrade slots in this order,
     * so a tablet in slot 0 claims free upgrade slots before tablets in slots 1 and 2.
     */
    public static final int SLOT_UPG_1 = 0;
    public static final int SLOT_UPG_2 = 1;
    public static final int SLOT_UPG_3 = 2;
    public static final int SLOT_REPAIR = 3;
    public static final int SLOT_MATERIAL = 4;
    public static final int SLOT_TOOL = 5;
    public static final int SLOT_OUTPUT = 6;

    /**
     * Size of the ItemStackHandler; it must cover every SLOT_ index above, 0 through 6.
     */
    private static final int SLOT_COUNT = 7;

    /**
     * Fallback key for the xp-next value; both xp helpers read it through readInt and write it
     * each time they rebuild that value.
     */
    private static final String LEGACY_XP_NEXT = "toolevolution_xp_next";

    /**
     * Fallback keys for the stored slot count; getBaseSlots tries "toolevolution_slots" first, and
     * readInt returns the first key that is present.
     */
    private static final String LEGACY_SLOTS = "toolevolution_slots";
private static final String LEGACY_SLOTS_OLD = "toolevolution_slot";
/**
 * Key that setStatus writes: "OK" on a successful result, or the French reason computeResult
 * rejected the inputs.
 */
private static final String TAG_STATUS = "toolevolution_improve_status";
/**
 * Alternate keys for the auto-repair and durability levels; applyOneTablet writes every new level
 * under the primary key and both of these, so a reader using any one of them gets the same value.
 */
private static final String LEGACY_UPG_AUTO_REPAIR = "toolevolution_upg_auto_repair";
private static final String LEGACY_UPG_AUTO_REPAIR_ALT = "toolevolution_upg_autorepair";
private static final String LEGACY_UPG_DURABILITY = "toolevolution_upg_durability";
private static final String LEGACY_UPG_DURABILITY_ALT = "toolevolution_upg_durabilityplus";

/**
 * Ceiling shared by the auto-repair, durability, solidity and speed tablets, and the level cap
 * that computeBonusMax applies.
 */
private static final int MAX_UPG_LVL = 5;

/**
 * Per-upgrade ceilings used by applyOneTablet; a tablet stack is used only up to the ceiling minus
 * the current level, and the single-level upgrades refuse once they reach their ceiling of 1.
 */
private static final int MAX_FORTUNE = 3;
private static final int MAX_RESISTANCE = 5;
private static final int MAX_INFINITY = 1;
private static final int MAX_POWER = 3;
private static final int MAX_MAGNETISATION = 1;
private static final int MAX_LIFESTEAL = 5;
private static final int MAX_PROPAGATION = 2;
private static final int MAX_AUTO_COOK = 1;
private static final int MAX_DAMAGE = 5;
    /**
     * The bonus durability pool: its ceiling, set by refreshBonusAfterDurabilityUpgrade, and its
     * current amount, which repair kits refill through repairBonus.
     */
    private static final String TAG_BONUS_DURA_MAX = "toolevolution_bonus_dura_max";
    private static final String TAG_BONUS_DURA_CUR = "toolevolution_bonus_dura";

/**
 * Material class that decides which repair kit tiers fit a tool and how much each kit restores;
 * UNSUPPORTED rejects every kit.
 */
private enum RepairMat { WOOD, STONE, IRON, DIAMOND, NETHERITE, UNSUPPORTED }
/**
 * Armor is classed through getArmorStep, so armor that is not iron, diamond or netherite is
 * UNSUPPORTED; other items are classed by their own type first and their Tier after that.
 */
private RepairMat getRepairMat(ItemStack stack) {
    // An m_41619_ stack is UNSUPPORTED before its item is looked at.
    if (stack.m_41619_()) return RepairMat.UNSUPPORTED;
    Item it = stack.m_41720_();

    if (it instanceof ArmorItem) {
        ArmorStep st = getArmorStep(stack);
        if (st == ArmorStep.IRON) return RepairMat.IRON;
        if (st == ArmorStep.DIAMOND) return RepairMat.DIAMOND;
        if (st == ArmorStep.NETHERITE) return RepairMat.NETHERITE;
        return RepairMat.UNSUPPORTED;
    }

    // These type checks run before getTier, so shields, bows, crossbows and tridents get a fixed
    // material whatever else they are.
    if (it instanceof ShieldItem) return RepairMat.IRON;
    if (it instanceof BowItem) return RepairMat.STONE;
    if (it instanceof CrossbowItem) return RepairMat.IRON;
    if (it instanceof TridentItem) return RepairMat.IRON;

    // getTier returns null for items that are not TieredItem; null matches none of the comparisons
    // below and ends at UNSUPPORTED, as does any tier not listed, such as gold.
    Tier t = getTier(stack);
    if (t == Tiers.WOOD) return RepairMat.WOOD;
    if (t == Tiers.STONE) return RepairMat.STONE;
    if (t == Tiers.IRON) return RepairMat.IRON;
    if (t == Tiers.DIAMOND) return RepairMat.DIAMOND;
    if (t == Tiers.NETHERITE) return RepairMat.NETHERITE;

    return RepairMat.UNSUPPORTED;
}

    /**
     * Matches the stack against the three registered kit items to give a kit tier of 1 to 3;
     * anything else, including an m_41619_ stack, gives 0, which every caller treats as "not a
     * kit".
     */
    private int getKitTier(ItemStack kit) {
        if (kit.m_41619_()) return 0;
if (kit.m_150930_(ModItems.REPAIR_KIT_1.get())) return 1;
if (kit.m_150930_(ModItems.REPAIR_KIT_2.get())) return 2;
if (kit.m_150930_(ModItems.REPAIR_KIT_3.get())) return 3;
        return 0;
    }

    /**
     * Each kit tier accepts every material the tier below it accepts: tier 1 covers wood, stone
     * and iron, tier 2 adds diamond, and any tier above 2 also covers netherite.
     */
    private boolean isKitAllowedForMat(int kitTier, RepairMat mat) {
        if (kitTier <= 0) return false;
        if (mat == RepairMat.UNSUPPORTED) return false;

        if (kitTier == 1) {
            return mat == RepairMat.WOOD || mat == RepairMat.STONE || mat == RepairMat.IRON;
        }
        if (kitTier == 2) {
            return mat == RepairMat.WOOD || mat == RepairMat.STONE || mat == RepairMat.IRON || mat == RepairMat.DIAMOND;
        }
        return mat == RepairMat.WOOD || mat == RepairMat.STONE || mat == RepairMat.IRON || mat == RepairMat.DIAMOND || mat == RepairMat.NETHERITE;
    }

    /**
     * Fraction of the tool's m_41776_ value that one kit restores. Every pair isKitAllowedForMat
     * accepts has a positive value here, and every other pair gives 0.0. Example: a tier 2 kit on
     * IRON is 0.65, so with a maximum of 250 getRepairAmountForTool yields ceil(162.5) = 163 per
     * kit.
     */
    private double getRepairPercent(int kitTier, RepairMat mat) {
        switch (kitTier) {
            case 1:
                return switch (mat) {
                    case WOOD -> 0.70;
                    case STONE -> 0.55;
                    case IRON -> 0.30;
                    default -> 0.0;
                };
            case 2:
                return switch (mat) {
                    case WOOD -> 1.00;
                    case STONE -> 1.00;
                    case IRON -> 0.65;
                    case DIAMOND -> 0.20;
                    default -> 0.0;
                };
            case 3:
                return switch (mat) {
                    case WOOD -> 1.00;
                    case STONE -> 1.00;
                    case IRON -> 0.90;
                    case DIAMOND -> 0.55;
                    case NETHERITE -> 0.40;
                    default -> 0.0;
                };
            default:
                return 0.0;
        }
    }

    /**
     * Name given to the output preview; it is never null because setPendingRename turns null into
     * "", and it is reset when the tool is removed or the output is taken.
     */
    private String pendingRename = "";
    /**
     * While safeSetSlot holds this flag, onContentsChanged only calls m_6596_. Without it,
     * updateOutputPreview writing the output slot would call itself again.
     */
    private boolean previewUpdating = false;

    /**
     * What computeResult returns: the output stack (an m_41619_ stack when the inputs are
     * rejected), plus the kit count, a flag for one material item, and the tablet count per
     * upgrade slot that onOutputTaken must remove.
     */
    private static class PreviewResult {
        final ItemStack stack;
        final int usedRepairKits;
        final boolean usedMaterial;
        final int usedUpg1;
        final int usedUpg2;
        final int usedUpg3;

        PreviewResult(ItemStack stack, int usedRepairKits, boolean usedMaterial, int usedUpg1, int usedUpg2, int usedUpg3) {
            this.stack = stack;
            this.usedRepairKits = usedRepairKits;
            this.usedMaterial = usedMaterial;
            this.usedUpg1 = usedUpg1;
            this.usedUpg2 = usedUpg2;
            this.usedUpg3 = usedUpg3;
        }
    }

    /**
     * The table's inventory; its two overrides rebuild the preview after outside changes and keep
     * every slot except the tool slot closed until a tool is present.
     */
    private final ItemStackHandler items = new ItemStackHandler(SLOT_COUNT) {
        @Override
        protected void onContentsChanged(int slot) {
            // Writes made through safeSetSlot stop here after m_6596_, so updateOutputPreview does
            // not run again from inside itself.
            if (previewUpdating) {
                ImprovementTableBlockEntity.this.m_6596_();
                return;
            }
            ImprovementTableBlockEntity.this.m_6596_();
            // The preview rebuild and the m_7260_ call happen only when f_58857_ is non-null and
            // its f_46443_ flag is false; in every other case only m_6596_ runs.
            if (ImprovementTableBlockEntity.this.f_58857_ != null && !ImprovementTableBlockEntity.this.f_58857_.f_46443_) {
                ImprovementTableBlockEntity.this.updateOutputPreview();
                ImprovementTableBlockEntity.this.f_58857_.m_7260_(ImprovementTableBlockEntity.this.f_58858_, ImprovementTableBlockEntity.this.m_58900_(), ImprovementTableBlockEntity.this.m_58900_(), 3);
            }
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            // The tool slot accepts through the handler whether or not a tool is present. Every
            // other slot returns the offered stack untouched until a tool is in place.
            if (slot == SLOT_TOOL) return super.insertItem(slot, stack, simulate);
            if (!hasTool()) return stack;
            return super.insertItem(slot, stack, simulate);
        }
    };

    public ImprovementTableBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.IMPROVEMENT_TABLE.get(), pos, state);
    }

    /**
     * Returns the live handler; insertItem and other writes through it reach onContentsChanged and
     * so the preview rebuild.
     */
    public ItemStackHandler getItems() {
        return items;
    }

    /**
     * Null is stored as "" so the field stays non-null. The new name appears at the next
     * updateOutputPreview, which this setter does not call.
     */
    public void setPendingRename(String s) {
        this.pendingRename = s == null ? "" : s;
    }

    public String getPendingRename() {
        return pendingRename;
    }

    /**
     * False when f_58857_ is null or the block entity at f_58858_ is no longer this instance;
     * otherwise compares m_20275_ at the block's centre (each coordinate plus 0.5) against 64.0.
     */
    public boolean isUsableByPlayer(Player player) {
        if (this.f_58857_ == null) return false;
        if (this.f_58857_.m_7702_(this.f_58858_) != this) return false;
        return player.m_20275_(this.f_58858_.m_123341_() + 0.5D, this.f_58858_.m_123342_() + 0.5D, this.f_58858_.m_123343_() + 0.5D) <= 64.0D;
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("container.toolevolution.improvement_table");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
        // Each opening builds a new ImprovementTableMenu over this same entity.
        return new ImprovementTableMenu(id, inv, this);
    }

    /**
     * insertItem and the repair, material and upgrade placement checks all use this; canPlaceTool
     * does not.
     */
    public boolean hasTool() {
        return !items.getStackInSlot(SLOT_TOOL).m_41619_();
    }

    private ItemStack getTool() {
        return items.getStackInSlot(SLOT_TOOL);
    }

    /**
     * A stack with no tag counts as not activated. computeResult rejects such a tool, and
     * canPlaceTool and canPlaceUpgrade also require the flag.
     */
    private boolean isActivated(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_("toolevolution_activated");
    }

    /**
     * Only canPlaceMaterialUpgrade checks this flag. computeResult clears it on the result after
     * at least one kit is used.
     */
    private boolean isBroken(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_("toolevolution_broken");
    }

    /**
     * Null for any item that is not a TieredItem; every caller treats null as "no tier".
     */
    private Tier getTier(ItemStack tool) {
        Item item = tool.m_41720_();
        if (item instanceof TieredItem t) {
            return t.m_43314_();
        }
        return null;
    }

    private enum ArmorStep { NONE, IRON, DIAMOND, NETHERITE }

    /**
     * Classes armor by comparing the string from m_40401_().m_6082_() with "iron", "diamond" and
     * "netherite"; any other string, and any item that is not armor, gives NONE.
     */
    private ArmorStep getArmorStep(ItemStack stack) {
        Item it = stack.m_41720_();
        if (it instanceof ArmorItem armor) {
            String name = armor.m_40401_().m_6082_();
            if ("iron".equals(name)) return ArmorStep.IRON;
            if ("diamond".equals(name)) return ArmorStep.DIAMOND;
            if ("netherite".equals(name)) return ArmorStep.NETHERITE;
            return ArmorStep.NONE;
        }
        return ArmorStep.NONE;
    }

    /**
     * Bows and crossbows are treated as one group: they share a level cap of 9, get no material
     * upgrades, and are the only tools that accept the infinity tablet.
     */
    private static boolean isRangedWeapon(ItemStack stack) {
        Item it = stack.m_41720_();
        return it instanceof BowItem || it instanceof CrossbowItem;
    }

    /**
     * Level cap per item: shields 15, bows and crossbows 9, tridents the iron cap of 9, tiered
     * items by getMaxLevelForTier, and armor by its step mapped to the iron, diamond or netherite
     * cap. Anything else gives 0, which both xp helpers treat as "no cap". The shield, ranged and
     * trident checks come first, so those items never reach getTier.
     */
    private int getMaxLevelForStack(ItemStack stack) {
        if (stack.m_41619_()) return 0;

        if (stack.m_41720_() instanceof ShieldItem) return 15;

        if (isRangedWeapon(stack)) return 9;

        if (stack.m_41720_() instanceof TridentItem) {
            return getMaxLevelForTier(Tiers.IRON);
        }

        Tier t = getTier(stack);
        if (t != null) return getMaxLevelForTier(t);

        ArmorStep step = getArmorStep(stack);
        if (step == ArmorStep.IRON) return getMaxLevelForTier(Tiers.IRON);
        if (step == ArmorStep.DIAMOND) return getMaxLevelForTier(Tiers.DIAMOND);
        if (step == ArmorStep.NETHERITE) return getMaxLevelForTier(Tiers.NETHERITE);

        return 0;
    }

    /**
     * Looks only at the stack and never at the slots: m_41741_ must be 1, the stack must be
     * activated, m_41793_ must be false, and the item must be one of the listed tool, weapon or
     * armor types.
     */
    public boolean canPlaceTool(ItemStack stack) {
        if (stack.m_41619_()) return false;
        if (stack.m_41741_() != 1) return false;
        if (!isActivated(stack)) return false;
        if (stack.m_41793_()) return false;

        Item it = stack.m_41720_();

        return it instanceof TieredItem
                || it instanceof SwordItem
                || it instanceof TridentItem
                || it instanceof ArmorItem
                || it instanceof BowItem
                || it instanceof CrossbowItem
                || it instanceof ShieldItem;
    }

    /**
     * The result depends on the tool now in SLOT_TOOL, so the same kit can become invalid when the
     * tool changes. applyRepairPreviewMulti also calls this, so its first check uses the slot's
     * tool rather than the material-upgraded preview.
     */
    public boolean canPlaceRepair(ItemStack stack) {
       if (!hasTool()) return false;
    if (stack.m_41619_()) return false;

    // kits tiers -> repair
    int kitTier = getKitTier(stack);
    // A stack that is not one of the three kits is refused before the tool is looked at.
    if (kitTier == 0) return false;

    // compat matériau (bois/pierre/fer, etc.)
    ItemStack tool = getTool();
    RepairMat mat = getRepairMat(tool);
    return isKitAllowedForMat(kitTier, mat);
}

    /**
     * Refuses broken tools, shields and ranged weapons. Armor accepts only the diamond and
     * netherite upgrade items, and other tools accept all four. Whether the item matches the
     * tool's current tier is left to previewMaterialUpgrade, and a mismatch makes computeResult
     * report "Upgrade incompatible".
     */
    public boolean canPlaceMaterialUpgrade(ItemStack stack) {
    if (!hasTool()) return false;
    if (stack.m_41619_()) return false;
    if (isBroken(getTool())) return false;

    ItemStack tool = getTool();
    if (tool.m_41720_() instanceof ShieldItem) return false;
    if (isRangedWeapon(getTool())) return false;

    // armure -> uniquement diamant / netherite
    if (tool.m_41720_() instanceof ArmorItem) {
        return stack.m_150930_(ModItems.UPGRADE_TO_DIAMOND.get()) || stack.m_150930_(ModItems.UPGRADE_TO_NETHERITE.get());
    }

    // outils/armes -> pierre/fer/diamant/netherite
    return stack.m_150930_(ModItems.UPGRADE_TO_STONE.get())
            || stack.m_150930_(ModItems.UPGRADE_TO_IRON.get())
            || stack.m_150930_(ModItems.UPGRADE_TO_DIAMOND.get())
            || stack.m_150930_(ModItems.UPGRADE_TO_NETHERITE.get());
}public boolean canPlaceUpgrade(ItemStack stack, int upgradeSlotIndex) {
    // Needs an activated tool. Index 0 or 1 chooses the first or second upgrade slot, and any
    // other value chooses the third.
    if (!hasTool()) return false;
    if (stack.m_41619_()) return false;
    if (!isActivated(getTool())) return false;

    int targetSlot;
    if (upgradeSlotIndex == 0) targetSlot = SLOT_UPG_1;
    else if (upgradeSlotIndex == 1) targetSlot = SLOT_UPG_2;
    else targetSlot = SLOT_UPG_3;

    // Cannot duplicate upgrades
    for (int slot : new int[]{SLOT_UPG_1, SLOT_UPG_2, SLOT_UPG_3}) {
        // The target slot is skipped, so a stack can be topped up in place; only the other two
        // slots are checked, using ItemStack.m_41656_ against the offered stack.
        if (slot == targetSlot) continue;
        ItemStack other = items.getStackInSlot(slot);
        if (!other.m_41619_() && ItemStack.m_41656_(other, stack)) return false;
    }

    // Wither Heritage: only once per item
    ItemStack tool = getTool();
    // Wither heritage is refused once the tool's tag has "toolevolution_upg_wither_heritage";
    // applyOneTablet checks the same flag again when it builds the preview.
    if (!tool.m_41619_() && stack.m_150930_(ModItems.IMPROVEMENT_TABLET_WITHER_HERITAGE.get())) {
        CompoundTag tag = tool.m_41783_();
        if (tag != null && tag.m_128471_("toolevolution_upg_wither_heritage")) return false;
    }

    // The stack must be one of the fifteen registered tablets. applyOneTablet decides later
    // whether the tablet fits this tool's type and current levels, and a misfit rejects the whole
    // preview with a status.
    return stack.m_150930_(ModItems.IMPROVEMENT_TABLET_AUTO_REPAIR.get())
            || stack.m_150930_(ModItems.IMPROVEMENT_TABLET_DURABILITY.get())
            || stack.m_150930_(ModItems.IMPROVEMENT_TABLET_SOLIDITY.get())
            || stack.m_150930_(ModItems.IMPROVEMENT_TABLET_SPEED.get())
                || stack.m_150930_(ModItems.IMPROVEMENT_TABLET_FORTUNE.get())
        || stack.m_150930_(ModItems.IMPROVEMENT_TABLET_SILK_TOUCH.get())
        || stack.m_150930_(ModItems.IMPROVEMENT_TABLET_RESISTANCE.get())
                || stack.m_150930_(ModItems.IMPROVEMENT_TABLET_INFINITY.get())
                || stack.m_150930_(ModItems.IMPROVEMENT_TABLET_POWER.get())
                || stack.m_150930_(ModItems.IMPROVEMENT_TABLET_MAGNETIZATION.get())
                || stack.m_150930_(ModItems.IMPROVEMENT_TABLET_LIFE_STEAL.get())
                || stack.m_150930_(ModItems.IMPROVEMENT_TABLET_PROPAGATION.get())
            || stack.m_150930_(ModItems.IMPROVEMENT_TABLET_AUTO_COOK.get())
            || stack.m_150930_(ModItems.IMPROVEMENT_TABLET_WITHER_HERITAGE.get())
            || stack.m_150930_(ModItems.IMPROVEMENT_TABLET_DAMAGE.get());
}public boolean canTakeOutput() {
    // True whenever the output slot is not m_41619_.
    return !items.getStackInSlot(SLOT_OUTPUT).m_41619_();
}

    /**
     * Clears the rename and the output preview. The output is cleared through safeSetSlot, so the
     * clear itself starts no rebuild, and m_7260_ is called directly instead.
     */
    public void onToolRemoved(Player player) {
        if (f_58857_ == null || f_58857_.f_46443_) return;

        setPendingRename("");
        safeSetSlot(SLOT_OUTPUT, ItemStack.f_41583_);
        m_6596_();
        f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
    }

    /**
     * Recomputes the result from the live slot stacks instead of reading the output stack, then
     * removes exactly what computeResult reports as used.
     */
    public void onOutputTaken(Player player) {
        if (f_58857_ == null || f_58857_.f_46443_) return;

        ItemStack toolIn = items.getStackInSlot(SLOT_TOOL);
        // With no tool there is nothing to consume, so only the output is cleared.
        if (toolIn.m_41619_()) {
            safeSetSlot(SLOT_OUTPUT, ItemStack.f_41583_);
            return;
        }

        ItemStack kit = items.getStackInSlot(SLOT_REPAIR);
        ItemStack mat = items.getStackInSlot(SLOT_MATERIAL);
        ItemStack upg1 = items.getStackInSlot(SLOT_UPG_1);
        ItemStack upg2 = items.getStackInSlot(SLOT_UPG_2);
    ItemStack upg3 = items.getStackInSlot(SLOT_UPG_3);

        // computeResult receives the slot's own tool stack here and works on copies of it; on
        // rejection it writes the status into this live stack's tag.
        PreviewResult res = computeResult(toolIn, mat, kit, upg1, upg2, upg3);

        // Rejected inputs clear the output, and no slot loses anything.
        if (res.stack.m_41619_()) {
            safeSetSlot(SLOT_OUTPUT, ItemStack.f_41583_);
            return;
        }

        // usedMaterial is a single flag, so m_41774_ is passed 1 whatever the material stack
        // holds. Writing back through safeSetSlot keeps a rebuild from starting part-way through.
        if (res.usedMaterial && !mat.m_41619_()) {
            mat.m_41774_(1);
            safeSetSlot(SLOT_MATERIAL, mat);
        }

        // Kits and each tablet slot are reduced by the exact counts in the result; each write goes
        // through safeSetSlot, so none of the intermediate states starts a preview rebuild.
        if (res.usedRepairKits > 0 && !kit.m_41619_()) {
            kit.m_41774_(res.usedRepairKits);
            safeSetSlot(SLOT_REPAIR, kit);
        }

        if (res.usedUpg1 > 0 && !upg1.m_41619_()) {
            upg1.m_41774_(res.usedUpg1);
            safeSetSlot(SLOT_UPG_1, upg1);
        }
        if (res.usedUpg2 > 0 && !upg2.m_41619_()) {
            upg2.m_41774_(res.usedUpg2);
            safeSetSlot(SLOT_UPG_2, upg2);
        }
        if (res.usedUpg3 > 0 && !upg3.m_41619_()) {
            upg3.m_41774_(res.usedUpg3);
            safeSetSlot(SLOT_UPG_3, upg3);
        }

        // Consume the tool
        safeSetSlot(SLOT_TOOL, ItemStack.f_41583_);

        // Output is consumed by player
        safeSetSlot(SLOT_OUTPUT, ItemStack.f_41583_);

        // Once all inputs are settled, one rebuild runs; the tool slot is now empty, so it leaves
        // the output empty.
        setPendingRename("");
        updateOutputPreview();

        // m_7260_ is called once here because the safeSetSlot writes above do not reach it.
        m_6596_();
        f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
    }

    /**
     * While previewUpdating is set, onContentsChanged calls only m_6596_; the flag is reset
     * straight afterwards so the next outside change rebuilds the preview again.
     */
    private void safeSetSlot(int slot, ItemStack stack) {
        previewUpdating = true;
        items.setStackInSlot(slot, stack);
        previewUpdating = false;
    }

    /**
     * Stores the text under TAG_STATUS in the tag from m_41784_ and sets that tag back with
     * m_41751_; an m_41619_ tool is skipped.
     */
    private void setStatus(ItemStack tool, String status) {
        if (tool.m_41619_()) return;
        CompoundTag tag = tool.m_41784_();
        tag.m_128359_(TAG_STATUS, status);
        tool.m_41751_(tag);
    }
    /**
     * Amount one kit restores: the ceiling of m_41776_ times the kit and material percent, so any
     * positive percent restores at least 1. The material comes from the preview, so a tool
     * upgraded earlier in computeResult is repaired at its new rate. Example: tier 1 on WOOD with
     * a maximum of 59 gives ceil(41.3) = 42.
     */
    private int getRepairAmountForTool(ItemStack toolPreview, ItemStack kitStack) {
        if (!toolPreview.m_41763_()) return 0;

        int kitTier = getKitTier(kitStack);
        RepairMat mat = getRepairMat(toolPreview);

        if (!isKitAllowedForMat(kitTier, mat)) return 0;

        double pct = getRepairPercent(kitTier, mat);
        if (pct <= 0.0) return 0;

        int max = toolPreview.m_41776_();
        if (max <= 0) return 0;

        return (int) Math.ceil(max * pct);
    }

    /**
     * A repaired copy and the number of kits spent; an m_41619_ stack with 0 means no kit applied.
     */
    private static class RepairMultiResult {
        final ItemStack stack;
        final int usedKits;
        RepairMultiResult(ItemStack stack, int usedKits) {
            this.stack = stack;
            this.usedKits = usedKits;
        }
    }

    /**
     * Spends kits one at a time, up to the stack count, until both m_41773_ and the bonus pool are
     * full. Each kit lowers damage first, and the remainder goes into bonus durability. Example:
     * perKit 42, damage 30, bonus missing 20: the first kit sets damage to 0 and adds 12 bonus;
     * the second sees 8 missing, fills it and is counted; the third stops the loop, so 2 kits are
     * used. The toolPreview passed in is changed in place.
     */
    private RepairMultiResult applyRepairPreviewMulti(ItemStack toolPreview, ItemStack kitStack) {
        if (toolPreview.m_41619_() || kitStack == null || kitStack.m_41619_()) return new RepairMultiResult(ItemStack.f_41583_, 0);

        if (!toolPreview.m_41763_()) return new RepairMultiResult(ItemStack.f_41583_, 0);
        // The kit is checked against the tool in SLOT_TOOL here, and against this preview's
        // material again in getRepairAmountForTool.
        if (!canPlaceRepair(kitStack)) return new RepairMultiResult(ItemStack.f_41583_, 0);

        int perKit = getRepairAmountForTool(toolPreview, kitStack);
        if (perKit <= 0) return new RepairMultiResult(ItemStack.f_41583_, 0);

        int used = 0;
        // The kit stack size is the upper bound on how many kits this loop can use.
        int available = kitStack.m_41613_();

        for (int i = 0; i < available; i++) {
            int dmg = toolPreview.m_41773_();
            // This is 0 unless the tool is activated and has a positive bonus maximum, so tools
            // without bonus durability stop as soon as their damage is gone.
            int bonusMissing = getBonusMissing(toolPreview);

            // Stops once nothing is missing, so extra kits stay in the slot for later.
            if (dmg <= 0 && bonusMissing <= 0) break;

            int repairAmount = perKit;

            // 1) Repair vanilla damage first
            int toVanilla = Math.min(repairAmount, Math.max(0, dmg));
            if (toVanilla > 0) {
                toolPreview.m_41721_(Math.max(0, dmg - toVanilla));
            }
            int remaining = repairAmount - toVanilla;

            // 2) Overflow goes into the bonus durability (missing only)
            if (remaining > 0 && bonusMissing > 0) {
                // The bonus pool gets only the leftover from this kit; repairBonus caps it at the
                // bonus maximum, and any excess is not kept.
                repairBonus(toolPreview, remaining);
            }

            // A kit counts as fully used even when only part of its amount was needed.
            used++;
        }

        // When no kit was used, for example on an undamaged tool with a full bonus, an empty
        // result tells computeResult to keep the unrepaired stack and leave the broken flag set.
        if (used <= 0) return new RepairMultiResult(ItemStack.f_41583_, 0);
        return new RepairMultiResult(toolPreview, used);
    }

    /**
     * Missing bonus points, with the current value clamped into 0..max first. Example: max 25 and
     * a stored current of 30 clamps to 25, so 0 is missing.
     */
    private int getBonusMissing(ItemStack tool) {
        CompoundTag tag = tool.m_41783_();
        if (tag == null) return 0;
        if (!tag.m_128471_("toolevolution_activated")) return 0;

        int bMax = tag.m_128451_(TAG_BONUS_DURA_MAX);
        int bCur = tag.m_128451_(TAG_BONUS_DURA_CUR);
        if (bMax <= 0) return 0;
        if (bCur < 0) bCur = 0;
        if (bCur > bMax) bCur = bMax;

        return Math.max(0, bMax - bCur);
    }

    /**
     * Sets the current bonus to min(max, current + amount), reading a negative current as 0. A
     * missing or non-positive maximum leaves the tag untouched, and the tag is written back only
     * when the value changes.
     */
    private void repairBonus(ItemStack tool, int amount) {
        if (amount <= 0) return;
        CompoundTag tag = tool.m_41784_();
        int bMax = tag.m_128451_(TAG_BONUS_DURA_MAX);
        if (bMax <= 0) return;
        int bCur = tag.m_128451_(TAG_BONUS_DURA_CUR);
        if (bCur < 0) bCur = 0;

        int newCur = Math.min(bMax, bCur + amount);
        if (newCur != bCur) {
            tag.m_128405_(TAG_BONUS_DURA_CUR, newCur);
            tool.m_41751_(tag);
        }
    }

    /**
     * Steps run in a fixed order, each on a copy of the previous stack: material upgrade, then
     * repair, then tablets. A failed material or tablet step writes its reason to toolIn's status
     * and returns an m_41619_ stack with zero usage. Kits that cannot be used are skipped rather
     * than rejecting the result.
     */
    private PreviewResult computeResult(ItemStack toolIn, ItemStack mat, ItemStack kit, ItemStack upg1, ItemStack upg2, ItemStack upg3) {
        if (toolIn.m_41619_()) return new PreviewResult(ItemStack.f_41583_, 0, false, 0, 0, 0);

        ItemStack base = toolIn.m_41777_();

        // A tool that is not activated fails first. Its status is written on toolIn, which in
        // onOutputTaken is the slot's own stack and in updateOutputPreview is a copy.
        if (!isActivated(base)) {
            setStatus(toolIn, "Non activé");
            return new PreviewResult(ItemStack.f_41583_, 0, false, 0, 0, 0);
        }

boolean usedMat = false;
int usedRepairKits = 0;

// Any non-empty material must produce an upgrade; an incompatible one rejects the whole result
// instead of being ignored.
if (mat != null && !mat.m_41619_()) {
    ItemStack upgraded = previewMaterialUpgrade(base, mat);
    if (upgraded.m_41619_()) {
        setStatus(toolIn, "Upgrade incompatible");
        return new PreviewResult(ItemStack.f_41583_, 0, false, 0, 0, 0);
    }
    base = upgraded;
    usedMat = true;
}

if (kit != null && !kit.m_41619_()) {
    // Repair runs after the material step, so the percent and m_41776_ come from the upgraded
    // item.
    RepairMultiResult repaired = applyRepairPreviewMulti(base.m_41777_(), kit);
    if (!repaired.stack.m_41619_() && repaired.usedKits > 0) {
        base = repaired.stack;
        usedRepairKits = repaired.usedKits;
        CompoundTag tag = base.m_41784_();
        // The broken flag is cleared only when at least one kit was actually used.
        if (tag.m_128471_("toolevolution_broken")) {
            tag.m_128379_("toolevolution_broken", false);
            base.m_41751_(tag);
        }
    }
}

// Tablets are applied to the upgraded, repaired stack; one failing tablet rejects everything, even
// when the other slots are valid.
UpgradeApplyResult upgRes = applyUpgradeTabletsPreview(base.m_41777_(), upg1, upg2, upg3);
if (!upgRes.ok) {
    setStatus(toolIn, upgRes.status);
    return new PreviewResult(ItemStack.f_41583_, 0, false, 0, 0, 0);
}

base = upgRes.stack;
// "OK" is written on the result stack, not on toolIn.
setStatus(base, "OK");
return new PreviewResult(base, usedRepairKits, usedMat, upgRes.used1, upgRes.used2, upgRes.used3);
}

    // helper : recalcule xp_next s'il est invalide alors que le cap n'est pas atteint
    private void fixXpNextAfterCapChange(ItemStack tool) {
        if (tool.m_41619_()) return;
        CompoundTag tag = tool.m_41783_();
        if (tag == null) return;
        if (!tag.m_128471_("toolevolution_activated")) return;

        int cap = getMaxLevelForStack(tool);
        if (cap <= 0) return;

        int lvl = tag.m_128451_("toolevolution_level");
        int xpNext = readInt(tag, "toolevolution_xp_next", LEGACY_XP_NEXT);

        // Example with a base of 100 and level 2: xp-next becomes 100, then 150, then 225, and a
        // stored xp of 300 drops to 224.
        if (lvl < cap && xpNext <= 0) {
            int recomputed = computeXpNextForLevel(lvl);
            tag.m_128405_("toolevolution_xp_next", recomputed);
            tag.m_128405_(LEGACY_XP_NEXT, recomputed);
            int xp = tag.m_128451_("toolevolution_xp");
            if (xp >= recomputed) {
                tag.m_128405_("toolevolution_xp", Math.max(0, recomputed - 1));
            }
            tool.m_41751_(tag);
        }
    }

    /**
     * Works on a copy of the tool, so on success the slot's stack is never changed; the copy gets
     * its xp-next rebuilt before computeResult runs. The output is written through safeSetSlot, so
     * this method is not entered again.
     */
    public void updateOutputPreview() {
        if (f_58857_ == null || f_58857_.f_46443_) return;

        ItemStack toolInSlot = getTool();
        // With an empty tool slot, the output is cleared only if something is in it, which avoids
        // a needless slot write.
        if (toolInSlot.m_41619_()) {
            if (!items.getStackInSlot(SLOT_OUTPUT).m_41619_()) {
                safeSetSlot(SLOT_OUTPUT, ItemStack.f_41583_);
            }
            return;
        }

        ItemStack toolPreviewBase = toolInSlot.m_41777_();
        fixXpNextAfterCapChange(toolPreviewBase);

        ItemStack kit = items.getStackInSlot(SLOT_REPAIR);
        ItemStack mat = items.getStackInSlot(SLOT_MATERIAL);
        ItemStack upg1 = items.getStackInSlot(SLOT_UPG_1);
        ItemStack upg2 = items.getStackInSlot(SLOT_UPG_2);
        ItemStack upg3 = items.getStackInSlot(SLOT_UPG_3);

        PreviewResult res = computeResult(toolPreviewBase, mat, kit, upg1, upg2, upg3);

        // On rejection the output is emptied; the status computeResult wrote sits on
        // toolPreviewBase, a copy that is not stored anywhere.
        if (res.stack.m_41619_()) {
            safeSetSlot(SLOT_OUTPUT, ItemStack.f_41583_);
            return;
        }

        // rename preview (never modifies slot items, only output stack)
        String rn = (pendingRename == null) ? "" : pendingRename.trim();
        // A blank or whitespace-only name leaves the item's existing name; otherwise m_41714_
        // receives the trimmed text as a literal component.
        if (!rn.isEmpty()) {
            res.stack.m_41714_(Component.m_237113_(rn));
        }

        safeSetSlot(SLOT_OUTPUT, res.stack);
    }

    // ---------- Material upgrades ----------

    private ItemStack previewMaterialUpgrade(ItemStack tool, ItemStack upgradeItem) {
    // shield: no material upgrade
    Item it = tool.m_41720_();
    // Returns the upgraded copy, or an m_41619_ stack to mean incompatible. The checks go from
    // shields to armor, then ranged weapons, then tiered tools.
    if (it instanceof ShieldItem) return ItemStack.f_41583_;

    // armor
    if (it instanceof ArmorItem) {
        boolean wantDiamond = upgradeItem.m_150930_(ModItems.UPGRADE_TO_DIAMOND.get());
        boolean wantNetherite = upgradeItem.m_150930_(ModItems.UPGRADE_TO_NETHERITE.get());
        // Armor moves one step at a time: the diamond item needs iron armor and the netherite item
        // needs diamond armor, and any other item is refused.
        if (!wantDiamond && !wantNetherite) return ItemStack.f_41583_;

        ArmorStep step = getArmorStep(tool);
        if (wantDiamond && step != ArmorStep.IRON) return ItemStack.f_41583_;
        if (wantNetherite && step != ArmorStep.DIAMOND) return ItemStack.f_41583_;

        return createUpgradedArmorStackKeepData(tool);
    }

    // ranged: no material upgrade
    if (isRangedWeapon(tool)) return ItemStack.f_41583_;

    // tools: tier system
    Tier tier = getTier(tool);
    // An item that reaches here without a Tier gets no material upgrade.
    if (tier == null) return ItemStack.f_41583_;

    boolean wantStone = upgradeItem.m_150930_(ModItems.UPGRADE_TO_STONE.get());
    boolean wantIron = upgradeItem.m_150930_(ModItems.UPGRADE_TO_IRON.get());
    boolean wantDiamond = upgradeItem.m_150930_(ModItems.UPGRADE_TO_DIAMOND.get());
    boolean wantNetherite = upgradeItem.m_150930_(ModItems.UPGRADE_TO_NETHERITE.get());

    // each upgrade only applies to the tier just below it
    if (wantStone && tier != Tiers.WOOD) return ItemStack.f_41583_;
    if (wantIron && tier != Tiers.STONE) return ItemStack.f_41583_;
    if (wantDiamond && tier != Tiers.IRON) return ItemStack.f_41583_;
    if (wantNetherite && tier != Tiers.DIAMOND) return ItemStack.f_41583_;

    // createUpgradedStackKeepData works out the new item from the old tier alone; the upgrade item
    // is not passed to it.
    return createUpgradedStackKeepData(tool, tier);
}

/**
 * Builds a new one-item stack of the next armor step for the same piece, puts oldArmor's tag
 * through m_6426_ onto it, keeps damage as the same fraction of the new maximum, and rechecks xp.
 * Only iron and diamond armor have a next step; anything else returns an m_41619_ stack.
 */
private ItemStack createUpgradedArmorStackKeepData(ItemStack oldArmor) {
    if (!(oldArmor.m_41720_() instanceof ArmorItem armor)) return ItemStack.f_41583_;

    ArmorStep step = getArmorStep(oldArmor);
    if (step != ArmorStep.IRON && step != ArmorStep.DIAMOND) return ItemStack.f_41583_;

    // The armor's type picks the matching new piece; a type outside the four listed leaves newItem
    // null and the upgrade fails.
    ArmorItem.Type type = armor.m_266204_();
    Item newItem = null;

    if (step == ArmorStep.IRON) {
        if (type == ArmorItem.Type.HELMET) newItem = Items.f_42472_;
        else if (type == ArmorItem.Type.CHESTPLATE) newItem = Items.f_42473_;
        else if (type == ArmorItem.Type.LEGGINGS) newItem = Items.f_42474_;
        else if (type == ArmorItem.Type.BOOTS) newItem = Items.f_42475_;
    } else if (step == ArmorStep.DIAMOND) {
        if (type == ArmorItem.Type.HELMET) newItem = Items.f_42480_;
        else if (type == ArmorItem.Type.CHESTPLATE) newItem = Items.f_42481_;
        else if (type == ArmorItem.Type.LEGGINGS) newItem = Items.f_42482_;
        else if (type == ArmorItem.Type.BOOTS) newItem = Items.f_42483_;
    }

    if (newItem == null) return ItemStack.f_41583_;

    ItemStack upgraded = new ItemStack(newItem, 1);

    if (oldArmor.m_41782_()) {
        upgraded.m_41751_(oldArmor.m_41783_().m_6426_());
    }

    if (oldArmor.m_41763_() && upgraded.m_41763_()) {
        int oldMax = oldArmor.m_41776_();
        int newMax = upgraded.m_41776_();
        if (oldMax > 0 && newMax > 0) {
            // Example: damage 120 of 240 is 0.5, so a new maximum of 528 gives round(264) = 264.
            // The result is limited to the range 0 to newMax - 1.
            double percent = (double) oldArmor.m_41773_() / (double) oldMax;
            int newDamage = (int) Math.round(percent * newMax);
            if (newDamage < 0) newDamage = 0;
            if (newDamage > newMax - 1) newDamage = newMax - 1;
            upgraded.m_41721_(newDamage);
        }
    }

    // The new item can have a different level cap, so xp and xp-next are checked against it.
    ensureXpNextValidAfterTierChange(upgraded);
    return upgraded;
}

/**
 * Sword, pickaxe, axe, shovel and hoe map their wood, stone, iron or diamond tier to a fixed next
 * item; the instanceof chain stops at the first type that matches. Netherite tools and other tool
 * kinds have no entry and return an m_41619_ stack. The tag and damage fraction carry over as they
 * do for armor.
 */
private ItemStack createUpgradedStackKeepData(ItemStack oldTool, Tier oldTier) {
    Item oldItem = oldTool.m_41720_();
    Item newItem = null;

    if (oldItem instanceof SwordItem) {
        if (oldTier == Tiers.WOOD) newItem = Items.f_42425_;
        else if (oldTier == Tiers.STONE) newItem = Items.f_42383_;
        else if (oldTier == Tiers.IRON) newItem = Items.f_42388_;
        else if (oldTier == Tiers.DIAMOND) newItem = Items.f_42393_;
    } else if (oldItem instanceof PickaxeItem) {
        if (oldTier == Tiers.WOOD) newItem = Items.f_42427_;
        else if (oldTier == Tiers.STONE) newItem = Items.f_42385_;
        else if (oldTier == Tiers.IRON) newItem = Items.f_42390_;
        else if (oldTier == Tiers.DIAMOND) newItem = Items.f_42395_;
    } else if (oldItem instanceof AxeItem) {
        if (oldTier == Tiers.WOOD) newItem = Items.f_42428_;
        else if (oldTier == Tiers.STONE) newItem = Items.f_42386_;
        else if (oldTier == Tiers.IRON) newItem = Items.f_42391_;
        else if (oldTier == Tiers.DIAMOND) newItem = Items.f_42396_;
    } else if (oldItem instanceof ShovelItem) {
        if (oldTier == Tiers.WOOD) newItem = Items.f_42426_;
        else if (oldTier == Tiers.STONE) newItem = Items.f_42384_;
        else if (oldTier == Tiers.IRON) newItem = Items.f_42389_;
        else if (oldTier == Tiers.DIAMOND) newItem = Items.f_42394_;
    } else if (oldItem instanceof HoeItem) {
        if (oldTier == Tiers.WOOD) newItem = Items.f_42429_;
        else if (oldTier == Tiers.STONE) newItem = Items.f_42387_;
        else if (oldTier == Tiers.IRON) newItem = Items.f_42392_;
        else if (oldTier == Tiers.DIAMOND) newItem = Items.f_42397_;
    }

    if (newItem == null) return ItemStack.f_41583_;

    ItemStack upgraded = new ItemStack(newItem, 1);

    if (oldTool.m_41782_()) {
        upgraded.m_41751_(oldTool.m_41783_().m_6426_());
    }

    // Keep damage percentage
    if (oldTool.m_41763_() && upgraded.m_41763_()) {
        int oldMax = oldTool.m_41776_();
        int newMax = upgraded.m_41776_();
        if (oldMax > 0 && newMax > 0) {
            // Example: damage 30 of 131 is about 0.229; times a new maximum of 250 that is 57.25,
            // rounded to 57.
            double percent = (double) oldTool.m_41773_() / (double) oldMax;
            int newDamage = (int) Math.round(percent * newMax);
            if (newDamage < 0) newDamage = 0;
            if (newDamage > newMax - 1) newDamage = newMax - 1;
            upgraded.m_41721_(newDamage);
        }
    }

    // A tier change moves the level cap, so xp values are checked again here.
    ensureXpNextValidAfterTierChange(upgraded);
    return upgraded;
}

    // helper : gère xp_next après changement de tier (et arrêt progression si max)
    private void ensureXpNextValidAfterTierChange(ItemStack tool) {
        CompoundTag tag = tool.m_41784_();
        int lvl = tag.m_128451_("toolevolution_level");
        int xpNext = readInt(tag, "toolevolution_xp_next", LEGACY_XP_NEXT);
        int cap = getMaxLevelForStack(tool);

        if (cap > 0 && lvl >= cap) {
            tag.m_128405_("toolevolution_xp", 0);
            tag.m_128405_("toolevolution_xp_next", 0);
            tag.m_128405_(LEGACY_XP_NEXT, 0);
            tool.m_41751_(tag);
            return;
        }

        if (xpNext <= 0) {
            int recomputed = computeXpNextForLevel(lvl);
            tag.m_128405_("toolevolution_xp_next", recomputed);
            tag.m_128405_(LEGACY_XP_NEXT, recomputed);
            int xp = tag.m_128451_("toolevolution_xp");
            if (xp >= recomputed) {
                tag.m_128405_("toolevolution_xp", Math.max(0, recomputed - 1));
            }
            tool.m_41751_(tag);
        }
    }

    /**
     * Level caps from wood to netherite are 4, 7, 9, 12 and 15; null and any other tier give 0,
     * which callers treat as "no cap".
     */
    private int getMaxLevelForTier(Tier tier) {
        if (tier == null)
            return 0;
        if (tier == Tiers.WOOD)
            return 4;
        if (tier == Tiers.STONE)
            return 7;
        if (tier == Tiers.IRON)
            return 9;
        if (tier == Tiers.DIAMOND)
            return 12;
        if (tier == Tiers.NETHERITE)
            return 15;
        return 0;
    }

    /**
     * Starts from Config.xpNextLevelBase and multiplies by 1.5, rounding up, once per level; the
     * result is at least 1 even when the base is 0 or less. Example: base 10 at level 3 gives 10,
     * 15, 23, then 35.
     */
    private int computeXpNextForLevel(int level) {
        int next = Config.xpNextLevelBase;
        for (int i = 0; i < level; i++) {
            next = (int) Math.ceil(next * 1.5);
        }
        return Math.max(1, next);
    }
/**
 * The outcome of the three tablet slots: ok with the final stack and a tablet count per slot, or
 * not ok with the failing tablet's status and an m_41619_ stack. The short constructor sets all
 * counts to 0.
 */
private static class UpgradeApplyResult {
    final boolean ok;
    final String status;
    final ItemStack stack;
    final int used1;
    final int used2;
    final int used3;

    UpgradeApplyResult(boolean ok, String status, ItemStack stack) {
        this(ok, status, stack, 0, 0, 0);
    }

    UpgradeApplyResult(boolean ok, String status, ItemStack stack, int used1, int used2, int used3) {
        this.ok = ok;
        this.status = status;
        this.stack = stack;
        this.used1 = used1;
        this.used2 = used2;
        this.used3 = used3;
    }
}

    /**
     * Free slots are the base slot count minus what the stored levels already use. Each tablet
     * slot lowers that budget by its slotsConsumed before the next one is tried. Example: level 6
     * with fortune 2 and speed 1 leaves 3; three speed tablets in the first slot use all 3, and a
     * non-empty second slot then fails with "Plus de slots" unless it holds wither heritage.
     */
    private UpgradeApplyResult applyUpgradeTabletsPreview(ItemStack tool, ItemStack upg1, ItemStack upg2, ItemStack upg3) {
        if (tool.m_41619_())
            return new UpgradeApplyResult(true, "OK", tool);

        CompoundTag tag = tool.m_41784_();

        int baseSlots = getBaseSlots(tag);
        int currentUsed = getUsedSlotsFromUpgrades(tag);

        // Clamped at 0, so a tool already over its budget has no free slots rather than a negative
        // count.
        int remaining = Math.max(0, baseSlots - currentUsed);
        int usedS1 = 0, usedS2 = 0, usedS3 = 0;

        ApplyOneResult r1 = applyOneTablet(tool, upg1, remaining);
        if (!r1.ok)
            return new UpgradeApplyResult(false, r1.status, ItemStack.f_41583_);
        tool = r1.stack;
        remaining -= r1.slotsConsumed;
        usedS1 = r1.tabletsConsumed;

        ApplyOneResult r2 = applyOneTablet(tool, upg2, remaining);
        if (!r2.ok)
            return new UpgradeApplyResult(false, r2.status, ItemStack.f_41583_);
        tool = r2.stack;
        remaining -= r2.slotsConsumed;
        usedS2 = r2.tabletsConsumed;

        ApplyOneResult r3 = applyOneTablet(tool, upg3, remaining);
        if (!r3.ok)
            return new UpgradeApplyResult(false, r3.status, ItemStack.f_41583_);
        tool = r3.stack;
        remaining -= r3.slotsConsumed;
        usedS3 = r3.tabletsConsumed;

        return new UpgradeApplyResult(true, "OK", tool, usedS1, usedS2, usedS3);
    }

    /**
     * tabletsConsumed is how many items leave the tablet slot, and slotsConsumed is how many
     * upgrade slots they take; the two differ only for wither heritage, which uses one tablet and
     * no slot.
     */
    private static class ApplyOneResult {
    final boolean ok;
    final String status;
    final ItemStack stack;
    final int tabletsConsumed;
    final int slotsConsumed;

    ApplyOneResult(boolean ok, String status, ItemStack stack, int tabletsConsumed, int slotsConsumed) {
        this.ok = ok;
        this.status = status;
        this.stack = stack;
        this.tabletsConsumed = tabletsConsumed;
        this.slotsConsumed = slotsConsumed;
    }
}

/**
 * For levelled upgrades, the tablets used are the minimum of the stack size, the free slots and
 * the levels left to the maximum; single-level upgrades use one tablet. Tool type and clashes with
 * other upgrades are checked first, and any refusal returns not ok with a French status and an
 * m_41619_ stack. The tag is changed in place on tool, which applyUpgradeTabletsPreview receives
 * as a copy.
 */
private ApplyOneResult applyOneTablet(ItemStack tool, ItemStack tablet, int remainingSlots) {
    // An empty tablet slot is not an error: the tool passes through and nothing is consumed.
    if (tablet == null || tablet.m_41619_())
        return new ApplyOneResult(true, "OK", tool, 0, 0);

    CompoundTag tag = tool.m_41784_();

    int available = tablet.m_41613_();

    // Wither Heritage uses no upgrade slot
    if (tablet.m_150930_(ModItems.IMPROVEMENT_TABLET_WITHER_HERITAGE.get())) {
        if (tag.m_128471_("toolevolution_upg_wither_heritage")) {
            return new ApplyOneResult(false, "Héritage du Wither déjà appliqué", ItemStack.f_41583_, 0, 0);
        }
        tag.m_128379_("toolevolution_upg_wither_heritage", true);
        tool.m_41751_(tag);
        return new ApplyOneResult(true, "OK", tool, 1, 0);
    }

    // Every other tablet needs at least one free slot.
    if (remainingSlots <= 0)
        return new ApplyOneResult(false, "Plus de slots", ItemStack.f_41583_, 0, 0);

    // Current levels that the tablet branches below use for caps and conflicts, each passed
    // through clamp0_1, clamp0_3 or clamp0_5 first.
    int autoCookNow = clamp0_1(readInt(tag, "toolevolution_upg_auto_cook"));

        int fortuneNow = clamp0_3(readInt(tag, "toolevolution_upg_fortune", "toolevolution_upg_fortune"));
        boolean silkNow = tag.m_128471_("toolevolution_upg_silk_touch");
    int infinityNow = clamp0_1(readInt(tag, "toolevolution_upg_infinity"));
    int powerNow = clamp0_3(readInt(tag, "toolevolution_upg_power"));
    int magnetNow = clamp0_1(readInt(tag, "toolevolution_upg_magnetization", "toolevolution_upg_magnetisation"));
    int lifestealNow = clamp0_5(readInt(tag, "toolevolution_upg_life_steal", "toolevolution_upg_lifesteal"));
    int propagationNow = clamp0_5(readInt(tag, "toolevolution_upg_propagation"));
        int resistanceNow = clamp0_5(readInt(tag, "toolevolution_upg_resistance", "toolevolution_upg_resistance"));
        int damageNow = clamp0_5(readInt(tag, "toolevolution_upg_damage", "toolevolution_upg_damage"));

        // auto-réparation
        if (tablet.m_150930_(ModItems.IMPROVEMENT_TABLET_AUTO_REPAIR.get())) {
        int lvl = readInt(tag, "toolevolution_upg_auto_repair",
            LEGACY_UPG_AUTO_REPAIR, LEGACY_UPG_AUTO_REPAIR_ALT);
        if (lvl >= MAX_UPG_LVL)
            return new ApplyOneResult(false, "Auto-réparation max", ItemStack.f_41583_, 0, 0);
        // Example: level 3, five tablets and four free slots give min(5, min(4, 2)) = 2, so the
        // level becomes 5 and 2 tablets and 2 slots are used.
        int can = Math.min(available, Math.min(remainingSlots, MAX_UPG_LVL - lvl));
        if (can <= 0)
            return new ApplyOneResult(false, "Plus de slots", ItemStack.f_41583_, 0, 0);

        int newLvl = lvl + can;
        tag.m_128405_("toolevolution_upg_auto_repair", newLvl);
        tag.m_128405_(LEGACY_UPG_AUTO_REPAIR, newLvl);
        tag.m_128405_(LEGACY_UPG_AUTO_REPAIR_ALT, newLvl);
        tool.m_41751_(tag);
        return new ApplyOneResult(true, "OK", tool, can, can);
    }

    // durabilité plus
    if (tablet.m_150930_(ModItems.IMPROVEMENT_TABLET_DURABILITY.get())) {
        // Durability and solidity exclude each other; each is refused while the other's level is
        // above 0.
        if (readInt(tag, "toolevolution_upg_solidity", "toolevolution_upg_solidity") > 0)
            return new ApplyOneResult(false, "Incompatible avec Solidité", ItemStack.f_41583_, 0, 0);

        int lvl = readInt(tag, "toolevolution_upg_durability",
            LEGACY_UPG_DURABILITY, LEGACY_UPG_DURABILITY_ALT);
        if (lvl >= MAX_UPG_LVL)
            return new ApplyOneResult(false, "Durabilité+ max", ItemStack.f_41583_, 0, 0);
        int can = Math.min(available, Math.min(remainingSlots, MAX_UPG_LVL - lvl));
        if (can <= 0)
            return new ApplyOneResult(false, "Plus de slots", ItemStack.f_41583_, 0, 0);

        int oldLvl = lvl;
        int newLvl = lvl + can;

        tag.m_128405_("toolevolution_upg_durability", newLvl);
        tag.m_128405_(LEGACY_UPG_DURABILITY, newLvl);
        tag.m_128405_(LEGACY_UPG_DURABILITY_ALT, newLvl);

            // Raises the bonus durability maximum for the new level and adds the increase to the
            // current bonus.
            refreshBonusAfterDurabilityUpgrade(tool, oldLvl, newLvl);

            tool.m_41751_(tag);
        return new ApplyOneResult(true, "OK", tool, can, can);
    }

    // solidité
    if (tablet.m_150930_(ModItems.IMPROVEMENT_TABLET_SOLIDITY.get())) {
        int dura = readInt(tag, "toolevolution_upg_durability", LEGACY_UPG_DURABILITY, LEGACY_UPG_DURABILITY_ALT);
        if (dura > 0)
            return new ApplyOneResult(false, "Incompatible avec Durabilité+", ItemStack.f_41583_, 0, 0);

        int lvl = readInt(tag, "toolevolution_upg_solidity", "toolevolution_upg_solidity");
        if (lvl >= MAX_UPG_LVL)
            return new ApplyOneResult(false, "Solidité max", ItemStack.f_41583_, 0, 0);
        int can = Math.min(available, Math.min(remainingSlots, MAX_UPG_LVL - lvl));
        if (can <= 0)
            return new ApplyOneResult(false, "Plus de slots", ItemStack.f_41583_, 0, 0);

        int newLvl = lvl + can;
        tag.m_128405_("toolevolution_upg_solidity", newLvl);
        tag.m_128405_("toolevolution_upg_solidity", newLvl);
        tool.m_41751_(tag);
        return new ApplyOneResult(true, "OK", tool, can, can);
    }

    // vitesse
    if (tablet.m_150930_(ModItems.IMPROVEMENT_TABLET_SPEED.get())) {
        int lvl = readInt(tag, "toolevolution_upg_speed", "toolevolution_upg_speed");
        if (lvl >= MAX_UPG_LVL)
            return new ApplyOneResult(false, "Vitesse max", ItemStack.f_41583_, 0, 0);
        int can = Math.min(available, Math.min(remainingSlots, MAX_UPG_LVL - lvl));
        if (can <= 0)
            return new ApplyOneResult(false, "Plus de slots", ItemStack.f_41583_, 0, 0);

        int newLvl = lvl + can;
        tag.m_128405_("toolevolution_upg_speed", newLvl);
        tag.m_128405_("toolevolution_upg_speed", newLvl);
        tool.m_41751_(tag);
        return new ApplyOneResult(true, "OK", tool, can, can);
    }

    // jeton d'amélioration infinity (arc/arbalète)
if (tablet.m_150930_(ModItems.IMPROVEMENT_TABLET_INFINITY.get())) {
    // Bows and crossbows only; a single level that uses one tablet and one slot.
    if (!isRangedWeapon(tool)) return new ApplyOneResult(false, "Infinity: arc/arbalète", ItemStack.f_41583_, 0, 0);
    if (infinityNow >= MAX_INFINITY) return new ApplyOneResult(false, "Infinity déjà appliqué", ItemStack.f_41583_, 0, 0);
    tag.m_128405_("toolevolution_upg_infinity", 1);
    tool.m_41751_(tag);
    return new ApplyOneResult(true, "OK", tool, 1, 1);
}

// jeton d'amélioration power (arc/arbalète/trident)
if (tablet.m_150930_(ModItems.IMPROVEMENT_TABLET_POWER.get())) {
    Item it = tool.m_41720_();
    // Power fits bows, crossbows and tridents and can stack up to MAX_POWER levels.
    boolean okType = isRangedWeapon(tool) || (it instanceof TridentItem);
    if (!okType) return new ApplyOneResult(false, "Power: arc/arbalète/trident", ItemStack.f_41583_, 0, 0);
    if (powerNow >= MAX_POWER) return new ApplyOneResult(false, "Power max", ItemStack.f_41583_, 0, 0);
    int can = Math.min(available, Math.min(remainingSlots, MAX_POWER - powerNow));
    if (can <= 0) return new ApplyOneResult(false, "Plus de slots", ItemStack.f_41583_, 0, 0);
    int newLvl = powerNow + can;
    tag.m_128405_("toolevolution_upg_power", newLvl);
    tool.m_41751_(tag);
    return new ApplyOneResult(true, "OK", tool, can, can);
}

// jeton d'amélioration magnétisation (universel)
if (tablet.m_150930_(ModItems.IMPROVEMENT_TABLET_MAGNETIZATION.get())) {
    // Fits any tool type. The value is written under the "z" spelling, and readers also accept the
    // "s" spelling.
    if (magnetNow >= MAX_MAGNETISATION) return new ApplyOneResult(false, "Magnétisation déjà appliquée", ItemStack.f_41583_, 0, 0);
    tag.m_128405_("toolevolution_upg_magnetization", 1);
    tool.m_41751_(tag);
    return new ApplyOneResult(true, "OK", tool, 1, 1);
}

// jeton d'amélioration lifesteal (épée/arc/arbalète/trident)
if (tablet.m_150930_(ModItems.IMPROVEMENT_TABLET_LIFE_STEAL.get())) {
    Item it = tool.m_41720_();
    // Swords, tridents, bows and crossbows are accepted; the level stacks up to MAX_LIFESTEAL.
    boolean okWeapon = it instanceof SwordItem || it instanceof TridentItem || isRangedWeapon(tool);
    if (!okWeapon) return new ApplyOneResult(false, "Vol de vie: épée/arc/arbalète/trident", ItemStack.f_41583_, 0, 0);
    if (lifestealNow >= MAX_LIFESTEAL) return new ApplyOneResult(false, "Vol de vie max", ItemStack.f_41583_, 0, 0);
    int can = Math.min(available, Math.min(remainingSlots, MAX_LIFESTEAL - lifestealNow));
    if (can <= 0) return new ApplyOneResult(false, "Plus de slots", ItemStack.f_41583_, 0, 0);
    int newLvl = lifestealNow + can;
    tag.m_128405_("toolevolution_upg_life_steal", newLvl);
    tool.m_41751_(tag);
    return new ApplyOneResult(true, "OK", tool, can, can);
}

// jeton d'amélioration damage (épée/hache)
if (tablet.m_150930_(ModItems.IMPROVEMENT_TABLET_DAMAGE.get())) {
    Item it = tool.m_41720_();
    // Swords and axes only; the level stacks up to MAX_DAMAGE.
    boolean okType = (it instanceof SwordItem || it instanceof AxeItem);
    if (!okType) return new ApplyOneResult(false, "Dégâts: épée/hache", ItemStack.f_41583_, 0, 0);
    if (damageNow >= MAX_DAMAGE) return new ApplyOneResult(false, "Dégâts max", ItemStack.f_41583_, 0, 0);
    int can = Math.min(available, Math.min(remainingSlots, MAX_DAMAGE - damageNow));
    if (can <= 0) return new ApplyOneResult(false, "Plus de slots", ItemStack.f_41583_, 0, 0);
    int newLvl = damageNow + can;
    tag.m_128405_("toolevolution_upg_damage", newLvl);
    tag.m_128405_("toolevolution_upg_damage", newLvl);
    tool.m_41751_(tag);
    return new ApplyOneResult(true, "OK", tool, can, can);
}


        // fortune (pioche/houe/épée)
        if (tablet.m_150930_(ModItems.IMPROVEMENT_TABLET_FORTUNE.get())) {
                Item it = tool.m_41720_();
            // Fortune and silk touch exclude each other: fortune is refused while silk touch is
            // set, and the silk touch branch refuses while fortune is above 0.
            boolean okType = it instanceof PickaxeItem || it instanceof HoeItem || it instanceof SwordItem;
                if (!okType)
                        return new ApplyOneResult(false, "Fortune: pioche/houe/épée", ItemStack.f_41583_, 0, 0);
                if (silkNow)
                        return new ApplyOneResult(false, "Incompatible avec Toucher de soie", ItemStack.f_41583_, 0, 0);
                if (fortuneNow >= MAX_FORTUNE)
                        return new ApplyOneResult(false, "Fortune max", ItemStack.f_41583_, 0, 0);

                int can = Math.min(available, Math.min(remainingSlots, MAX_FORTUNE - fortuneNow));
                if (can <= 0)
                        return new ApplyOneResult(false, "Plus de slots", ItemStack.f_41583_, 0, 0);

                int newLvl = fortuneNow + can;
                tag.m_128405_("toolevolution_upg_fortune", newLvl);
                tag.m_128405_("toolevolution_upg_fortune", newLvl);
                tool.m_41751_(tag);
                return new ApplyOneResult(true, "OK", tool, can, can);
        }

        // toucher de soie (pioche/pelle/hache/houe)
        if (tablet.m_150930_(ModItems.IMPROVEMENT_TABLET_SILK_TOUCH.get())) {
                Item it = tool.m_41720_();
            boolean okType = it instanceof PickaxeItem || it instanceof ShovelItem || it instanceof AxeItem || it instanceof HoeItem;
                if (!okType)
                        return new ApplyOneResult(false, "Soie: pioche/pelle/hache/houe", ItemStack.f_41583_, 0, 0);
                if (fortuneNow > 0)
                        return new ApplyOneResult(false, "Incompatible avec Fortune", ItemStack.f_41583_, 0, 0);
                // Auto-cook and silk touch also exclude each other, checked from both sides.
                if (autoCookNow > 0)
                        return new ApplyOneResult(false, "Incompatible avec Auto-cuisson", ItemStack.f_41583_, 0, 0);
                if (silkNow)
                        return new ApplyOneResult(false, "Toucher de soie déjà appliqué", ItemStack.f_41583_, 0, 0);

                // Silk touch is stored as a boolean, and getUsedSlotsFromUpgrades counts it as one
                // slot when set.
                tag.m_128379_("toolevolution_upg_silk_touch", true);
                tool.m_41751_(tag);
                return new ApplyOneResult(true, "OK", tool, 1, 1);
        }

        // auto cuisson (pioche/épée/houe) - 1 seule fois
        if (tablet.m_150930_(ModItems.IMPROVEMENT_TABLET_AUTO_COOK.get())) {
            Item it = tool.m_41720_();
            boolean okType = it instanceof PickaxeItem || it instanceof SwordItem || it instanceof HoeItem;
            if (!okType)
                return new ApplyOneResult(false, "Auto-cuisson: pioche/épée/houe", ItemStack.f_41583_, 0, 0);
            if (silkNow)
                return new ApplyOneResult(false, "Incompatible avec Toucher de soie", ItemStack.f_41583_, 0, 0);
            if (autoCookNow >= MAX_AUTO_COOK)
                return new ApplyOneResult(false, "Auto-cuisson déjà appliquée", ItemStack.f_41583_, 0, 0);

            tag.m_128405_("toolevolution_upg_auto_cook", 1);
            // An existing "toolevolution_upg_auto_cook_enabled" value is kept; only a missing key
            // is set to true.
            if (!tag.m_128441_("toolevolution_upg_auto_cook_enabled"))
                tag.m_128379_("toolevolution_upg_auto_cook_enabled", true);
            tool.m_41751_(tag);
            return new ApplyOneResult(true, "OK", tool, 1, 1);
        }

        // resistance (armor/shield)
        if (tablet.m_150930_(ModItems.IMPROVEMENT_TABLET_RESISTANCE.get())) {
                Item it = tool.m_41720_();
            // Armor and shields only; the level stacks up to MAX_RESISTANCE.
            if (!(it instanceof ArmorItem) && !(it instanceof ShieldItem))
                return new ApplyOneResult(false, "Uniquement sur armure/bouclier", ItemStack.f_41583_, 0, 0);
                if (resistanceNow >= MAX_RESISTANCE)
                        return new ApplyOneResult(false, "Résistance max", ItemStack.f_41583_, 0, 0);

                int can = Math.min(available, Math.min(remainingSlots, MAX_RESISTANCE - resistanceNow));
                if (can <= 0)
                        return new ApplyOneResult(false, "Plus de slots", ItemStack.f_41583_, 0, 0);

                int newLvl = resistanceNow + can;
                tag.m_128405_("toolevolution_upg_resistance", newLvl);
                tag.m_128405_("toolevolution_upg_resistance", newLvl);
                tool.m_41751_(tag);
                return new ApplyOneResult(true, "OK", tool, can, can);
        }

    // propagation (pioche/hache/pelle/houe)
    if (tablet.m_150930_(ModItems.IMPROVEMENT_TABLET_PROPAGATION.get())) {
        Item it = tool.m_41720_();
        boolean okType = (it instanceof PickaxeItem || it instanceof AxeItem || it instanceof ShovelItem || it instanceof HoeItem);
        if (!okType) return new ApplyOneResult(false, "Propagation: pioche/hache/pelle/houe", ItemStack.f_41583_, 0, 0);

        // The stored value was read through clamp0_5, so it is capped here at MAX_PROPAGATION (2)
        // before working out how many tablets fit.
        int now = Math.min(propagationNow, MAX_PROPAGATION);
        if (now >= MAX_PROPAGATION) return new ApplyOneResult(false, "Propagation max", ItemStack.f_41583_, 0, 0);

        int can = Math.min(available, Math.min(remainingSlots, MAX_PROPAGATION - now));
        if (can <= 0) return new ApplyOneResult(false, "Plus de slots", ItemStack.f_41583_, 0, 0);

        int newLvl = now + can;
        tag.m_128405_("toolevolution_upg_propagation", newLvl);
        tool.m_41751_(tag);
        return new ApplyOneResult(true, "OK", tool, can, can);
    }

        // An item that matches none of the known tablets rejects the whole preview.
        return new ApplyOneResult(false, "Upgrade inconnu", ItemStack.f_41583_, 0, 0);
    }

    /**
     * The new bonus maximum is computeBonusMax of m_41776_ at the new level. The current bonus is
     * clamped to the old maximum, raised by the increase and capped at the new maximum. Example:
     * base 250 going from level 1 to 3 moves the maximum from 25 to 75, and a current 10 becomes
     * min(75, 10 + 50) = 60.
     */
    private void refreshBonusAfterDurabilityUpgrade(ItemStack tool, int oldLvl, int newLvl) {
        if (!tool.m_41763_())
            return;

        CompoundTag tag = tool.m_41784_();
        int baseMax = tool.m_41776_();

        int oldMax = computeBonusMax(baseMax, oldLvl);
        int newMax = computeBonusMax(baseMax, newLvl);

        int cur = tag.m_128451_(TAG_BONUS_DURA_CUR);
        if (cur < 0) cur = 0;
        // Clamping to the old maximum first stops an out-of-range stored value from being carried
        // into the new pool.
        if (oldMax > 0 && cur > oldMax) cur = oldMax;

        int delta = Math.max(0, newMax - oldMax);
        int newCur = Math.min(newMax, cur + delta);

        tag.m_128405_(TAG_BONUS_DURA_MAX, newMax);
        tag.m_128405_(TAG_BONUS_DURA_CUR, newCur);
        tool.m_41751_(tag);
    }

    /**
     * Ten percent of baseMax per level, rounded, with the level capped at MAX_UPG_LVL, so the
     * largest value is round(baseMax × 0.5). A level of 0 or less gives 0.
     */
    private int computeBonusMax(int baseMax, int lvl) {
        if (lvl <= 0)
            return 0;
        if (lvl > MAX_UPG_LVL)
            lvl = MAX_UPG_LVL;
        double pct = 0.1 * lvl;
        return (int) Math.round(baseMax * pct);
    }

    /**
     * Total upgrade slots: the higher of the tool level and any stored slot count, read from
     * "toolevolution_slots" or its two alternate keys.
     */
    private int getBaseSlots(CompoundTag tag) {
    int lvl = tag.m_128451_("toolevolution_level");
    int legacySlots = readInt(tag, "toolevolution_slots", LEGACY_SLOTS, LEGACY_SLOTS_OLD);

    // Example: level 4 with a stored slot count of 6 gives 6 slots; a tool with neither key gives
    // 0.
    int slots = Math.max(lvl, legacySlots);

    // hard guard: never below 0
    if (slots < 0) slots = 0;

    return slots;
}

    /**
     * Adds up every stored upgrade level, each clamped, with silk touch counting as 1 when set.
     * Wither heritage is left out, matching its zero slot cost in applyOneTablet.
     */
    private int getUsedSlotsFromUpgrades(CompoundTag tag) {
    int used = 0;

    used += clamp0_5(readInt(tag, "toolevolution_upg_auto_repair", LEGACY_UPG_AUTO_REPAIR, "toolevolution_upg_autorepair"));
    used += clamp0_5(readInt(tag, "toolevolution_upg_durability", LEGACY_UPG_DURABILITY, "toolevolution_upg_durabilityplus"));

    used += clamp0_5(readInt(tag, "toolevolution_upg_solidity", "toolevolution_upg_solidity"));
    used += clamp0_5(readInt(tag, "toolevolution_upg_speed", "toolevolution_upg_speed"));

    used += clamp0_3(readInt(tag, "toolevolution_upg_fortune", "toolevolution_upg_fortune"));
    if (tag.m_128471_("toolevolution_upg_silk_touch"))
        used += 1;

    used += clamp0_5(readInt(tag, "toolevolution_upg_resistance", "toolevolution_upg_resistance"));


    used += clamp0_1(readInt(tag, "toolevolution_upg_infinity"));
    used += clamp0_3(readInt(tag, "toolevolution_upg_power"));
    used += clamp0_1(readInt(tag, "toolevolution_upg_magnetization", "toolevolution_upg_magnetisation"));
    used += clamp0_5(readInt(tag, "toolevolution_upg_life_steal", "toolevolution_upg_lifesteal"));

    used += clamp0_5(readInt(tag, "toolevolution_upg_damage", "toolevolution_upg_damage"));
    used += clamp0_5(readInt(tag, "toolevolution_upg_propagation"));
    used += clamp0_1(readInt(tag, "toolevolution_upg_auto_cook"));

    return used;
}

    /**
     * Keeps a stored level within 0..5, so negative or oversized tag values count only within that
     * range.
     */
    private int clamp0_5(int v) {
        if (v < 0)
            return 0;
        if (v > 5)
            return 5;
        return v;
    }

    /**
     * Same clamping for levels capped at 3.
     */
    private int clamp0_3(int v) {
        if (v < 0)
            return 0;
        if (v > 3)
            return 3;
        return v;
    }



    /**
     * Same clamping for single-level upgrades.
     */
    private int clamp0_1(int v) {
        if (v < 0)
            return 0;
        if (v > 1)
            return 1;
        return v;
    }

    /**
     * Returns the value of the first key that m_128441_ reports, primary first and then the
     * fallbacks in order, so a present primary value wins even when a fallback holds another
     * number. If no key is present the result is 0.
     */
    private static int readInt(CompoundTag tag, String primary, String... fallbacks) {
        if (tag.m_128441_(primary))
            return tag.m_128451_(primary);
        for (String k : fallbacks) {
            if (tag.m_128441_(k))
                return tag.m_128451_(k);
        }
        return 0;
    }

    /**
     * Only the item handler is saved, under "Items"; pendingRename and previewUpdating are not
     * stored.
     */
    @Override
    protected void m_183515_(CompoundTag tag) {
        tag.m_128365_("Items", items.serializeNBT());
        super.m_183515_(tag);
    }

    /**
     * The handler is restored only when "Items" is present, so a tag without it leaves the current
     * contents as they are.
     */
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128441_("Items"))
            items.deserializeNBT(tag.m_128469_("Items"));
    }
}
