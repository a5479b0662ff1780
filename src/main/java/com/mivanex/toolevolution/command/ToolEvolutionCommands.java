/*
 * Registers an operator-only /te tool command tree that reads and edits custom NBT values on the
 * item in the calling player's hand. Forge calls onRegisterCommands, which builds the Brigadier
 * tree once; each leaf parses its arguments and passes them to one of the handler methods below.
 * Every handler first checks that the source is a player and that the hand is not empty, then
 * edits the item's tag and writes it back onto the stack, returning 1 on success or 0 after
 * sending an error. Upgrade names go through the UPG_KEYS alias map, where several aliases can
 * share one NBT key.
 */
package com.mivanex.toolevolution.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Commandes debug/admin pour ToolEvolution.
 * Permissions : par défaut op level 2 (requires hasPermission(2)).
 *
 * /te tool info
 * /te tool activate true|false
 * /te tool broken true|false
 * /te tool repair
 * /te tool level set <n> | add <delta>
 * /te tool xp set <n> | add <delta>
 * /te tool upg set <name> <lvl>
 * /te tool upg add <name> <delta>
 * /te tool upg remove <name>
 * /te tool upg clear
 */
@Mod.EventBusSubscriber(
        modid = "toolevolution",
        bus = Mod.EventBusSubscriber.Bus.FORGE
)
public class ToolEvolutionCommands {

    // mapping "alias" -> clé NBT
    private static final Map<String, String> UPG_KEYS = Map.ofEntries(
            Map.entry("autorepair", "toolevolution_upg_auto_repair"),
            Map.entry("durability", "toolevolution_upg_durability"),
            Map.entry("solidity", "toolevolution_upg_solidity"),
            Map.entry("speed", "toolevolution_upg_speed"),
            Map.entry("fortune", "toolevolution_upg_fortune"),
            Map.entry("resistance", "toolevolution_upg_resistance"),
            Map.entry("silk", "toolevolution_upg_silk_touch"),
            Map.entry("silk_touch", "toolevolution_upg_silk_touch"),
            Map.entry("infinity", "toolevolution_upg_infinity"),
            Map.entry("power", "toolevolution_upg_power"),
            Map.entry("magnet", "toolevolution_upg_magnetization"),
            Map.entry("magnetization", "toolevolution_upg_magnetization"),
            Map.entry("lifesteal", "toolevolution_upg_life_steal"),
            Map.entry("life_steal", "toolevolution_upg_life_steal"),
            // Damage / Propagation
            Map.entry("damage", "toolevolution_upg_damage"),
            Map.entry("degats", "toolevolution_upg_damage"),
            Map.entry("dégâts", "toolevolution_upg_damage"),
            Map.entry("propagation", "toolevolution_upg_propagation"),

            // Auto-cook / Wither heritage
            Map.entry("auto_cook", "toolevolution_upg_auto_cook"),
            Map.entry("wither_heritage", "toolevolution_upg_wither_heritage"),
            Map.entry("heritage", "toolevolution_upg_wither_heritage"),          // alias perso

            Map.entry("wizard_heritage", "toolevolution_upg_wither_heritage") // un alias perso
    );


    /**
     * Static because the class-level subscriber annotation registers static handlers on the Forge
     * bus; it only hands the event's dispatcher to register, where the actual tree is built.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    /**
     * Builds the whole tree in a single register call, so the permission predicate on the root te
     * node guards every subcommand below it. The bare tool literal also executes info, so /te tool
     * and /te tool info produce the same output.
     */
    private static void register(CommandDispatcher<CommandSourceStack> d) {

        // Integer bounds are checked by Brigadier while parsing, so handlers never receive, for
        // example, a level set above 9999 or an upg set below 0. The add variants accept negative
        // deltas and leave it to addInt and addUpgrade to keep the result in range. Names use
        // string(), which also accepts quoted input, needed for aliases that suggestUpgrades sends
        // back quoted.
        d.register(
                Commands.m_82127_("te")
                        .requires(src -> src.m_6761_(2))
                        .then(Commands.m_82127_("tool")
                                .executes(ctx -> info(ctx.getSource()))
                                .then(Commands.m_82127_("info").executes(ctx -> info(ctx.getSource())))

                                .then(Commands.m_82127_("activate")
                                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                                .executes(ctx -> setBool(ctx.getSource(), "toolevolution_activated", BoolArgumentType.getBool(ctx, "value"), "Activated"))
                                        )
                                )

                                .then(Commands.m_82127_("broken")
                                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                                .executes(ctx -> setBool(ctx.getSource(), "toolevolution_broken", BoolArgumentType.getBool(ctx, "value"), "Broken"))
                                        )
                                )

                                .then(Commands.m_82127_("repair").executes(ctx -> repair(ctx.getSource())))

                                .then(Commands.m_82127_("level")
                                        .then(Commands.m_82127_("set")
                                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(0, 9999))
                                                        .executes(ctx -> setInt(ctx.getSource(), "toolevolution_level", IntegerArgumentType.getInteger(ctx, "value"), "Level"))
                                                )
                                        )
                                        .then(Commands.m_82127_("add")
                                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(-9999, 9999))
                                                        .executes(ctx -> addInt(ctx.getSource(), "toolevolution_level", IntegerArgumentType.getInteger(ctx, "value"), 0, 9999, "Level"))
                                                )
                                        )
                                )

                                .then(Commands.m_82127_("xp")
                                        .then(Commands.m_82127_("set")
                                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(0, 99_999_999))
                                                        .executes(ctx -> setInt(ctx.getSource(), "toolevolution_xp", IntegerArgumentType.getInteger(ctx, "value"), "XP"))
                                                )
                                        )
                                        .then(Commands.m_82127_("add")
                                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(-99_999_999, 99_999_999))
                                                        .executes(ctx -> addInt(ctx.getSource(), "toolevolution_xp", IntegerArgumentType.getInteger(ctx, "value"), 0, 99_999_999, "XP"))
                                                )
                                        )
                                )

                                .then(Commands.m_82127_("upg")
                                        .then(Commands.m_82127_("set")
                                                .then(Commands.m_82129_("name", StringArgumentType.string())
                                                        .suggests(ToolEvolutionCommands::suggestUpgrades)
                                                        .then(Commands.m_82129_("lvl", IntegerArgumentType.integer(0, 999))
                                                                .executes(ctx -> setUpgrade(ctx.getSource(),
                                                                        StringArgumentType.getString(ctx, "name"),
                                                                        IntegerArgumentType.getInteger(ctx, "lvl")))
                                                        )
                                                )
                                        )
                                        .then(Commands.m_82127_("add")
                                                .then(Commands.m_82129_("name", StringArgumentType.string())
                                                        .suggests(ToolEvolutionCommands::suggestUpgrades)
                                                        .then(Commands.m_82129_("delta", IntegerArgumentType.integer(-999, 999))
                                                                .executes(ctx -> addUpgrade(ctx.getSource(),
                                                                        StringArgumentType.getString(ctx, "name"),
                                                                        IntegerArgumentType.getInteger(ctx, "delta")))
                                                        )
                                                )
                                        )
                                        .then(Commands.m_82127_("remove")
                                                .then(Commands.m_82129_("name", StringArgumentType.string())
                                                        .suggests(ToolEvolutionCommands::suggestUpgrades)
                                                        .executes(ctx -> removeUpgrade(ctx.getSource(),
                                                                StringArgumentType.getString(ctx, "name")))
                                                )
                                        )
                                        .then(Commands.m_82127_("clear")
                                                .executes(ctx -> clearUpgrades(ctx.getSource()))
                                        )
                                )
                        )
        );
    }

    // ---------------------------------------------------------------------
    // Commands impl
    // ---------------------------------------------------------------------

    private static int info(CommandSourceStack src) {
        // A null player means the source is not a player, so there is no hand to inspect and the
        // command stops with an error.
        ServerPlayer p = src.m_230896_();
        if (p == null) {
            src.m_81352_(Component.m_237113_("Commande joueur uniquement."));
            return 0;
        }

        // Only the held item is examined; an empty stack ends the command before its tag is
        // touched.
        ItemStack it = p.m_21205_();
        if (it.m_41619_()) {
            src.m_81352_(Component.m_237113_("Aucun item en main."));
            return 0;
        }

        // info only reads this tag and, unlike every other handler, never writes it back onto the
        // stack.
        CompoundTag tag = it.m_41784_();

        src.m_288197_(() -> Component.m_237113_("=== ToolEvolution / Item in hand ==="), false);
        // Activated and Broken are the two boolean flags written by the activate and broken
        // subcommands through setBool.
        src.m_288197_(() -> Component.m_237113_("Activated: " + tag.m_128471_("toolevolution_activated")), false);
        src.m_288197_(() -> Component.m_237113_("Broken: " + tag.m_128471_("toolevolution_broken")), false);
        src.m_288197_(() -> Component.m_237113_("Level: " + tag.m_128451_("toolevolution_level")), false);
        src.m_288197_(() -> Component.m_237113_("XP: " + tag.m_128451_("toolevolution_xp")), false);

        src.m_288197_(() -> Component.m_237113_("Upgrades:"), false);
        src.m_288197_(() -> Component.m_237113_(" - AutoRepair: " + tag.m_128451_("toolevolution_upg_auto_repair")), false);
        src.m_288197_(() -> Component.m_237113_(" - Durability+: " + tag.m_128451_("toolevolution_upg_durability")), false);
        src.m_288197_(() -> Component.m_237113_(" - Solidity+: " + tag.m_128451_("toolevolution_upg_solidity")), false);
        src.m_288197_(() -> Component.m_237113_(" - Speed+: " + tag.m_128451_("toolevolution_upg_speed")), false);
        src.m_288197_(() -> Component.m_237113_(" - Fortune: " + tag.m_128451_("toolevolution_upg_fortune")), false);
        // Silk touch is stored as a boolean, unlike the other upgrades, so it is turned into 1 or
        // 0 to match the integer display of the rest.
        src.m_288197_(() -> Component.m_237113_(" - SilkTouch: " + (tag.m_128471_("toolevolution_upg_silk_touch") ? 1 : 0)), false);
        src.m_288197_(() -> Component.m_237113_(" - Resistance: " + tag.m_128451_("toolevolution_upg_resistance")), false);
        src.m_288197_(() -> Component.m_237113_(" - Infinity: " + tag.m_128451_("toolevolution_upg_infinity")), false);
        src.m_288197_(() -> Component.m_237113_(" - Power: " + tag.m_128451_("toolevolution_upg_power")), false);
        src.m_288197_(() -> Component.m_237113_(" - Magnetization: " + tag.m_128451_("toolevolution_upg_magnetization")), false);
        src.m_288197_(() -> Component.m_237113_(" - LifeSteal: " + tag.m_128451_("toolevolution_upg_life_steal")), false);
        src.m_288197_(() -> Component.m_237113_(" - Damage: " + tag.m_128451_("toolevolution_upg_damage")), false);
        src.m_288197_(() -> Component.m_237113_(" - Propagation: " + tag.m_128451_("toolevolution_upg_propagation")), false);
        src.m_288197_(() -> Component.m_237113_(" - AutoCook: " + tag.m_128451_("toolevolution_upg_auto_cook")), false);
        // Each distinct NBT key in UPG_KEYS has exactly one line here, with aliases shown once
        // under their shared key. A new upgrade needs a map entry, a line here and a reset in
        // clearUpgrades.
        src.m_288197_(() -> Component.m_237113_(" - WitherHeritage: " + tag.m_128451_("toolevolution_upg_wither_heritage")), false);


        // Prints remaining over total durability, with remaining computed as total minus current
        // damage, so a total of 250 with 40 damage shows 210 / 250.
        src.m_288197_(() -> Component.m_237113_("Durability: " + (it.m_41776_() - it.m_41773_()) + " / " + it.m_41776_()), false);
        // 1 is the success result; each failure branch above returns 0 after sending its error.
        return 1;
    }

    /**
     * Restores durability and clears the broken flag in one command, whereas broken false through
     * setBool only changes the flag and leaves damage as it is.
     */
    private static int repair(CommandSourceStack src) {
        ServerPlayer p = src.m_230896_();
        if (p == null) {
            src.m_81352_(Component.m_237113_("Commande joueur uniquement."));
            return 0;
        }

        ItemStack it = p.m_21205_();
        if (it.m_41619_()) {
            src.m_81352_(Component.m_237113_("Aucun item en main."));
            return 0;
        }

        CompoundTag tag = it.m_41784_();

        // 1) Réparer la durabilité si l'item est damageable
        if (it.m_41763_()) {
            it.m_41721_(0); // full repair
        }

        // 2) Retirer le état "broken" si présent
        tag.m_128379_("toolevolution_broken", false);

        // broken is set to false rather than removed, so later reads see an explicit false; the
        // edited tag is then stored back on the held stack.
        it.m_41751_(tag);

        src.m_288197_(() -> Component.m_237113_("OK: item réparé (durabilité full + broken=false)."), false);
        return 1;
    }

    /**
     * Shared by activate and broken: stores value under key on the held item and echoes it with
     * label, so /te tool broken true prints OK: Broken = true.
     */
    private static int setBool(CommandSourceStack src, String key, boolean value, String label) {
        // Same player and held-item guards as info; they run before any tag access, so a failed
        // command leaves the item unchanged.
        ServerPlayer p = src.m_230896_();
        if (p == null) {
            src.m_81352_(Component.m_237113_("Commande joueur uniquement."));
            return 0;
        }
        ItemStack it = p.m_21205_();
        if (it.m_41619_()) {
            src.m_81352_(Component.m_237113_("Aucun item en main."));
            return 0;
        }

        CompoundTag tag = it.m_41784_();
        // Replaces whatever value was stored under key before.
        tag.m_128379_(key, value);
        it.m_41751_(tag);

        src.m_288197_(() -> Component.m_237113_("OK: " + label + " = " + value), false);
        return 1;
    }

    /**
     * Used by level set and xp set; the parser has already limited value to 0..9999 or
     * 0..99,999,999, so no clamp is applied here.
     */
    private static int setInt(CommandSourceStack src, String key, int value, String label) {
        ServerPlayer p = src.m_230896_();
        if (p == null) {
            src.m_81352_(Component.m_237113_("Commande joueur uniquement."));
            return 0;
        }
        ItemStack it = p.m_21205_();
        if (it.m_41619_()) {
            src.m_81352_(Component.m_237113_("Aucun item en main."));
            return 0;
        }

        CompoundTag tag = it.m_41784_();
        tag.m_128405_(key, value);
        it.m_41751_(tag);

        src.m_288197_(() -> Component.m_237113_("OK: " + label + " = " + value), false);
        return 1;
    }

    /**
     * Adds delta to the stored value and clamps the sum into [min, max], the same range the
     * matching set command accepts. For example a level of 5 with add -10 gives -5, clamped to 0,
     * and a level of 9990 with add 50 gives 10040, clamped to 9999.
     */
    private static int addInt(CommandSourceStack src, String key, int delta, int min, int max, String label) {
        ServerPlayer p = src.m_230896_();
        if (p == null) {
            src.m_81352_(Component.m_237113_("Commande joueur uniquement."));
            return 0;
        }
        ItemStack it = p.m_21205_();
        if (it.m_41619_()) {
            src.m_81352_(Component.m_237113_("Aucun item en main."));
            return 0;
        }

        CompoundTag tag = it.m_41784_();
        int cur = tag.m_128451_(key);
        int next = clamp(cur + delta, min, max);
        tag.m_128405_(key, next);
        it.m_41751_(tag);

        // next and delta are never reassigned, which lets the feedback supplier capture them.
        src.m_288197_(() -> Component.m_237113_("OK: " + label + " = " + next + " (delta " + delta + ")"), false);
        return 1;
    }

    /**
     * Sets one upgrade to an absolute level from lvl, which the parser limits to 0..999.
     */
    private static int setUpgrade(CommandSourceStack src, String name, int lvl) {
        ServerPlayer p = src.m_230896_();
        if (p == null) {
            src.m_81352_(Component.m_237113_("Commande joueur uniquement."));
            return 0;
        }
        ItemStack it = p.m_21205_();
        if (it.m_41619_()) {
            src.m_81352_(Component.m_237113_("Aucun item en main."));
            return 0;
        }

        // Lookup is case-insensitive, so SILK, silk and silk_touch all reach the same key; an
        // unknown name sends an error and returns 0 without touching the item. Map.ofEntries
        // rejects duplicate keys when the class loads, so each alias can appear only once while
        // values may repeat.
        String key = UPG_KEYS.get(name.toLowerCase());
        if (key == null) {
            src.m_81352_(Component.m_237113_("Upgrade inconnu: " + name));
            return 0;
        }

        CompoundTag tag = it.m_41784_();

        // Silk touch is a boolean key, so any positive level turns it on and 0 turns it off; the
        // echo shows 1 or 0 instead of the typed level, so upg set silk 5 reports silk = 1.
        if (key.equals("toolevolution_upg_silk_touch")) {
            boolean v = lvl > 0;
            tag.m_128379_("toolevolution_upg_silk_touch", v);
            it.m_41751_(tag);
            src.m_288197_(() -> Component.m_237113_("OK: " + name + " = " + (v ? 1 : 0)), false);
            return 1;
        }

        // Math.max keeps the stored level non-negative, and the message repeats the same
        // expression so the echo matches what was stored.
        tag.m_128405_(key, Math.max(0, lvl));
        it.m_41751_(tag);
        // The echo uses the name as typed, not the NBT key, so an alias shows up in the message.
        src.m_288197_(() -> Component.m_237113_("OK: " + name + " = " + Math.max(0, lvl)), false);
        return 1;
    }

    /**
     * Adds a signed delta to one upgrade level; the result is floored at 0 but has no upper bound
     * here, so repeated adds can go past the 999 that upg set accepts.
     */
    private static int addUpgrade(CommandSourceStack src, String name, int delta) {
        ServerPlayer p = src.m_230896_();
        if (p == null) {
            src.m_81352_(Component.m_237113_("Commande joueur uniquement."));
            return 0;
        }
        ItemStack it = p.m_21205_();
        if (it.m_41619_()) {
            src.m_81352_(Component.m_237113_("Aucun item en main."));
            return 0;
        }

        String key = UPG_KEYS.get(name.toLowerCase());
        if (key == null) {
            src.m_81352_(Component.m_237113_("Upgrade inconnu: " + name));
            return 0;
        }

        CompoundTag tag = it.m_41784_();

        // For silk touch the delta acts as a switch: a positive delta turns it on and a zero or
        // negative delta turns it off, whatever the previous state.
        if (key.equals("toolevolution_upg_silk_touch")) {
            boolean v = delta > 0; // add>0 -> on force ON
            tag.m_128379_("toolevolution_upg_silk_touch", v);
            it.m_41751_(tag);
            src.m_288197_(() -> Component.m_237113_("OK: " + name + " = " + (v ? 1 : 0)), false);
            return 1;
        }

        int cur = tag.m_128451_(key);
        // Floors at 0: a level of 3 with delta -5 stores 0, while 3 with delta 4 stores 7.
        int next = Math.max(0, cur + delta);
        tag.m_128405_(key, next);
        it.m_41751_(tag);

        src.m_288197_(() -> Component.m_237113_("OK: " + name + " = " + next + " (delta " + delta + ")"), false);
        return 1;
    }

    /**
     * Resets one upgrade instead of deleting its key: the boolean silk touch becomes false and
     * integer levels become 0, so the key stays in the tag with a neutral value.
     */
    private static int removeUpgrade(CommandSourceStack src, String name) {
        ServerPlayer p = src.m_230896_();
        if (p == null) {
            src.m_81352_(Component.m_237113_("Commande joueur uniquement."));
            return 0;
        }
        ItemStack it = p.m_21205_();
        if (it.m_41619_()) {
            src.m_81352_(Component.m_237113_("Aucun item en main."));
            return 0;
        }

        String key = UPG_KEYS.get(name.toLowerCase());
        if (key == null) {
            src.m_81352_(Component.m_237113_("Upgrade inconnu: " + name));
            return 0;
        }

        CompoundTag tag = it.m_41784_();

        if (key.equals("toolevolution_upg_silk_touch")) {
            tag.m_128379_("toolevolution_upg_silk_touch", false);
        } else {
            tag.m_128405_(key, 0);
        }
        it.m_41751_(tag);

        // The message names the upgrade as typed and reports it as reset to 0, also for silk
        // touch.
        src.m_288197_(() -> Component.m_237113_("OK: " + name + " retiré (remis à 0)."), false);
        return 1;
    }

    /**
     * Resets every upgrade key the same way removeUpgrade does. The keys are listed by hand rather
     * than taken from UPG_KEYS, so this list must be kept in step with that map and with info when
     * upgrades change.
     */
    private static int clearUpgrades(CommandSourceStack src) {
        ServerPlayer p = src.m_230896_();
        if (p == null) {
            src.m_81352_(Component.m_237113_("Commande joueur uniquement."));
            return 0;
        }
        ItemStack it = p.m_21205_();
        if (it.m_41619_()) {
            src.m_81352_(Component.m_237113_("Aucun item en main."));
            return 0;
        }

        CompoundTag tag = it.m_41784_();

        tag.m_128405_("toolevolution_upg_auto_repair", 0);
        tag.m_128405_("toolevolution_upg_durability", 0);
        tag.m_128405_("toolevolution_upg_solidity", 0);
        tag.m_128405_("toolevolution_upg_speed", 0);
        tag.m_128405_("toolevolution_upg_fortune", 0);
        // Silk touch is reset with a boolean write, matching how setUpgrade and addUpgrade store
        // it.
        tag.m_128379_("toolevolution_upg_silk_touch", false);
        tag.m_128405_("toolevolution_upg_resistance", 0);
        tag.m_128405_("toolevolution_upg_infinity", 0);
        tag.m_128405_("toolevolution_upg_power", 0);
        tag.m_128405_("toolevolution_upg_magnetization", 0);
        tag.m_128405_("toolevolution_upg_life_steal", 0);

        tag.m_128405_("toolevolution_upg_damage", 0);
        tag.m_128405_("toolevolution_upg_propagation", 0);

        tag.m_128405_("toolevolution_upg_auto_cook", 0);
        // Besides zeroing the level, this also sets the separate auto-cook enabled flag to true;
        // no upg alias maps to this key, so clear is the only command here that writes it.
        tag.m_128379_("toolevolution_upg_auto_cook_enabled", true);

        tag.m_128405_("toolevolution_upg_wither_heritage", 0);

        // All resets are written back in one step after the last key is set.
        it.m_41751_(tag);

        src.m_288197_(() -> Component.m_237113_("OK: upgrades remis à 0 sur l'item en main."), false);
        return 1;
    }

    /**
     * Offers every alias, not just one per key, so several suggestions lead to the same upgrade.
     * escapeIfRequired quotes names with characters outside Brigadier's unquoted set, such as
     * dégâts, so the string argument can parse them back. Map.ofEntries does not fix an iteration
     * order, so the order in which suggestions are added can vary.
     */
    private static CompletableFuture<Suggestions> suggestUpgrades(CommandContext<CommandSourceStack> ctx, SuggestionsBuilder b) {
        for (String k : UPG_KEYS.keySet()) b.suggest(StringArgumentType.escapeIfRequired(k));
        return b.buildFuture();
    }

    /**
     * Bounds v to [min, max] inclusive and assumes min <= max; with the ranges addInt passes,
     * clamp(-5, 0, 9999) returns 0 and clamp(10040, 0, 9999) returns 9999.
     */
    private static int clamp(int v, int min, int max) {
        if (v < min) return min;
        if (v > max) return max;
        return v;
    }
}
