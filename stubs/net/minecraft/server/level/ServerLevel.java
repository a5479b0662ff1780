// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    /** The dimension's id, e.g. minecraft:overworld. */
    public final String dimension;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server) { this(server, "minecraft:overworld"); }

    /** A level of the server's world; its saved data is read from the world's files for this dimension. */
    public ServerLevel(MinecraftServer server, String dimension) {
        super(false);
        this.server = server;
        this.dimension = dimension;
        this.dataStorage = new DimensionDataStorage(server.savedData.computeIfAbsent(dimension, d -> new HashMap<>()));
    }

    public MinecraftServer m_7654_() { return server; }
    public MinecraftServer getServer() { return m_7654_(); }

    @Override
    public ResourceKey<Level> dimension() { return new ResourceKey<>(new ResourceLocation(dimension)); }

    public RecipeManager m_7465_() { return server.recipes; }
    public RecipeManager getRecipeManager() { return m_7465_(); }

    public RegistryAccess m_9598_() { return RegistryAccess.EMPTY; }
    public RegistryAccess registryAccess() { return m_9598_(); }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    /** Places the block, and sends the change to the client's level (single player: one client). */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        super.m_7731_(pos, state, flags);
        ClientLevel client = Minecraft.m_91087_().f_91073_;
        if (client != null) client.m_7731_(pos, state, flags);
        return true;
    }

    /**
     * One level tick: the game time goes on, every entity but the players ticks (the server ticks those),
     * then each block entity runs the ticker its block gives.
     */
    public void tick() {
        gameTime++;
        for (Entity e : List.copyOf(entities)) {
            if (!(e instanceof Player) && entities.contains(e)) e.tick();
        }
        for (BlockEntity be : List.copyOf(blockEntities.values())) tickBlockEntity(be);
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T be) {
        BlockState state = be.m_58900_();
        if (be.m_58901_() || !(state.m_60734_() instanceof EntityBlock block)) return;
        BlockEntityTicker<T> ticker = block.m_142354_(this, state, (BlockEntityType<T>) be.m_58903_());
        if (ticker != null) ticker.m_155252_(this, be.m_58899_(), state, be);
    }
}
