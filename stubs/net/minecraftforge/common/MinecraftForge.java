// Stand-in for Minecraft/Forge: not the real code.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game's event bus; StandInHost lays a new one at each boot. */
    public static IEventBus EVENT_BUS = new EventBus();
}
