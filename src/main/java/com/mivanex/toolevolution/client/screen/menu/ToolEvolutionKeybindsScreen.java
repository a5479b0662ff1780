/*
 * Lists each mapping from ToolEvolutionKeybinds.getAllToolEvolutionKeys() as a button; clicking
 * one selects it and relabels it with a "> name: ..." prompt. The next key press or mouse click is
 * then stored as that mapping's binding, with Escape binding InputConstants.f_84822_. After that
 * the screen calls KeyMapping.m_90854_ and the options' m_92169_, then rebuilds its widgets so the
 * labels show the new keys. A done button returns to parent.
 */
package com.mivanex.toolevolution.client.screen.menu;

import com.mivanex.toolevolution.client.keybind.ToolEvolutionKeybinds;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class ToolEvolutionKeybindsScreen extends ToolEvolutionBaseScreen {

    private final Screen parent;
    /**
     * Mapping waiting for input, or null. While it is set, the next key press or click becomes its
     * binding instead of reaching any button.
     */
    private KeyMapping selected;

    public ToolEvolutionKeybindsScreen(Screen parent) {
        super(Component.m_237115_("screen.toolevolution.keybinds.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        int w = 260;
        int h = 20;
        int x = (this.f_96543_ - w) / 2;
        int y = this.f_96544_ / 6;

        // Rows step down 24 at a time, so the done button's position depends on how many mappings
        // are listed.
        for (KeyMapping km : ToolEvolutionKeybinds.getAllToolEvolutionKeys()) {
            this.m_142416_(
                    Button.m_253074_(getKeyLine(km), b -> {
                                // The prompt label lasts only until a binding is captured, because
                                // the widgets are then rebuilt with the normal label.
                                selected = km;
                                b.m_93666_(Component.m_237113_("> " + Component.m_237115_(km.m_90860_()).getString() + ": ..."));
                            })
                            .m_252987_(x, y, w, h)
                            .m_253136_()
            );
            y += 24;
        }

        y += 10;

        this.m_142416_(
                Button.m_253074_(Component.m_237115_("gui.done"), b ->
                                Minecraft.m_91087_().m_91152_(parent)
                        ).m_252987_(x, y, w, h)
                        .m_253136_()
        );
    }

    private Component getKeyLine(KeyMapping km) {
        String name = Component.m_237115_(km.m_90860_()).getString();
        String key = km.m_90863_().getString();
        return Component.m_237113_(name + ": " + key);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (selected != null) {
            // Escape binds f_84822_ instead of the Escape key itself.
            selected.m_90848_(keyCode == GLFW.GLFW_KEY_ESCAPE ? InputConstants.f_84822_ : InputConstants.m_84827_(keyCode, scanCode));
            selected = null;
            // Updates the mapping table and options, then m_169413_ and m_7856_ rebuild every
            // button so each label re-reads its key.
            KeyMapping.m_90854_();
            Minecraft.m_91087_().f_91066_.m_92169_();
            this.m_169413_();
            this.m_7856_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (selected != null) {
            // With a mapping selected, any mouse button, left included, becomes the binding, and
            // the click does not reach the buttons.
            selected.m_90848_(InputConstants.Type.MOUSE.m_84895_(button));
            selected = null;
            KeyMapping.m_90854_();
            Minecraft.m_91087_().f_91066_.m_92169_();
            this.m_169413_();
            this.m_7856_();
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }
}
