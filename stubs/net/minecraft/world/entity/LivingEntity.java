// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;

public abstract class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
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

    public ItemStack getItemBySlot(EquipmentSlot slot) { return m_6844_(slot); }

    /** Tells the watchers that the item in that hand broke (sound and particles: nothing here). */
    public void m_21190_(InteractionHand hand) {}
    public void broadcastBreakEvent(InteractionHand hand) { m_21190_(hand); }

    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }

    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public ItemStack getMainHandItem() { return m_21205_(); }

    public ItemStack getOffhandItem() { return m_21206_(); }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /**
     * Replaces any effect of that kind and always returns true; the game merges with the running
     * one and can refuse it.
     */
    public boolean m_7292_(MobEffectInstance effect) {
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public MobEffectInstance getEffect(MobEffect effect) { return effects.get(effect); }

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
        // No LivingEntityUseItemEvent.Start is posted and an empty hand is not refused here,
        // unlike Forge.
        useItem = m_21120_(hand);
        useItemRemaining = useItem.m_41720_().getUseDuration(useItem);
    }

    public boolean m_6117_() { return !useItem.m_41619_(); }

    public int getTicksUsingItem() { return m_6117_() ? useItem.m_41720_().getUseDuration(useItem) - useItemRemaining : 0; }

    /** Lets go of the used item (a bow shoots here, while it is still the item in use), then stops using it. */
    public void releaseUsingItem() {
        if (!useItem.m_41619_()) useItem.m_41720_().releaseUsing(useItem, m_9236_(), this, useItemRemaining);
        useItem = ItemStack.f_41583_;
    }

    /** Forge's living tick event first, then the entity's tick, a tick of the item in use, and the
     * worn armour giving its defense and toughness as modifiers. */
    @Override
    public void tick() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.tick();
        if (m_6117_()) {
            LivingEntityUseItemEvent.Tick tick = new LivingEntityUseItemEvent.Tick(this, useItem, useItemRemaining);
            useItemRemaining = MinecraftForge.EVENT_BUS.post(tick) ? -1 : tick.getDuration();
            // Reaching 0 completes nothing here; the game then finishes the use, as in eating.
            if (useItemRemaining > 0) useItemRemaining--;
        }
        // Only worn armour gives modifiers here; the game also applies held items' modifiers.
        for (EquipmentSlot slot : new EquipmentSlot[] { EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD }) {
            UUID id = new UUID(0xA2A0A2A0L, slot.ordinal());
            AttributeInstance armor = m_21051_(Attributes.f_22284_);
            AttributeInstance toughness = m_21051_(Attributes.f_22285_);
            armor.m_22120_(id);
            toughness.m_22120_(id);
            if (m_6844_(slot).m_41720_() instanceof ArmorItem item) {
                armor.m_22118_(new AttributeModifier(id, "Armor modifier", item.m_40404_(), AttributeModifier.Operation.ADDITION));
                toughness.m_22118_(new AttributeModifier(id, "Armor toughness", item.m_40405_(), AttributeModifier.Operation.ADDITION));
            }
        }
    }
}
