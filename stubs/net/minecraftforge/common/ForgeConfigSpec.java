// Stand-in for Minecraft/Forge: not the real code.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;

import com.electronwill.nightconfig.core.CommentedConfig;

/** A config's entries with their defaults, bounds and comments; values are read from the loaded file. */
public class ForgeConfigSpec {
    private final List<IntValue> values;

    private ForgeConfigSpec(List<IntValue> values) { this.values = values; }

    /** Fills in missing or non-number entries with their defaults, clamps out-of-range ones; returns true if anything changed. */
    public boolean correct(CommentedConfig config) {
        boolean changed = false;
        for (IntValue v : values) {
            Object raw = config.get(v.path);
            if (!(raw instanceof Number n)) {
                config.set(v.path, v.defaultValue);
                changed = true;
            } else if (n.longValue() < v.min || n.longValue() > v.max) {
                config.set(v.path, (int) Math.max(v.min, Math.min(v.max, n.longValue())));
                changed = true;
            }
            config.setComment(v.path, v.comment);
        }
        return changed;
    }

    public void setConfig(CommentedConfig config) { values.forEach(v -> v.config = config); }

    public static class Builder {
        private final List<IntValue> values = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            IntValue v = new IntValue(path, defaultValue, min, max, comment);
            comment = null;
            values.add(v);
            return v;
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(values); }
    }

    public static class IntValue {
        private final String path;
        private final int defaultValue;
        private final int min;
        private final int max;
        private final String comment;
        private CommentedConfig config;

        IntValue(String path, int defaultValue, int min, int max, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.comment = comment;
        }

        public Integer get() {
            if (config == null) throw new IllegalStateException("config not loaded yet: " + path);
            // This stub reads the value from the config on every call, unlike Forge's config
            // value, which caches it until the config reloads.
            return config.<Number>get(path).intValue();
        }
    }
}
