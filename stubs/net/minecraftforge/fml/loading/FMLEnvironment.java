// Stand-in for Minecraft/Forge: not the real code.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** The stand-in runs as a client with its integrated server. */
    public static final Dist dist = Dist.CLIENT;
}
