// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSource;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingGetProjectileEvent;

public abstract class Player extends LivingEntity implements CommandSource {
    private final Inventory inventory = new Inventory(this);
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    /** Chat lines this player received, kept so that a run can read them. */
    public final List<Component> chat = new ArrayList<>();
    /** Messages shown above the hotbar, kept so that a run can read them. */
    public final List<Component> actionBar = new ArrayList<>();
    /** The open menu (null: none). */
    public AbstractContainerMenu f_36096_;
    /** The same open menu under its readable name (a field can't delegate: NetworkHooks sets both). */
    public AbstractContainerMenu containerMenu;
    /** The game mode, as a run sets it. */
    public boolean creative, spectator;

    protected Player(Level level) {
        super(level);
        m_21051_(Attributes.f_22279_).m_22100_(0.1D);
    }

    public Inventory m_150109_() { return inventory; }

    public ItemCooldowns m_36335_() { return cooldowns; }

    public boolean m_7500_() { return creative; }
    public boolean isCreative() { return m_7500_(); }

    public boolean m_5833_() { return spectator; }

    /** Counts one more of that statistic: only a server player keeps them. */
    public void m_36246_(Stat<?> stat) {}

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

    public void sendSystemMessage(Component message) { m_213846_(message); }

    public void m_5661_(Component message, boolean overHotbar) { (overHotbar ? actionBar : chat).add(message); }

    /** Whether the block drops when this player breaks it: it needs no tool, or the held one is right for it. */
    public boolean m_36298_(BlockState state) { return !state.m_60834_() || m_21205_().m_41735_(state); }

    public boolean m_36356_(ItemStack stack) { return inventory.m_36054_(stack); }

    /** Throws the stack into the level at the player's position. */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        Vec3 at = m_20182_();
        // No motion or pickup delay here; the game throws the item forward and delays its pickup.
        ItemEntity item = new ItemEntity(m_9236_(), at.f_82479_, at.f_82480_ + 1.3, at.f_82481_, stack);
        m_9236_().m_7967_(item);
        return item;
    }

    /** The ammo a weapon would use: the first arrows in the hands or inventory (a free one in
     * creative), as Forge's LivingGetProjectileEvent leaves it. */
    public ItemStack getProjectile(ItemStack weapon) {
        ItemStack found = ItemStack.f_41583_;
        List<ItemStack> places = new ArrayList<>(List.of(m_21206_(), m_21205_()));
        places.addAll(inventory.f_35974_);
        for (ItemStack s : places) {
            // Only arrows count here, whatever the weapon; the game asks the weapon which ammo it
            // takes.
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
    public void tick() {
        super.tick();
        cooldowns.tick();
    }

    private ItemEntity dropped(ItemStack stack) {
        Vec3 at = m_20182_();
        return new ItemEntity(m_9236_(), at.f_82479_, at.f_82480_, at.f_82481_, stack);
    }

    /** Dies as in the game: LivingDeathEvent, then every slot falls out as drops through LivingDropsEvent;
     * the dead player leaves the level until the server respawns it. */
    public void die() {
        DamageSource source = new DamageSource(null, null);
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        List<ItemEntity> drops = new ArrayList<>();
        // The keepInventory rule is not checked here; the game keeps the items when it is on.
        for (List<ItemStack> list : List.of(inventory.f_35974_, inventory.f_35975_, inventory.f_35976_)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).m_41619_()) continue;
                drops.add(dropped(list.get(i)));
                list.set(i, ItemStack.f_41583_);
            }
        }
        m_146870_();
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops))) drops.forEach(m_9236_()::m_7967_);
    }
}
