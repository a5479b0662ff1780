// Stand-in for Minecraft/Forge: not the real code.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Which criteria of one advancement a player has met. */
public class AdvancementProgress {
    private final Advancement advancement;
    private final Set<String> obtained = new HashSet<>();

    public AdvancementProgress(Advancement advancement) { this.advancement = advancement; }

    /** Done once every requirement group has a met criterion. */
    public boolean m_8193_() {
        return !advancement.requirements.isEmpty()
                && advancement.requirements.stream().allMatch(group -> group.stream().anyMatch(obtained::contains));
    }

    public Iterable<String> m_8219_() {
        return advancement.criteria.stream().filter(c -> !obtained.contains(c)).toList();
    }

    public boolean grantProgress(String criterion) {
        return advancement.criteria.contains(criterion) && obtained.add(criterion);
    }
}
