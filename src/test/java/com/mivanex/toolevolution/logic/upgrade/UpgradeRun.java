package com.mivanex.toolevolution.logic.upgrade;


import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.StandInHost;
import org.junit.jupiter.api.BeforeEach;

/** A run of the mod booted in the host, with stacks as the Activation and Improvement Tables leave them. */
public abstract class UpgradeRun {
    protected StandInHost host;

    @BeforeEach
    public void boot() {
        host = StandInHost.boot();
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

    /** A stack with those upgrades whose activation was never done (or was taken off). */
    protected static ItemStack notActivated(Item item, Object... upgrades) {
        // The upgrade levels stay on the stack; only the activation flag is turned off.
        ItemStack stack = activated(item, upgrades);
        stack.m_41783_().m_128379_("toolevolution_activated", false);
        return stack;
    }
}
