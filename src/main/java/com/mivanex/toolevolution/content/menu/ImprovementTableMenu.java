/*
 * Container menu for the improvement table. It adds seven slots backed by the block entity's item
 * handler at fixed screen positions: three upgrade slots, then repair, material, tool and output.
 * It then adds 27 main-inventory slots and 9 hotbar slots. Placement checks and output rules defer
 * to the block entity, while the menu keeps a pending rename that it pushes to the block entity so
 * the output preview can reflect it. Removing the tool returns the other inputs to the player, and
 * taking the output applies the rename before calling onOutputTaken.
 */
package com.mivanex.toolevolution.content.menu;

import com.mivanex.toolevolution.content.entity.ImprovementTableBlockEntity;
import com.mivanex.toolevolution.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

public class ImprovementTableMenu extends AbstractContainerMenu {

    /**
     * Screen positions of the three upgrade slots, stacked 22 apart down the left column.
     */
    private static final int UPG1_X = 16,  UPG1_Y = 10;
    private static final int UPG2_X = 16,  UPG2_Y = 32;
    private static final int UPG3_X = 16,  UPG3_Y = 54;

    private static final int REPAIR_X = 46, REPAIR_Y = 10;
    private static final int MAT_X   = 66, MAT_Y   = 10;

    private static final int TOOL_X = 57, TOOL_Y = 32;
    private static final int OUT_X  = 128, OUT_Y  = 32;

    /**
     * The seven container slots occupy menu indices 0 to 6, and the 36 player slots follow at 7 to
     * 42; m_7648_ relies on this layout.
     */
    private static final int SLOT_COUNT = 7;
    private static final int PLAYER_INV_SIZE = 36;

    private final ImprovementTableBlockEntity blockEntity;

    // Name applied to the output when it is taken (set on the server)
    private String pendingName = "";

    /**
     * Built from a buffer carrying the table's position, which getBE resolves in the opening
     * player's level.
     */
    public ImprovementTableMenu(int id, Inventory playerInv, FriendlyByteBuf buf) {
        this(id, playerInv, getBE(playerInv, buf));
    }

    public ImprovementTableMenu(int id, Inventory playerInv, ImprovementTableBlockEntity be) {
        super(ModMenus.IMPROVEMENT_TABLE_MENU.get(), id);
        this.blockEntity = be;

        // Menu indices follow add order, so the upgrade slots become 0 to 2; each passes its own
        // index 0, 1 or 2 to canPlaceUpgrade and returns 5 from m_6641_.
        this.m_38897_(new SlotItemHandler(be.getItems(), ImprovementTableBlockEntity.SLOT_UPG_1, UPG1_X, UPG1_Y) {
            @Override public boolean m_5857_(ItemStack stack) { return blockEntity.canPlaceUpgrade(stack, 0); }
            @Override public int m_6641_() { return 5; }
        });
        this.m_38897_(new SlotItemHandler(be.getItems(), ImprovementTableBlockEntity.SLOT_UPG_2, UPG2_X, UPG2_Y) {
            @Override public boolean m_5857_(ItemStack stack) { return blockEntity.canPlaceUpgrade(stack, 1); }
            @Override public int m_6641_() { return 5; }
        });
        this.m_38897_(new SlotItemHandler(be.getItems(), ImprovementTableBlockEntity.SLOT_UPG_3, UPG3_X, UPG3_Y) {
            @Override public boolean m_5857_(ItemStack stack) { return blockEntity.canPlaceUpgrade(stack, 2); }
            @Override public int m_6641_() { return 5; }
        });

        this.m_38897_(new SlotItemHandler(be.getItems(), ImprovementTableBlockEntity.SLOT_REPAIR, REPAIR_X, REPAIR_Y) {
            @Override public boolean m_5857_(ItemStack stack) { return blockEntity.canPlaceRepair(stack); }
        });

        this.m_38897_(new SlotItemHandler(be.getItems(), ImprovementTableBlockEntity.SLOT_MATERIAL, MAT_X, MAT_Y) {
            @Override public boolean m_5857_(ItemStack stack) { return blockEntity.canPlaceMaterialUpgrade(stack); }
        });

        this.m_38897_(new SlotItemHandler(be.getItems(), ImprovementTableBlockEntity.SLOT_TOOL, TOOL_X, TOOL_Y) {
            @Override public boolean m_5857_(ItemStack stack) { return blockEntity.canPlaceTool(stack); }
            @Override public int m_6641_() { return 1; }

            // Clears the rename only when the table sits in a server-side level, so client copies
            // of the menu never touch the block entity.
            private void clearPendingIfServer() {
                if (!(blockEntity != null && blockEntity.m_58904_() != null && !blockEntity.m_58904_().f_46443_)) return;
                clearPendingNameServer();
            }

            @Override
            public void m_6654_() {
                super.m_6654_();
                clearPendingIfServer();
            }

            @Override
            public void m_142406_(Player player, ItemStack stack) {
                super.m_142406_(player, stack);

                // On the server, removing the tool cancels the rename, hands back the upgrade,
                // repair and material inputs, and clears the output before the block entity
                // reacts.
                if (!player.m_9236_().f_46443_) {
                    clearPendingNameServer();
                    returnInputsToPlayer(player);
                    blockEntity.onToolRemoved(player);
                }
            }
        });

        this.m_38897_(new SlotItemHandler(be.getItems(), ImprovementTableBlockEntity.SLOT_OUTPUT, OUT_X, OUT_Y) {
            @Override public boolean m_5857_(ItemStack stack) { return false; }
            @Override public boolean m_8010_(Player player) { return blockEntity.canTakeOutput(); }

            @Override
            public void m_142406_(Player player, ItemStack stack) {
                if (!player.m_9236_().f_46443_) {
                    // The rename is applied before super, so the stack handed on already carries
                    // the name. A null, empty or all-whitespace name leaves the name unchanged,
                    // and the pending name is cleared either way.
                    String name = pendingName;
                    if (name != null) name = name.trim();
                    if (name != null && !name.isEmpty()) {
                        stack.m_41714_(Component.m_237113_(name));
                    }
                    clearPendingNameServer();
                }
                super.m_142406_(player, stack);

                // onOutputTaken runs after super, once the output has been handled.
                if (!player.m_9236_().f_46443_) {
                    blockEntity.onOutputTaken(player);
                }
            }
        });

        addPlayerInventory(playerInv);
        addPlayerHotbar(playerInv);
    }

    public void setPendingNameServer(String raw) {
        String s = (raw == null) ? "" : raw.trim();
        // Names are capped at 40 characters after trimming, so a 45-character name keeps its first
        // 40. The cap is applied before the side check, but a client-side menu never stores the
        // name.
        if (s.length() > 40) s = s.substring(0, 40);
        if (!(blockEntity != null && blockEntity.m_58904_() != null && !blockEntity.m_58904_().f_46443_)) return;
        this.pendingName = s;

        // Pushes the name into the block entity and rebuilds the preview, then marks the block
        // entity changed and sends a block update so clients see the new output.
        blockEntity.setPendingRename(pendingName);
        blockEntity.updateOutputPreview();

        blockEntity.m_6596_();
        blockEntity.m_58904_().m_7260_(blockEntity.m_58899_(), blockEntity.m_58900_(), blockEntity.m_58900_(), 3);
    }

    private void clearPendingNameServer() {
        // The local name is always reset, even client-side; the block entity is only touched on
        // the server.
        pendingName = "";
        if (!(blockEntity != null && blockEntity.m_58904_() != null && !blockEntity.m_58904_().f_46443_)) return;
        blockEntity.setPendingRename("");
        blockEntity.updateOutputPreview();

        blockEntity.m_6596_();
        blockEntity.m_58904_().m_7260_(blockEntity.m_58899_(), blockEntity.m_58900_(), blockEntity.m_58900_(), 3);
    }

    public ItemStack getToolStackClient() {
        if (blockEntity == null) return ItemStack.f_41583_;
        ItemStack s = blockEntity.getItems().getStackInSlot(ImprovementTableBlockEntity.SLOT_TOOL);
        // Returns a copy so callers cannot alter the handler's stack; an empty slot yields the
        // shared empty stack.
        return s.m_41619_() ? ItemStack.f_41583_ : s.m_41777_();
    }

    private void returnInputsToPlayer(Player player) {
        ItemStackHandler h = blockEntity.getItems();
        // Walks block-entity slots SLOT_UPG_1 through SLOT_MATERIAL inclusive, so the tool and
        // output are not handed back here.
        for (int slot = ImprovementTableBlockEntity.SLOT_UPG_1; slot <= ImprovementTableBlockEntity.SLOT_MATERIAL; slot++) {
            ItemStack st = h.getStackInSlot(slot);
            if (st.m_41619_()) continue;

            // Give a copy, then wipe the slot (prevents duplication)
            ItemStack toGive = st.m_41777_();
            h.setStackInSlot(slot, ItemStack.f_41583_);

            giveOrDrop(player, toGive);
        }

        // Ensure preview output is not stuck in output slot
        if (!h.getStackInSlot(ImprovementTableBlockEntity.SLOT_OUTPUT).m_41619_()) {
            h.setStackInSlot(ImprovementTableBlockEntity.SLOT_OUTPUT, ItemStack.f_41583_);
        }

        // Recomputed after the inputs are gone so the preview matches the emptied table.
        blockEntity.updateOutputPreview();
    }

    private void giveOrDrop(Player player, ItemStack stack) {
        if (stack.m_41619_()) return;

        // 1) Try to add to player's inventory (mutates `stack` to leftover)
        boolean added = player.m_36356_(stack);

        // 2) If anything remains, drop it
        if (!added || !stack.m_41619_()) {
            // dropping `stack` directly is safe because it's now the leftover
            player.m_36176_(stack, false);
        }
    }

    private static ImprovementTableBlockEntity getBE(Inventory inv, FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        BlockEntity be = inv.f_35978_.m_9236_().m_7702_(pos);
        if (be instanceof ImprovementTableBlockEntity it) return it;
        // Opening fails with an exception if the position does not hold an improvement table.
        throw new IllegalStateException("BlockEntity at " + pos + " is not ImprovementTableBlockEntity");
    }

    @Override
    public boolean m_6875_(Player player) {
        return blockEntity.isUsableByPlayer(player);
    }

    private void addPlayerInventory(Inventory inv) {
        int startX = 8;
        int startY = 84;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main-inventory indices 9 to 35 sit in three rows 18 apart; row 2, column 8 maps
                // to index 35 at x 152, y 120.
                this.m_38897_(new Slot(inv, 9 + col + row * 9, startX + col * 18, startY + row * 18));
            }
        }
    }

    private void addPlayerHotbar(Inventory inv) {
        int startX = 8;
        int y = 142;
        for (int col = 0; col < 9; col++) {
            // Hotbar indices 0 to 8 go on one row at y 142, below the main inventory.
            this.m_38897_(new Slot(inv, col, startX + col * 18, y));
        }
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack empty = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) return empty;

        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();

        final int containerSlots = SLOT_COUNT;
        final int playerStart = containerSlots;
        // playerEnd is exclusive: 7 + 36 = 43, covering every player slot.
        final int playerEnd = playerStart + PLAYER_INV_SIZE;

        // The output can only move into player slots and is then passed to m_142406_ directly, so
        // the rename and onOutputTaken still run. If nothing fits, the move is refused.
        if (index == ImprovementTableBlockEntity.SLOT_OUTPUT) {
            if (!this.m_38903_(stack, playerStart, playerEnd, true)) return empty;
            slot.m_142406_(player, stack);
            return copy;
        }

        if (index < containerSlots) {
            if (!this.m_38903_(stack, playerStart, playerEnd, true)) return empty;
        } else {
            // A player stack tries the tool slot (menu 5), then material (4), then repair (3),
            // then the three upgrade slots (0 to 2), and the first accepted target wins.
            // canPlaceUpgrade is checked only with index 0, even though any of the three upgrade
            // slots may receive the stack.
            if (blockEntity.canPlaceTool(stack) && this.m_38903_(stack, 5, 6, false)) {
                // ok
            } else if (blockEntity.canPlaceMaterialUpgrade(stack) && this.m_38903_(stack, 4, 5, false)) {
                // ok
            } else if (blockEntity.canPlaceRepair(stack) && this.m_38903_(stack, 3, 4, false)) {
                // ok
            } else if (blockEntity.canPlaceUpgrade(stack, 0) && this.m_38903_(stack, 0, 3, false)) {
                // ok
            } else {
                return empty;
            }
        }

        // A fully moved source slot is set to empty; otherwise m_6654_ runs, which for the tool
        // slot also clears the server-side rename.
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();

        // The returned copy reports the stack as it was before moving; the empty returns above
        // mean nothing moved.
        return copy;
    }
}
