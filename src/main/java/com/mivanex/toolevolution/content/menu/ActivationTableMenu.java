/*
 * Builds the activation table's container menu. It has one input slot and one output slot. The
 * input takes only unactivated, unenchanted single-stack tools, weapons and twelve listed armor
 * items, and the output refuses any insertion. The player's 27 main inventory slots and 9 hotbar
 * slots follow. Progress and max progress travel through a two-value ContainerData, which reads
 * the block entity on the server and a local array on the client. Shift-click sends table stacks
 * to the player area and player stacks only into the input slot.
 */
package com.mivanex.toolevolution.content.menu;

import com.mivanex.toolevolution.content.entity.ActivationTableBlockEntity;
import com.mivanex.toolevolution.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.Slot;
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
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.SlotItemHandler;

/**
 * Menu : slots 0 = entrée, 1 = sortie (positions de base 56,34 et 108,34, décalées de TABLE_DX/TABLE_DY).
 */
public class ActivationTableMenu extends AbstractContainerMenu {
    private static final int SLOT_INPUT = 0;
    private static final int SLOT_OUTPUT = 1;
    private static final int SLOT_COUNT = 2;
    private static final int TABLE_DX = 1;
    private static final int TABLE_DY = 1;
    private static final int INPUT_X = 56;
    private static final int INPUT_Y = 34;
    private static final int OUTPUT_X = 108;
    private static final int OUTPUT_Y = 34;

    private final ActivationTableBlockEntity blockEntity;
    /**
     * Client-side copy of the two synced values: index 0 is progress and index 1 is max progress.
     * The setter fills it.
     */
    private final int[] clientData = new int[2];
    private final ContainerData data;

    public ActivationTableMenu(int containerId, Inventory playerInventory, FriendlyByteBuf data) {
        this(containerId, playerInventory, getBE(playerInventory, data));
    }

    public ActivationTableMenu(int containerId, Inventory playerInventory, ActivationTableBlockEntity be) {
        super(ModMenus.ACTIVATION_TABLE_MENU.get(), containerId);
        this.blockEntity = be;

        this.data = new ContainerData() {
            @Override
            public int m_6413_(int idx) {
                // On a client level the block entity is not read; the array filled by sync is
                // returned instead, with 0 for any index outside 0 or 1.
                if (playerInventory.f_35978_.m_9236_().f_46443_) {
                    return (idx >= 0 && idx < clientData.length) ? clientData[idx] : 0;
                }
                return switch (idx) {
                    case 0 -> blockEntity.getProgress();
                    case 1 -> blockEntity.getMaxProgress();
                    default -> 0;
                };
            }

            @Override
            public void m_8050_(int idx, int value) {
                // Out-of-range indices are silently ignored instead of throwing.
                if (idx >= 0 && idx < clientData.length) clientData[idx] = value;
            }

            @Override
            public int m_6499_() {
                return 2;
            }
        };
        // Registering the data is what carries these two values to the client and back through the
        // setter above.
        m_38884_(data);

        // Input sits at (57,35) once the one-pixel table offset is added, and insertion is limited
        // by isValidActivationInput.
        m_38897_(new SlotItemHandler(be.getItems(), SLOT_INPUT, INPUT_X + TABLE_DX, INPUT_Y + TABLE_DY) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return isValidActivationInput(stack);
            }
        });

        // Output sits at (109,35). Returning false blocks every insertion, so items can only be
        // taken out.
        m_38897_(new SlotItemHandler(be.getItems(), SLOT_OUTPUT, OUTPUT_X + TABLE_DX, OUTPUT_Y + TABLE_DY) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }
        });

        // Adding the inventory before the hotbar puts the 27 main slots at menu indices 2 to 28
        // and the hotbar at 29 to 37. The shift-click range relies on this order.
        addPlayerInventory(playerInventory);
        addPlayerHotbar(playerInventory);
    }

    public int getProgress() {
        return data.m_6413_(0);
    }

    public int getMaxProgress() {
        // Clamped to at least 1 so a caller dividing by it never gets zero; a synced 0 becomes 1.
        return Math.max(1, data.m_6413_(1));
    }

    private static boolean isValidActivationInput(ItemStack stack) {
        if (stack.m_41619_()) return false;
        // Only items with a max stack size of 1 pass, which rules out every stackable item.
        if (stack.m_41741_() != 1) return false;
        if (stack.m_41793_()) return false;
        var tag = stack.m_41783_();
        if (tag != null) {
            // A tag whose toolevolution_activated flag is true rejects the stack, so an item
            // cannot be activated twice.
            if (tag.m_128471_("toolevolution_activated")) return false;
        }
        Item item = stack.m_41720_();
        boolean isTool = item instanceof PickaxeItem
                || item instanceof AxeItem
                || item instanceof ShovelItem
                || item instanceof HoeItem
                || item instanceof SwordItem
                || item instanceof BowItem
                || item instanceof CrossbowItem
                || item instanceof ShieldItem
                || item instanceof TridentItem;
        if (isTool) return true;
        // Items that are not one of the listed tool classes pass only if they match one of the
        // twelve armor items checked below.
        return isVanillaIronArmor(item)
                || isVanillaDiamondArmor(item)
                || isVanillaNetheriteArmor(item);
    }

    private static boolean isVanillaIronArmor(Item item) {
        return item == Items.f_42468_ || item == Items.f_42469_
                || item == Items.f_42470_ || item == Items.f_42471_;
    }

    private static boolean isVanillaDiamondArmor(Item item) {
        return item == Items.f_42472_ || item == Items.f_42473_
                || item == Items.f_42474_ || item == Items.f_42475_;
    }

    private static boolean isVanillaNetheriteArmor(Item item) {
        return item == Items.f_42480_ || item == Items.f_42481_
                || item == Items.f_42482_ || item == Items.f_42483_;
    }

    private static ActivationTableBlockEntity getBE(Inventory playerInventory, FriendlyByteBuf data) {
        // Reads the position written into the opening packet and looks up the block entity in the
        // player's level. Any other block entity there throws rather than building a menu with no
        // backing table.
        BlockPos pos = data.m_130135_();
        BlockEntity be = playerInventory.f_35978_.m_9236_().m_7702_(pos);
        if (be instanceof ActivationTableBlockEntity at) return at;
        throw new IllegalStateException("BlockEntity at " + pos + " is not ActivationTableBlockEntity");
    }

    @Override
    public boolean m_6875_(Player player) {
        return blockEntity.isUsableByPlayer(player);
    }

    private void addPlayerInventory(Inventory playerInventory) {
        int startX = 8;
        int startY = 84;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player inventory indices 9 to 35 form the main grid, 18 pixels apart; row 1,
                // column 2 is index 20 at (44,102).
                m_38897_(new Slot(playerInventory, 9 + col + row * 9, startX + col * 18, startY + row * 18));
            }
        }
    }

    private void addPlayerHotbar(Inventory playerInventory) {
        int startX = 8;
        int y = 142;
        for (int col = 0; col < 9; col++) {
            // Hotbar indices 0 to 8 sit in a single row at y 142.
            m_38897_(new Slot(playerInventory, col, startX + col * 18, y));
        }
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack empty = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) return empty;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        int containerSlots = SLOT_COUNT;
        int playerStart = containerSlots;
        // The end is exclusive: 2 + 27 + 9 = 38, covering menu slots 2 through 37.
        int playerEnd = playerStart + 27 + 9;

        if (index < containerSlots) {
            // Table stacks are moved into the player range with the reverse flag set, so the last
            // slots, the hotbar, are filled first.
            if (!this.m_38903_(stack, playerStart, playerEnd, true)) return empty;
        } else {
            // Invalid player stacks stay where they are, and enchanted ones also send the player
            // an action-bar message.
            if (!isValidActivationInput(stack)) {
                if (stack.m_41793_()) {
                    player.m_5661_(Component.m_237113_("Objet enchanté : activation impossible."), true);
                }
                return empty;
            }
            // The only target range is the input slot, so nothing can be shift-clicked into the
            // output.
            if (!this.m_38903_(stack, SLOT_INPUT, SLOT_INPUT + 1, false)) return empty;
        }

        // An emptied source slot is cleared explicitly; otherwise it is marked changed so the
        // partial move is synced.
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        // The copy taken before moving is returned on success, while every early exit returns the
        // empty stack to signal that nothing moved.
        return copy;
    }
}
