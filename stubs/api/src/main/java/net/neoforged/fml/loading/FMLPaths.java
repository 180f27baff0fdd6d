// Stand-in for the loader's paths. The game folder is the setting standin.gameDir, else the current folder.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) { this.relative = relative; }

    public Path get() { return Path.of(System.getProperty("standin.gameDir", ".")).toAbsolutePath().normalize().resolve(relative); }
}
