// Stand-in for Minecraft/Forge: not the real code.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    /** Set by StandInHost before the mod loads (a folder under target/ in tests). */
    private static Path configDir = Path.of("run", "config");

    public Path get() { return configDir; }

    public static void setConfigDir(Path dir) { configDir = dir; }
}
