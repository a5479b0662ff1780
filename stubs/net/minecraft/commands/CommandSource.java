// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Whoever receives a command's feedback: a player or the server console. */
public interface CommandSource {
    void m_213846_(Component message);
}
