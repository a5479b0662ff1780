// Stand-in for Minecraft/Forge: not the real code. It loads the mod as Forge's loader would.
package net.minecraftforge.fml;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.IItemDecorator;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerDestroyItemEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Does what Forge's loader does for this mod: reads mods.toml, registers every
 * {@code @Mod.EventBusSubscriber} class of the mod on its bus, fires the loading events,
 * and sets up one integrated server with one level and one player (an op).
 */
public final class StandInHost {
    public final EventBus modBus = new EventBus();
    public final List<Class<?>> subscribers = new ArrayList<>();
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = new ServerLevel(server);
    public final ServerPlayer player = new ServerPlayer(level);
    public final List<Object> mods = new ArrayList<>();
    public final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();
    public final Map<Item, List<IItemDecorator>> itemDecorators = new LinkedHashMap<>();
    public final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> creativeTabs = new LinkedHashMap<>();
    private static StandInHost current;

    private StandInHost() {
        server.levels.add(level);
        server.players.add(player);
        level.entities.add(player);
    }

    public static StandInHost boot() {
        StandInHost host = new StandInHost();
        current = host;
        Path configDir = Path.of(System.getProperty("standin.configdir", "run/config"));
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            throw new IllegalStateException("cannot create " + configDir, e);
        }
        FMLPaths.setConfigDir(configDir);
        MinecraftForge.EVENT_BUS = new EventBus();
        ModList.get().loaded.clear();
        ModList.get().loaded.addAll(readModIds());
        ModLoadingContext.get().configs.clear();
        List<Class<?>> classes = modClasses();
        for (Class<?> cls : classes) {
            Mod mod = cls.getAnnotation(Mod.class);
            if (mod != null && ModList.get().isLoaded(mod.value())) host.mods.add(construct(cls, mod.value()));
        }
        for (Class<?> cls : classes) {
            Mod.EventBusSubscriber sub = cls.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !Arrays.asList(sub.value()).contains(Dist.CLIENT)) continue;
            if (!sub.modid().isEmpty() && !ModList.get().isLoaded(sub.modid())) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? host.modBus : MinecraftForge.EVENT_BUS).register(cls);
            host.subscribers.add(cls);
        }
        host.fireRegistryEvents();
        host.loadConfigs();
        host.setup(new FMLCommonSetupEvent());
        host.setup(new FMLClientSetupEvent());
        host.modBus.post(new RegisterKeyMappingsEvent(Minecraft.m_91087_().f_91066_));
        host.modBus.post(new RegisterGuiOverlaysEvent(host.overlays));
        host.modBus.post(new RegisterItemDecorationsEvent(host.itemDecorators));
        host.buildCreativeTabs();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(host.server.getCommands().m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(host.server));
        ClientLevel clientLevel = new ClientLevel();
        Minecraft.m_91087_().f_91073_ = clientLevel;
        Minecraft.m_91087_().f_91074_ = new LocalPlayer(clientLevel);
        Minecraft.m_91087_().f_91080_ = null;
        return host;
    }

    /** Constructs the @Mod class with its mod id active on ModLoadingContext, as Forge does. */
    private static Object construct(Class<?> modClass, String modId) {
        ModLoadingContext.get().activeModId = modId;
        try {
            return modClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot construct " + modClass.getName(), e);
        } finally {
            ModLoadingContext.get().activeModId = null;
        }
    }

    /** A loading phase: its event on the mod bus, then the work its listeners queued. */
    private void setup(ParallelDispatchEvent event) {
        modBus.post(event);
        event.runEnqueuedWork();
    }

    /** Reads each registered config from its TOML file in the config folder, corrects it, and tells the mod. */
    private void loadConfigs() {
        for (ModConfig config : ModLoadingContext.get().configs) {
            try (CommentedFileConfig data = CommentedFileConfig.builder(FMLPaths.CONFIGDIR.get().resolve(config.getFileName())).build()) {
                data.load();
                if (config.getSpec().correct(data)) data.save();
                config.getSpec().setConfig(data);
            }
            modBus.post(new ModConfigEvent.Loading(config));
        }
    }

    /** Each creative tab's contents: its own items, then what mods add through the event (vanilla tabs too). */
    private void buildCreativeTabs() {
        for (CreativeModeTab tab : Registries.f_279569_) {
            creativeTabs.put(new ResourceKey<>(Registries.f_279569_.getKey(tab)), tab.buildContents());
        }
        creativeTabs.putIfAbsent(CreativeModeTabs.f_256788_, new ArrayList<>());
        creativeTabs.forEach((key, entries) -> modBus.post(new BuildCreativeModeTabContentsEvent(key, entries)));
    }

    /** The host last booted: the game this process plays. */
    public static StandInHost current() { return current; }

    /** Fires the registry events on the mod bus, blocks before items: the DeferredRegister entries are created. */
    private void fireRegistryEvents() {
        modBus.post(new RegisterEvent(ForgeRegistries.BLOCKS));
        modBus.post(new RegisterEvent(ForgeRegistries.ITEMS));
        modBus.post(new RegisterEvent(ForgeRegistries.BLOCK_ENTITY_TYPES));
        modBus.post(new RegisterEvent(ForgeRegistries.MENU_TYPES));
        modBus.post(new RegisterEvent(Registries.f_279569_));
    }

    /** One game tick, as the game runs twenty a second: the integrated server's, then the client's (its open screen). */
    public void tick() {
        server.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (Minecraft.m_91087_().f_91080_ != null) Minecraft.m_91087_().f_91080_.m_86600_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * The player digs the block at pos from that face, as the game does: PlayerInteractEvent.LeftClickBlock when digging
     * starts, PlayerEvent.BreakSpeed while it digs (the held tool's speed on that block), BlockEvent.BreakEvent when it
     * ends; unless one is cancelled, the block goes, drops its loot where the player may harvest it (not in creative),
     * and a mining tool wears by one; a tool worn out by it posts PlayerDestroyItemEvent with its copy from before.
     * Returns whether the block was broken. Air is not dug: nothing happens.
     */
    public boolean breakBlock(BlockPos pos, Direction face) {
        if (level.m_8055_(pos).m_60795_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos, face))) return false;
        BlockState state = level.m_8055_(pos);
        ItemStack tool = player.m_21205_();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(player, tool.m_41720_().getDestroySpeed(tool, state)));
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) return false;
        ItemStack before = tool.m_41777_();
        BlockEntity be = level.m_7702_(pos);
        level.m_7471_(pos, false);
        if (!player.m_7500_() && player.m_36298_(state)) state.m_60734_().m_6240_(level, player, pos, state, be, before);
        if (tool.m_41720_() instanceof DiggerItem) tool.m_41622_(1, player, p -> p.m_21190_(InteractionHand.MAIN_HAND));
        if (tool.m_41619_() && !before.m_41619_()) MinecraftForge.EVENT_BUS.post(new PlayerDestroyItemEvent(player, before, InteractionHand.MAIN_HAND));
        return true;
    }

    /** The stack's tooltip as the game shows it (its name, then what ItemTooltipEvent's listeners add), line by line. */
    public List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>(List.of(stack.m_41786_()));
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack, Minecraft.m_91087_().f_91074_, lines));
        return lines.stream().map(Component::getString).toList();
    }

    /** Runs a command line as the player, as if typed in chat; returns its result (0 when it failed). */
    public int runCommand(String command) {
        return server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }

    /** Runs a command line from the server console. */
    public int runConsoleCommand(String command) {
        return server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), command);
    }

    /** The mod ids of the [[mods]] entries of the mod's META-INF/mods.toml files. */
    private static List<String> readModIds() {
        List<String> ids = new ArrayList<>();
        for (Path root : modRoots()) {
            try {
                boolean inMods = false;
                for (String line : Files.readAllLines(root.resolve("META-INF/mods.toml"))) {
                    String t = line.trim();
                    if (t.startsWith("[")) inMods = t.equals("[[mods]]");
                    else if (inMods && t.matches("modId\\s*=\\s*\"[^\"]+\".*")) ids.add(t.replaceAll("modId\\s*=\\s*\"([^\"]+)\".*", "$1"));
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read mods.toml", e);
            }
        }
        return ids;
    }

    /** The folders that hold a META-INF/mods.toml: the mod files, as Forge finds them. */
    private static List<Path> modRoots() {
        List<Path> roots = new ArrayList<>();
        try {
            var tomls = StandInHost.class.getClassLoader().getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                Path toml = Path.of(tomls.nextElement().toURI());
                roots.add(toml.getParent().getParent());
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("cannot find the mod files", e);
        }
        return roots;
    }

    /** Every class compiled into the mod's folder, by name, loaded without running its static code. */
    private static List<Class<?>> modClasses() {
        List<Class<?>> found = new ArrayList<>();
        for (Path root : modRoots()) {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class")).sorted()::iterator) {
                    String rel = root.relativize(p).toString();
                    String name = rel.substring(0, rel.length() - 6).replace(File.separatorChar, '.');
                    try {
                        found.add(Class.forName(name, false, StandInHost.class.getClassLoader()));
                    } catch (ClassNotFoundException | LinkageError e) {
                        // not loadable here: not a class of the mod
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot list " + root, e);
            }
        }
        return found;
    }

    /** The README's start command: boots the mod and prints what was loaded. */
    public static void main(String[] args) {
        StandInHost host = boot();
        System.out.println("Loaded mods: " + ModList.get().loaded);
        host.mods.forEach(m -> System.out.println("Mod constructed: " + m.getClass().getName()));
        host.subscribers.forEach(c -> System.out.println("Event subscriber: " + c.getName()));
        ((EventBus) MinecraftForge.EVENT_BUS).registered.stream().filter(t -> !host.subscribers.contains(t))
                .forEach(t -> System.out.println("Registered by the mod on the Forge bus: " + (t instanceof Class<?> c ? c.getName() : t)));
        net.minecraftforge.network.NetworkRegistry.CHANNELS.forEach(c -> System.out.println("Network channel: " + c));
        printModEntries("Item", ForgeRegistries.ITEMS);
        printModEntries("Block", ForgeRegistries.BLOCKS);
        printModEntries("Block entity type", ForgeRegistries.BLOCK_ENTITY_TYPES);
        printModEntries("Menu type", ForgeRegistries.MENU_TYPES);
        for (CreativeModeTab tab : Registries.f_279569_) {
            System.out.println("Creative tab " + Registries.f_279569_.getKey(tab) + ": \"" + tab.getDisplayName().getString()
                    + "\", icon " + ForgeRegistries.ITEMS.getKey(tab.getIconItem().m_41720_()));
        }
        host.creativeTabs.forEach((key, items) -> System.out.println("Creative tab " + key.location() + " lists "
                + items.stream().map(st -> ForgeRegistries.ITEMS.getKey(st.m_41720_()).toString()).toList()));
        net.minecraft.client.gui.screens.MenuScreens.registeredTypes()
                .forEach(t -> System.out.println("Screen for menu: " + ForgeRegistries.MENU_TYPES.getKey(t)));
        ModLoadingContext.get().configs.forEach(c -> System.out.println("Config: " + FMLPaths.CONFIGDIR.get().resolve(c.getFileName())));
        host.overlays.keySet().forEach(id -> System.out.println("GUI overlay: " + id));
        System.out.println("Item decorators: " + host.itemDecorators.size() + " items");
        host.server.getCommands().m_82094_().getRoot().getChildren()
                .forEach(n -> System.out.println("Command: /" + n.getName()));
        Minecraft.m_91087_().f_91066_.keyMappings.forEach(k -> System.out.println("Key binding: " + k.m_90860_()));
        System.out.println("Level ready with one player (op).");
    }

    private static <T> void printModEntries(String kind, net.minecraftforge.registries.IForgeRegistry<T> registry) {
        for (T value : registry) {
            var id = registry.getKey(value);
            if (ModList.get().isLoaded(id.m_135827_())) System.out.println(kind + ": " + id);
        }
    }
}
