/*
 * Registers five upgrade handler classes, by class, on Forge's main event bus, so their static
 * event methods receive events.
 */
package com.mivanex.toolevolution.logic.upgrade;

import net.minecraftforge.common.MinecraftForge;

public class ToolEvolutionUpgradeEvents {

    public static void register() {
        MinecraftForge.EVENT_BUS.register(ToolEvolutionFortuneHandler.class);
        MinecraftForge.EVENT_BUS.register(ToolEvolutionSilkTouchHandler.class);
        MinecraftForge.EVENT_BUS.register(ToolEvolutionResistanceHandler.class);
        MinecraftForge.EVENT_BUS.register(ToolEvolutionPropagationHandler.class);
        MinecraftForge.EVENT_BUS.register(ToolEvolutionAutoCookHandler.class);
    }
}
