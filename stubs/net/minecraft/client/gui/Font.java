// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.client.gui;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** The game font: nothing is drawn; every character six pixels wide. */
public class Font {
    public int m_92895_(String text) { return text.length() * 6; }

    /** The text as lines to draw: one line, as nothing is drawn here to wrap. */
    public List<FormattedCharSequence> m_92923_(Component text, int maxWidth) {
        return List.of(new FormattedCharSequence(text.getString()));
    }
}
