// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.level.material;

/** The fluid in a block: there are no fluids here, every block's is empty. */
public class FluidState {
    public static final FluidState EMPTY = new FluidState();

    public boolean m_76178_() { return true; }
}
