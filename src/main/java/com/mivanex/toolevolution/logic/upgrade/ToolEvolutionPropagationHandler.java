/*
 * Turns one block break, or one hoe right-click, made with an activated tool into an action over a
 * group of blocks. onLeftClickBlock records the clicked face for each player, and onBreak reads it
 * in TUNNEL mode. onBreak builds a block budget from the tool's upgrade tags, the JSON config, the
 * player's persistent data and the remaining durability, picks target positions by mode, cancels
 * the original break and lets breakTargets break every target with drops gathered at the origin.
 * onRightClickBlock budgets the same way for hoes, then harvests and replants connected crops or
 * tills connected soil. The config file is read again on every event, and the static UUID-keyed
 * map and guard sets are shared by all players and calls.
 */
package com.mivanex.toolevolution.logic.upgrade;

import com.mivanex.toolevolution.logic.xp.ToolEvolutionXpHandler;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * PROPAGATION
 *
 *  - FILON : propage sur les blocs identiques au bloc d'origine (26 voisins).
 *  - TOTAL : propage sur tous les blocs alentours (26 voisins).
 *  - TUNNEL : creuse devant la face cliquée (face mémorisée 2.5 s, sinon face regardée).
 *
 *  - Coût durabilité : 1 par 2 blocs (minimum 1).
 *  - Propagation peut être globalement activée/désactivée via les données persistantes du joueur.
 *  - Houe (clic droit) : récolte + replante les cultures mûres, ou laboure les blocs connectés.
 */
public class ToolEvolutionPropagationHandler {


    /**
     * Mémoire de la dernière face cliquée par le joueur (LeftClick uniquement).
     */
    private record FaceMem(Direction face, long timeMs) {}
    /**
     * Last clicked face per player UUID, overwritten on each recorded left click;
     * getLastFaceOrFallback ignores an entry older than FACE_TTL_MS.
     */
    private static final Map<UUID, FaceMem> LAST_FACE = new HashMap<>();
    /**
     * Maximum age in milliseconds for a remembered face to steer a tunnel; a break 3 s after the
     * click uses the player's facing instead.
     */
    private static final long FACE_TTL_MS = 2500L;

    /**
     * Players whose right-click propagation is running; onRightClickBlock returns at once if the
     * UUID is already present, so a nested RightClickBlock for the same player does nothing.
     */
    private static final Set<UUID> RIGHTCLICK_GUARD = new HashSet<>();
    /** Joueurs dont la propagation poste en ce moment le BreakEvent d'un bloc ciblé. */
    private static final Set<UUID> BREAK_GUARD = new HashSet<>();
    /**
     * Preferred file in the FML config directory; when it exists the legacy file is never read.
     */
    private static final String CONFIG_FILE_COMMON     = "toolevolution-common.json";
    /**
     * Read only when the common file does not exist.
     */
    private static final String CONFIG_FILE_LEGACY_CLIENT = "toolevolution-client.json";

    /**
     * Highest priority so the face of a click is stored before onBreak needs it; players for whom
     * m_7500_ is true, and events with a null face, are not recorded.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.m_7500_()) return;

        Direction face = event.getFace();
        if (face == null) return;

        LAST_FACE.put(player.m_20148_(), new FaceMem(face, System.currentTimeMillis()));
    }

    /**
     * Uses the remembered face while it is at most 2500 ms old, otherwise one derived from the
     * player's horizontal facing, so digging a tunnel straight up or down needs a recent click on
     * a top or bottom face.
     */
    private static Direction getLastFaceOrFallback(ServerPlayer player) {
        FaceMem mem = LAST_FACE.get(player.m_20148_());
        long now = System.currentTimeMillis();
        if (mem != null && (now - mem.timeMs) <= FACE_TTL_MS) {
            return mem.face;
        }
        return player.m_6350_().m_122424_(); // face tournée vers le joueur, comme une face cliquée
    }

    // ------------------------------------------------------------
    // CONFIG
    // ------------------------------------------------------------
    private enum Mode { FILON, TUNNEL, TOTAL }
    /**
     * S1, S2, S3 and S5 are square sections of side 1, 2, 3 and 5; CUSTOM is a 7x7 grid selected
     * by a 49-bit mask.
     */
    private enum TunnelShape { S1, S2, S3, S5, CUSTOM }

    /**
     * Mutable settings built fresh by each readConfigBestEffort call; onBreak then edits its own
     * instance with applyPlayerTunnelOverrides, so one player's overrides never reach another.
     */
    public static class PropagationConfig {
        public boolean enabled = true;
        public Mode mode = Mode.FILON;
        public TunnelShape shape = TunnelShape.S1;
        /** Plafond de blocs cassés en tunnel (section + longueur). S1/S2/S3/S5: 0..128. CUSTOM: 0..128. */
        public int maxBlocks = 128;

        // CUSTOM (7x7) : mask 49 bits
        public long customMaskLo = 0L; // bits 0..31
        public long customMaskHi = 0L; // bits 32..48 (dans HI 17 bits utiles)
        /**
         * Row-major index into the 7x7 grid (index = row * 7 + column); the default 24 is row 3,
         * column 3, the center cell, which lands on the broken block.
         */
        public int customCoreIndex = 24; // 0..48
    }

    /**
     * Returns defaults when no file exists or anything throws; because applyConfigFromJson writes
     * fields one at a time, a failure midway keeps the fields set before it and defaults for the
     * rest.
     */
    public static PropagationConfig readConfigBestEffort() {
        PropagationConfig cfg = new PropagationConfig();
        try {
            Path configDir = FMLPaths.CONFIGDIR.get();

            // Priorité : COMMUN -> sinon local legacy -> sinon defaults
            Path commonPath = configDir.resolve(CONFIG_FILE_COMMON);
            // The common file wins even when empty: an empty string leaves all defaults and the
            // legacy file is still not consulted.
            if (Files.exists(commonPath)) {
                applyConfigFromJson(cfg, Files.readString(commonPath, StandardCharsets.UTF_8));
                return cfg;
            }

            Path legacyPath = configDir.resolve(CONFIG_FILE_LEGACY_CLIENT);
            if (Files.exists(legacyPath)) {
                applyConfigFromJson(cfg, Files.readString(legacyPath, StandardCharsets.UTF_8));
                return cfg;
            }

            return cfg;
        } catch (Exception ignored) {
            return cfg;
        }
    }

    /**
     * Tries several alternative key spellings, top-level keys before a nested "propagation"
     * object; absent keys keep the current values. Malformed JSON or a non-object root throws up
     * to readConfigBestEffort.
     */
    private static void applyConfigFromJson(PropagationConfig cfg, String json) {
        if (cfg == null) return;
        if (json == null || json.isEmpty()) return;

        JsonObject o = JsonParser.parseString(json).getAsJsonObject();

        // enabled
        if (o.has("propagationEnabled")) cfg.enabled = o.get("propagationEnabled").getAsBoolean();
        else if (o.has("propagation_on")) cfg.enabled = o.get("propagation_on").getAsBoolean();
        else if (o.has("propagation")) {
            // Wrapped because getAsJsonObject throws when "propagation" exists but is not an
            // object.
            try {
                JsonObject p = o.getAsJsonObject("propagation");
                if (p != null && p.has("enabled")) cfg.enabled = p.get("enabled").getAsBoolean();
            } catch (Exception ignored) {}
        }

        // mode (fallback config, mais le joueur peut override via persistent data)
        String modeStr = null;
        // Only a JSON string is taken; a number or object under this key falls through to the
        // nested "mode" key.
        if (o.has("propagationMode") && o.get("propagationMode").isJsonPrimitive() && o.get("propagationMode").getAsJsonPrimitive().isString()) {
            modeStr = o.get("propagationMode").getAsString();
        } else {
            try {
                JsonObject p = o.getAsJsonObject("propagation");
                if (p != null && p.has("mode") && p.get("mode").isJsonPrimitive() && p.get("mode").getAsJsonPrimitive().isString()) {
                    modeStr = p.get("mode").getAsString();
                }
            } catch (Exception ignored) {}
        }
        if (modeStr != null) {
            String s = normalize(modeStr);
            // Matching is by substring after normalize, so "mode_tunnel" selects TUNNEL and
            // unrecognised text such as "vein" selects FILON.
            if (s.contains("TUNNEL")) cfg.mode = Mode.TUNNEL;
            else if (s.contains("TOTAL") || s.contains("ALEATOIRE") || s.contains("RANDOM")) cfg.mode = Mode.TOTAL;
            else cfg.mode = Mode.FILON;
        }

        // shape
        String shapeStr = null;
        if (o.has("propagationTunnelShape") && o.get("propagationTunnelShape").isJsonPrimitive() && o.get("propagationTunnelShape").getAsJsonPrimitive().isString()) {
            shapeStr = o.get("propagationTunnelShape").getAsString();
        } else if (o.has("tunnelShape") && o.get("tunnelShape").isJsonPrimitive() && o.get("tunnelShape").getAsJsonPrimitive().isString()) {
            shapeStr = o.get("tunnelShape").getAsString();
        } else {
            try {
                JsonObject p = o.getAsJsonObject("propagation");
                if (p != null && p.has("shape") && p.get("shape").isJsonPrimitive() && p.get("shape").getAsJsonPrimitive().isString()) {
                    shapeStr = p.get("shape").getAsString();
                }
            } catch (Exception ignored) {}
        }
        if (shapeStr != null) {
            String s = normalize(shapeStr);
            // Tested in the order 2, 3, 5, custom, so text matching several patterns takes the
            // first; unrecognised text gives S1.
            if (s.contains("SIZE_2") || s.contains("2X2")) cfg.shape = TunnelShape.S2;
            else if (s.contains("SIZE_3") || s.contains("3X3")) cfg.shape = TunnelShape.S3;
            else if (s.contains("SIZE_5") || s.contains("5X5")) cfg.shape = TunnelShape.S5;
            else if (s.contains("CUSTOM") || s.contains("PERSONNALISE")) cfg.shape = TunnelShape.CUSTOM;
            else cfg.shape = TunnelShape.S1;
        }

        // maxBlocks (0..128)
        if (o.has("propagationMaxBlocks") && o.get("propagationMaxBlocks").isJsonPrimitive() && o.get("propagationMaxBlocks").getAsJsonPrimitive().isNumber()) {
            // Out-of-range values are clamped, e.g. 500 becomes 128 and -3 becomes 0; a
            // non-numeric value keeps the current 128.
            cfg.maxBlocks = clamp(0, 128, o.get("propagationMaxBlocks").getAsInt());
        }

        // CUSTOM mask (49 bits). Peut être stocké via MASK49 compact OU via lo/hi.
        long mask49 = 0L;
        boolean hasMask49 = false;
        if (o.has("propagationCustomMask") && o.get("propagationCustomMask").isJsonPrimitive() && o.get("propagationCustomMask").getAsJsonPrimitive().isNumber()) {
            // Keeps bits 0..48 only, one per cell of the 7x7 grid.
            mask49 = (o.get("propagationCustomMask").getAsLong() & ((1L << 49) - 1L));
            hasMask49 = true;
        }

        if (o.has("propagationCustomCoreIndex") && o.get("propagationCustomCoreIndex").isJsonPrimitive() && o.get("propagationCustomCoreIndex").getAsJsonPrimitive().isNumber()) {
            int v = o.get("propagationCustomCoreIndex").getAsInt();
            // A negative index becomes 24, the center, rather than 0; values above 48 become 48.
            cfg.customCoreIndex = clamp(0, 48, v < 0 ? 24 : v);
        }

        if (hasMask49) {
            // Splits the 49-bit mask: bits 0..31 go to Lo and bits 32..48 shift down into the 17
            // low bits of Hi, e.g. mask bit 40 becomes bit 8 of Hi.
            cfg.customMaskLo = (mask49 & 0xFFFFFFFFL);
            cfg.customMaskHi = ((mask49 >>> 32) & 0x1FFFFL); // 17 bits max
        } else {
            // Without the compact key the separate halves are read; these values are not
            // type-checked, so a non-numeric string throws and ends the parse.
            if (o.has("propagationCustomMaskLo")) cfg.customMaskLo = o.get("propagationCustomMaskLo").getAsLong();
            if (o.has("propagationCustomMaskHi")) cfg.customMaskHi = o.get("propagationCustomMaskHi").getAsLong();
            // The older generic keys are used only when both prefixed halves came out zero.
            if (cfg.customMaskLo == 0L && cfg.customMaskHi == 0L) {
                // fallback (anciennes clés génériques)
                if (o.has("customMaskLo")) cfg.customMaskLo = o.get("customMaskLo").getAsLong();
                if (o.has("customMaskHi")) cfg.customMaskHi = o.get("customMaskHi").getAsLong();
            }
            if (o.has("customCoreIndex")) cfg.customCoreIndex = clamp(0, 48, o.get("customCoreIndex").getAsInt());
        }

        // Trims both halves again because the Lo/Hi paths can carry bits beyond the 32 and 17 in
        // use.
        cfg.customMaskLo = (cfg.customMaskLo & 0xFFFFFFFFL);
        cfg.customMaskHi = (cfg.customMaskHi & 0x1FFFFL);
        cfg.customCoreIndex = clamp(0, 48, cfg.customCoreIndex);

        // failsafe CUSTOM vide => S1
        if (cfg.shape == TunnelShape.CUSTOM) {
            // A CUSTOM grid with no set bit would dig nothing, so it is turned into a 1x1 tunnel.
            int bits = Long.bitCount(cfg.customMaskLo) + Long.bitCount(cfg.customMaskHi);
            if (bits == 0) cfg.shape = TunnelShape.S1;
        }
    }

    /**
     * Upper-cases with Locale.ROOT and maps the listed accented capitals to plain letters, e.g. "
     * aléatoire " becomes "ALEATOIRE"; null gives an empty string.
     */
    private static String normalize(String in) {
        String s = in == null ? "" : in.trim().toUpperCase(Locale.ROOT);
        // retire accents basiques
        s = s.replace("É", "E").replace("È", "E").replace("Ê", "E")
                .replace("À", "A").replace("Â", "A")
                .replace("Ù", "U").replace("Û", "U")
                .replace("Î", "I").replace("Ï", "I")
                .replace("Ô", "O");
        return s;
    }

    // ------------------------------------------------------------
    // ToolEvolution compatibility
    // ------------------------------------------------------------
    private static CompoundTag getTagIfActivated(ItemStack tool) {
        // Returns the tag only when the flag under "toolevolution_activated" is true; every
        // propagation path goes through this, so a tool without it never propagates.
        if (tool == null || tool.m_41619_()) return null;
        CompoundTag tag = tool.m_41783_();
        if (tag == null) return null;
        if (!tag.m_128471_("toolevolution_activated")) return null;
        return tag;
    }

    private static boolean isPropagationGloballyEnabled(ServerPlayer player) {
        // Par défaut : activé
        CompoundTag pdata = player.getPersistentData();
        // True when the key is absent (default enabled); once the key exists, its stored flag
        // decides.
        return !pdata.m_128441_("toolevolution_propagation_global_enabled")
                || pdata.m_128471_("toolevolution_propagation_global_enabled");
    }

    /**
     * A non-blank per-player string replaces the config mode with the same substring matching, and
     * any unrecognised text gives FILON; a null player or blank string keeps cfg.mode.
     */
    private static Mode getEffectiveMode(ServerPlayer player, PropagationConfig cfg) {
        if (player == null) return cfg.mode;
        CompoundTag pdata = player.getPersistentData();
        String modeStr = pdata.m_128461_("toolevolution_propagation_mode");
        if (modeStr == null || modeStr.isBlank()) return cfg.mode;
        String s = normalize(modeStr);
        if (s.contains("TUNNEL")) return Mode.TUNNEL;
        if (s.contains("ALEATOIRE") || s.contains("RANDOM") || s.contains("TOTAL")) return Mode.TOTAL;
        return Mode.FILON;
    }

    /**
     * Edits cfg in place: shape, mask halves and core index from persistent data replace the file
     * values when their keys exist, trimmed to 32 and 17 bits and clamped to 0..48. The
     * empty-CUSTOM downgrade is repeated because an override can clear the mask.
     */
    private static void applyPlayerTunnelOverrides(ServerPlayer player, PropagationConfig cfg) {
        if (player == null || cfg == null) return;
        CompoundTag pdata = player.getPersistentData();

        String shapeStr = pdata.m_128461_("toolevolution_propagation_tunnel_shape");
        if (shapeStr != null && !shapeStr.isBlank()) {
            String s = normalize(shapeStr);
            if (s.contains("SIZE_2") || s.contains("2X2")) cfg.shape = TunnelShape.S2;
            else if (s.contains("SIZE_3") || s.contains("3X3")) cfg.shape = TunnelShape.S3;
            else if (s.contains("SIZE_5") || s.contains("5X5")) cfg.shape = TunnelShape.S5;
            else if (s.contains("CUSTOM") || s.contains("PERSONNALISE")) cfg.shape = TunnelShape.CUSTOM;
            else cfg.shape = TunnelShape.S1;
        }

        if (pdata.m_128441_("toolevolution_propagation_custom_mask_lo"))
            cfg.customMaskLo = pdata.m_128454_("toolevolution_propagation_custom_mask_lo") & 0xFFFFFFFFL;
        if (pdata.m_128441_("toolevolution_propagation_custom_mask_hi"))
            cfg.customMaskHi = pdata.m_128454_("toolevolution_propagation_custom_mask_hi") & 0x1FFFFL;
        if (pdata.m_128441_("toolevolution_propagation_custom_core_index"))
            cfg.customCoreIndex = clamp(0, 48, pdata.m_128451_("toolevolution_propagation_custom_core_index"));

        if (cfg.shape == TunnelShape.CUSTOM) {
            int bits = Long.bitCount(cfg.customMaskLo) + Long.bitCount(cfg.customMaskHi);
            if (bits == 0) cfg.shape = TunnelShape.S1;
        }
    }

    /** Vrai pendant le BreakEvent qu'un bloc ciblé par la propagation de ce joueur traverse (ni re-propagation, ni XP de minage). */
    public static boolean isBreakingTargets(Player player) {
        // onBreak checks this first so the BreakEvent that breakTargets posts for each target
        // cannot start another propagation.
        return BREAK_GUARD.contains(player.m_20148_());
    }

    /**
     * Requires an activated tag, a positive propagation level, an enabled config and the player's
     * global switch; unlike onBreak it does not look at the item type or the player's overrides.
     */
    public static boolean isPropagationEnabledFor(ServerPlayer player, ItemStack tool) {
        if (player == null) return false;
        CompoundTag tag = getTagIfActivated(tool);
        if (tag == null) return false;

        int lvl = tag.m_128451_("toolevolution_upg_propagation");
        if (lvl <= 0) return false;

        PropagationConfig cfg = readConfigBestEffort();
        // Propagation peut être coupée depuis la config
        if (!cfg.enabled) return false;
        // Propagation peut être globalement coupée via les données du joueur
        return isPropagationGloballyEnabled(player);
    }

    /**
     * Looks up a smelting recipe for the stack and multiplies the output count by the input count,
     * e.g. 3 raw drops with a recipe yielding 1 give 3 cooked items. With no recipe or an empty
     * result the input stack is returned as is; a null or empty input gives ItemStack.f_41583_.
     */
    private static ItemStack trySmelt(ServerLevel level, ItemStack in) {
        if (in == null || in.m_41619_()) return ItemStack.f_41583_;
        Optional<SmeltingRecipe> opt = level.m_7465_().m_44015_(RecipeType.f_44108_, new SimpleContainer(in), level);
        if (opt.isEmpty()) return in;
        ItemStack out = opt.get().m_8043_(level.m_9598_());
        if (out.m_41619_()) return in;
        ItemStack cooked = out.m_41777_();
        cooked.m_41764_(out.m_41613_() * in.m_41613_());
        return cooked;
    }

    // ------------------------------------------------------------
    // BREAK PROPAGATION (FILON + TUNNEL + TOTAL)
    // ------------------------------------------------------------
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBreak(BlockEvent.BreakEvent event) {
        // Checks, in order: level and server player, m_7500_ false, not inside a propagated break,
        // global switch, activated tool with a propagation level, config enabled, a pickaxe, axe,
        // shovel or hoe, and a breakable origin. Any failure leaves the normal break untouched.
        if (!(event.getLevel() instanceof Level level)) return;
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        if (player.m_7500_()) return;
        if (isBreakingTargets(player)) return;

        if (!isPropagationGloballyEnabled(player)) return;

        ItemStack tool = player.m_21205_();
        if (tool.m_41619_()) return;

        CompoundTag tag = getTagIfActivated(tool);
        if (tag == null) return;

        int propLvl = tag.m_128451_("toolevolution_upg_propagation");
        if (propLvl <= 0) return;

        PropagationConfig cfg = readConfigBestEffort();
        // Overrides temps réel (persistentData)
        applyPlayerTunnelOverrides(player, cfg);
        // Overrides run before this check but never change enabled, so only the config file can
        // switch propagation off here.
        if (!cfg.enabled) return;

        // Propagation seulement sur pioche/hache/pelle/houe.
        Item it = tool.m_41720_();
        boolean okTool = (it instanceof PickaxeItem) || (it instanceof AxeItem) || (it instanceof ShovelItem) || (it instanceof HoeItem);
        if (!okTool) return;

        BlockPos origin = event.getPos();
        BlockState originState = event.getState();

        // The same harvest rule as for each target, so a block the tool cannot really mine does
        // not start propagation.
        if (!isBreakableCandidate(level, player, tool, origin, originState)) return;

        // Cap “outil” (selon palier) :
        // - Palier 1 : 64 blocs max
        // - Palier 2+ : 128 blocs max
        int lvlCap = (propLvl >= 2) ? 128 : 64;

        // “Plafond de blocs cassés” (slider config/options) :
        // - Il agit comme une limite à tous les paliers.
        // - Il ne débloque jamais plus que l’outil (capé ci-dessus).
        int slider = clamp(0, 128, cfg.maxBlocks);

        // Patrimoine du Wither : x2 sur le slider et sur le cap de l’outil.
        boolean heritage = tag.m_128471_("toolevolution_upg_wither_heritage");
        // Worked budgets: level 1, no heritage, slider 128 gives min(64, 128) = 64; level 1 with
        // heritage gives min(128, 256) = 128; level 2 with heritage and slider 100 gives min(256,
        // 200) = 200. A slider of 0 gives budget 0 and no propagation.
        int effectiveBudget = heritage ? (slider * 2) : slider;
        int cap = heritage ? (lvlCap * 2) : lvlCap;

        // Bonus heritage appliqué sur l’outil, mais plafonné à 2x le “palier 2+” (hard-cap = 256 si propLvl>=2).
        int budget = Math.min(cap, effectiveBudget);

        // Zero means at most 1 durability is left; propagation then stops and the normal break
        // goes ahead.
        int maxByDura = computeMaxBlocksByDurability(tool);
        if (maxByDura <= 0) return;

        // Budget and durability combine by minimum, e.g. budget 128 with 20 durability left gives
        // min(128, 39) = 39.
        int maxBlocks = Math.min(budget, maxByDura);
        if (maxBlocks <= 0) return;

        // Outil “vanilla-like” pour les drops (Fortune/Silk Touch en enchantements)
        ItemStack toolCopy = buildToolCopyWithVanillaEnchants(tool);

        // Only used by vertical tunnels to orient the section.
        Direction playerFacing = player.m_6350_();

        // The player's stored mode wins over the config mode.
        Mode effectiveMode = getEffectiveMode(player, cfg);

        List<BlockPos> targets;
        if (effectiveMode == Mode.TUNNEL) {
            // The face points out of the clicked block towards the player, so its opposite digs
            // into the wall.
            Direction face = getLastFaceOrFallback(player);
            Direction forward = face.m_122424_(); // joueur -> bloc
            // Tunnel length is derived from maxBlocks, so the list never exceeds the budget.
            targets = computeTunnelTargets(origin, forward, playerFacing, maxBlocks, cfg);
        } else if (effectiveMode == Mode.TOTAL) {
            targets = computeFloodTargetsAnyBlock(level, origin, maxBlocks);
        } else {
            // FILON is the default branch for any mode other than TUNNEL and TOTAL.
            targets = computeFilonTargetsSameBlock(level, origin, originState, maxBlocks);
        }

        // The original break is canceled only once there is something to break.
        if (targets == null || targets.isEmpty()) return;

        // Annule le break d’origine -> les cibles restent dans le monde jusqu’à leur “break fictif”.
        event.setCanceled(true);

        // The origin is itself a target for FILON and TOTAL, and for tunnels whose emitted cells
        // include the base cell, so breakTargets removes it like the rest; for CUSTOM that needs
        // the core cell's bit set.
        int broken = breakTargets(level, player, tool, toolCopy, targets, origin);

        if (broken > 0) {
            // Cost counts only blocks actually broken, e.g. 9 broken blocks cost 4 durability.
            int duraCost = computePropagationDurabilityCost(broken);
            applyDurabilitySafely(tool, player, duraCost);
        }
    }

    // ------------------------------------------------------------
    // RIGHT CLICK PROPAGATION (HOE)
    // ------------------------------------------------------------
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Hoe counterpart of onBreak: mature crops take priority over tilling, and the event is
        // canceled only once one of the two actions applies.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        Level level = player.m_9236_();
        if (level.f_46443_) return;
        if (player.m_7500_()) return;
        // Only main-hand clicks act, so the off-hand event of the same click does nothing here.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        if (!isPropagationGloballyEnabled(player)) return;

        ItemStack tool = player.m_21205_();
        if (tool.m_41619_()) return;

        CompoundTag tag = getTagIfActivated(tool);
        if (tag == null) return;

        int propLvl = tag.m_128451_("toolevolution_upg_propagation");
        if (propLvl <= 0) return;

        if (!(tool.m_41720_() instanceof HoeItem)) return;

        PropagationConfig cfg = readConfigBestEffort();
        if (!cfg.enabled) return;

        UUID id = player.m_20148_();
        // add returns false when the UUID is already present, which makes a re-entrant call return
        // at once; the finally block releases the UUID on every exit, including the early returns
        // inside.
        if (!RIGHTCLICK_GUARD.add(id)) return;
        try {
            BlockPos origin = event.getPos();
            BlockState state = level.m_8055_(origin);

            // Cap “outil” (selon palier)

            int lvlCap = (propLvl >= 2) ? 128 : 64;

            // Budget sliders config/options ; bonus heritage x2 plafonné x2 du palier2+
            int slider = clamp(0, 128, cfg.maxBlocks);
            // Same budget formula as onBreak; the player's mode and tunnel overrides play no part
            // in right-clicks.
            boolean heritage = tag.m_128471_("toolevolution_upg_wither_heritage");
            int effectiveBudget = heritage ? (slider * 2) : slider;
            int cap = heritage ? (lvlCap * 2) : lvlCap;
            int budget = Math.min(cap, effectiveBudget);

            int maxByDura = computeMaxBlocksByDurability(tool);
            if (maxByDura <= 0) return;

            int maxBlocks = Math.min(budget, maxByDura);
            if (maxBlocks <= 0) return;

            // 1) crops
            if (state.m_60734_() instanceof CropBlock crop && crop.m_52307_(state)) {
                // Only a crop at the clicked position that passes crop.m_52307_ (mature, per the
                // class notes) triggers harvesting; the search then follows the same crop block.
                event.setCanceled(true);
                List<BlockPos> crops = computeConnectedMatureCrops((ServerLevel) level, origin, crop, maxBlocks);
                ItemStack toolCopy = buildToolCopyWithVanillaEnchants(tool);
                // Durability is charged once for the batch, e.g. 7 harvested crops cost 3.
                int harvested = harvestCrops((ServerLevel) level, player, tool, toolCopy, crops, origin);

                if (harvested > 0) {
                    int duraCost = computePropagationDurabilityCost(harvested);
                    applyDurabilitySafely(tool, player, duraCost);
                }
                return;
            }

            // 2) tillables (XP /2 par bloc, x2 pour le bloc f_50546_)
            if (!isTillable(level, origin, state)) return;
            // Canceled only when the clicked block itself can be tilled; otherwise normal hoe use
            // proceeds.
            event.setCanceled(true);

            List<BlockPos> tilled = computeConnectedTillables((ServerLevel) level, origin, maxBlocks);

            int done = 0;
            double xpToGrant = 0.0;

            for (BlockPos p : tilled) {
                BlockState s = level.m_8055_(p);
                // Rechecked just before tilling since the world may have changed after the search.
                if (!isTillable(level, p, s)) continue;

                // XP per block is halved: 0.5 normally and 1.0 for f_50546_, so three blocks of
                // which one is f_50546_ give 0.5 + 0.5 + 1.0 = 2.0.
                double gain = s.m_60713_(Blocks.f_50546_) ? 2.0 : 1.0;
                xpToGrant += (gain / 2.0);

                // f_50546_ is first set to f_50493_, then, like every other tillable, to f_50093_.
                if (s.m_60713_(Blocks.f_50546_)) {
                    level.m_7731_(p, Blocks.f_50493_.m_49966_(), 11);
                }
                level.m_7731_(p, Blocks.f_50093_.m_49966_(), 11);
                level.m_5594_(null, p, SoundEvents.f_11955_, SoundSource.BLOCKS, 1.0f, 1.0f);
                done++;
            }

            if (done > 0) {
                // XP and durability are applied once for the whole batch, e.g. 5 tilled blocks
                // cost 2 durability.
                ToolEvolutionXpHandler.grantExtraToolXp(tool, player, xpToGrant);
                int duraCost = computePropagationDurabilityCost(done);
                applyDurabilitySafely(tool, player, duraCost);
            }

        } finally {
            RIGHTCLICK_GUARD.remove(id);
        }
    }

    // ------------------------------------------------------------
    // COMMON HELPERS
    // ------------------------------------------------------------
    private static ItemStack buildToolCopyWithVanillaEnchants(ItemStack realTool) {
        // Works on a copy so loot tables see Fortune (capped at 3) and Silk Touch from upgrade
        // tags without the real item being enchanted; with no activated tag the plain copy is
        // returned.
        ItemStack copy = realTool.m_41777_();
        CompoundTag tag = getTagIfActivated(realTool);
        if (tag == null) return copy;

        Map<Enchantment, Integer> ench = new HashMap<>();

        int fortune = tag.m_128451_("toolevolution_upg_fortune");
        if (fortune > 0) ench.put(Enchantments.f_44987_, Math.min(3, fortune));

        boolean silk = tag.m_128471_("toolevolution_upg_silk_touch");
        if (silk) ench.put(Enchantments.f_44985_, 1);

        if (!ench.isEmpty()) EnchantmentHelper.m_44865_(ench, copy);
        return copy;
    }

    /**
     * Smelting applies only when the auto-cook handler enables it for this tool, the Silk Touch
     * upgrade is off, and the block is one of the ores tested below; any other block keeps its raw
     * drops.
     */
    private static boolean shouldAutoCookForBlock(ItemStack realTool, BlockState state) {
        if (!ToolEvolutionAutoCookHandler.isAutoCookEnabledFor(realTool)) return false;

        CompoundTag tag = getTagIfActivated(realTool);
        if (tag == null) return false;

        // sécurité : Silk => pas de cuisson
        if (tag.m_128471_("toolevolution_upg_silk_touch")) return false;

        if (state.m_60713_(Blocks.f_49996_) || state.m_60713_(Blocks.f_152468_)) return true; // iron
        if (state.m_60713_(Blocks.f_49995_) || state.m_60713_(Blocks.f_152467_)) return true; // gold
        if (state.m_60713_(Blocks.f_152505_) || state.m_60713_(Blocks.f_152506_)) return true; // copper
        if (state.m_60713_(Blocks.f_50722_)) return true; // ancient debris

        return false;
    }

    /**
     * For each target in order: recheck breakability, post a BreakEvent under BREAK_GUARD, grant
     * XP, roll loot with the enchanted copy, optionally smelt, remove the block and spawn drops at
     * dropOrigin. The returned count drives the durability cost.
     */
    private static int breakTargets(Level level, ServerPlayer player, ItemStack realTool, ItemStack toolCopy, List<BlockPos> targets, BlockPos dropOrigin) {
        int broken = 0;
        int xpCounter = 0;

        ServerLevel sl = (ServerLevel) level;

        for (BlockPos pos : targets) {
            BlockState state = level.m_8055_(pos);
            // Rechecked because the world may differ from when the list was built, and TOTAL lists
            // air and fluid positions that must be skipped.
            if (!isBreakableCandidate(level, player, realTool, pos, state)) continue;

            // Protection : chaque bloc passe par BreakEvent comme un minage normal ; annulé, il reste.
            BREAK_GUARD.add(player.m_20148_());
            try {
                // post returns true for a canceled event, which skips the block, so other handlers
                // can veto each target; the guard is removed in finally even if a listener throws.
                if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) continue;
            } finally {
                BREAK_GUARD.remove(player.m_20148_());
            }

            // XP (tous les 2 blocs)
            xpCounter++;
            // Counts only blocks that passed the event, so XP is granted on every second one: 5
            // broken blocks give 2 grants.
            if (xpCounter % 2 == 0) {
                ToolEvolutionXpHandler.grantBlockBreakXpLikeVanilla(player, realTool, state, pos, level);
            }

            // Loot identique au bloc + outil (copy) + joueur
            LootParams.Builder builder = new LootParams.Builder(sl)
                    .m_287286_(LootContextParams.f_81460_, pos.m_252807_())
                    .m_287286_(LootContextParams.f_81463_, toolCopy)
                    .m_287286_(LootContextParams.f_81455_, player);

            // Loot uses toolCopy, so upgrade-granted Fortune and Silk Touch shape the drops.
            List<ItemStack> drops = state.m_287290_(builder);

            // AutoCook
            if (shouldAutoCookForBlock(realTool, state)) {
                List<ItemStack> cooked = new ArrayList<>();
                for (ItemStack d : drops) {
                    if (d == null || d.m_41619_()) continue;
                    cooked.add(trySmelt(sl, d));
                }
                drops = cooked;
            }

            // Break fictif
            level.m_46796_(2001, pos, Block.m_49956_(state));
            level.m_7471_(pos, false);

            // Drop au point d'origine
            for (ItemStack out : drops) {
                if (out != null && !out.m_41619_()) {
                    // All drops gather at the originally broken block rather than at each target.
                    Block.m_49840_(level, dropOrigin, out);
                }
            }

            broken++;
        }

        return broken;
    }

    /**
     * After the three rejections, a block in BlockTags.f_13035_ is accepted without asking the
     * tool; otherwise the tool's m_41735_ decides, and the player's m_36298_ only when the tool is
     * null or m_41619_ is true.
     */
    private static boolean isBreakableCandidate(Level level, ServerPlayer player, ItemStack tool, BlockPos pos, BlockState state) {
        if (state.m_60795_()) return false;                 // air
        if (!state.m_60819_().m_76178_()) return false;     // pas liquide
        if (state.m_60800_(level, pos) < 0.0F) return false; // indestructible

        // IMPORTANT : même règle que le minage normal.
        // On évite que la propagation puisse casser des blocs que l'outil ne peut vraiment pas récolter
        // (ex: minerai qui nécessite un cran de pioche plus fort).
        if (state.m_204336_(BlockTags.f_13035_)) return true;
        if (tool != null && !tool.m_41619_()) return tool.m_41735_(state);
        return player.m_36298_(state);
    }

    // ------------------------------------------------------------
    // TARGET MODES
    // ------------------------------------------------------------
    private static final int[] OFF = new int[] { -1, 0, 1 };

    /**
     * The 26 cells of the 3x3x3 cube around p, p excluded, in a fresh list each call.
     */
    private static Iterable<BlockPos> neighbors26(BlockPos p) {
        List<BlockPos> out = new ArrayList<>(26);
        for (int dx : OFF) for (int dy : OFF) for (int dz : OFF) {
            if (dx == 0 && dy == 0 && dz == 0) continue;
            out.add(p.m_7918_(dx, dy, dz));
        }
        return out;
    }

    /**
     * FILON : propagation sur les blocs du même type que l’origine.
     */
    private static List<BlockPos> computeFilonTargetsSameBlock(Level level, BlockPos origin, BlockState originState, int max) {
        // Breadth-first search from the origin: only cells of the origin's block are added and
        // only they spread to their 26 neighbours, so diagonally touching veins are joined. Stops
        // at max cells, so the nearest layers come first; seen prevents revisiting.
        Block originBlock = originState.m_60734_();
        ArrayDeque<BlockPos> q = new ArrayDeque<>();
        HashSet<BlockPos> seen = new HashSet<>();
        List<BlockPos> out = new ArrayList<>(max);

        q.add(origin);
        seen.add(origin);

        while (!q.isEmpty() && out.size() < max) {
            BlockPos p = q.poll();
            BlockState s = level.m_8055_(p);
            // A non-matching cell is dropped without spreading further.
            if (s.m_60734_() != originBlock) continue;

            out.add(p);

            for (BlockPos n : neighbors26(p)) {
                if (seen.add(n)) q.add(n);
            }
        }
        return out;
    }

    /**
     * TOTAL : propagation sur tous les blocs alentours (26 voisins) sans critère de type,
     * autour du point d'impact, jusqu'à concurrence du budget autorisé.
     */
    private static List<BlockPos> computeFloodTargetsAnyBlock(Level level, BlockPos origin, int max) {
        // Breadth-first over the cube around the origin with no test: every queued position, air
        // included, is added, so the list is the max nearest positions in BFS order. breakTargets
        // then skips air, fluids and unbreakable blocks, so fewer than max may break.
        ArrayDeque<BlockPos> q = new ArrayDeque<>();
        HashSet<BlockPos> seen = new HashSet<>();
        List<BlockPos> out = new ArrayList<>(max);

        q.add(origin);
        seen.add(origin);

        // Each polled position enqueues its unseen neighbours, so the loop here ends on the max
        // check.
        while (!q.isEmpty() && out.size() < max) {
            BlockPos p = q.poll();
            out.add(p);
            for (BlockPos n : neighbors26(p)) {
                if (seen.add(n)) q.add(n);
            }
        }

        return out;
    }

    /**
     * TUNNEL : creuse une section devant la face cliquée.
     *
     * - On oriente le tunnel selon la NORMALE de la face mémorisée (PlayerInteractEvent.LeftClickBlock#getFace).
     * - Pour un tunnel vertical, l’axe “haut” utilise le facing du joueur.
     */
    private static List<BlockPos> computeTunnelTargets(BlockPos origin, Direction forward, Direction playerFacing, int maxBlocks, PropagationConfig cfg) {
        // Section size by shape; CUSTOM always uses the 7x7 frame and takes its cell count from
        // the mask.
        int w, h;
        switch (cfg.shape) {
            case S2 -> { w = 2; h = 2; }
            case S3 -> { w = 3; h = 3; }
            case S5 -> { w = 5; h = 5; }
            case CUSTOM -> { w = 7; h = 7; }
            case S1 -> { w = 1; h = 1; }
            default -> { w = 1; h = 1; }
        }

        // Examples: S3 with maxBlocks 128 gives surface 9 and length 14, i.e. 126 cells; S5 with
        // maxBlocks 10 gives length 1 and only the first 10 cells of that section.
        int surface = (cfg.shape == TunnelShape.CUSTOM) ? countBits49(cfg) : (w * h);
        if (surface <= 0) surface = 1;

        // longueur = budget / taille section
        int length = Math.max(1, maxBlocks / surface);

        List<BlockPos> out = new ArrayList<>(maxBlocks);

        // Axe “haut” :
        // - Si forward est vertical (UP/DOWN) => on garde le facing XZ du joueur (sinon haut indéterminé).
        // - Sinon => UP (les 4 faces latérales)
        Direction up;
        Direction right;

        // For a vertical forward, the player's horizontal facing becomes the section's up axis, so
        // the grid's top rows point where the player looks.
        if (forward == Direction.UP || forward == Direction.DOWN) {
            Direction facing = (playerFacing == null) ? Direction.NORTH : playerFacing;
            up = facing;
            right = facing.m_122427_();
        } else {
            up = Direction.UP;
            right = forward.m_122427_(); // base droite
        }

        // Step 0 is the broken block's layer, each later step one block further along forward; the
        // size check also stops partway through a section.
        for (int step = 0; step < length && out.size() < maxBlocks; step++) {
            BlockPos base = origin.m_5484_(forward, step);

            if (cfg.shape == TunnelShape.CUSTOM) {
                addCustom7x7(out, base, right, up, cfg, maxBlocks);
            } else {
                // section preset autour de base (centrée si w/h impairs)
                addRect(out, base, right, up, w, h, maxBlocks);
            }
        }
        return out;
    }

    /**
     * Offsets run from -n/2 to n - n/2 - 1: odd sizes are centered (3 gives -1..1), even sizes
     * lean negative (2 gives -1..0, left of and below base).
     */
    private static void addRect(List<BlockPos> out, BlockPos base, Direction right, Direction up, int w, int h, int maxBlocks) {
        int halfW = w / 2;
        int halfH = h / 2;

        for (int dy = -halfH; dy < (-halfH + h) && out.size() < maxBlocks; dy++) {
            for (int dx = -halfW; dx < (-halfW + w) && out.size() < maxBlocks; dx++) {
                out.add(base.m_5484_(right, dx).m_5484_(up, dy));
            }
        }
    }

    /**
     * Each set bit at row y, column x becomes an offset from the core cell; with core 24 (x 3, y
     * 3), bit 10 (x 3, y 1) lands at dx 0, dy +2, two cells up. Grid rows count downward, hence dy
     * = coreY - y.
     */
    private static void addCustom7x7(List<BlockPos> out, BlockPos base, Direction right, Direction up, PropagationConfig cfg, int maxBlocks) {
        int core = clamp(0, 48, cfg.customCoreIndex);
        int coreX = core % 7;
        int coreY = core / 7;

        for (int y = 0; y < 7 && out.size() < maxBlocks; y++) {
            for (int x = 0; x < 7 && out.size() < maxBlocks; x++) {
                int idx = y * 7 + x;
                if (!bit49(cfg, idx)) continue;

                int dx = x - coreX;
                int dy = coreY - y; // y+ = en haut dans le grid
                out.add(base.m_5484_(right, dx).m_5484_(up, dy));
            }
        }
    }

    /**
     * Number of selected cells; exact because the config readers trim the halves to 32 and 17
     * bits.
     */
    private static int countBits49(PropagationConfig cfg) {
        return Long.bitCount(cfg.customMaskLo) + Long.bitCount(cfg.customMaskHi);
    }

    /**
     * Indices 0..31 read Lo directly and 32..48 read Hi at idx - 32, e.g. 40 reads bit 8 of Hi;
     * out-of-range indices count as unset.
     */
    private static boolean bit49(PropagationConfig cfg, int idx) {
        if (idx < 0 || idx > 48) return false;
        if (idx < 32) return ((cfg.customMaskLo >>> idx) & 1L) == 1L;
        int j = idx - 32;
        return ((cfg.customMaskHi >>> j) & 1L) == 1L;
    }

    // ------------------------------------------------------------
    // CROPS + TILLABLES (RIGHT CLICK)
    // ------------------------------------------------------------
    private static List<BlockPos> computeConnectedMatureCrops(ServerLevel level, BlockPos origin, CropBlock crop, int max) {
        // Breadth-first across the six face neighbours, accepting only cells holding the same crop
        // block instance that pass m_52307_; unlike FILON, only cells sharing a face connect.
        ArrayDeque<BlockPos> q = new ArrayDeque<>();
        HashSet<BlockPos> seen = new HashSet<>();
        List<BlockPos> out = new ArrayList<>(max);

        q.add(origin);
        seen.add(origin);

        while (!q.isEmpty() && out.size() < max) {
            BlockPos p = q.poll();
            BlockState s = level.m_8055_(p);
            if (!(s.m_60734_() instanceof CropBlock cb) || !(cb == crop) || !cb.m_52307_(s)) continue;

            out.add(p);

            for (Direction d : Direction.values()) {
                BlockPos n = p.m_121945_(d);
                if (seen.add(n)) q.add(n);
            }
        }

        return out;
    }

    /**
     * For each crop: recheck, roll loot with the enchanted copy, smelt every drop when auto-cook
     * is on and Silk Touch is off, remove the block, drop items at dropOrigin and replant at age
     * 0. Tool XP equals the number harvested.
     */
    private static int harvestCrops(ServerLevel level, ServerPlayer player, ItemStack realTool, ItemStack toolCopy, List<BlockPos> crops, BlockPos dropOrigin) {
        int harvested = 0;

        for (BlockPos pos : crops) {
            BlockState state = level.m_8055_(pos);
            if (!(state.m_60734_() instanceof CropBlock crop) || !crop.m_52307_(state)) continue;

            LootParams.Builder builder = new LootParams.Builder(level)
                    .m_287286_(LootContextParams.f_81460_, pos.m_252807_())
                    .m_287286_(LootContextParams.f_81463_, toolCopy)
                    .m_287286_(LootContextParams.f_81455_, player);

            List<ItemStack> drops = state.m_287290_(builder);

            // AutoCook
            if (ToolEvolutionAutoCookHandler.isAutoCookEnabledFor(realTool)) {
                CompoundTag tag = getTagIfActivated(realTool);
                if (tag != null && !tag.m_128471_("toolevolution_upg_silk_touch")) {
                    List<ItemStack> cooked = new ArrayList<>();
                    for (ItemStack d : drops) {
                        if (d == null || d.m_41619_()) continue;
                        cooked.add(trySmelt(level, d));
                    }
                    drops = cooked;
                }
            }

            level.m_46796_(2001, pos, Block.m_49956_(state));
            level.m_7471_(pos, false);

            for (ItemStack out : drops) {
                if (out != null && !out.m_41619_()) {
                    Block.m_49840_(level, dropOrigin, out);
                }
            }

            // replant immédiat (age 0)
            level.m_7731_(pos, crop.m_52289_(0), 3);

            harvested++;
        }

        if (harvested > 0) {
            ToolEvolutionXpHandler.grantExtraToolXp(realTool, player, harvested);
        }

        return harvested;
    }

    /**
     * The block above must pass m_60795_ (the air test of isBreakableCandidate) and the block must
     * be one of the five listed; used during the search and again just before tilling.
     */
    private static boolean isTillable(Level level, BlockPos pos, BlockState state) {
        BlockPos above = pos.m_7494_();
        if (!level.m_8055_(above).m_60795_()) return false;

        return state.m_60713_(Blocks.f_50493_)
                || state.m_60713_(Blocks.f_50440_)
                || state.m_60713_(Blocks.f_50546_)
                || state.m_60713_(Blocks.f_152481_)
                || state.m_60713_(Blocks.f_152549_);
    }

    /**
     * Breadth-first over the four horizontal neighbours only, so tilling spreads across one layer;
     * a position failing isTillable stops the spread there.
     */
    private static List<BlockPos> computeConnectedTillables(ServerLevel level, BlockPos origin, int max) {
        ArrayDeque<BlockPos> q = new ArrayDeque<>();
        HashSet<BlockPos> seen = new HashSet<>();
        List<BlockPos> out = new ArrayList<>(max);

        q.add(origin);
        seen.add(origin);

        while (!q.isEmpty() && out.size() < max) {
            BlockPos p = q.poll();
            BlockState s = level.m_8055_(p);
            if (!isTillable(level, p, s)) continue;

            out.add(p);

            for (Direction d : new Direction[]{Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST}) {
                BlockPos n = p.m_121945_(d);
                if (seen.add(n)) q.add(n);
            }
        }

        return out;
    }

    // ------------------------------------------------------------
    // DURABILITY
    // ------------------------------------------------------------
    /**
     * Coût = 1 par 2 blocs propagés (minimum 1).
     */
    private static int computePropagationDurabilityCost(int blocksBroken) {
        // Integer halving rounds down, with a floor of 1: 1 block costs 1, 5 cost 2, 9 cost 4.
        if (blocksBroken <= 0) return 0;
        return Math.max(1, blocksBroken / 2);
    }

    /**
     * Cap max planifié par durabilité, sans jamais casser l’outil.
     * remaining = maxDmg - curDmg
     * On garde 1 durabilité de sécurité (remaining-1).
     * Avec coût 1 / 2 blocs : remaining' = remaining - floor(blocks/2)
     * => blocks_max = 2*(remaining-1) + 1
     */
    private static int computeMaxBlocksByDurability(ItemStack tool) {
        // Items for which m_41763_ is false get no durability limit; Integer.MAX_VALUE leaves the
        // budget to decide.
        if (!tool.m_41763_()) return Integer.MAX_VALUE;

        int max = tool.m_41776_();
        int cur = tool.m_41773_();
        int remaining = max - cur;

        if (remaining <= 1) return 0;

        int maxConsumable = remaining - 1;
        if (maxConsumable <= 0) return 0;

        // Example: remaining 10 gives maxConsumable 9 and 19 blocks, whose cost 19 / 2 = 9 leaves
        // exactly 1; remaining 2 gives 3 blocks costing 1.
        return (2 * maxConsumable) + 1;
    }

    /**
     * Caps the cost so at least 1 durability remains, e.g. remaining 3 and cost 5 apply only 2.
     */
    private static void applyDurabilitySafely(ItemStack tool, ServerPlayer player, int cost) {
        if (cost <= 0) return;
        if (!tool.m_41763_()) return;

        int remaining = tool.m_41776_() - tool.m_41773_();
        int maxConsumable = Math.max(0, remaining - 1);

        int safeCost = Math.min(cost, maxConsumable);
        if (safeCost <= 0) return;

        tool.m_41622_(safeCost, player, p -> p.m_21190_(InteractionHand.MAIN_HAND));
    }

    /**
     * Argument order is min, max, then the value.
     */
    private static int clamp(int min, int max, int v) {
        return Math.max(min, Math.min(max, v));
    }
}
