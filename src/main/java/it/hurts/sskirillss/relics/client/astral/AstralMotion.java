/*
 * Animates the client-side view of entries floating in an astral space, tracking each entry's
 * appearance, slides along paths, attraction offsets toward merge partners, count changes,
 * deposits flying from the hand and stacks flying back to it. All state is static and keyed by
 * entry id, so begin must seed it and reset must wipe it between sessions. Each tick, tick() diffs
 * the new entry list against the previous one to spawn effects, then advances slides and pulls
 * paired stacks together. When a pair touches, it sends the pair to the server as one merge
 * request. Renderers read the results through getPosition, getBirth, getPulse and the list
 * getters.
 */
package it.hurts.sskirillss.relics.client.astral;

import it.hurts.sskirillss.relics.items.AstralSatchelItem;
import it.hurts.sskirillss.relics.items.AstralSatchelItem.Entry;
import it.hurts.sskirillss.relics.items.AstralSatchelItem.Flight;
import it.hurts.sskirillss.relics.items.AstralSatchelItem.MergePair;
import it.hurts.sskirillss.relics.network.NetworkHandler;
import it.hurts.sskirillss.relics.network.packets.item.astral_satchel.C2SMergeAstralSatchelItems;
import it.unimi.dsi.fastutil.objects.Object2IntOpenCustomHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackLinkedSet;
import net.minecraft.world.phys.Vec3;

public class AstralMotion {
    /**
     * Durations are in seconds and are compared against System.nanoTime() differences divided by
     * one billion.
     */
    private static final float BIRTH_DURATION = 0.24f;
    private static final float FLY_DURATION = 0.48f;
    private static final float PULSE_DURATION = 0.28f;
    private static final float DEPOSIT_DURATION = 0.4f;
    public static final float CHANGE_DURATION = 0.85f;
    /**
     * Fixed time step of one tick in seconds, used in place of real frame time by attraction
     * movement and offset decay.
     */
    public static final float TICK_DELTA = 0.05f;
    public static final double ATTRACT_MIN_SPEED = 0.7;
    public static final double ATTRACT_MAX_SPEED = 7.0;
    public static final double ATTRACT_CONTACT = 0.35;
    public static final double OFFSET_DECAY = 2.5;
    /**
     * In nanoseconds, this is 1.5 s, after which tick drops a pending merge so its pair can
     * attract again.
     */
    public static final long MERGE_TIMEOUT = 1_500_000_000L;

    private static final Minecraft MC = Minecraft.getInstance();

    /**
     * Holds the nanoTime at which an entry appeared, or -1 for entries already present when the
     * space opened, which getBirth treats as fully born.
     */
    private static final Map<UUID, Long> BIRTHS = new HashMap<>();
    private static final Map<UUID, Slide> SLIDES = new HashMap<>();
    private static final Map<UUID, Vec3> OFFSETS = new HashMap<>();
    /**
     * Snapshot of OFFSETS taken at the start of each tick, so getPosition can interpolate from
     * last tick's offset to the current one by partialTick.
     */
    private static final Map<UUID, Vec3> PREVIOUS_OFFSETS = new HashMap<>();
    private static final Map<UUID, Change> CHANGES = new HashMap<>();
    private static final List<Deposit> DEPOSITS = new ArrayList<>();
    private static final List<Flyer> FLYERS = new ArrayList<>();
    private static final List<MergePair> ATTRACTIONS = new ArrayList<>();
    private static final Set<UUID> ATTRACTED = new HashSet<>();
    /**
     * Both ids of a merging pair map to the same PendingMerge while the server handles it.
     */
    private static final Map<UUID, PendingMerge> PENDING = new HashMap<>();

    private static List<Entry> lastEntries = List.of();
    private static Map<UUID, Entry> entriesById = Map.of();
    private static boolean infiniteStacks;

    /**
     * born survives when deposits accumulate into a change, while updated is reset on each merge
     * so the fade restarts.
     */
    public record Change(long born, long updated, int amount, Vec3 position, float initialPulse) {
        private Change(long now, int amount, Vec3 position) {
            this(now, now, amount, position, 0f);
        }

        public float age() {
            return (System.nanoTime() - this.born) / 1_000_000_000f;
        }

        /**
         * Reaches 0 exactly CHANGE_DURATION after updated and goes negative afterwards; tick
         * removes the change at <= 0.
         */
        public float opacity() {
            return 1f - ((System.nanoTime() - this.updated) / 1_000_000_000f) / CHANGE_DURATION;
        }

        private float pulse(long now) {
            float progress = Mth.clamp(((now - this.updated) / 1_000_000_000f) / PULSE_DURATION, 0f, 1f);

            // initialPulse fades quadratically over PULSE_DURATION while a half sine bump adds up
            // to +0.08 for gains or -0.06 for losses; e.g. at progress 0.5 with initialPulse 0 and
            // a gain the result is 0.08.
            return this.initialPulse * Mth.square(1f - progress) + (this.amount > 0 ? 0.08f : -0.06f) * Mth.sin(Mth.PI * progress);
        }
    }

    public record Deposit(UUID id, long born, int amount, Vec3 source, Vec3 position) {
        public float progress() {
            // Clamped so a deposit reads 1 once DEPOSIT_DURATION has passed, which is when tick
            // turns it into a Change.
            return Math.min(1f, ((System.nanoTime() - this.born) / 1_000_000_000f) / DEPOSIT_DURATION);
        }
    }

    public record Flyer(ItemStack stack, Vec3 start, long born) {}

    private record PendingMerge(MergePair pair, long born) {}

    /**
     * nextBounce is the index of the next interior path point that has not flashed yet; endpoints
     * never flash.
     */
    private static class Slide extends Flight {
        private int nextBounce = 1;

        private Slide(List<Vec3> path, boolean thrown) {
            super(path, thrown);
        }

        /**
         * Thrown slides fade from 1 to 0 quadratically. Otherwise x·e^(1−x) with x = 6·progress
         * peaks at exactly 1 when progress is 1/6 and then decays, e.g. progress 0.5 gives 3·e^−2
         * ≈ 0.41.
         */
        private float energy() {
            float progress = this.progress();

            if (this.thrown)
                return (1f - progress) * (1f - progress);

            float scaled = progress * 6f;

            return Math.min(1f, scaled * (float) Math.exp(1.0 - scaled));
        }

        /**
         * Turns the travelled fraction into a distance along the path, then walks the interior
         * points subtracting segment lengths. Each point reached in order flashes once, because
         * nextBounce only advances when the loop lands on it.
         */
        private void tick() {
            double fraction = this.fraction();
            double remaining = this.length * fraction;

            for (int i = 1; i < this.path.size() - 1; i++) {
                remaining -= this.path.get(i - 1).distanceTo(this.path.get(i));

                if (remaining < 0.0)
                    break;

                if (i == this.nextBounce) {
                    AstralFX.flash(this.path.get(i));
                    this.nextBounce++;
                }
            }

            if (fraction < 1.0)
                AstralFX.trail(this.position(fraction));
        }
    }

    /**
     * Entries present at opening get -1 so they show fully formed. refreshEntries then sees the
     * list as changed from the empty lastEntries, and updateEntries fills entriesById without
     * overwriting those -1 births.
     */
    public static void begin(List<Entry> entries) {
        reset();

        for (Entry entry : entries) {
            BIRTHS.put(entry.id(), -1L);
        }

        refreshEntries(entries, System.nanoTime());
    }

    public static void reset() {
        BIRTHS.clear();
        SLIDES.clear();
        OFFSETS.clear();
        PREVIOUS_OFFSETS.clear();
        CHANGES.clear();
        DEPOSITS.clear();
        FLYERS.clear();
        ATTRACTIONS.clear();
        ATTRACTED.clear();
        PENDING.clear();
        lastEntries = List.of();
        entriesById = Map.of();
        infiniteStacks = false;
    }

    /**
     * Non-thrown paths are restarted from where the entry is drawn now, either mid-slide or at the
     * path start plus its pending offset. The slide replaces that offset, which avoids a visible
     * jump. The path is copied so the caller's list is not altered.
     */
    public static void onMotion(UUID id, List<Vec3> path, boolean thrown) {
        if (!AstralSpace.isEngaged() || path.isEmpty())
            return;

        List<Vec3> points = new ArrayList<>(path);

        if (!thrown) {
            Vec3 offset = OFFSETS.remove(id);
            Slide existing = SLIDES.get(id);

            PREVIOUS_OFFSETS.remove(id);

            if (existing != null) {
                points.set(0, existing.position(existing.fraction()));
            } else if (offset != null) {
                points.set(0, path.getFirst().add(offset));
            }
        }

        SLIDES.put(id, new Slide(points, thrown));
    }

    public static void tick(List<Entry> entries) {
        long now = System.nanoTime();

        // The snapshot must precede every change to OFFSETS this tick, or render interpolation
        // would start from an already moved value.
        PREVIOUS_OFFSETS.clear();
        PREVIOUS_OFFSETS.putAll(OFFSETS);

        refreshEntries(entries, now);

        PENDING.values().removeIf(merge -> now - merge.born() > MERGE_TIMEOUT);
        SLIDES.values().forEach(Slide::tick);

        // Sliding entries are left out of pairing, so attractions are recomputed once any slide
        // finishes.
        if (SLIDES.values().removeIf(slide -> slide.progress() >= 1f)) {
            findAttractions(entries, infiniteStacks);
        }

        CHANGES.values().removeIf(change -> change.opacity() <= 0f);
        DEPOSITS.removeIf(deposit -> {
            Change change = CHANGES.get(deposit.id());

            // A deposit is discarded if its entry is gone or a loss was recorded after the deposit
            // started. For example, if items were taken out while a deposit was still flying, the
            // deposit is dropped.
            if (!entriesById.containsKey(deposit.id()) || (change != null && change.amount() < 0 && change.born() >= deposit.born()))
                return true;

            if (deposit.progress() < 1f)
                return false;

            // A finished deposit joins an existing gain by keeping born, restarting the fade,
            // summing amounts and carrying the current pulse over as initialPulse so the scale
            // does not snap.
            if (change != null && change.amount() > 0) {
                CHANGES.put(deposit.id(), new Change(change.born(), now, change.amount() + deposit.amount(), change.position(), change.pulse(now)));
            } else
                CHANGES.put(deposit.id(), new Change(now, deposit.amount(), deposit.position()));

            return true;
        });
        FLYERS.removeIf(flyer -> ((now - flyer.born()) / 1_000_000_000f) > FLY_DURATION);

        // Merges are requested only while the space is active, with all ready pairs sent in one
        // packet.
        List<MergePair> ready = attract(now, AstralSpace.isActive());

        if (!ready.isEmpty()) {
            NetworkHandler.sendToServer(new C2SMergeAstralSatchelItems(ready));
        }
    }

    private static void refreshEntries(List<Entry> entries, long now) {
        boolean changed = !sameEntries(entries, lastEntries);

        lastEntries = entries;

        if (changed) {
            updateEntries(entries, now);
        }

        // With fewer than two entries no pair can exist, so the satchel lookup is skipped.
        boolean unlimited = entries.size() >= 2 && AstralSatchelItem.hasInfiniteStacks(MC.player, AstralSatchelItem.find(MC.player));

        if (changed || unlimited != infiniteStacks) {
            infiniteStacks = unlimited;
            findAttractions(entries, unlimited);
        }
    }

    /**
     * Compares position by position, so a reordered list counts as changed even with identical
     * contents.
     */
    private static boolean sameEntries(List<Entry> entries, List<Entry> oldEntries) {
        if (entries == oldEntries)
            return true;

        if (entries.size() != oldEntries.size())
            return false;

        for (int i = 0; i < entries.size(); i++) {
            Entry a = entries.get(i);
            Entry b = oldEntries.get(i);

            if (!a.id().equals(b.id()) || a.amount() != b.amount() || !a.position().equals(b.position()) || !ItemStack.isSameItemSameComponents(a.stack(), b.stack()))
                return false;
        }

        return true;
    }

    /**
     * Runs in three passes: removed entries spawn flyers and loss changes, present entries get
     * births, offsets, deposits or changes, and stale bookkeeping is then pruned before
     * entriesById is replaced.
     */
    private static void updateEntries(List<Entry> entries, long now) {
        Map<UUID, Entry> current = new HashMap<>();

        for (Entry entry : entries) {
            current.put(entry.id(), entry);
        }

        for (Entry old : entriesById.values()) {
            if (current.containsKey(old.id()))
                continue;

            PendingMerge pending = PENDING.get(old.id());

            // A removed entry that was the second half of a pending merge whose first entry grew
            // is treated as absorbed, so no flyer or loss is shown.
            if (pending != null && pending.pair().second().equals(old.id()) && current.containsKey(pending.pair().first()) && current.get(pending.pair().first()).amount() > entriesById.get(pending.pair().first()).amount())
                continue;

            // getPosition still sees the previous state here because entriesById and OFFSETS are
            // only pruned after both loops.
            Vec3 position = getPosition(old, 1f);

            FLYERS.add(new Flyer(old.stack(), position, now));
            CHANGES.put(old.id(), new Change(now, -old.amount(), position));
            SLIDES.remove(old.id());
        }

        for (Entry entry : entries) {
            Entry old = entriesById.get(entry.id());
            Slide slide = SLIDES.get(entry.id());

            if (old == null) {
                // putIfAbsent keeps the -1 set by begin. A new entry that arrived by slide takes
                // the slide's start time as its birth, and the slide is dropped if it does not end
                // where the entry now sits.
                BIRTHS.putIfAbsent(entry.id(), slide == null ? now : slide.born);

                if (slide != null && !slide.path.getLast().equals(entry.position()))
                    SLIDES.remove(entry.id());

                continue;
            }

            // A move with no matching slide becomes an offset from the old drawn spot to the new
            // settled spot. Setting both offset maps avoids an interpolation jump, and attract
            // then decays the offset to zero.
            if (!old.position().equals(entry.position()) && (slide == null || !slide.path.getLast().equals(entry.position()))) {
                Vec3 offset = getPosition(old, 1f).subtract(getSettled(entry.position()));

                SLIDES.remove(entry.id());
                OFFSETS.put(entry.id(), offset);
                PREVIOUS_OFFSETS.put(entry.id(), offset);
            }

            if (old.amount() == entry.amount())
                continue;

            int amount = entry.amount() - old.amount();
            PendingMerge pending = PENDING.get(entry.id());
            // merged is true when this entry's pending partner has vanished, meaning the gain came
            // from the merge rather than from the hand.
            boolean merged = pending != null && !current.containsKey(pending.pair().second());
            Vec3 position = getPosition(entry, 1f);

            // For example, going from 10 to 16 with no merge adds a 6-item deposit flying from the
            // hand. A loss sends a flyer back, and a merged gain only flashes.
            if (amount > 0 && !merged) {
                DEPOSITS.add(new Deposit(entry.id(), now, amount, handPosition(1f), position));
            } else {
                if (amount < 0) {
                    FLYERS.add(new Flyer(entry.stack(), position, now));
                } else
                    AstralFX.flash(position);

                CHANGES.put(entry.id(), new Change(now, amount, position));
            }
        }

        PENDING.values().removeIf(merge -> !current.containsKey(merge.pair().first()) || !current.containsKey(merge.pair().second()));
        BIRTHS.keySet().retainAll(current.keySet());
        OFFSETS.keySet().retainAll(current.keySet());

        entriesById = current;
    }

    /**
     * Scans backwards so each put returns the previous index stored for that stack type and
     * components. nextMatching[i] thus chains to the next later matching entry, or -1. Sliding
     * entries get -1 and are never inserted, so they cannot take part in a pair on either side.
     */
    private static void findAttractions(List<Entry> entries, boolean unlimited) {
        ATTRACTIONS.clear();
        ATTRACTED.clear();

        int[] nextMatching = new int[entries.size()];
        Object2IntOpenCustomHashMap<ItemStack> nextByStack = new Object2IntOpenCustomHashMap<>(ItemStackLinkedSet.TYPE_AND_TAG);

        nextByStack.defaultReturnValue(-1);

        for (int i = entries.size() - 1; i >= 0; i--) {
            Entry entry = entries.get(i);

            nextMatching[i] = SLIDES.containsKey(entry.id()) ? -1 : nextByStack.put(entry.stack(), i);
        }

        // The short range pass runs first so close neighbours claim each other before the wider
        // pass pairs the rest.
        pairEntries(entries, nextMatching, unlimited, 1.3);
        pairEntries(entries, nextMatching, unlimited, 5.0);
    }

    /**
     * Greedy matching in which each entry joins at most one pair. The sum is taken as long to
     * avoid int overflow. Example: with limit 64, amounts 40 and 30 give 70 and are skipped, while
     * 40 and 20 pair if within range.
     */
    private static void pairEntries(List<Entry> entries, int[] nextMatching, boolean unlimited, double range) {
        for (int i = 0; i < entries.size(); i++) {
            Entry a = entries.get(i);

            if (nextMatching[i] < 0 || ATTRACTED.contains(a.id()))
                continue;

            int limit = AstralSatchelItem.getStackLimit(a.stack(), unlimited);

            if (a.amount() >= limit)
                continue;

            for (int j = nextMatching[i]; j >= 0; j = nextMatching[j]) {
                Entry b = entries.get(j);

                if ((long) a.amount() + b.amount() <= limit && !ATTRACTED.contains(b.id()) && !(a.position().distanceToSqr(b.position()) > Mth.square(range))) {
                    ATTRACTIONS.add(new MergePair(a.id(), b.id()));
                    ATTRACTED.add(a.id());
                    ATTRACTED.add(b.id());

                    break;
                }
            }
        }
    }

    private static List<MergePair> attract(long now, boolean active) {
        // Nothing moves and nothing decays, so the work is skipped.
        if (ATTRACTIONS.isEmpty() && OFFSETS.isEmpty())
            return List.of();

        List<MergePair> ready = new ArrayList<>();

        for (MergePair pair : ATTRACTIONS) {
            if (!isAttracting(pair))
                continue;

            Vec3 gap = getPosition(entriesById.get(pair.second()), 1f).subtract(getPosition(entriesById.get(pair.first()), 1f));
            double distance = gap.length();

            // Pairs closer than ATTRACT_CONTACT become ready and are marked pending on both ids,
            // with at most 1023 per tick. Inactive pairs in contact just stop moving.
            if (distance < ATTRACT_CONTACT) {
                if (active && ready.size() < 1023) {
                    PendingMerge pending = new PendingMerge(pair, now);

                    PENDING.put(pair.first(), pending);
                    PENDING.put(pair.second(), pending);

                    ready.add(pair);
                }

                continue;
            }

            // Speed rises with closeness squared. Example: a distance of 2.5 gives closeness 0.5,
            // weight 0.25 and speed 0.7 + 0.25·6.3 = 2.275, so the gap shrinks by 0.11375 this
            // tick, split as about 0.057 per entry.
            double closeness = Mth.clamp(1.0 - distance / 5.0, 0.0, 1.0);
            double speed = Mth.lerp(closeness * closeness, ATTRACT_MIN_SPEED, ATTRACT_MAX_SPEED);
            Vec3 step = gap.scale(Math.min(speed * TICK_DELTA, distance) / distance * 0.5);

            OFFSETS.merge(pair.first(), step, Vec3::add);
            OFFSETS.merge(pair.second(), step.reverse(), Vec3::add);
        }

        // Offsets of unpaired entries shrink by e^−0.125 ≈ 0.88 per tick and are deleted once
        // shorter than 0.01.
        double decay = Math.exp(-OFFSET_DECAY * TICK_DELTA);

        OFFSETS.replaceAll((id, offset) -> ATTRACTED.contains(id) ? offset : offset.scale(decay));
        OFFSETS.entrySet().removeIf(entry -> !ATTRACTED.contains(entry.getKey()) && entry.getValue().lengthSqr() < 1.0e-4);

        return ready;
    }

    public static List<Entry> getRenderEntries() {
        return lastEntries;
    }

    public static List<MergePair> getAttractions() {
        return ATTRACTIONS;
    }

    /**
     * A pair stops pulling while a merge is pending or while either entry is sliding.
     */
    public static boolean isAttracting(MergePair pair) {
        return !PENDING.containsKey(pair.first()) && !PENDING.containsKey(pair.second()) && !SLIDES.containsKey(pair.first()) && !SLIDES.containsKey(pair.second());
    }

    public static Collection<Change> getChanges() {
        return CHANGES.values();
    }

    public static List<Deposit> getDeposits() {
        return DEPOSITS;
    }

    /**
     * Returns 0 for unknown ids, 1 for entries present at opening, and otherwise a quartic
     * ease-out over BIRTH_DURATION, e.g. halfway gives 1 − 0.5⁴ = 0.9375.
     */
    public static float getBirth(Entry entry) {
        Long born = BIRTHS.get(entry.id());

        if (born == null)
            return 0f;

        if (born < 0)
            return 1f;

        float progress = Mth.clamp(((System.nanoTime() - born) / 1_000_000_000f) / BIRTH_DURATION, 0f, 1f);
        float remaining = 1f - progress;

        return 1f - remaining * remaining * remaining * remaining;
    }

    /**
     * Gives a scale factor around 1, or exactly 1 when there is no change.
     */
    public static float getPulse(UUID id) {
        Change change = CHANGES.get(id);

        return change == null ? 1f : 1f + change.pulse(System.nanoTime());
    }

    public static float getSlideEnergy(UUID id) {
        Slide slide = SLIDES.get(id);

        return slide == null ? 0f : slide.energy();
    }

    public static Vec3 getPosition(Entry entry, float partialTick) {
        return getPosition(entry, partialTick, 0f);
    }

    /**
     * A resting entry is clamped to the space radius, while a sliding one follows its path with
     * drift blended from the path start's drift to the destination's. A hover of 1 removes drift
     * entirely, and the offset is interpolated from last tick by partialTick.
     */
    public static Vec3 getPosition(Entry entry, float partialTick, float hover) {
        UUID id = entry.id();
        Vec3 position = entry.position();
        Slide slide = SLIDES.get(id);
        Vec3 offset = OFFSETS.getOrDefault(id, Vec3.ZERO);
        Vec3 drift = getDrift(position).scale(1f - hover);

        if (slide == null) {
            position = AstralSatchelItem.clamp(position, AstralSpace.getRadius());
        } else {
            double fraction = slide.fraction();

            position = slide.position(fraction);
            drift = getDrift(slide.path.getFirst()).scale(1f - hover).lerp(drift, fraction);
        }

        return position.add(drift).add(PREVIOUS_OFFSETS.getOrDefault(id, offset).lerp(offset, partialTick));
    }

    /**
     * Gives where a resting entry is drawn before any offset is applied, matching getPosition
     * without a slide or offset.
     */
    private static Vec3 getSettled(Vec3 position) {
        return AstralSatchelItem.clamp(position, AstralSpace.getRadius()).add(getDrift(position));
    }

    private static Vec3 getDrift(Vec3 position) {
        // The phase is derived from the position so nearby entries sway out of step; the
        // amplitudes are 0.06, 0.08 and 0.06.
        float phase = (float) (position.x * 12.9898 + position.y * 78.233 + position.z * 37.719);
        float time = AstralSpace.getTime();

        return new Vec3(Mth.sin(time * 0.7f + phase) * 0.06, Mth.sin(time * 0.9f + phase * 1.3f) * 0.08, Mth.cos(time * 0.6f + phase * 0.7f) * 0.06);
    }

    public static List<Flyer> getFlyers() {
        return FLYERS;
    }

    public static float getFlyerProgress(Flyer flyer) {
        float progress = Mth.clamp(((System.nanoTime() - flyer.born()) / 1_000_000_000f) / FLY_DURATION, 0f, 1f);

        // Smoothstep, which eases the flight in and out.
        return progress * progress * (3f - 2f * progress);
    }

    private static Vec3 handPosition(float partialTick) {
        LocalPlayer player = MC.player;

        double yaw = Math.toRadians(player.getYRot());

        Vec3 look = player.getViewVector(1f);
        Vec3 right = new Vec3(-Math.cos(yaw), 0.0, -Math.sin(yaw));

        // Takes a point 0.7 along the view from the camera, shifted 0.26 toward the main arm's
        // side and 0.55 along look × right.
        return AstralSpace.getCamera(partialTick).add(look.scale(0.7)).add(right.scale(player.getMainArm() == HumanoidArm.RIGHT ? 0.26 : -0.26)).add(look.cross(right).scale(0.55));
    }

    public static Vec3 getFlyerPosition(Flyer flyer, float partialTick) {
        float t = getFlyerProgress(flyer);

        // Adds a vertical arc of 1.6·t·(1−t), which peaks at 0.4 at t = 0.5 and is zero at both
        // ends.
        return flyer.start().lerp(handPosition(partialTick), t).add(0, 1.6 * t * (1.0 - t), 0);
    }
}
