// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private float health;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;

    protected LivingEntity(Level level) {
        super(level);
        health = m_21233_();
    }

    public abstract ItemStack m_6844_(EquipmentSlot slot);

    public abstract void m_8061_(EquipmentSlot slot, ItemStack stack);

    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }

    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }

    public ItemStack getMainHandItem() { return m_21205_(); }

    public ItemStack getOffhandItem() { return m_21206_(); }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** Every living entity has every attribute here, at the attribute's default base value. */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public float m_21233_() { return (float) m_21051_(Attributes.f_22276_).m_22135_(); }

    public float m_21223_() { return health; }

    public void setHealth(float health) { this.health = Math.max(0, Math.min(health, m_21233_())); }

    public void m_5634_(float amount) {
        if (health > 0) setHealth(health + amount);
    }

    @Override
    public boolean m_6084_() { return super.m_6084_() && health > 0; }

    /** Starts drawing or using the item in that hand, for as long as the item's use lasts. */
    public void startUsingItem(InteractionHand hand) {
        useItem = hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_();
        useItemRemaining = useItem.m_41720_().getUseDuration(useItem);
    }

    public boolean m_6117_() { return !useItem.m_41619_(); }

    public int getTicksUsingItem() { return m_6117_() ? useItem.m_41720_().getUseDuration(useItem) - useItemRemaining : 0; }

    /** Lets go of the used item (a bow shoots here). */
    public void releaseUsingItem() {
        ItemStack used = useItem;
        useItem = ItemStack.f_41583_;
        if (!used.m_41619_()) used.m_41720_().releaseUsing(used, m_9236_(), this, useItemRemaining);
    }

    /** Forge's living tick event first, then the entity's tick, then a tick of the item in use. */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        if (!m_6117_()) return;
        LivingEntityUseItemEvent.Tick tick = new LivingEntityUseItemEvent.Tick(this, useItem, useItemRemaining);
        useItemRemaining = MinecraftForge.EVENT_BUS.post(tick) ? -1 : tick.getDuration();
        if (useItemRemaining > 0) useItemRemaining--;
    }
}
