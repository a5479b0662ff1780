// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

/** The client: its level and player are set by StandInHost once the world is joined. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();

    public static Minecraft m_91087_() { return INSTANCE; }

    /** Shows the screen (null closes it), built for a 1920x1080 window at GUI scale 4. */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, 480, 270);
    }

    /** A key pressed on the keyboard: it goes to the open screen, else it clicks the key binding of that key. */
    public void pressKey(int keyCode) {
        if (f_91080_ != null) f_91080_.m_7933_(keyCode, 0, 0);
        else KeyMapping.click(InputConstants.m_84827_(keyCode, 0));
    }
}
