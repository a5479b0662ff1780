// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingGetProjectileEvent;

public abstract class Player extends LivingEntity implements CommandSource {
    private final Inventory inventory = new Inventory();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    /** Chat lines this player received, kept so that a run can read them. */
    public final List<Component> chat = new ArrayList<>();
    /** Messages shown above the hotbar, kept so that a run can read them. */
    public final List<Component> actionBar = new ArrayList<>();
    /** The game mode, as a run sets it. */
    public boolean creative, spectator;
    /** The menu open on this side (the inventory's when none is, not modelled here: null). */
    public AbstractContainerMenu containerMenu;

    protected Player(Level level) {
        super(level);
        m_21051_(Attributes.f_22279_).m_22100_(0.1D);
    }

    public Inventory m_150109_() { return inventory; }

    public ItemCooldowns m_36335_() { return cooldowns; }

    public boolean m_7500_() { return creative; }
    public boolean isCreative() { return m_7500_(); }

    public boolean m_5833_() { return spectator; }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.ordinal() - 2);
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.ordinal() - 2, stack);
        }
    }

    @Override
    public void m_213846_(Component message) { chat.add(message); }

    public void m_5661_(Component message, boolean overHotbar) { (overHotbar ? actionBar : chat).add(message); }

    /** The ammo a weapon would use: the first arrows in the hands or inventory (a free one in
     * creative), as Forge's LivingGetProjectileEvent leaves it. */
    public ItemStack getProjectile(ItemStack weapon) {
        ItemStack found = ItemStack.f_41583_;
        List<ItemStack> places = new ArrayList<>(List.of(m_21206_(), m_21205_()));
        places.addAll(inventory.f_35974_);
        for (ItemStack s : places) {
            if (s.m_41720_() instanceof ArrowItem && !s.m_41619_()) {
                found = s;
                break;
            }
        }
        if (found.m_41619_() && m_7500_()) found = new ItemStack(Items.f_42412_);
        LivingGetProjectileEvent event = new LivingGetProjectileEvent(this, weapon, found);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getProjectileItemStack();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        cooldowns.tick();
    }
}
