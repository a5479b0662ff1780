// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

/** Where the player's aim hits a block. */
public class BlockHitResult {
    private final BlockPos pos;

    public BlockHitResult(BlockPos pos) { this.pos = pos; }

    public BlockPos m_82425_() { return pos; }
}
