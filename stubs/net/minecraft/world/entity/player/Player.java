// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;

public abstract class Player extends LivingEntity implements CommandSource {
    private final Inventory inventory = new Inventory();
    /** Chat lines this player received, kept so that a run can read them. */
    public final List<Component> chat = new ArrayList<>();
    /** Messages shown above this player's hotbar. */
    public final List<Component> actionBar = new ArrayList<>();
    /** The open container, if any. */
    public AbstractContainerMenu f_36096_;
    public boolean creative;
    public boolean spectator;

    protected Player(Level level) { super(level); }

    public Inventory m_150109_() { return inventory; }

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

    public void m_5661_(Component message, boolean overHotbar) {
        (overHotbar ? actionBar : chat).add(message);
    }

    public boolean m_7500_() { return creative; }

    public boolean m_5833_() { return spectator; }

    /** Throws a stack into the world where the player stands. */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrower) {
        ItemEntity entity = new ItemEntity(m_9236_(), getX(), getY(), getZ(), stack);
        m_9236_().entities.add(entity);
        return entity;
    }

    /** Dies as in the game: LivingDeathEvent, then every slot falls out as drops through LivingDropsEvent. */
    public void die() {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this))) return;
        List<ItemEntity> drops = new ArrayList<>();
        for (List<ItemStack> list : List.of(inventory.f_35974_, inventory.f_35975_, inventory.f_35976_)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).m_41619_()) continue;
                drops.add(new ItemEntity(m_9236_(), getX(), getY(), getZ(), list.get(i)));
                list.set(i, ItemStack.f_41583_);
            }
        }
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, drops))) m_9236_().entities.addAll(drops);
    }
}
