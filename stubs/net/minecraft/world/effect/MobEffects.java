// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.effect;

public class MobEffects {
    /**
     * Plain unregistered objects here, not registry entries.
     */
    public static final MobEffect f_19597_ = new MobEffect("slowness");
    public static final MobEffect f_19599_ = new MobEffect("mining_fatigue");
    public static final MobEffect f_19604_ = new MobEffect("nausea");
    public static final MobEffect f_19612_ = new MobEffect("hunger");
    public static final MobEffect f_19613_ = new MobEffect("weakness");
}
