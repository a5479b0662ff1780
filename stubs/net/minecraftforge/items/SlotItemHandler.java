// Stand-in for Minecraft/Forge: not the real code.
package net.minecraftforge.items;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** A menu slot over one slot of an ItemStackHandler. */
public class SlotItemHandler extends Slot {
    private final ItemStackHandler handler;
    private final int index;

    public SlotItemHandler(ItemStackHandler handler, int index, int x, int y) {
        super(null, index, x, y);
        this.handler = handler;
        this.index = index;
    }

    @Override public ItemStack m_7993_() { return handler.getStackInSlot(index); }

    @Override
    public void m_5852_(ItemStack stack) {
        handler.setStackInSlot(index, stack);
        m_6654_();
    }

    @Override public void m_6654_() {}

    /**
     * Forge rejects an empty stack before asking the handler; this stub passes every stack to
     * isItemValid.
     */
    @Override public boolean m_5857_(ItemStack stack) { return handler.isItemValid(index, stack); }

    @Override public boolean m_8010_(Player player) { return !handler.extractItem(index, 1, true).m_41619_(); }

    @Override public int m_6641_() { return handler.getSlotLimit(index); }

    @Override public ItemStack m_6201_(int amount) { return handler.extractItem(index, amount, false); }
}
