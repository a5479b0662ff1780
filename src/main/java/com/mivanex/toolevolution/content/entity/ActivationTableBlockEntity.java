/*
 * Turns one accepted tool, weapon or armour item into an "activated" copy over a set number of
 * server ticks. A two-slot handler holds the input (slot 0) and the output (slot 1), and the
 * static tick method advances a progress counter while the input stays the same, the output is
 * empty, and the item passes validation and has no activation flag. Once progress reaches
 * Config.activationTicks, one item moves from the input to the output with the activation tags
 * written on it. The handler contents and the progress value are saved to the block entity tag and
 * sent to the client through the update tag and packet. The menu reads them through the public
 * getters.
 */
package com.mivanex.toolevolution.content.entity;

import com.mivanex.toolevolution.Config;
import com.mivanex.toolevolution.content.menu.ActivationTableMenu;
import com.mivanex.toolevolution.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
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
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Logique pure de table : 2 slots (entrée + sortie).
 * Méthodes publiques pour l'UI : isUsableByPlayer, getItems(), getProgress(), getMaxProgress().
 */
public class ActivationTableBlockEntity extends BlockEntity implements MenuProvider {
    /** 60 ticks pour transformer objet -> sortie. */
    private static final int TICKS_REQUIRED = 60;

    /**
     * Counts server ticks of uninterrupted work on the same input. It returns to 0 whenever
     * processing cannot go on or the input changes.
     */
    private int progress = 0;
    /**
     * Copy of the input taken on the first tick of a run, and empty while no run is active. It is
     * not saved, so after loading, the first tick takes a fresh snapshot and progress continues
     * from the saved value.
     */
    private ItemStack lastInputSnapshot = ItemStack.f_41583_;

    /**
     * Every change to the contents marks the entity changed. On the server side, the same gate
     * tick uses, it also calls m_7260_ with the current state passed twice and flag 3, so slot
     * changes reach clients without waiting for progress.
     */
    private final ItemStackHandler items = new ItemStackHandler(2) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
            if (f_58857_ != null && !f_58857_.f_46443_) {
                // Sync vers le client (CLIENTBOUND) dès que le handler change.
                f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
            }
        }
    };

    public ActivationTableBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ACTIVATION_TABLE.get(), pos, state);
    }

    /**
     * Returns the live handler, not a copy, so menu or slot writes through it also run
     * onContentsChanged.
     */
    public ItemStackHandler getItems() {
        return items;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Uses the same threshold tick compares against, so a progress/max ratio matches completion:
     * with a threshold of 60, a progress of 30 means half done.
     */
    public int getMaxProgress() {
        return Config.activationTicks;
    }

    /**
     * Utilisable par le joueur si la BlockEntity existe encore
     * à cette position et si la distance au carré au centre du bloc est <= 64.
     */
    public boolean isUsableByPlayer(Player player) {
        if (f_58857_ == null) {
            return false;
        }
        // Fails once the block at this position holds a different entity or none, for example
        // after the table is broken and replaced.
        if (f_58857_.m_7702_(f_58858_) != this) {
            return false;
        }
        // The limit of 64 is 8 squared, so a player 8 blocks from the block centre passes and one
        // 8.1 blocks away does not.
        return player.m_20275_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5)
                <= 64.0;
    }

    // MenuProvider
    @Override
    public Component m_5446_() {
        return Component.m_237115_("container.toolevolution.activation_table");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        // The menu is given this entity itself, so it works on the live handler and progress
        // rather than a snapshot.
        return new ActivationTableMenu(containerId, inventory, this);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        // The progress counter is saved, but lastInputSnapshot is not.
        tag.m_128365_(TAG_ITEMS, items.serializeNBT());
        tag.m_128405_(TAG_PROGRESS, progress);
        super.m_183515_(tag);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Without an "Items" key, the handler keeps its current contents instead of being cleared.
        if (tag.m_128441_(TAG_ITEMS)) {
            items.deserializeNBT(tag.m_128469_(TAG_ITEMS));
        }
        progress = tag.m_128451_(TAG_PROGRESS);
    }

    // Sync client : l'état de la table part avec la mise à jour du bloc (m_7260_)
    @Override
    public CompoundTag m_5995_() {
        return m_187482_();
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    // --- Validation : outils + armure fer/diamant/netherite vanilla ---

    private static boolean isValidActivationInput(ItemStack stack) {
        // Empty stacks, stacks whose m_41741_ is not 1, and stacks whose m_41793_ is true are
        // refused before the item type is checked.
        if (stack.m_41619_()) return false;
        if (stack.m_41741_() != 1) return false;
        if (stack.m_41793_()) return false;

        Item item = stack.m_41720_();

        // 1) Outils et armes
        boolean isTool =
                item instanceof PickaxeItem
                        || item instanceof AxeItem
                        || item instanceof ShovelItem
                        || item instanceof HoeItem
                        || item instanceof SwordItem
                        || item instanceof BowItem
                        || item instanceof CrossbowItem
                        || item instanceof ShieldItem
                        || item instanceof TridentItem;
        // Uses instanceof, so any subclass of these nine classes is accepted too.
        if (isTool) return true;

        // 2) Armure fer / diamant / netherite (vanilla) - exclut les autres matériaux
        return isVanillaIronArmor(item)
                || isVanillaDiamondArmor(item)
                || isVanillaNetheriteArmor(item);
    }

    /**
     * Each armour helper compares by identity with four fixed Items constants, so only those exact
     * items match; subclasses do not.
     */
    private static boolean isVanillaIronArmor(Item item) {
        return item == Items.f_42468_
                || item == Items.f_42469_
                || item == Items.f_42470_
                || item == Items.f_42471_;
    }

    private static boolean isVanillaDiamondArmor(Item item) {
        return item == Items.f_42472_
                || item == Items.f_42473_
                || item == Items.f_42474_
                || item == Items.f_42475_;
    }

    private static boolean isVanillaNetheriteArmor(Item item) {
        return item == Items.f_42480_
                || item == Items.f_42481_
                || item == Items.f_42482_
                || item == Items.f_42483_;
    }

    /**
     * Checks the same twelve constants as the armour branch of validation. It is used only to
     * choose the first XP threshold.
     */
    private static boolean isArmor(ItemStack stack) {
        Item item = stack.m_41720_();
        return isVanillaIronArmor(item) || isVanillaDiamondArmor(item) || isVanillaNetheriteArmor(item);
    }

    private static boolean isAlreadyActivated(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A stack with no tag counts as not activated.
        return tag != null && tag.m_128471_(NBT_ACTIVATED);
    }

    /** Applique l'activation sans XP ni points de départ. toolevolution_slots = 0 (neutre). */
    private static void applyActivationNbt(ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        // An item that is already activated is left untouched, so an existing level and XP are
        // never reset to zero.
        if (tag.m_128471_(NBT_ACTIVATED)) return;
        int lvl = 0;
        int xp = 0;
        // Armour starts with a next-level threshold of 50, while every other item uses
        // Config.xpNextLevelBase.
        int xpNext = isArmor(stack) ? 50 : Config.xpNextLevelBase;
        tag.m_128379_(NBT_ACTIVATED, true);
        tag.m_128379_(NBT_BROKEN, false);
        tag.m_128405_(NBT_LEVEL, lvl);
        tag.m_128405_(NBT_XP, xp);
        tag.m_128405_(NBT_XP_NEXT, xpNext);
        tag.m_128405_(NBT_XP_NEXT_ALT, xpNext);
        // Points are set equal to the starting level, so 0, under both the "slots" and the "slot"
        // keys.
        tag.m_128405_(NBT_POINTS, lvl);
        tag.m_128405_(NBT_POINTS, lvl);
        tag.m_128405_(NBT_POINTS_LEGACY, lvl);
    }

    private void resetProgress() {
        progress = 0;
        lastInputSnapshot = ItemStack.f_41583_;
        // Clearing the snapshot makes the next valid tick start a new run and take a new copy.
        m_6596_();
    }

    /**
     * Tick serveur : 1 item en entrée -> objet activé en sortie après 60 ticks.
     * Ne traite que si la sortie est vide et que l'entrée est présente et valide.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, ActivationTableBlockEntity be) {
        // All the logic below runs on the server only.
        if (level.f_46443_) return;

        ItemStack in = be.items.getStackInSlot(0);
        ItemStack out = be.items.getStackInSlot(1);

        // For example, an output slot still holding the last result blocks processing until a
        // player takes it out.
        boolean cannotProcess = in.m_41619_()
                || !out.m_41619_()
                || !isValidActivationInput(in)
                || isAlreadyActivated(in);

        if (cannotProcess) {
            // Marks the entity changed only when there is progress to clear, so idle ticks cause
            // no save.
            if (be.progress != 0) be.resetProgress();
            return;
        }

        // Si l'objet en entrée a changé, on repart de 0.
        if (!be.lastInputSnapshot.m_41619_()) {
            // Compare sur item + nbt + damage : si différent, on considère qu'un nouvel objet a été placé.
            boolean changed = !ItemStack.m_150942_(in, be.lastInputSnapshot)
                    || in.m_41773_() != be.lastInputSnapshot.m_41773_();
            if (changed) {
                be.resetProgress();
                return;
            }
        }
        if (be.lastInputSnapshot.m_41619_()) {
            // Takes a copy so that later changes to the slot's stack cannot change the reference.
            be.lastInputSnapshot = in.m_41777_();
        }

        be.progress++;
        // With a threshold of 60, ticks 1 to 59 only count up, and the 60th tick moves the item.
        if (be.progress >= Config.activationTicks) {
            // Extraire 1 item de l'entrée et le placer en sortie
            ItemStack extracted = be.items.extractItem(0, 1, false);
            if (extracted.m_41619_()) {
                be.resetProgress();
                return;
            }
            // Tags are written on a copy, and setStackInSlot then runs onContentsChanged for the
            // output slot.
            ItemStack result = extracted.m_41777_();
            applyActivationNbt(result);
            be.items.setStackInSlot(1, result);
            be.resetProgress();
            level.m_7260_(pos, state, state, 3);
            return;
        }
        // Marks the entity changed on each counting tick so that the saved progress stays current.
        be.m_6596_();
    }

    /**
     * TAG_ keys name the block entity's own save data, and NBT_ keys name entries written on item
     * stacks.
     */
    private static final String TAG_ITEMS = "Items";
    private static final String TAG_PROGRESS = "Progress";
    private static final String NBT_ACTIVATED = "toolevolution_activated";
    private static final String NBT_BROKEN = "toolevolution_broken";
    private static final String NBT_LEVEL = "toolevolution_level";
    private static final String NBT_XP = "toolevolution_xp";
    private static final String NBT_XP_NEXT = "toolevolution_xp_next";
    private static final String NBT_XP_NEXT_ALT = "toolevolution_xp_next";
    private static final String NBT_POINTS = "toolevolution_slots";
    private static final String NBT_POINTS_LEGACY = "toolevolution_slot";
}
