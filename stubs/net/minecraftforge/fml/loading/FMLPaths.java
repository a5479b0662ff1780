// Stand-in for Minecraft/Forge: not the real code.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.util.function.Supplier;

public enum FMLPaths {
    CONFIGDIR;

    /** Set by StandInHost (a temporary folder in tests). */
    static Path configDir = Path.of("run", "config");

    public Path get() { return configDir; }
}
