// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.client;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraftforge.fml.loading.FMLPaths;
import org.lwjgl.glfw.GLFW;

/**
 * The client's options: its key bindings, at their defaults, and those mods registered. They are saved to
 * options.txt in the game folder (the config folder's parent), one "key_name:type.value" line a binding.
 */
public class Options {
    public final KeyMapping f_92092_ = new KeyMapping("key.inventory", GLFW.GLFW_KEY_E, "key.categories.inventory");
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(f_92092_));

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().toAbsolutePath().getParent().resolve("options.txt");
    }

    /** Saves the options to options.txt. */
    public void m_92169_() {
        List<String> lines = new ArrayList<>();
        // Saves the key's type and code; the game saves the key's name, such as key.keyboard.e.
        for (KeyMapping k : keyMappings) lines.add("key_" + k.m_90860_() + ":" + k.getKey().type() + "." + k.getKey().value());
        try {
            Files.write(file(), lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads the options from options.txt, as the game does when it starts: each binding found there takes its key. */
    public void m_92140_() {
        if (!Files.exists(file())) return;
        try {
            for (String line : Files.readAllLines(file())) {
                int colon = line.lastIndexOf(':');
                int dot = line.lastIndexOf('.');
                for (KeyMapping k : keyMappings) {
                    if (!line.substring(0, colon).equals("key_" + k.m_90860_())) continue;
                    InputConstants.Type type = InputConstants.Type.valueOf(line.substring(colon + 1, dot));
                    k.m_90848_(type.m_84895_(Integer.parseInt(line.substring(dot + 1))));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        KeyMapping.m_90854_();
    }
}
