/*
 * Walks the Tool Evolution menus from the main menu by clicking widgets found by label, moving
 * sliders and dragging the HUD anchor. It checks where each change goes: the
 * ToolEvolutionClientSettings instance, its JSON file and the server player's persistent data. The
 * settings and options files are deleted and the settings singleton is cleared by reflection
 * before and after each test. Every test therefore starts from defaults, and the file holds only
 * what that test saved.
 */
package com.mivanex.toolevolution.client.screen.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivanex.toolevolution.client.keybind.ToolEvolutionKeybinds;
import com.mivanex.toolevolution.client.settings.ToolEvolutionClientSettings;
import com.mojang.blaze3d.platform.InputConstants;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.fml.StandInHost;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The menus as the player walks them from the main menu; the client settings file is written as they change. */
class ToolEvolutionMenuScreensTest {
    private final Minecraft mc = Minecraft.m_91087_();
    private StandInHost host;
    private CompoundTag serverData;
    private Path file;
    /**
     * options.txt sits one directory above the config directory; the keybind test reads it back.
     */
    private Path options;

    @BeforeEach
    void openMainMenu() throws Exception {
        host = StandInHost.boot();
        serverData = host.player.getPersistentData();
        file = FMLPaths.CONFIGDIR.get().resolve("toolevolution-client.json");
        options = FMLPaths.CONFIGDIR.get().toAbsolutePath().getParent().resolve("options.txt");
        firstStartOfTheClient();
        mc.m_91152_(new ToolEvolutionMainMenuScreen(null));
    }

    /** No settings or options file and none read yet: the next run starts from the defaults. */
    @AfterEach
    void firstStartOfTheClient() throws Exception {
        Files.deleteIfExists(file);
        Files.deleteIfExists(options);
        Field instance = ToolEvolutionClientSettings.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // Clearing INSTANCE makes the next get() read the file again; with the file deleted,
        // defaults apply.
        instance.set(null, null);
    }

    private AbstractWidget widget(String label) {
        // Takes the first child whose message matches the label exactly. Labels carry current
        // state, so a toggled or edited widget is found by its new text.
        return mc.f_91080_.children().stream().map(AbstractWidget.class::cast)
                .filter(w -> w.getMessage().getString().equals(label)).findFirst()
                .orElseThrow(() -> new AssertionError("no " + label + " on " + mc.f_91080_.getClass().getSimpleName()));
    }

    private void click(String label) {
        AbstractWidget w = widget(label);
        // Clicks 2 px right of and 10 px below the widget's corner, a point that must fall inside
        // the widget.
        mc.f_91080_.m_6375_(w.m_252754_() + 2, w.m_252907_() + 10, 0);
    }

    private AbstractSliderButton slider(int n) {
        // Sliders are counted in the order the screen lists its children, skipping every other
        // widget.
        return mc.f_91080_.children().stream().filter(AbstractSliderButton.class::isInstance)
                .map(AbstractSliderButton.class::cast).skip(n).findFirst().orElseThrow();
    }

    private static ToolEvolutionClientSettings cfg() {
        return ToolEvolutionClientSettings.get();
    }

    private String saved() throws Exception {
        return Files.readString(file);
    }

    /** The HUD position screen shows the anchor at (0.70, 0.40) of 480x270 by default: centred on (335, 108). */
    private void dragAnchor(int fromX, int fromY, int toX, int toY) {
        Screen screen = mc.f_91080_;
        assertTrue(screen.m_6375_(fromX, fromY, 0));
        // The first call at the anchor and the second with the move must both return true, or the
        // anchor was missed; the third ends the drag at the target.
        assertTrue(screen.m_7979_(toX, toY, 0, toX - fromX, toY - fromY));
        screen.m_6348_(toX, toY, 0);
    }

    @Test
    void hudMenuSwitchesSlidesAndPlacesTheHud() throws Exception {
        click("HUD");
        assertInstanceOf(ToolEvolutionHudMenuScreen.class, mc.f_91080_);
        click("OFF");
        assertFalse(cfg().hudEnabled);
        // The change reaches the file at once, with no Save.
        assertTrue(saved().contains("\"hudEnabled\": false"));

        // 4/9 of the first slider gives 5 lines and the top of the second gives 130%, and both
        // labels follow.
        slider(0).setValue(4 / 9.0);
        slider(1).setValue(1.0);
        assertEquals(5, cfg().hudMaxLines);
        assertEquals("Max lines: 5", slider(0).getMessage().getString());
        assertEquals(1.3, cfg().hudScale, 1e-9);
        assertEquals("Scale: 130%", slider(1).getMessage().getString());

        click("HUD position...");
        dragAnchor(335, 108, 100, 50);
        click("Save");
        assertInstanceOf(ToolEvolutionHudMenuScreen.class, mc.f_91080_);
        // Save stores pixel over size minus one: 100 / 479 and 50 / 269. The same rule puts the
        // default 0.70, 0.40 at (335, 108).
        assertEquals(100 / 479.0, cfg().hudPosX, 1e-9);
        assertEquals(50 / 269.0, cfg().hudPosY, 1e-9);

        click("HUD position...");
        dragAnchor(100, 50, 400, 200);
        // Cancel discards the second drag, so the position stays 100 / 479.
        click("Cancel");
        assertEquals(100 / 479.0, cfg().hudPosX, 1e-9);
        assertTrue(saved().contains("\"hudMaxLines\": 5"));
        assertTrue(saved().contains("\"hudScale\": 1.3"));
    }

    @Test
    void propagationMenuSetsModesBudgetShapesAndTheCustomShape() throws Exception {
        click("Propagation");
        Screen menu = mc.f_91080_;
        // The shape buttons stay hidden, f_93624_ false, until Tunnel is picked.
        assertFalse(widget("3x3").f_93624_);
        click("OFF");
        click("Tunnel");
        // Half of the budget slider gives 64 blocks, half of the 128 that out-of-range values are
        // clamped to in the settings test.
        slider(0).setValue(0.5);
        click("3x3");
        assertFalse(cfg().propagationEnabled);
        assertEquals("TUNNEL", serverData.m_128461_("toolevolution_propagation_mode"));
        assertEquals("SIZE_3", serverData.m_128461_("toolevolution_propagation_tunnel_shape"));
        assertEquals(64, cfg().propagationMaxBlocks);
        // The summary button's label must reflect all four choices at once.
        widget("Propagation : Désactivée | Mode : Tunnel | Max : 64 | Forme : 3x3");

        click("Custom shape...");
        assertEquals("CUSTOM", serverData.m_128461_("toolevolution_propagation_tunnel_shape"));
        // 7x7 grid of 18 px cells, 2 px apart, from (171, 95): cell index = row * 7 + col
        int[][] clicks = {{3, 3}, {0, 0}, {3, 4}, {3, 5}, {3, 4}, {3, 3}};
        // Adding 9 reaches a cell's centre: (3, 4) is index 3 * 7 + 4 = 25, at (171 + 80 + 9, 95 +
        // 60 + 9) = (260, 164). After these six clicks only cells 25 and 26 are in the mask, and
        // 25 is the core.
        for (int[] rc : clicks) mc.f_91080_.m_6375_(171 + rc[1] * 20 + 9, 95 + rc[0] * 20 + 9, 0);
        click("Save");
        // Save returns to the very propagation menu that opened the editor.
        assertSame(menu, mc.f_91080_);
        // Cells 0 to 31 go in the lo mask and the rest in hi, so bits 25 and 26 leave hi at 0.
        assertEquals((1L << 25) | (1L << 26), serverData.m_128454_("toolevolution_propagation_custom_mask_lo"));
        assertEquals(0L, serverData.m_128454_("toolevolution_propagation_custom_mask_hi"));
        assertEquals(25, serverData.m_128451_("toolevolution_propagation_custom_core_index"));
        assertTrue(saved().contains("\"propagationCustomCoreIndex\": 25"));
        assertTrue(saved().contains("\"propagationMaxBlocks\": 64"));

        click("Random");
        assertEquals("ALEATOIRE", serverData.m_128461_("toolevolution_propagation_mode"));
        // Leaving Tunnel hides the shape buttons again.
        assertFalse(widget("3x3").f_93624_);
    }

    @Test
    void magnetizationMenuSendsTheToggleOnlyOnAChangeAndTheStrength() throws Exception {
        click("Magnetization");
        // ON while the magnet is already on sends nothing, so the key is never written.
        click("ON");
        assertFalse(serverData.m_128441_("toolevolution_magnet_disabled"));
        click("OFF");
        click("OFF");
        // After two OFF clicks the flag is still set. The toggle flips it, so a second toggle that
        // reached the server would have cleared it.
        assertTrue(serverData.m_128471_("toolevolution_magnet_disabled"));
        assertTrue(saved().contains("\"magnetEnabled\": false"));
        click("ON");
        assertFalse(serverData.m_128471_("toolevolution_magnet_disabled"));

        slider(0).setValue(0.25);
        // The strength reaches the server as a fraction under its own key and is saved as a
        // percent.
        assertEquals(0.25f, serverData.m_128457_("toolevolution:magnet_strength"));
        assertEquals("Attraction: 25%", slider(0).getMessage().getString());
        assertTrue(saved().contains("\"magnetStrengthPercent\": 25"));
    }

    @Test
    void keybindsScreenRebindsTheSelectedKeyToTheNextKeyPressedAndSavesIt() {
        click("Settings");
        click("Key bindings");
        var openMenu = ToolEvolutionKeybinds.OPEN_MENU;
        int oldKey = openMenu.getKey().value();
        click("Open Tool Evolution menu: " + openMenu.m_90863_().getString());
        // Clicking a binding puts it in listening mode, shown with > and ...
        widget("> Open Tool Evolution menu: ...");
        mc.pressKey(GLFW.GLFW_KEY_J);
        widget("Open Tool Evolution menu: J");
        openMenu.m_90848_(InputConstants.Type.KEYSYM.m_84895_(oldKey)); // the game starts again with its defaults
        mc.f_91066_.m_92140_(); // and reads its options file
        assertEquals(GLFW.GLFW_KEY_J, openMenu.getKey().value());

        mc.m_91152_(null);
        // With the screen closed, the old key no longer opens anything while J opens the main
        // menu.
        mc.pressKey(oldKey);
        host.tick();
        assertNull(mc.f_91080_);
        mc.pressKey(GLFW.GLFW_KEY_J);
        host.tick();
        assertInstanceOf(ToolEvolutionMainMenuScreen.class, mc.f_91080_);
    }
}
