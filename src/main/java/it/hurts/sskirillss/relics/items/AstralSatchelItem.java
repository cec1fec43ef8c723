package it.hurts.sskirillss.relics.items;

import io.netty.buffer.ByteBuf;
import it.hurts.sskirillss.relics.api.relics.IRelicItem;
import it.hurts.sskirillss.relics.api.relics.RelicTemplate;
import it.hurts.sskirillss.relics.api.relics.abilities.AbilityTemplate;
import it.hurts.sskirillss.relics.api.relics.abilities.stats.AbilityStatTemplate;
import it.hurts.sskirillss.relics.client.astral.AstralSpace;
import it.hurts.sskirillss.relics.init.RelicsDataComponents;
import it.hurts.sskirillss.relics.init.RelicsScalingModels;
import it.hurts.sskirillss.relics.items.relics.base.data.research.ResearchTemplate;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A relic that stores items as entries floating in a sphere. Entries live in a data component on
 * the stack; the storage window and the astral space show them. The satchel a player has entered
 * is remembered by inventory slot, one per player.
 */
public class AstralSatchelItem extends Item implements IRelicItem {
    public static final String ABILITY = "astral_storage";
    public static final StreamCodec<ByteBuf, Vec3> VEC3_STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE, v -> v.x, ByteBufCodecs.DOUBLE, v -> v.y, ByteBufCodecs.DOUBLE, v -> v.z, Vec3::new);

    private static final Map<Player, Integer> SLOTS = new WeakHashMap<>();

    private RelicTemplate template;

    public AstralSatchelItem() {
        super(new Item.Properties().stacksTo(1));
    }

    /**
     * Built on first use, once the scaling models are registered.
     */
    @Override
    public RelicTemplate getDefaultRelicTemplate() {
        if (template == null) template = RelicTemplate.builder()
                .ability(AbilityTemplate.builder(ABILITY)
                        .stat(AbilityStatTemplate.builder("radius").initialValue(6, 8).targetValue(RelicsScalingModels.ADDITIVE.get(), 16).build())
                        .stat(AbilityStatTemplate.builder("window_area").initialValue(36, 54).targetValue(RelicsScalingModels.ADDITIVE.get(), 160).rounding(Math::floor).build())
                        // Reaches 1 only at the top level, where entries may grow past one stack.
                        .stat(AbilityStatTemplate.builder("infinite_stacks").rounding(Math::floor).build())
                        .research(ResearchTemplate.builder().star(0, 4, 0).star(1, 0, 4).star(2, 1, 10).star(3, 7, 10).star(4, 8, 4)
                                .link(0, 1).link(1, 2).link(2, 3).link(3, 4).link(4, 0).build())
                        .build())
                .build();

        return template;
    }

    private double getStat(LivingEntity entity, ItemStack stack, String stat) {
        return getRelicData(entity, stack).getAbilitiesData().getAbilityData(ABILITY).getStatData(stat).getValue();
    }

    public double getRadius(LivingEntity entity, ItemStack stack) {
        return getStat(entity, stack, "radius");
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (level.isClientSide())
            AstralSpace.enter(getSlot(player, hand));

        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }

    /**
     * The satchel in the slot the player entered the space with, or EMPTY.
     */
    public static ItemStack find(Player player) {
        var slot = SLOTS.getOrDefault(player, -1);
        var stack = slot < 0 ? ItemStack.EMPTY : player.getInventory().getItem(slot);

        return stack.getItem() instanceof AstralSatchelItem ? stack : ItemStack.EMPTY;
    }

    /**
     * The satchel found by find while its space is active on the server, or EMPTY.
     */
    public static ItemStack findActive(Player player) {
        var stack = find(player);

        return stack.getOrDefault(RelicsDataComponents.ASTRAL_SATCHEL_ACTIVE, false) ? stack : ItemStack.EMPTY;
    }

    public static void setSlot(Player player, int slot) {
        SLOTS.put(player, slot);
    }

    /**
     * The inventory index of a hand: the selected hotbar slot, or 40 for the offhand.
     */
    public static int getSlot(Player player, InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? player.getInventory().selected : 40;
    }

    /**
     * Whether the space was entered with the satchel in this slot.
     */
    public static boolean isLocked(Player player, int slot) {
        return slot >= 0 && SLOTS.getOrDefault(player, -1) == slot;
    }

    /**
     * The same list instance until the entries change, so callers may compare by reference.
     */
    public static List<Entry> getEntries(ItemStack stack) {
        return stack.getOrDefault(RelicsDataComponents.ASTRAL_SATCHEL_ENTRIES, List.of());
    }

    /**
     * Index of the entry with this id, or -1.
     */
    public static int indexOf(List<Entry> entries, UUID id) {
        for (int i = 0; i < entries.size(); i++)
            if (entries.get(i).id().equals(id))
                return i;

        return -1;
    }

    public static void setEntries(ItemStack stack, List<Entry> entries) {
        stack.set(RelicsDataComponents.ASTRAL_SATCHEL_ENTRIES, List.copyOf(entries));
    }

    /**
     * Keeps a position one block inside the sphere of the given radius.
     */
    public static Vec3 clamp(Vec3 position, double radius) {
        double limit = Math.max(0d, radius - 1d);
        double length = position.length();

        return length > limit ? position.scale(limit / length) : position;
    }

    /**
     * Where the camera was when the space was last left (the centre at first).
     */
    public static Vec3 getReturnPosition(ItemStack stack, double radius) {
        return clamp(stack.getOrDefault(RelicsDataComponents.ASTRAL_SATCHEL_CAMERA, Vec3.ZERO), radius);
    }

    public static int getStackLimit(ItemStack stack, boolean unlimited) {
        return unlimited ? Integer.MAX_VALUE : stack.getMaxStackSize();
    }

    public static boolean hasInfiniteStacks(Player player, ItemStack stack) {
        return stack.getItem() instanceof AstralSatchelItem relic && relic.getStat(player, stack, "infinite_stacks") >= 1d;
    }

    /**
     * The most icon cells (columns times rows) the window may span; also the most entries held.
     */
    public static int getMaxWindowArea(Player player, ItemStack stack) {
        return (int) ((AstralSatchelItem) stack.getItem()).getStat(player, stack, "window_area");
    }

    /**
     * A satchel in the player's own inventory can be managed through its window.
     */
    public static boolean canManage(Player player, Slot slot) {
        return slot != null && slot.container == player.getInventory() && slot.getItem().getItem() instanceof AstralSatchelItem;
    }

    /**
     * One kind of item held in the satchel: stack is a one-item template, amount may pass one
     * stack with infinite stacks, position lies in the sphere.
     */
    public record Entry(UUID id, ItemStack stack, int amount, Vec3 position) {
        public static final StreamCodec<ByteBuf, Entry> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, Entry::id, ItemStack.STREAM_CODEC, Entry::stack, ByteBufCodecs.VAR_INT, Entry::amount,
                VEC3_STREAM_CODEC, Entry::position, Entry::new);

        public static Entry of(ItemStack stack, int amount, Vec3 position) {
            return new Entry(UUID.randomUUID(), stack.copyWithCount(1), amount, position);
        }

        public Entry withAmount(int amount) {
            return new Entry(id, stack, amount, position);
        }

        public Entry withPosition(Vec3 position) {
            return new Entry(id, stack, amount, position);
        }

        /**
         * How many items a drag spreading this entry over the given number of slots puts into
         * one slot: an even share (or one), capped by what the slot still takes. Zero for a slot
         * holding another item; negative for a slot already over its limit.
         */
        public int distributionCount(Slot slot, int slots, boolean one) {
            var current = slot.getItem();

            if (!current.isEmpty() && !ItemStack.isSameItemSameComponents(current, stack) || !slot.mayPlace(stack))
                return 0;

            return Math.min(one ? 1 : amount / slots, slot.getMaxStackSize(stack) - current.getCount());
        }
    }

    /**
     * Two entries to merge, the second into the first.
     */
    public record MergePair(UUID first, UUID second) {
        public static final StreamCodec<ByteBuf, MergePair> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, MergePair::first, UUIDUtil.STREAM_CODEC, MergePair::second, MergePair::new);
    }

    /**
     * Window size in icon cells.
     */
    public record WindowScale(float width, float height) {
        public static final StreamCodec<ByteBuf, WindowScale> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.FLOAT, WindowScale::width, ByteBufCodecs.FLOAT, WindowScale::height, WindowScale::new);

        /**
         * Keeps the columns and lowers the rows so the area stays within maxArea, with one row at
         * least.
         */
        public static WindowScale fit(float columns, float rows, int maxArea) {
            return new WindowScale(columns, Math.max(1f, Math.min(rows, maxArea / columns)));
        }
    }

    /**
     * An entry travelling along a path of points over a time that grows with its length. A
     * thrown flight starts fast and slows down (ease-out quad), any other eases out cubically.
     */
    public static class Flight {
        public final List<Vec3> path;
        public final boolean thrown;
        public final double length;
        public final long born = System.nanoTime();
        private final float duration;

        public Flight(List<Vec3> path, boolean thrown) {
            this.path = path;
            this.thrown = thrown;

            double length = 0d;

            for (int i = 1; i < path.size(); i++)
                length += path.get(i - 1).distanceTo(path.get(i));

            this.length = length;
            this.duration = (thrown ? 0.6f : 0.4f) + (float) length / 16f;
        }

        /**
         * Elapsed share of the duration, from 0 to 1.
         */
        public float progress() {
            return Math.min(1f, (System.nanoTime() - born) / 1e9f / duration);
        }

        /**
         * Travelled share of the path length, from 0 to 1.
         */
        public double fraction() {
            double remaining = 1d - progress();

            return 1d - (thrown ? remaining * remaining : remaining * remaining * remaining);
        }

        public Vec3 position(double fraction) {
            double distance = length * fraction;

            for (int i = 1; i < path.size(); i++) {
                Vec3 from = path.get(i - 1);
                Vec3 to = path.get(i);
                double segment = from.distanceTo(to);

                if (distance <= segment && segment > 0d)
                    return from.lerp(to, distance / segment);

                distance -= segment;
            }

            return path.getLast();
        }
    }
}
