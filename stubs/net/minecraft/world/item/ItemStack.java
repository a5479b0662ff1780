// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.item;

import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

/** An item, a count, an NBT tag; damage lives in the tag under "Damage" as in the game. */
public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);
    public static final ItemStack EMPTY = f_41583_;

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public boolean m_41619_() { return item == null || item == Items.f_41852_ || count <= 0; }
    public boolean isEmpty() { return m_41619_(); }

    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    public Item getItem() { return m_41720_(); }

    public int m_41613_() { return m_41619_() ? 0 : count; }
    public int getCount() { return m_41613_(); }
    public void m_41764_(int count) { this.count = count; }
    public void setCount(int count) { m_41764_(count); }
    public void m_41769_(int n) { m_41764_(count + n); }
    public void m_41774_(int n) { m_41764_(count - n); }

    /** Takes up to n items off this stack into a new one. */
    public ItemStack m_41620_(int n) {
        int taken = Math.min(n, m_41613_());
        ItemStack part = m_41777_();
        if (!part.m_41619_()) part.m_41764_(taken);
        m_41774_(taken);
        return part;
    }

    public int m_41741_() { return m_41720_().getMaxStackSize(this); }

    public boolean m_150930_(Item other) { return m_41720_() == other; }

    public static boolean m_41656_(ItemStack a, ItemStack b) { return a.m_150930_(b.m_41720_()); }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_()) && (a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag));
    }

    public static boolean m_41728_(ItemStack a, ItemStack b) { return a.m_41613_() == b.m_41613_() && m_150942_(a, b); }

    /** Enchanted: the tag holds an "Enchantments" entry. */
    public boolean m_41793_() { return tag != null && tag.m_128441_("Enchantments"); }

    /** Names the stack (display.Name in its tag). */
    public ItemStack m_41714_(Component name) {
        CompoundTag display = m_41784_().m_128469_("display");
        // The game stores the custom name as JSON text, but this stub stores the plain string.
        display.m_128359_("Name", name.getString());
        tag.m_128365_("display", display);
        return this;
    }

    /** Writes id, count and tag, as a saved inventory holds them. */
    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", String.valueOf(ForgeRegistries.ITEMS.getKey(m_41720_())));
        // The game writes Count as a byte, but this stub writes it as an int.
        out.m_128405_("Count", m_41613_());
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    /** The stack written by m_41739_ (empty when its item is unknown). */
    public static ItemStack m_41712_(CompoundTag in) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(in.m_128461_("id")));
        if (item == null) return f_41583_;
        ItemStack stack = new ItemStack(item, in.m_128451_("Count"));
        if (in.m_128441_("tag")) stack.tag = in.m_128469_("tag").m_6426_();
        return stack;
    }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack c = new ItemStack(item, count);
        if (tag != null) c.tag = tag.m_6426_();
        return c;
    }
    public ItemStack copy() { return m_41777_(); }

    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.m_128456_(); }
    public CompoundTag m_41783_() { return tag; }
    public CompoundTag getTag() { return m_41783_(); }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }
    public CompoundTag getOrCreateTag() { return m_41784_(); }

    public void m_41751_(CompoundTag tag) { this.tag = tag; }
    public void setTag(CompoundTag tag) { m_41751_(tag); }

    /** The name shown: its custom name (display.Name), else the item's, translated from its description id. */
    public Component m_41786_() {
        CompoundTag display = tag == null ? new CompoundTag() : tag.m_128469_("display");
        // This stub reads the name as literal text, where the game parses it as a JSON text
        // component.
        if (display.m_128441_("Name")) return Component.m_237113_(display.m_128461_("Name"));
        return Component.m_237115_(m_41720_().getDescriptionId());
    }
    public Component getHoverName() { return m_41786_(); }

    public int m_41776_() { return m_41720_().getMaxDamage(this); }
    public int getMaxDamage() { return m_41776_(); }

    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); }
    public int getDamageValue() { return m_41773_(); }

    public void m_41721_(int damage) { m_41784_().m_128405_("Damage", Math.max(0, damage)); }

    public boolean m_41763_() {
        return !m_41619_() && m_41776_() > 0 && (tag == null || !tag.m_128471_("Unbreakable"));
    }
    public boolean isDamageableItem() { return m_41763_(); }

    /** Wears the stack by that much (not for players in creative); worn out, it tells onBroken, breaks (shrinks by one)
     * and counts in the player's ITEM_BROKEN statistic. */
    public <T extends LivingEntity> void m_41622_(int amount, T user, Consumer<T> onBroken) {
        // Unlike the game, this stub applies no Unbreaking chance to the wear, and it also wears
        // stacks on the client side.
        if (!m_41763_() || user instanceof Player p && p.m_7500_()) return;
        m_41721_(m_41773_() + amount);
        if (m_41773_() < m_41776_()) return;
        onBroken.accept(user);
        Item broken = m_41720_();
        m_41774_(1);
        if (user instanceof Player p) p.m_36246_(Stats.f_12983_.m_12902_(broken));
        m_41721_(0);
    }
    public <T extends LivingEntity> void hurtAndBreak(int amount, T user, Consumer<T> onBroken) { m_41622_(amount, user, onBroken); }

    public boolean m_41735_(BlockState state) { return m_41720_().isCorrectToolForDrops(this, state); }
    public boolean isCorrectToolForDrops(BlockState state) { return m_41735_(state); }

    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
