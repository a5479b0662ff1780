// Stand-in for Minecraft/Forge: not the real code.
package net.minecraftforge.items;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** A fixed number of item slots, saved to NBT; onContentsChanged runs after each change. */
public class ItemStackHandler implements IItemHandler {
    protected NonNullList<ItemStack> stacks;

    /**
     * Throws IndexOutOfBoundsException on a bad slot index here and in the other slot methods,
     * unlike Forge, which checks the index and throws RuntimeException naming the valid range.
     */
    public ItemStackHandler(int size) { stacks = NonNullList.m_122780_(size, ItemStack.f_41583_); }

    public int getSlots() { return stacks.size(); }

    public ItemStack getStackInSlot(int slot) { return stacks.get(slot); }

    public void setStackInSlot(int slot, ItemStack stack) {
        stacks.set(slot, stack);
        onContentsChanged(slot);
    }

    public int getSlotLimit(int slot) { return 64; }

    public boolean isItemValid(int slot, ItemStack stack) { return true; }

    /** Adds what fits of the stack to the slot (only when not simulating); returns what is left. */
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        ItemStack here = stacks.get(slot);
        if (stack.m_41619_() || !isItemValid(slot, stack) || !here.m_41619_() && !ItemStack.m_150942_(here, stack)) return stack;
        int n = Math.min(stack.m_41613_(), Math.min(getSlotLimit(slot), stack.m_41741_()) - here.m_41613_());
        if (n <= 0) return stack;
        ItemStack rest = stack.m_41777_();
        ItemStack moved = rest.m_41620_(n);
        if (!simulate) {
            if (here.m_41619_()) stacks.set(slot, moved);
            else here.m_41769_(n);
            onContentsChanged(slot);
        }
        return rest.m_41619_() ? ItemStack.f_41583_ : rest;
    }

    /** Takes up to amount items out of the slot (only when not simulating); returns them. */
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack here = stacks.get(slot);
        if (amount <= 0 || here.m_41619_()) return ItemStack.f_41583_;
        // Takes up to amount without capping it at the item's maximum stack size, unlike Forge,
        // which never extracts more than that in one call.
        if (simulate) return here.m_41777_().m_41620_(amount);
        ItemStack taken = here.m_41620_(amount);
        if (here.m_41619_()) stacks.set(slot, ItemStack.f_41583_);
        onContentsChanged(slot);
        return taken;
    }

    /**
     * Writes each non-empty stack under its slot index as the key, unlike Forge, which writes an
     * "Items" list of tags that each carry a "Slot" number, so the two formats cannot read each
     * other.
     */
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Size", stacks.size());
        for (int i = 0; i < stacks.size(); i++) {
            if (!stacks.get(i).m_41619_()) tag.m_128365_(String.valueOf(i), stacks.get(i).m_41739_(new CompoundTag()));
        }
        return tag;
    }

    public void deserializeNBT(CompoundTag tag) {
        stacks = NonNullList.m_122780_(tag.m_128441_("Size") ? tag.m_128451_("Size") : stacks.size(), ItemStack.f_41583_);
        for (int i = 0; i < stacks.size(); i++) {
            String key = String.valueOf(i);
            if (tag.m_128441_(key)) stacks.set(i, ItemStack.m_41712_(tag.m_128469_(key)));
        }
    }

    protected void onContentsChanged(int slot) {}
}
