// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/** The en_us translations of every mod on the class path (assets/<modid>/lang/en_us.json). */
final class Language {
    private static Map<String, String> table;

    private Language() {}

    static synchronized String format(String key, Object[] args) {
        if (table == null) table = load();
        String pattern = table.getOrDefault(key, key);
        Object[] plain = new Object[args.length];
        for (int i = 0; i < args.length; i++) plain[i] = args[i] instanceof Component c ? c.getString() : args[i];
        try {
            return String.format(pattern, plain);
        } catch (RuntimeException e) {
            return pattern;
        }
    }

    private static Map<String, String> load() {
        Map<String, String> map = new HashMap<>();
        try {
            // Only en_us is read, and only from class-path directories; the game loads the chosen
            // language from resource packs, including jars.
            Enumeration<java.net.URL> langs = Language.class.getClassLoader().getResources("assets");
            while (langs.hasMoreElements()) {
                java.io.File dir = new java.io.File(langs.nextElement().toURI());
                java.io.File[] mods = dir.listFiles();
                if (mods == null) continue;
                for (java.io.File mod : mods) {
                    java.io.File f = new java.io.File(mod, "lang/en_us.json");
                    if (!f.isFile()) continue;
                    try (InputStream in = new java.io.FileInputStream(f)) {
                        Map<String, String> m = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                                new TypeToken<Map<String, String>>() {}.getType());
                        if (m != null) map.putAll(m);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the language files", e);
        }
        return map;
    }
}
