/*
 * Defines a Forge config spec with two bounded integer settings and copies their values into
 * public static fields once Forge fires a config event for this spec on the mod bus. Static
 * initialisation order matters: both values must be defined on BUILDER before SPEC is built.
 */
package com.mivanex.toolevolution;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;

@Mod.EventBusSubscriber(modid = ToolEvolution.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class Config {
    private Config() {}

    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * Allowed range is 1 to 1200 ticks, one minute at 20 ticks per second; the default of 60 is
     * three seconds.
     */
    private static final ForgeConfigSpec.IntValue ACTIVATION_TICKS = BUILDER
            .comment("Temps d'activation en ticks (20 ticks = 1 seconde).")
            .defineInRange("activationTable.activationTicks", 60, 1, 20 * 60);

    /**
     * XP requise pour passer du niveau 0 au niveau 1 (valeur de base).
     */
    private static final ForgeConfigSpec.IntValue XP_NEXT_LEVEL = BUILDER
        .comment("XP requise pour passer du niveau 0 au niveau 1 (valeur de base).")
        .defineInRange("toolEvolution.xpNextLevelBase", 100, 1, Integer.MAX_VALUE);

    public static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * Holds 0 until onLoad runs, so code reading these fields must run after the config has
     * loaded.
     */
    public static int activationTicks;
    public static int xpNextLevelBase;

    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        // Both checks together limit the copy to this mod's own COMMON spec, so events for any
        // other config leave the fields untouched.
        if (event.getConfig().getType() != ModConfig.Type.COMMON) return;
        if (event.getConfig().getSpec() != SPEC) return;

        activationTicks = ACTIVATION_TICKS.get();
        xpNextLevelBase = XP_NEXT_LEVEL.get();
    }
}
