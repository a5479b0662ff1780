/*
 * Declares four client key bindings in one category and registers them through the nested
 * Registration class on the mod event bus. The outer class then polls them on every client tick
 * from the Forge bus. The menu binding opens ToolEvolutionMainMenuScreen, and each of the other
 * three sends its own packet through ToolEvolutionNetwork.
 */
package com.mivanex.toolevolution.client.keybind;

import com.mivanex.toolevolution.client.screen.menu.ToolEvolutionMainMenuScreen;
import com.mivanex.toolevolution.network.CycleInfinityArrowModePacket;
import com.mivanex.toolevolution.network.CyclePropagationModePacket;
import com.mivanex.toolevolution.network.TogglePropagationPacket;
import com.mivanex.toolevolution.network.ToolEvolutionNetwork;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

/**
 * Touches du mod: ouvrir le menu, activer/désactiver la propagation, cycler son mode, cycler le mode Infinity.
 */
@Mod.EventBusSubscriber(modid = "toolevolution", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ToolEvolutionKeybinds {

    /**
     * Translation key for the category heading, shared by all four bindings.
     */
    private static final String CATEGORY = "key.categories.toolevolution";

    public static final KeyMapping OPEN_MENU =
            new KeyMapping("key.toolevolution.open_menu", GLFW.GLFW_KEY_K, CATEGORY);
    public static final KeyMapping TOGGLE_PROPAGATION =
            new KeyMapping("key.toolevolution.toggle_propagation", GLFW.GLFW_KEY_V, CATEGORY);
    public static final KeyMapping CYCLE_PROPAGATION_MODE =
            new KeyMapping("key.toolevolution.cycle_propagation_mode", GLFW.GLFW_KEY_B, CATEGORY);
    public static final KeyMapping CYCLE_INFINITY_MODE =
            new KeyMapping("key.toolevolution.cycle_infinity_mode", GLFW.GLFW_KEY_N, CATEGORY);

    private ToolEvolutionKeybinds() {}

    /**
     * Registration iterates this list, so a new binding must be added here as well as declared
     * above, or it is never registered.
     */
    public static List<KeyMapping> getAllToolEvolutionKeys() {
        return List.of(OPEN_MENU, TOGGLE_PROPAGATION, CYCLE_PROPAGATION_MODE, CYCLE_INFINITY_MODE);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // The tick event fires in both START and END phases, so acting only on END handles each
        // press once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        // Each true result of m_90859_ stands for one queued press, so looping drains them all.
        // Two presses of V in one tick send two TogglePropagationPackets, where an if would leave
        // the second press for the next tick.
        while (OPEN_MENU.m_90859_()) {
            Minecraft.m_91087_().m_91152_(new ToolEvolutionMainMenuScreen(null));
        }
        while (TOGGLE_PROPAGATION.m_90859_()) {
            ToolEvolutionNetwork.sendToServer(new TogglePropagationPacket());
        }
        while (CYCLE_PROPAGATION_MODE.m_90859_()) {
            ToolEvolutionNetwork.sendToServer(new CyclePropagationModePacket());
        }
        while (CYCLE_INFINITY_MODE.m_90859_()) {
            ToolEvolutionNetwork.sendToServer(new CycleInfinityArrowModePacket());
        }
    }

    /**
     * This nested class subscribes on the mod bus because RegisterKeyMappingsEvent is posted
     * there, while the outer class listens on the Forge bus.
     */
    @Mod.EventBusSubscriber(modid = "toolevolution", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {}

        @SubscribeEvent
        public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
            for (KeyMapping key : getAllToolEvolutionKeys()) {
                event.register(key);
            }
        }
    }
}
