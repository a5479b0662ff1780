package com.mivanex.toolevolution.logic.upgrade;

import com.mivanex.toolevolution.network.ToolEvolutionNetwork;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.StandInHost;
import net.minecraftforge.fml.common.Mod;
import org.junit.jupiter.api.BeforeEach;

/** A run of the mod booted in the host, with stacks as the Activation and Improvement Tables leave them. */
public abstract class UpgradeRun {
    protected StandInHost host;

    @BeforeEach
    public void boot() {
        host = StandInHost.boot();
        ToolEvolutionNetwork.register();
    }

    /**
     * Registers the upgrade handlers as the mod's constructor does (ToolEvolutionUpgradeEvents.register()): Forge
     * constructs the mod before it registers the @EventBusSubscriber classes, so among equal priorities they come first.
     */
    protected void registerUpgradeEvents() {
        MinecraftForge.EVENT_BUS = new EventBus();
        ToolEvolutionUpgradeEvents.register();
        host.subscribers.stream().filter(c -> c.getAnnotation(Mod.EventBusSubscriber.class).bus() == Mod.EventBusSubscriber.Bus.FORGE)
                .forEach(MinecraftForge.EVENT_BUS::register);
    }

    protected void ticks(int n) {
        for (int i = 0; i < n; i++) host.tick();
    }

    /** An activated stack of that item with upgrade levels given as name, level, name, level ... */
    protected static ItemStack activated(Item item, Object... upgrades) {
        ItemStack stack = new ItemStack(item);
        stack.m_41784_().m_128379_("toolevolution_activated", true);
        for (int i = 0; i < upgrades.length; i += 2) {
            stack.m_41784_().m_128405_("toolevolution_upg_" + upgrades[i], (Integer) upgrades[i + 1]);
        }
        return stack;
    }
}
