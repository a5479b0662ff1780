/*
 * A block backed by ActivationTableBlockEntity: it creates one entity per position and hands a
 * ticker to the entity's static tick only when f_46443_ is false. On use it gives the entity to
 * NetworkHooks as the menu provider. When it is replaced, it spills every slot of the entity's
 * ItemStackHandler before the parent removal logic runs.
 */
package com.mivanex.toolevolution.content.block;

import com.mivanex.toolevolution.content.entity.ActivationTableBlockEntity;
import com.mivanex.toolevolution.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * Table d'activation : ouvre le menu de sa BlockEntity, la fait tourner côté serveur,
 * et lâche son contenu (entrée + sortie) quand elle est cassée.
 */
public class ActivationTableBlock extends Block implements EntityBlock {

    public ActivationTableBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ActivationTableBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // A null ticker means no ticking, both when f_46443_ is true and for any other block
        // entity type; that type check is what makes the cast in the lambda hold.
        if (level.f_46443_ || type != ModBlockEntities.ACTIVATION_TABLE.get()) return null;
        return (lvl, pos, st, be) -> ActivationTableBlockEntity.tick(lvl, pos, st, (ActivationTableBlockEntity) be);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // A screen opens only if all three tests pass: f_46443_ is false, the player is a
        // ServerPlayer, and the entity at pos really is an ActivationTableBlockEntity.
        // NetworkHooks also writes pos for the receiving side.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer
                && level.m_7702_(pos) instanceof ActivationTableBlockEntity be) {
            NetworkHooks.openScreen(serverPlayer, be, pos);
        }
        // The result depends only on f_46443_, so the same value comes back even when no screen
        // was opened, for example with a missing block entity.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Items spill only when the m_60713_ test against newState's block fails and the matching
        // block entity is still present at pos.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof ActivationTableBlockEntity be) {
            ItemStackHandler items = be.getItems();
            // The loop is bounded by getSlots(), so a handler with more or fewer slots needs no
            // change here; every slot is passed on, empty or not.
            for (int slot = 0; slot < items.getSlots(); slot++) {
                Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), items.getStackInSlot(slot));
            }
        }
        // super runs after the drop loop, so the block entity is read before the parent method
        // handles the removal.
        super.m_6810_(state, level, pos, newState, isMoving);
    }
}
