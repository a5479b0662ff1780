// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.level;

/** A world: the server's level or the client's copy of it. */
public abstract class Level {
    public final boolean f_46443_;

    protected Level(boolean clientSide) { this.f_46443_ = clientSide; }
}
