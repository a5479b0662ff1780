// Stand-in for Minecraft/Forge: not the real code.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    /** Every channel built, for the host's listing. */
    public static final java.util.List<SimpleChannel> CHANNELS = new java.util.ArrayList<>();

    public static class ChannelBuilder {
        private final ResourceLocation name;
        private Supplier<String> version = () -> "";

        private ChannelBuilder(ResourceLocation name) { this.name = name; }

        public static ChannelBuilder named(ResourceLocation name) { return new ChannelBuilder(name); }

        public ChannelBuilder networkProtocolVersion(Supplier<String> version) {
            this.version = version;
            return this;
        }

        /**
         * Here and in serverAcceptedVersions, the predicate is tested at once against the protocol
         * version and a refusal throws, unlike Forge, which only stores the predicate for the
         * connection handshake.
         */
        public ChannelBuilder clientAcceptedVersions(Predicate<String> accepted) {
            if (!accepted.test(version.get())) throw new IllegalStateException("client refuses channel " + name);
            return this;
        }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> accepted) {
            if (!accepted.test(version.get())) throw new IllegalStateException("server refuses channel " + name);
            return this;
        }

        public SimpleChannel simpleChannel() {
            SimpleChannel channel = new SimpleChannel(name);
            CHANNELS.add(channel);
            return channel;
        }
    }
}
