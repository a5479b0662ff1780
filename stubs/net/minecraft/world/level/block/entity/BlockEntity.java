// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Data kept at a block's position (a chest's items, a furnace's progress), saved to and loaded from NBT. */
public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected Level f_58857_;
    protected final BlockPos f_58858_;
    private final BlockState blockState;
    private boolean removed;

    protected BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos;
        this.blockState = state;
    }

    public BlockEntityType<?> m_58903_() { return type; }
    public Level m_58904_() { return f_58857_; }
    public void m_142339_(Level level) { this.f_58857_ = level; }
    public BlockPos m_58899_() { return f_58858_; }
    public BlockState m_58900_() { return blockState; }

    /** Marks the data as changed, so that the game saves it: saving is on demand here. */
    public void m_6596_() {}

    public void m_7651_() { removed = true; }
    public boolean m_58901_() { return removed; }

    protected void m_183515_(CompoundTag tag) {}

    public void m_142466_(CompoundTag tag) {}

    /** The data sent to the client with the chunk: none unless the block entity says so. */
    public CompoundTag m_5995_() { return new CompoundTag(); }

    /** The packet sent to the client when the block is updated: none unless the block entity says so. */
    public Packet<ClientGamePacketListener> m_58483_() { return null; }

    /** The block entity's data, as the game writes it to the saved level. */
    public CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }
}
