package com.mivanex.toolevolution.logic.xp;

import com.mivanex.toolevolution.Config;
import com.mivanex.toolevolution.logic.hud.ToolEvolutionDurabilityHandler;
import com.mivanex.toolevolution.logic.upgrade.ToolEvolutionAutoCookHandler;
import com.mivanex.toolevolution.logic.upgrade.ToolEvolutionPropagationHandler;
import com.mivanex.toolevolution.network.HudNotifier;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "toolevolution", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ToolEvolutionXpHandler {
    private static final String TAG_ACTIVATED = "toolevolution_activated";
    private static final String TAG_LEVEL = "toolevolution_level";
    private static final String TAG_XP = "toolevolution_xp";
    private static final String TAG_XP_NEXT = "toolevolution_xp_next";
    private static final String TAG_BROKEN = "toolevolution_broken";
    private static final String TAG_SLOTS = "toolevolution_slots";
    private static final String TAG_SLOTS_OLD = "toolevolution_slot";
    private static final String TAG_XP_HALF_OLD = "toolevolution_xp_half";
    private static final String TAG_XP_TENTHS = "toolevolution_xp_tenths";
    private static final String TAG_UID = "toolevolution_uid";

    // Config: houe + right-click harvest (drops + reset + 1 durabilité)
    private static final boolean HOE_RIGHT_CLICK_HARVEST_DAMAGES_TOOL = true;

    // Auto-detect mods that already implement "right click harvest" (e.g. RightClickHarvest).
    // If any are loaded, we schedule a post-check so we can grant +2 XP
    // when the crop actually gets harvested by the other mod.
    private static final List<String> HARVEST_MOD_IDS = List.of(
            "rightclickharvest",
            "harvestwithease",
            "quark",
            "rharvest",
            "rightclickgetcrops"
    );

    private static volatile Boolean cachedHarvestModPresent = null;

    // NBT key for NPC tool durability tracking (used when Minecolonies breaks blocks like mining nodes without firing BlockEvent.BreakEvent).
    private static final String TAG_LAST_DAMAGE_NPC_XP = "toolevolution_last_damage_npc_xp";

    // How often (in ticks) we poll NPC held tool durability to grant XP.
    // Throttled for perf: we only scan when Minecolonies is loaded.
    private static final int NPC_CHECK_EVERY_TICKS = 10;

    // Préfixe des clés de message de level-up
    private static final String LEVELUP_KEY_PREFIX = "message.toolevolution.levelup.";

    // Niveaux max arc/arbalète
    private static final int MAX_LEVEL_BOW = 15;
    private static final int MAX_LEVEL_CROSSBOW = 15;

    // Base XP per level (multiplied by 1.5 each level, rounded up; must mirror computeXpNextForLevel(...)).
    private static final int BASE_XP_TOOLS = 100;
    private static final int BASE_XP_ARMOR = 50;

    /**
     * The result is computed once and then reused. Two threads racing here would both compute and
     * store the same value.
     */
    public static boolean isHarvestModDetected() {
        Boolean v = cachedHarvestModPresent;
        if (v != null) {
            return v;
        }
        boolean present = false;
        for (String modid : HARVEST_MOD_IDS) {
            if (ModList.get().isLoaded(modid)) {
                present = true;
                break;
            }
        }
        cachedHarvestModPresent = present;
        return present;
    }

    private static void invalidateHarvestModCacheIfNeeded() {
        // Detection is strictly runtime-based; nothing to invalidate.
    }

    /**
     * A mature crop right-clicked with an activated hoe while another mod may handle the harvest
     * (harvest mod present or event canceled).
     *
     * The block state is checked again at the end of a later server tick; XP is granted only
     * if the crop was actually harvested.
     */
    private record PendingHarvestKey(UUID playerId, ResourceKey<Level> dim, long posLong) {}

    /**
     * Snapshot of a mature crop taken at click time. The crop block and its max age are what the
     * later check compares against.
     */
    private static final class PendingHarvest {
        final UUID playerId;
        final ResourceKey<Level> dim;
        final long posLong; // BlockPos#asLong
        final Block expectedBlock;
        final int expectedAgeMax;
        int ticksLeft;

        PendingHarvest(UUID playerId, ResourceKey<Level> dim, long posLong, Block expectedBlock, int expectedAgeMax, int ticksLeft) {
            this.playerId = playerId;
            this.dim = dim;
            this.posLong = posLong;
            this.expectedBlock = expectedBlock;
            this.expectedAgeMax = expectedAgeMax;
            this.ticksLeft = ticksLeft;
        }
    }

    /**
     * Entries are written from the interaction handler and removed while iterating in
     * onServerTick. ConcurrentHashMap's iterator supports that removal.
     */
    private static final Map<PendingHarvestKey, PendingHarvest> PENDING_HARVEST = new ConcurrentHashMap<>();
    private static final int POST_HARVEST_DELAY_TICKS = 1;

    // --- XP values ---
    private static final double HOE_HARVEST_XP = 2.0;

    // MineColonies (and similar) don't fire BlockEvent.BreakEvent for NPC-driven block breaks.
    // Grant a tiny amount of XP based on held tool durability loss.
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity == null) {
            return;
        }

        Level level = entity.level();
        if (level.isClientSide) {
            return;
        }

        // Only relevant when Minecolonies is present; skip overhead otherwise.
        if (!ModList.get().isLoaded("minecolonies")) {
            return;
        }

        // NPCs only: players have dedicated hooks.
        if (entity instanceof Player) {
            return;
        }

        // Throttle: only once every N ticks.
        if (entity.tickCount % NPC_CHECK_EVERY_TICKS != 0) {
            return;
        }

        handleNpcTool(entity.getMainHandItem());
        handleNpcTool(entity.getOffhandItem());
    }

    private static void handleNpcTool(ItemStack tool) {
        if (tool == null || tool.isEmpty()) {
            return;
        }
        if (!tool.isDamageableItem()) {
            return;
        }

        CompoundTag tag = tool.getTag();
        if (tag == null || !tag.getBoolean(TAG_ACTIVATED)) {
            return;
        }

        int currentDamage = tool.getDamageValue();

        // First time seeing this tool: initialize baseline.
        if (!tag.contains(TAG_LAST_DAMAGE_NPC_XP)) {
            tag.putInt(TAG_LAST_DAMAGE_NPC_XP, currentDamage);
            tool.setTag(tag);
            return;
        }

        int lastDamage = tag.getInt(TAG_LAST_DAMAGE_NPC_XP);
        // Damage that fell (repair) or stayed the same gives no XP. A lower value becomes the new
        // baseline so later wear is measured from it.
        if (currentDamage <= lastDamage) {
            // No consumption.
            if (currentDamage != lastDamage) {
                tag.putInt(TAG_LAST_DAMAGE_NPC_XP, currentDamage);
                tool.setTag(tag);
            }
            return;
        }

        int delta = currentDamage - lastDamage;
        if (delta <= 0) {
            return;
        }

        // 1 XP per durability point consumed (anti-abuse: only tools NBT-activated).
        addXp(tool, null, delta);

        // Keep baseline in sync (the tool stack may have been replaced internally).
        CompoundTag newTag = tool.getTag();
        if (newTag != null) {
            newTag.putInt(TAG_LAST_DAMAGE_NPC_XP, tool.getDamageValue());
            tool.setTag(newTag);
        }
    }
    // --- Anti-farm placed blocks (BlockEvent based) ---
    @SubscribeEvent
    public static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        if (!(event.getLevel() instanceof Level level)) {
            return;
        }
        if (level.isClientSide) {
            return;
        }

        // Only player placements on the server are recorded. Break handlers later test and clear
        // this mark.
        ToolEvolutionPlacedBlocks.get(level).markPlaced(event.getPos());
    }

    // --- Mining XP: BlockEvent.BreakEvent (purement côté serveur) ---
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        if (player == null) {
            return;
        }
        // Bloc ciblé par la propagation : elle donne elle-même son XP (un bloc sur deux).
        if (ToolEvolutionPropagationHandler.isBreakingTargets(player)) {
            return;
        }

        Level level = player.level();
        if (level.isClientSide) {
            return;
        }

        // Mode créatif = pas de progression
        if (player.isCreative()) {
            return;
        }

        ItemStack tool = player.getMainHandItem();
        if (tool.isEmpty()) {
            return;
        }

        CompoundTag tag = tool.getTag();
        if (tag == null || !tag.getBoolean(TAG_ACTIVATED)) {
            return;
        }

        BlockState state = event.getState();
        BlockPos pos = event.getPos();

        // Supporte : pioche, hache, pelle et houe (feuilles)
        boolean isPickaxe = tool.getItem() instanceof PickaxeItem;
        boolean isAxe = tool.getItem() instanceof AxeItem;
        boolean isShovel = tool.getItem() instanceof ShovelItem;
        boolean isHoe = tool.getItem() instanceof HoeItem;

        boolean hoeLeaves = isHoe && state.is(BlockTags.LEAVES);
        if (!isPickaxe && !isAxe && !isShovel && !hoeLeaves) {
            return;
        }

        // Si l'outil ne "gagne" pas sur ce bloc, c'est probablement un faux minage (ex: houe cassant le sol/herbe)
        // -> on ne donne pas d'XP, surtout pas sur les blocs posés par le joueur.
        if (!hoeLeaves && !tool.isCorrectToolForDrops(state)) {
            ToolEvolutionPlacedBlocks.get(level).unmark(pos);
            return;
        }

        // Anti-farm: blocs posés par le joueur => pas d'XP,
        // EXCEPTION: pioche sans Silk Touch ToolEvolution, l'XP minage reste autorisée sur minerais/"*_ore*".
        if (ToolEvolutionPlacedBlocks.get(level).isPlaced(pos)) {
            boolean allowPlacedOreXp = isPickaxe && !hasToolEvolutionSilkTouch(tag) && isAllowedXpOre(state);
            if (!allowPlacedOreXp) {
                ToolEvolutionPlacedBlocks.get(level).unmark(pos);
                return;
            }
        }

        // Migration éventuelle + normalisation (anti-NBT admin)
        migrateSlots(tag);
        migrateFractionSystem(tag);

        int maxLevel = getMaxLevelForItem(tool);
        int curLevel = tag.getInt(TAG_LEVEL);
        if (curLevel > maxLevel) {
            curLevel = maxLevel;
            tag.putInt(TAG_LEVEL, curLevel);
            tag.putInt(TAG_XP, 0);
            tag.putInt(TAG_XP_NEXT, 0);
            tag.putInt(TAG_XP_TENTHS, 0);
        }

        syncSlotsToLevel(tag, curLevel);

        // NBT sanity (anti-admin): ensure xp_next is never missing/invalid
        ensureXpNextValid(tag, curLevel, maxLevel, getBaseXpForItem(tool));

        // At max: clamp and stop "dead" state
        if (curLevel >= maxLevel) {
            tag.putInt(TAG_XP, 0);
            tag.putInt(TAG_XP_NEXT, 0);
            tag.putInt(TAG_XP_TENTHS, 0);
            tool.setTag(tag);

            // Consume placed-block mark anyway
            ToolEvolutionPlacedBlocks.get(level).unmark(pos);

            if (player instanceof ServerPlayer sp) {
                sendXpHud(sp, tool);
            }
            return;
        }

        // --- Houe : feuilles -> 1 XP, sans double XP ---
        if (hoeLeaves) {
            // Pour éviter double XP: si le bloc est "placed", on n'accorde rien ici (unmark quand même).
            if (ToolEvolutionPlacedBlocks.get(level).isPlaced(pos)) {
                ToolEvolutionPlacedBlocks.get(level).unmark(pos);
                return;
            }
            // Déjà au max -> aucun XP, mais on consomme quand même le mark
            if (curLevel >= maxLevel) {
                ToolEvolutionPlacedBlocks.get(level).unmark(pos);
                if (player instanceof ServerPlayer sp) {
                    sendXpHud(sp, tool);
                }
                return;
            }
            addXp(tool, player, 1.0);
            ToolEvolutionPlacedBlocks.get(level).unmark(pos);

            if (player instanceof ServerPlayer sp) {
                sendXpHud(sp, tool);
            }
            return;
        }

        double gain = computeBlockXp(state, isPickaxe);
        if (gain <= 0) {
            ToolEvolutionPlacedBlocks.get(level).unmark(pos);
            return;
        }

        // addXp gère l'arrêt du gain au max
        addXp(tool, player, gain);

        ToolEvolutionPlacedBlocks.get(level).unmark(pos);

        if (player instanceof ServerPlayer sp) {
            sendXpHud(sp, tool);
        }
    }

    private static boolean hasToolEvolutionSilkTouch(CompoundTag tag) {
        if (tag == null) {
            return false;
        }
        return tag.getBoolean("toolevolution_upg_silk_touch");
    }

    /**
     * "Tous les minerais" = tag Forge {@code forge:ores} + fallback safe sur le path "*_ore*".
     * Exclut l'ancient debris.
     */
    private static boolean isAllowedXpOre(BlockState state) {
        if (state == null) {
            return false;
        }
        Block b = state.getBlock();

        // Exclusion explicite
        if (b == Blocks.ANCIENT_DEBRIS) {
            return false;
        }

        // Vrai minerai selon les tags (couvre une bonne partie des modpacks si mods ajoutent /ores)
        if (state.is(Tags.Blocks.ORES)) {
            return true;
        }

        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(b);
        if (id == null) {
            return false;
        }
        String path = id.getPath().toLowerCase(Locale.ROOT);

        // Fallback safe: path contient le mot "ore"
        // (mot entier "ore"/"ores" entre "_", pas de sous-chaîne non bornée)
        String[] parts = path.split("_");
        for (String part : parts) {
            if ("ore".equals(part) || "ores".equals(part)) {
                return true;
            }
        }
        return false;
    }

    private static double computeBlockXp(BlockState state, boolean isPickaxe) {
        // --- Pickaxe XP (ores plus généreux, low-XP reste utile) ---
        // 1.0 par bloc "normal", 2.0 par minerai, 0.5 pour la cobblestone.
        if (isPickaxe) {
            // Ores, by tag or by the same whole-word "ore"/"ores" path test, give 2.0. Plain
            // cobblestone gives 0.5 and any other block 1.0. Non-pickaxe tools always get 1.0.
            if (state.is(Tags.Blocks.ORES)) {
                return 2.0;
            }
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
            if (id != null) {
                String path = id.getPath().toLowerCase(Locale.ROOT);
                String[] parts = path.split("_");
                for (String part : parts) {
                    if ("ore".equals(part) || "ores".equals(part)) {
                        return 2.0;
                    }
                }
            }
            if (state.is(Blocks.COBBLESTONE)) {
                return 0.5;
            }
            return 1.0;
        }

        return 1.0;
    }

    // --- Houe : tillage + right-click harvest (WailaHarvest-like) ---
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        Level level = player.level();

        if (level.isClientSide) {
            return;
        }

        if (player.isCreative()) {
            return;
        }

        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        ItemStack tool = player.getMainHandItem();
        if (tool.isEmpty()) {
            return;
        }

        CompoundTag tag = tool.getTag();
        if (tag == null || !tag.getBoolean(TAG_ACTIVATED)) {
            return;
        }

        BlockPos pos = event.getPos();
        BlockState state = level.getBlockState(pos);

        // Normalisation des slots/level (anti-NBT admin) + migration
        migrateSlots(tag);
        migrateFractionSystem(tag);

        int maxLevel = getMaxLevelForItem(tool);
        int curLevel = tag.getInt(TAG_LEVEL);
        if (curLevel > maxLevel) {
            curLevel = maxLevel;
        }
        tag.putInt(TAG_LEVEL, curLevel);
        syncSlotsToLevel(tag, curLevel);

        // NBT sanity (anti-admin): ensure xp_next is never missing/invalid
        ensureXpNextValid(tag, curLevel, maxLevel, getBaseXpForItem(tool));
        // At max level the counters are zeroed once here. The branches below then skip addXp but
        // still refresh the HUD.
        boolean atMax = curLevel >= maxLevel;
        if (atMax) {
            tag.putInt(TAG_XP, 0);
            tag.putInt(TAG_XP_NEXT, 0);
            tag.putInt(TAG_XP_TENTHS, 0);
            tool.setTag(tag);
        }

        boolean placed = ToolEvolutionPlacedBlocks.get(level).isPlaced(pos);

        // --- Pelle : dirt-path ---
        if (tool.getItem() instanceof ShovelItem) {
            // Both shovel pathing and hoe tilling require air directly above the block.
            if (level.getBlockState(pos.above()).isAir()) {
                boolean canPath = state.is(Blocks.DIRT)
                        || state.is(Blocks.GRASS_BLOCK)
                        || state.is(Blocks.COARSE_DIRT)
                        || state.is(Blocks.ROOTED_DIRT)
                        || state.is(Blocks.PODZOL)
                        || state.is(Blocks.MYCELIUM);

                if (canPath) {
                    if (!atMax) {
                        addXp(tool, player, 0.5);
                    }

                    if (player instanceof ServerPlayer sp) {
                        sendXpHud(sp, tool);
                    }
                    return;
                }
            }
        }

        // =======================
        // WailaHarvest Mode + XP
        // =======================
        if (tool.getItem() instanceof HoeItem) {
            // If the crop is mature and the hoe is already at 0 durability (next use would break it),
            // block ANY interaction so harvest mods can't harvest and break the hoe.
            // Only applies to fully mature crops (age == max).
            Block block = state.getBlock();
            boolean isMatureCrop = (block instanceof CropBlock crop) && crop.isMaxAge(state);

            if (isMatureCrop) {
                if (tag.getBoolean(TAG_BROKEN)) {
                    // Canceling with FAIL at HIGHEST priority keeps lower-priority harvest
                    // handlers from using the hoe on this crop.
                    event.setCanceled(true);
                    event.setCancellationResult(InteractionResult.FAIL);
                    return;
                }

                if (tool.isDamageableItem()) {
                    int max = tool.getMaxDamage();
                    if (max > 0) {
                        int dmg = tool.getDamageValue();
                        // At max - 1 damage the next hurtAndBreak(1) would bring damage to max. A
                        // mature-crop click is therefore refused while one point remains, and
                        // TAG_BROKEN is set and shown on the HUD once.
                        if (dmg >= max - 1) {
                            if (!tag.getBoolean(TAG_BROKEN)) {
                                tag.putBoolean(TAG_BROKEN, true);
                                tool.setTag(tag);
                                if (player instanceof ServerPlayer sp) {
                                    sendXpHud(sp, tool);
                                }
                            }
                            event.setCanceled(true);
                            event.setCancellationResult(InteractionResult.FAIL);
                            return;
                        }
                    }
                }
            }

            // =======================
            // Hoe: crop right-click harvest
            // =======================
            if (tryHarvestCropWithHoe(level, player, pos, state, tool)) {
                if (!atMax) {
                    addXp(tool, player, HOE_HARVEST_XP);
                }

                if (player instanceof ServerPlayer sp) {
                    sendXpHud(sp, tool);
                }
                // Fully handled (drops + reset + durability). Prevent other mods from also harvesting.
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
                return;
            }

            // --- Houe : labour ---
            if (level.getBlockState(pos.above()).isAir()) {
                boolean canTill = state.is(Blocks.DIRT)
                        || state.is(Blocks.GRASS_BLOCK)
                        || state.is(Blocks.COARSE_DIRT)
                        || state.is(Blocks.ROOTED_DIRT);

                if (canTill) {
                    double gain = state.is(Blocks.COARSE_DIRT) ? 2.0 : 1.0;

                    // Anti-farm: sol posé par le joueur => gain plafonné à 1.0.
                    if (placed && gain > 1.0) {
                        gain = 1.0;
                    }

                    if (!atMax && !isToolBrokenForXp(tool, tag)) {
                        addXp(tool, player, gain);
                    }

                    if (player instanceof ServerPlayer sp) {
                        sendXpHud(sp, tool);
                    }
                    return;
                }
            }
        }

        // --- Hache : écorçage bûche ---
        if (tool.getItem() instanceof AxeItem) {
            boolean isLog = state.is(BlockTags.LOGS) || state.is(BlockTags.LOGS_THAT_BURN);
            if (isLog) {
                ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
                // Logs whose registry path already starts with "stripped_" give nothing. Logs are
                // matched through either log tag.
                if (id != null && !id.getPath().startsWith("stripped_")) {
                    if (!atMax) {
                        addXp(tool, player, 2.0);
                    }
                    if (player instanceof ServerPlayer sp) {
                        sendXpHud(sp, tool);
                    }
                    return;
                }
            }
        }
    }

    // --- Houe (crops SMAC): PostHarvest tracking ---
    // Runs at LOWEST so modded harvest methods have a chance to apply their modifications first.
    // If matched, we grant XP only on a later server tick, and only if the block actually got harvested (changed / reset-state).
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onRightClickBlock_PostHarvestCompat(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        Level level = player.level();

        if (level.isClientSide) {
            return;
        }

        if (player.isCreative()) {
            return;
        }

        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        // Runtime-only detection: if another mod is present OR the event was canceled,
        // we may need post-checks.
        boolean harvestMod = isHarvestModDetected();
        boolean canceled = event.isCanceled();

        if (!harvestMod && !canceled) {
            return;
        }

        ItemStack tool = player.getMainHandItem();
        if (tool.isEmpty()) {
            return;
        }
        if (!(tool.getItem() instanceof HoeItem)) {
            return;
        }

        CompoundTag tag = tool.getTag();
        if (tag == null || !tag.getBoolean(TAG_ACTIVATED)) {
            return;
        }

        // If it's already at 0 durability, do not schedule any reward.
        if (isToolBrokenForXp(tool, tag)) {
            return;
        }

        BlockPos pos = event.getPos();
        BlockState state = level.getBlockState(pos);

        Block b = state.getBlock();
        // If onRightClickBlock harvested this crop itself, it has already reset the crop to age 0.
        // The maturity test below then fails here, so that harvest is not rewarded twice.
        if (b instanceof CropBlock crop) {
            // Only track mature.
            if (!crop.isMaxAge(state)) {
                return;
            }

            // The key is player, dimension and position. Clicking the same crop again before the
            // check replaces the entry instead of adding one, so a crop yields at most one pending
            // reward.
            var key = new PendingHarvestKey(player.getUUID(), level.dimension(), pos.asLong());
            PENDING_HARVEST.put(key, new PendingHarvest(player.getUUID(), level.dimension(), pos.asLong(), b, crop.getMaxAge(), POST_HARVEST_DELAY_TICKS));
        }
    }

    /**
     * Settles the deferred hoe-harvest checks at the END phase, after that tick's world changes
     * have been applied. With POST_HARVEST_DELAY_TICKS = 1, an entry is checked at the first END
     * phase after it was scheduled.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        if (PENDING_HARVEST.isEmpty()) {
            return;
        }

        MinecraftServer server = event.getServer();
        if (server == null) {
            return;
        }

        var it = PENDING_HARVEST.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            PendingHarvest pending = e.getValue();

            // The countdown runs down once per server tick. An entry is removed after its one
            // check whether or not XP was granted, so each click is judged exactly once.
            pending.ticksLeft--;
            if (pending.ticksLeft > 0) {
                continue;
            }

            // A missing level or an offline player drops the entry without reward.
            ServerLevel serverLevel = server.getLevel(pending.dim);
            if (serverLevel == null) {
                it.remove();
                continue;
            }

            ServerPlayer serverPlayer = serverLevel.getServer().getPlayerList().getPlayer(pending.playerId);
            if (serverPlayer == null) {
                // Player left/invalidated
                it.remove();
                continue;
            }

            BlockPos pos = BlockPos.of(pending.posLong);
            BlockState now = serverLevel.getBlockState(pos);

            if (isHarvestedComparedTo(pending, now)) {
                // XP goes to the hoe in the main hand at check time, which must still be an
                // activated hoe. The hoe that was clicked with is not tracked separately.
                ItemStack tool = serverPlayer.getMainHandItem();
                if (!tool.isEmpty() && tool.getItem() instanceof HoeItem) {
                    CompoundTag tag = tool.getTag();
                    if (tag != null && tag.getBoolean(TAG_ACTIVATED)) {
                        // Migration/normalisation like in onRightClickBlock
                        migrateSlots(tag);
                        migrateFractionSystem(tag);

                        int maxLevel = getMaxLevelForItem(tool);
                        int curLevel = tag.getInt(TAG_LEVEL);
                        if (curLevel > maxLevel) {
                            curLevel = maxLevel;
                        }
                        tag.putInt(TAG_LEVEL, curLevel);
                        syncSlotsToLevel(tag, curLevel);

                        ensureXpNextValid(tag, curLevel, maxLevel, getBaseXpForItem(tool));
                        boolean atMax = curLevel >= maxLevel;

                        if (!atMax) {
                            addXp(tool, serverPlayer, HOE_HARVEST_XP);
                        }

                        sendXpHud(serverPlayer, tool);
                    }
                }
            }

            it.remove();
        }
    }

    /**
     * Counts as harvested if the block changed, for example broken to air or replaced. It also
     * counts if the same crop is no longer at max age. The same block that is not a crop never
     * counts.
     */
    private static boolean isHarvestedComparedTo(PendingHarvest pending, BlockState now) {
        Block nowBlock = now.getBlock();
        if (nowBlock != pending.expectedBlock) {
            // Broken to air or replaced (e.g., dead bush, different block)
            return true;
        }

        if (nowBlock instanceof CropBlock crop) {
            // Harvested = no longer at max age (reset)
            return !crop.isMaxAge(now);
        }

        return false;
    }

    private static boolean tryHarvestCropWithHoe(Level level, Player player, BlockPos pos, BlockState state, ItemStack hoe) {
        Block b = state.getBlock();
        if (!(b instanceof CropBlock crop)) {
            return false;
        }
        if (!crop.isMaxAge(state)) {
            return false;
        }

        if (!(level instanceof ServerLevel)) {
            return false;
        }
        ServerLevel serverLevel = (ServerLevel) level;

        // The loot context carries the hoe and the player, so the crop's loot table sees the same
        // tool and entity as a normal break.
        LootParams.Builder builder = new LootParams.Builder(serverLevel)
                .withParameter(LootContextParams.ORIGIN, pos.getCenter())
                .withParameter(LootContextParams.TOOL, hoe)
                .withParameter(LootContextParams.THIS_ENTITY, player);

        List<ItemStack> drops = state.getDrops(builder);

        // Optional auto-cook: smelt the drops when the upgrade is enabled.
        if (ToolEvolutionAutoCookHandler.isAutoCookEnabledFor(hoe) && (level instanceof ServerLevel smeltLevel)) {
            List<ItemStack> cooked = new ArrayList<>();
            for (ItemStack d : drops) {
                if (d == null || d.isEmpty()) {
                    continue;
                }
                cooked.add(trySmelt(smeltLevel, d));
            }
            drops = cooked;
        }

        // Drop items into the world
        for (ItemStack drop : drops) {
            Block.popResource(level, pos, drop);
        }

        // Reset to age 0
        level.setBlock(pos, crop.getStateForAge(0), 3);

        // Damage hoe like a normal tool use (1 durability). Durability always wins: 0 means the hoe breaks/disappears.
        hoe.hurtAndBreak(1, player, (p) -> p.broadcastBreakEvent(InteractionHand.MAIN_HAND));
        return true;
    }

    private static ItemStack trySmelt(ServerLevel level, ItemStack in) {
        if (in == null || in.isEmpty()) {
            return ItemStack.EMPTY;
        }

        Optional<SmeltingRecipe> opt = level.getRecipeManager().getRecipeFor(RecipeType.SMELTING, new SimpleContainer(in), level);
        if (opt.isEmpty()) {
            return in;
        }

        ItemStack out = opt.get().getResultItem(level.registryAccess());
        if (out.isEmpty()) {
            return in;
        }

        ItemStack cooked = out.copy();
        // Preserve stack scaling (simple, safe)
        cooked.setCount(out.getCount() * in.getCount());
        return cooked;
    }

    // --- XP bonus granted from other code paths ---
    public static void grantExtraToolXp(ItemStack tool, Player player, double amount) {
        if (tool == null || tool.isEmpty()) {
            return;
        }
        if (player == null) {
            return;
        }
        if (player.level().isClientSide) {
            return;
        }
        if (player.isCreative()) {
            return;
        }

        CompoundTag tag = tool.getTag();
        if (tag == null || !tag.getBoolean(TAG_ACTIVATED)) {
            return;
        }

        addXp(tool, player, amount);

        if (player instanceof ServerPlayer sp) {
            sendXpHud(sp, tool);
        }
    }

    // --- Melee XP: degats infliges par l'epee ou le trident (serveur) ---
    // Regle anti-abus:
    // - uniquement quand le joueur tape un mob (pas un autre joueur)
    // - uniquement arme activee (non active => pas d'XP)
    // - uniquement si l'attaque vient du joueur (pas DOT/projectile/feu/aoe etc.)
    @SubscribeEvent
    public static void onLivingHurtSword(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        Level level = target.level();
        if (level.isClientSide) {
            return;
        }

        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) {
            return;
        }
        if (player.isCreative()) {
            return;
        }
        if (target instanceof Player) {
            return;
        }
        // Only hits where the player is the direct entity count. Arrows and thrown tridents have
        // the projectile as direct entity and are rewarded in onLivingHurtRanged instead.
        if (source.getDirectEntity() != player) {
            return;
        }

        ItemStack weapon = player.getMainHandItem();
        if (weapon.isEmpty()) {
            return;
        }

        Item wItem = weapon.getItem();
        if (!(wItem instanceof SwordItem) && !(wItem instanceof TridentItem)) {
            return;
        }

        CompoundTag tag = weapon.getTag();
        if (tag == null || !tag.getBoolean(TAG_ACTIVATED)) {
            // Not activated => no XP
            return;
        }

        float dmg = event.getAmount();
        if (dmg <= 0.0f) {
            return;
        }

        // XP uniquement sur degats reels infliges au mob (après modifications)
        addXp(weapon, player, dmg);

        if (player instanceof ServerPlayer sp) {
            sendXpHud(sp, weapon);
        }
    }

    // --- XP ranged: arcs/arbalètes + tridents lancés ---
    // Règle: +XP si le joueur touche une cible (pas un autre joueur) et que l'arme est activée.
    // - Arc/Arbalète: on récompense sur les dégâts subis par la cible quand le projectile vient du joueur.
    // - Trident lancé: on récompense sur les dégâts subis par la cible, et sur le trident stocké dans le projectile.
    @SubscribeEvent
    public static void onLivingHurtRanged(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        Level level = target.level();
        if (level.isClientSide) {
            return;
        }

        DamageSource source = event.getSource();
        if (!(source.getDirectEntity() instanceof AbstractArrow proj)) {
            return;
        }
        if (!(proj.getOwner() instanceof Player owner)) {
            return;
        }

        // 1) Tridents lancés
        if (proj instanceof ThrownTrident trident) {
            ItemStack tridentStack = getThrownTridentStackRef(trident);
            if (tridentStack.isEmpty()) {
                return;
            }
            if (owner.isCreative()) {
                return;
            }
            if (target instanceof Player) {
                return;
            }

            CompoundTag tag = tridentStack.getTag();
            if (tag == null || !tag.getBoolean(TAG_ACTIVATED)) {
                return;
            }

            float dmg = event.getAmount();
            if (dmg <= 0.0f) {
                return;
            }

            // XP basé sur dégâts infligés
            addXp(tridentStack, owner, dmg);
            if (owner instanceof ServerPlayer sp) {
                sendXpHud(sp, tridentStack);
            }
            return;
        }

        // 2) Arc / Arbalète
        if (owner.isCreative()) {
            return;
        }
        if (target instanceof Player) {
            return;
        }

        float dmg = event.getAmount();
        if (dmg <= 0.0f) {
            return;
        }

        // Quel stack a tiré le projectile ?
        ItemStack main = owner.getMainHandItem();
        ItemStack off = owner.getOffhandItem();

        ItemStack weapon;
        // The rewarded weapon is whichever activated bow or crossbow the owner holds when the hit
        // lands, with the main hand checked first. It is not tied to the launcher of this
        // particular arrow.
        if (isActivatedRanged(main)) {
            weapon = main;
        } else if (isActivatedRanged(off)) {
            weapon = off;
        } else {
            return;
        }

        addXp(weapon, owner, dmg);
        if (owner instanceof ServerPlayer sp) {
            sendXpHud(sp, weapon);
        }
    }

    private static boolean isActivatedRanged(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        Item item = stack.getItem();
        if (!(item instanceof BowItem) && !(item instanceof CrossbowItem)) {
            return false;
        }
        CompoundTag tag = stack.getTag();
        return tag != null && tag.getBoolean(TAG_ACTIVATED);
    }

    // --- Armor XP: quand le joueur se fait taper (serveur) ---
    // - 1 XP par dégât subi (après mitigation), envoyé sur les pièces équipées + activées.
    // - Exclut: outOfWorld, genericKill.
    // Note: chute/lave/noyade comptent.
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlayerHurtArmorXp(LivingHurtEvent event) {
        LivingEntity entity = event.getEntity();
        Level level = entity.level();
        if (level.isClientSide) {
            return;
        }
        if (!(entity instanceof Player player)) {
            return;
        }
        if (player.isCreative()) {
            return;
        }

        float dmg = event.getAmount();
        if (dmg <= 0.0f) {
            return;
        }

        DamageSource src = event.getSource();
        String id = src.getMsgId();
        // Void and kill-command damage are matched by message id and give no armor XP.
        if ("outOfWorld".equals(id) || "genericKill".equals(id)) {
            return;
        }

        ServerPlayer sp = (player instanceof ServerPlayer) ? (ServerPlayer) player : null;

        // Each activated armor piece receives the full damage amount, not a share. For example, 4
        // damage with four activated pieces gives +4 to each.
        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD,
                EquipmentSlot.CHEST,
                EquipmentSlot.LEGS,
                EquipmentSlot.FEET
        }) {
            ItemStack armor = player.getItemBySlot(slot);
            if (armor.isEmpty() || !(armor.getItem() instanceof ArmorItem)) {
                continue;
            }
            CompoundTag tag = armor.getTag();
            if (tag == null || !tag.getBoolean(TAG_ACTIVATED)) {
                continue;
            }

            // XP armure: 1 XP par dégât encaissé.
            addXp(armor, player, dmg);

            if (sp != null) {
                sendXpHud(sp, armor);
            }
        }
    }

    // --- Shield XP: quand le joueur bloque avec son bouclier (serveur) ---
    // - On utilise ShieldBlockEvent#getBlockedDamage pour obtenir les dégâts réellement bloqués.
    // - XP = dégâts bloqués, appliqué au bouclier (main secondaire en priorité, sinon main principale) si activé.
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingShieldBlock(ShieldBlockEvent event) {
        LivingEntity entity = event.getEntity();
        Level level = entity.level();
        if (level.isClientSide) {
            return;
        }
        if (!(entity instanceof Player player)) {
            return;
        }
        if (player.isCreative()) {
            return;
        }

        float blocked = event.getBlockedDamage();
        if (blocked <= 0.0f) {
            return;
        }

        // En 1.20.1, le blocage passe presque toujours par un bouclier en main secondaire.
        // On garde une gestion simple et safe: on prend le bouclier parmi les mains.
        ItemStack shield = ItemStack.EMPTY;
        // The offhand shield takes priority, and the main hand is used only when the offhand holds
        // no shield.
        ItemStack off = player.getOffhandItem();
        if (!off.isEmpty() && off.getItem() instanceof ShieldItem) {
            shield = off;
        } else {
            ItemStack main = player.getMainHandItem();
            if (!main.isEmpty() && main.getItem() instanceof ShieldItem) {
                shield = main;
            }
        }

        if (shield.isEmpty()) {
            return;
        }

        CompoundTag tag = shield.getTag();
        if (tag == null || !tag.getBoolean(TAG_ACTIVATED)) {
            return;
        }

        addXp(shield, player, blocked);
        if (player instanceof ServerPlayer sp) {
            sendXpHud(sp, shield);
        }
    }

    /**
     * Grants mining XP for block breaks that do not produce BlockEvent.BreakEvent (or whose event
     * onBlockBreak leaves to propagation), with the same rules and amounts as a normal break.
     */
    public static void grantBlockBreakXpLikeVanilla(Player player, ItemStack tool, BlockState state, BlockPos pos, Level level) {
        // Same gates and amounts as onBlockBreak, for callers whose breaks raise no BreakEvent or
        // whose BreakEvent onBlockBreak skips.
        if (player == null || tool == null || tool.isEmpty() || level == null || level.isClientSide) {
            return;
        }
        if (player.isCreative()) {
            return;
        }

        CompoundTag tag = tool.getTag();
        if (tag == null || !tag.getBoolean(TAG_ACTIVATED)) {
            return;
        }

        boolean isPickaxe = tool.getItem() instanceof PickaxeItem;
        boolean isAxe = tool.getItem() instanceof AxeItem;
        boolean isShovel = tool.getItem() instanceof ShovelItem;
        boolean isHoe = tool.getItem() instanceof HoeItem;
        boolean hoeLeaves = isHoe && state.is(BlockTags.LEAVES);
        if (!isPickaxe && !isAxe && !isShovel && !hoeLeaves) {
            return;
        }

        // Même règle que onBlockBreak : pas d'XP si l'outil ne peut pas récolter ce bloc.
        if (!hoeLeaves && !tool.isCorrectToolForDrops(state)) {
            ToolEvolutionPlacedBlocks.get(level).unmark(pos);
            return;
        }

        // Anti-farm: blocs posés par le joueur => pas d'XP,
        // EXCEPTION: pioche sans Silk Touch ToolEvolution, l'XP minage reste autorisée sur minerais/"*_ore*".
        if (ToolEvolutionPlacedBlocks.get(level).isPlaced(pos)) {
            boolean allowPlacedOreXp = isPickaxe && !hasToolEvolutionSilkTouch(tag) && isAllowedXpOre(state);
            if (!allowPlacedOreXp) {
                ToolEvolutionPlacedBlocks.get(level).unmark(pos);
                return;
            }
        }

        migrateSlots(tag);
        migrateFractionSystem(tag);

        int maxLevel = getMaxLevelForItem(tool);
        int curLevel = tag.getInt(TAG_LEVEL);
        if (curLevel > maxLevel) {
            curLevel = maxLevel;
            tag.putInt(TAG_LEVEL, curLevel);
            tag.putInt(TAG_XP, 0);
            tag.putInt(TAG_XP_NEXT, 0);
            tag.putInt(TAG_XP_TENTHS, 0);
        }

        syncSlotsToLevel(tag, curLevel);
        ensureXpNextValid(tag, curLevel, maxLevel, getBaseXpForItem(tool));

        if (curLevel >= maxLevel) {
            tag.putInt(TAG_XP, 0);
            tag.putInt(TAG_XP_NEXT, 0);
            tag.putInt(TAG_XP_TENTHS, 0);
            tool.setTag(tag);
            if (player instanceof ServerPlayer sp) {
                sendXpHud(sp, tool);
            }
            return;
        }

        if (hoeLeaves) {
            addXp(tool, player, 1.0);
            if (player instanceof ServerPlayer sp) {
                sendXpHud(sp, tool);
            }
            return;
        }

        double gain = computeBlockXp(state, isPickaxe);
        if (gain <= 0) {
            return;
        }
        addXp(tool, player, gain);

        if (player instanceof ServerPlayer sp) {
            sendXpHud(sp, tool);
        }
    }

    /**
     * Counts a tool as spent when TAG_BROKEN is set or one durability point or fewer remains,
     * matching the mature-crop block. An empty or null tool also counts as spent.
     */
    private static boolean isToolBrokenForXp(ItemStack tool, CompoundTag tag) {
        if (tool == null || tool.isEmpty()) {
            return true;
        }
        if (tag != null && tag.getBoolean(TAG_BROKEN)) {
            return true;
        }
        if (tool.isDamageableItem()) {
            int max = tool.getMaxDamage();
            if (max > 0) {
                int dmg = tool.getDamageValue();
                return dmg >= (max - 1);
            }
        }
        return false;
    }

    private static void sendXpHud(ServerPlayer player, ItemStack stack) {
        if (player == null || stack == null || stack.isEmpty()) {
            return;
        }

        // -----------------------------
        // XP HUD (top-right)  key+uid
        // Ligne 1: nom de l'item (orange)
        // Ligne 2: Niveau X | XP a/b (pourcentage %.2f) -> couleur selon pourcentage
        // -----------------------------
        CompoundTag tag = stack.getTag();
        if (tag == null) {
            return;
        }
        // The uid is stored on the stack and reused. The same "item:" key is passed to both the XP
        // HUD and the durability HUD, so the two refer to the same stack.
        long uid = ensureUid(tag);

        String key = "item:" + uid;

        int lvl = tag.getInt(TAG_LEVEL);
        int xp = tag.getInt(TAG_XP);
        int next = tag.getInt(TAG_XP_NEXT);

        // Nom de l'objet en orange
        String itemName = "\u00A76" + stack.getHoverName().getString();

        String greyPipe = "\u00A77";

        String detailsXp;
        // next <= 0 is the maxed state written by ensureXpNextValid and addXp, so "MAX" is shown
        // instead of a ratio.
        if (next <= 0) {
            detailsXp = greyPipe + "Niveau " + lvl + " \u00A7f| \u00A7aXP \u00A72MAX";
        } else {
            float ratio = Math.min(1.0f, Math.max(0.0f, (float) xp / (float) next));
            float percent = ratio * 100.0f;
            // Locale.FRANCE uses a comma as the decimal separator. Example: 45 of 150 gives ratio
            // 0.3, shown as "30,00" in white.
            String percentText = String.format(Locale.FRANCE, "%.2f", percent);

            // Couleur de l'XP courant selon le pourcentage
            String xpCurColor = xpColor(ratio);
            // Près du plein, le max prend la couleur de l'XP courant (sinon vert)
            String xpTotalColor = (ratio >= 0.95f) ? xpCurColor : "\u00A7a";
            // Le pourcentage suit la couleur de l'XP courant
            String percentColor = xpCurColor;

            detailsXp = greyPipe + "Niveau " + lvl + " \u00A7f| \u00A7aXP " + xpCurColor + xp
                    + "\u00A7f/" + xpTotalColor + next
                    + " " + greyPipe + "("
                    + percentColor + percentText + greyPipe + "%)";
        }

        String msg = itemName + "\n" + detailsXp;
        HudNotifier.send(player, key, HudNotifier.TYPE_XP, msg);
        ToolEvolutionDurabilityHandler.sendDurabilityHud(player, key, stack);
    }

    // Couleur par paliers pour le pourcentage
    // - 0% = dark grey, puis du gris/blanc jusqu'au vert
    private static String xpColor(float ratio) {
        // Gradient with vanilla legacy palette:
        // - green near top
        // - gold/yellow below
        // - lighter white/grey tones in the middle-low
        // - dark grey near 0%
        if (ratio >= 0.88f) {
            return "\u00A7a"; // green
        }
        if (ratio >= 0.66f) {
            return "\u00A76"; // gold
        }
        if (ratio >= 0.44f) {
            return "\u00A7e"; // yellow
        }
        if (ratio >= 0.22f) {
            return "\u00A7f"; // white
        }
        if (ratio >= 0.11f) {
            return "\u00A77"; // grey
        }
        return "\u00A78"; // dark grey
    }

    // --- internes ---

    /**
         * Ajoute de l'XP en acceptant des deltas en 1/10 d'XP.
         *
         * Affichage / logique:
         * - Les compteurs (toolevolution_xp/xp_next) restent des ints "à la valeur max attendue"
         *   (pas de x10 géré ici).
         * - La partie entière (floor(gain)) s'ajoute directement; la partie décimale, arrondie au dixième,
         *   est cumulée dans TAG_XP_TENTHS (0..9) et chaque 10 dixièmes donne +1 XP.
         */
    private static void addXp(ItemStack stack, Player playerOrNull, double gain) {
        // Reading through getOrCreateTag means a stack with no tag gets one. Callers only pass
        // stacks already checked for TAG_ACTIVATED, and the NPC path passes a null player.
        CompoundTag tag = stack.getOrCreateTag();

        // NaN, infinite and negative gains are dropped. Anything above 10000 is capped, so one
        // event cannot push far past several levels.
        if (Double.isNaN(gain) || Double.isInfinite(gain)) {
            return;
        }

        // accepte des valeurs décimales (ex: 0.5)
        if (gain < 0.0) return;
        if (gain > 10000.0) gain = 10000.0;

        int safeXp = tag.getInt(TAG_XP);
        // Negative counters are zeroed before use so the arithmetic below never starts from a
        // negative value.
        if (safeXp < 0) tag.putInt(TAG_XP, 0);
        int safeNext = tag.getInt(TAG_XP_NEXT);
        if (safeNext < 0) tag.putInt(TAG_XP_NEXT, 0);
        int safeTenths = tag.getInt(TAG_XP_TENTHS);
        if (safeTenths < 0) tag.putInt(TAG_XP_TENTHS, 0);
        migrateSlots(tag);
        migrateFractionSystem(tag);

        int level = tag.getInt(TAG_LEVEL);
        int maxLevel = getMaxLevelForItem(stack);
        int baseXp = getBaseXpForItem(stack);

        if (level > maxLevel) {
            level = maxLevel;
        }

        tag.putInt(TAG_LEVEL, level);
        syncSlotsToLevel(tag, level);

        // NBT sanity (anti-admin): ensure xp_next is never missing/invalid
        ensureXpNextValid(tag, level, maxLevel, baseXp);

        int curXp = tag.getInt(TAG_XP);
        int nextXp = tag.getInt(TAG_XP_NEXT);

        // si déjà au max niveau : reset et on ne donne pas d'XP
        if (level >= maxLevel) {
            tag.putInt(TAG_XP, 0);
            tag.putInt(TAG_XP_NEXT, 0);
            tag.putInt(TAG_XP_TENTHS, 0);
            stack.setTag(tag);
            return;
        }

        // gère les décimales via des dixièmes (ex: 0.5 -> +5 dixièmes)
        int whole = (int) Math.floor(gain);
        int tenths = (int) Math.round((gain - whole) * 10.0);
        if (tenths >= 10) {
            whole += 1;
            tenths -= 10;
        }

        int storedTenths = tag.getInt(TAG_XP_TENTHS);
        storedTenths += tenths;
        // Carries every full ten stored tenths into one whole XP, which keeps the stored value
        // within 0..9. Example: 7 stored plus 5 new gives 12, so +1 XP and 2 remain.
        while (storedTenths >= 10) {
            storedTenths -= 10;
            whole += 1;
        }
        tag.putInt(TAG_XP_TENTHS, storedTenths);

        // Added in long and capped at Integer.MAX_VALUE, so a huge stored XP cannot wrap negative.
        long curLong = (long) curXp + (long) whole;
        if (curLong > Integer.MAX_VALUE) curLong = Integer.MAX_VALUE;
        curXp = (int) curLong;

        // LevelUp check loop
        while (nextXp > 0 && curXp >= nextXp) {
            curXp -= nextXp;
            level++;

            // Reaching max level ends the loop at once and zeroes the XP, the tenths and xp_next.
            // Any surplus XP beyond the last level is discarded.
            if (level >= maxLevel) {
                level = maxLevel;
                curXp = 0;
                nextXp = 0;
                tag.putInt(TAG_XP_TENTHS, 0);
                tag.putInt(TAG_XP, 0);
                tag.putInt(TAG_XP_NEXT, 0);
                tag.putInt(TAG_LEVEL, level);
                syncSlotsToLevel(tag, level);
                sendLevelMessage(playerOrNull, stack, level);
                stack.setTag(tag);
                return;
            }

            tag.putInt(TAG_LEVEL, level);
            syncSlotsToLevel(tag, level);
            nextXp = computeXpNextForLevel(level, baseXp);
            tag.putInt(TAG_XP_NEXT, nextXp);
            sendLevelMessage(playerOrNull, stack, level);
        }

        tag.putInt(TAG_LEVEL, level);
        tag.putInt(TAG_XP, curXp);
        stack.setTag(tag);
    }

    private static void sendLevelMessage(Player playerOrNull, ItemStack stack, int level) {
        if (playerOrNull == null) {
            return;
        }

        Component name = (stack != null && !stack.isEmpty()) ? stack.getHoverName() : Component.translatable("message.toolevolution.tool");

        // Levels 1 to 20 have their own message keys, such as "message.toolevolution.levelup.7".
        // Any other level, such as 21 to 25 for netherite or 21 for the trident, uses the
        // ".generic" key. With no player (NPC path) nothing is sent.
        if (level >= 1 && level <= 20) {
            playerOrNull.sendSystemMessage(Component.translatable(LEVELUP_KEY_PREFIX + level, name));
        } else {
            playerOrNull.sendSystemMessage(Component.translatable(LEVELUP_KEY_PREFIX + "generic", name));
        }
    }

    private static void migrateSlots(CompoundTag tag) {
        // The two slot keys are kept as copies of each other in both directions.
        if (tag.contains(TAG_SLOTS_OLD) && !tag.contains(TAG_SLOTS)) {
            tag.putInt(TAG_SLOTS, tag.getInt(TAG_SLOTS_OLD));
        }
        if (tag.contains(TAG_SLOTS) && !tag.contains(TAG_SLOTS_OLD)) {
            tag.putInt(TAG_SLOTS_OLD, tag.getInt(TAG_SLOTS));
        }
    }

    private static void syncSlotsToLevel(CompoundTag tag, int level) {
        // The slot count always equals the level, with a minimum of 0, and is written under both
        // keys.
        int slots = Math.max(0, level);
        tag.putInt(TAG_SLOTS, slots);
        tag.putInt(TAG_SLOTS_OLD, slots);
    }

    private static void migrateFractionSystem(CompoundTag tag) {
        if (tag.contains(TAG_XP_HALF_OLD) && !tag.contains(TAG_XP_TENTHS)) {
            // Ancien système 0/1 = 0.5 XP => 5 dixièmes
            int half = tag.getInt(TAG_XP_HALF_OLD);
            tag.putInt(TAG_XP_TENTHS, (half == 1) ? 5 : 0);
        }
        if (!tag.contains(TAG_XP_TENTHS)) {
            tag.putInt(TAG_XP_TENTHS, 0);
        }
    }

    // XP requis PAR LEVEL = prev*1.5 (arrondi au supérieur), avec base selon type d'outil.
    private static int computeXpNextForLevel(int level, int base) {
        // The cost for a level is base multiplied by 1.5 once per level already reached, rounding
        // up at each step. With base 100: level 0 costs 100, level 1 costs 150, level 2 costs 225
        // and level 3 costs 338. With armor base 50: 50, 75, 113. The result is at least 1, so a
        // zero base cannot yield a cost of 0.
        int next = base;
        for (int i = 0; i < level; i++) {
            next = (int) Math.ceil(next * 1.5);
        }
        return Math.max(1, next);
    }

    // NBT tampering protection (anti-admin / anti kill)
    // - Never allow missing/0 xp_next while below max level
    // - Never allow NBT "MAX" flags to kill progression (we rely only on NBT level)
    private static void ensureXpNextValid(CompoundTag tag, int level, int maxLevel, int baseXp) {
        // At or above max level the three counters are forced to 0. Everywhere else, xp_next = 0
        // is what the HUD and addXp read as "maxed".
        if (level >= maxLevel) {
            tag.putInt(TAG_XP, 0);
            tag.putInt(TAG_XP_NEXT, 0);
            tag.putInt(TAG_XP_TENTHS, 0);
            return;
        }

        int next = tag.getInt(TAG_XP_NEXT);
        // A missing, zero or negative xp_next below max level is rebuilt from the level alone.
        // Otherwise the level-up loop, which needs nextXp > 0, would never fire and progression
        // would stall.
        if (next <= 0) {
            int recomputed = computeXpNextForLevel(level, baseXp);
            tag.putInt(TAG_XP_NEXT, recomputed);

            // Prevent "already >= next" soft-lock
            int xp = tag.getInt(TAG_XP);
            // If stored XP already meets the freshly computed requirement, it is cut to one below
            // it. Without this, tampered XP would cascade through several level-ups on the next
            // gain.
            if (xp >= recomputed) {
                tag.putInt(TAG_XP, Math.max(0, recomputed - 1));
            }
        }
    }

    private static int getBaseXpForItem(ItemStack stack) {
        // Tools: 100, Armor: 50. (Shields = tools)
        Item item = stack.getItem();
        // Only ArmorItem uses the fixed armor base. Every other item, including shields and
        // weapons, reads Config.xpNextLevelBase.
        return (item instanceof ArmorItem) ? BASE_XP_ARMOR : Config.xpNextLevelBase;
    }

    private static int getMaxLevelForItem(ItemStack stack) {
        Item item = stack.getItem();

        // Bow, crossbow, shield and trident are matched before the tier lookup, so their caps do
        // not depend on a tier.
        if (item instanceof BowItem) return MAX_LEVEL_BOW;
        if (item instanceof CrossbowItem) return MAX_LEVEL_CROSSBOW;

        // Bouclier: max 15 comme arc/arbalète
        if (item instanceof ShieldItem) return 15;

        // Trident: max 21, indépendant de la chaîne de Tier vanilla
        if (item instanceof TridentItem) return 21;

        // Tier explicite via TieredItem ou SwordItem
        Tier tier = null;
        if (item instanceof TieredItem tiered) {
            tier = tiered.getTier();
        } else if (item instanceof SwordItem sword) {
            tier = sword.getTier();
        }

        if (tier != null) {
            // Only the listed vanilla tiers get their own cap: wood 3, stone 5, iron 10, diamond
            // 15, netherite 25. Gold and modded tiers fall to 10.
            if (tier == Tiers.WOOD) return 3;
            if (tier == Tiers.STONE) return 5;
            if (tier == Tiers.IRON) return 10;
            if (tier == Tiers.DIAMOND) return 15;
            if (tier == Tiers.NETHERITE) return 25;
            return 10;
        }

        // Fallback sur armures vanilla spécifiques
        if (item == Items.IRON_HELMET
                || item == Items.IRON_CHESTPLATE
                || item == Items.IRON_LEGGINGS
                || item == Items.IRON_BOOTS) {
            return 10;
        }
        if (item == Items.DIAMOND_HELMET
                || item == Items.DIAMOND_CHESTPLATE
                || item == Items.DIAMOND_LEGGINGS
                || item == Items.DIAMOND_BOOTS) {
            return 15;
        }
        if (item == Items.NETHERITE_HELMET
                || item == Items.NETHERITE_CHESTPLATE
                || item == Items.NETHERITE_LEGGINGS
                || item == Items.NETHERITE_BOOTS) {
            return 25;
        }

        // Défaut cohérent
        return 10;
    }



    /** Utilise le champ interne pickupItemStack s'il existe. */
    private static ItemStack getPickupStackSafe(AbstractArrow proj) {
        if (proj == null) {
            return ItemStack.EMPTY;
        }
        try {
            Field f = AbstractArrow.class.getDeclaredField("pickupItemStack");
            f.setAccessible(true);
            Object v = f.get(proj);
            if (v instanceof ItemStack s) {
                return s;
            }
        } catch (Throwable ignored) {
            // fallback below
        }

        // fallback: essayer getPickupItem via reflection
        try {
            Method m = AbstractArrow.class.getDeclaredMethod("getPickupItem");
            m.setAccessible(true);
            Object v = m.invoke(proj);
            if (v instanceof ItemStack s) {
                return s;
            }
        } catch (Throwable ignored) {
            // nope
        }

        return ItemStack.EMPTY;
    }

    /** Tente de récupérer l’ItemStack du trident lancé (stockage variable selon versions). */
    private static ItemStack getThrownTridentStackRef(ThrownTrident trident) {
        if (trident == null) {
            return ItemStack.EMPTY;
        }
        // 1) Cherche un champ ItemStack dans ThrownTrident (utile selon mapping/versions)
        try {
            // Returns the first non-empty ItemStack field found on ThrownTrident, then on its
            // superclasses. The returned object is the projectile's own stack, so addXp writes the
            // XP into the stack the trident carries.
            for (Field f : ThrownTrident.class.getDeclaredFields()) {
                if (f.getType() == ItemStack.class) {
                    f.setAccessible(true);
                    Object v = f.get(trident);
                    if (v instanceof ItemStack s && !s.isEmpty()) {
                        return s;
                    }
                }
            }
        } catch (Throwable ignored) {
            // ignore
        }

        // 2) Sinon, remonte la hiérarchie (certains mappings mettent le champ sur une classe parente)
        try {
            // Any failure while scanning is ignored and falls through to ItemStack.EMPTY, which
            // makes the caller skip the hit.
            Class<?> c = trident.getClass().getSuperclass();
            while (c != null && c != Object.class) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.getType() == ItemStack.class) {
                        f.setAccessible(true);
                        Object v = f.get(trident);
                        if (v instanceof ItemStack s && !s.isEmpty()) {
                            return s;
                        }
                    }
                }
                c = c.getSuperclass();
            }
        } catch (Throwable ignored) {
            // ignore
        }

        return ItemStack.EMPTY;
    }

    private static long ensureUid(CompoundTag tag) {
        if (tag == null) {
            return 1L;
        }
        if (tag.contains(TAG_UID)) {
            long v = tag.getLong(TAG_UID);
            if (v != 0L) {
                return v;
            }
        }
        UUID uuid = UUID.randomUUID();
        // A random 64-bit value folded from the two UUID halves. 0 is replaced by 1 because a
        // stored 0 is treated as "no uid" above.
        long uid = uuid.getMostSignificantBits() ^ uuid.getLeastSignificantBits();
        // 0 is reserved for "no uid"
        if (uid == 0L) {
            uid = 1L;
        }
        tag.putLong(TAG_UID, uid);
        return uid;
    }
}
