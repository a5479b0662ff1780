// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

/** What a block does when used or replaced; how hard it is, and whether it drops only to its tool. */
public abstract class BlockBehaviour {
    final float hardness;
    final boolean requiresCorrectTool;

    protected BlockBehaviour(Properties properties) {
        this.hardness = properties.hardness;
        this.requiresCorrectTool = properties.requiresCorrectTool;
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** Called on the server when the block at pos is replaced: a replaced block loses its block entity. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (!state.m_60713_(newState.m_60734_())) level.m_46747_(pos);
    }

    /** Hardness and tool need are kept; map colour and sound are kept by nothing here. */
    public static class Properties {
        float hardness;
        boolean requiresCorrectTool;

        public static Properties m_284310_() { return new Properties(); }

        public Properties m_284180_(MapColor color) { return this; }

        public Properties m_60978_(float strength) {
            this.hardness = strength;
            return this;
        }

        /** Drops only when mined with the right tool. */
        public Properties m_60999_() {
            this.requiresCorrectTool = true;
            return this;
        }

        public Properties m_60918_(SoundType sound) { return this; }
    }
}
