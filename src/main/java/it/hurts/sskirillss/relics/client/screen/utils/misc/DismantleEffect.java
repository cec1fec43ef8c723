/*
 * Drives the client-side dismantle animation on the relic description screen. Each strike() adds a
 * hit with shake, particles and sound, but the fifth strike sends a dismantle request to the
 * server instead of animating. confirm() matches the server's reply to that request, then either
 * plays the final shattering strike or resets. tick() and the render calls advance age, stress and
 * finishAge, which the fractured renderer, the point trails and the displayed stack and points all
 * read. Hits not yet committed heal over time through StrikeProgress, and reset() clears
 * everything, including trails placed in the screen's shared particle storage.
 */
package it.hurts.sskirillss.relics.client.screen.utils.misc;

import it.hurts.sskirillss.relics.api.relics.IRelicItem;
import it.hurts.sskirillss.relics.client.screen.description.general.particles.FlyingParticleData;
import it.hurts.sskirillss.relics.client.screen.description.general.widgets.RankPointsPlateWidget;
import it.hurts.sskirillss.relics.client.screen.description.relic.RelicDescriptionScreen;
import it.hurts.sskirillss.relics.client.screen.description.relic.widgets.BigRelicCardWidget;
import it.hurts.sskirillss.relics.client.screen.utils.ParticleStorage;
import it.hurts.sskirillss.relics.handlers.RankHandler;
import it.hurts.sskirillss.relics.network.NetworkHandler;
import it.hurts.sskirillss.relics.network.packets.leveling.C2SDismantleRelic;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public class DismantleEffect {
    public static final int REQUIRED_HITS = 5;
    private static final int BURST_TICKS = 15;
    private static final int POINT_LAUNCH_TICK = 2;
    private static final int POINT_ARRIVAL_TICK = 16;
    private static final int MAX_TRAILS = 20;
    /**
     * Static so request ids stay distinct across instances; it is pre-incremented, so ids start at
     * 1 and 0 can mean no request.
     */
    private static int nextRequestId;
    private final RelicDescriptionScreen screen;
    private final FracturedRelicRenderer renderer = new FracturedRelicRenderer();
    private final List<FlyingParticleData> pointTrails = new ArrayList<>();
    /**
     * Id of the dismantle request awaiting confirm(), or 0 when none is outstanding.
     */
    private int pendingRequestId;
    /**
     * Copy of the struck stack, so the item can still be drawn after the server has dismantled the
     * live one; EMPTY means the effect is idle.
     */
    private ItemStack snapshot = ItemStack.EMPTY;
    private int rank;
    /**
     * Rank points read just before the request, used to hold the displayed count and to work out
     * how many points the dismantle gained.
     */
    private long pointsBeforeStrike;
    private int hits;
    /**
     * Ticks since the last played strike; hits() heals against it and impact() fades with it.
     */
    private int age;
    /**
     * Ticks since the final strike, or -1 before it.
     */
    private int finishAge = -1;
    /**
     * Crack stress eased toward the current hit count; previousStress keeps the prior tick's value
     * for interpolation.
     */
    private float stress;
    private float previousStress;

    public DismantleEffect(RelicDescriptionScreen screen) {
        this.screen = screen;
    }

    public int hits() {
        // While committed the stored count is fixed; otherwise hits heal with time since the last
        // strike, e.g. 3 hits at age 130 become 3 - 1 - 30 / 20 = 1.
        return this.isCommitted() ? this.hits : StrikeProgress.remainingHits(this.hits, this.age);
    }

    public boolean isFinishing() {
        return this.finishAge >= 0;
    }
    
    public boolean isFinished() {
        return this.finishAge >= 38;
    }
    
    public boolean isCommitted() {
        // Committed means a request is in flight or the final strike has played, so healing, stack
        // checks and the point display all freeze.
        return this.pendingRequestId != 0 || this.isFinishing();
    }

    public void strike(ItemStack stack, int rank) {
        this.snapshot = stack.copy();
        this.rank = rank;

        // Uses the healed count, so a strike after a long pause builds on fewer hits.
        var hits = this.hits() + 1;
        if (hits == REQUIRED_HITS) {
            this.pointsBeforeStrike = RankHandler.getRankPoints(Minecraft.getInstance().player, stack.getItem());
            // Points are read before sending so the counter can keep showing them until the trails
            // land.
            this.pendingRequestId = ++nextRequestId;

            NetworkHandler.sendToServer(new C2SDismantleRelic(this.screen.getContainer(), this.screen.getSlot(), stack.getItem(),
                    stack.getCount(), rank, this.pendingRequestId));
        } else {
            this.playStrike(hits);
        }
    }

    public long displayedPoints(long points) {
        // Keeps the pre-strike value while a request is pending (finishAge is then -1) and until
        // the trails arrive at tick 16, so the counter only jumps when they land.
        return this.isCommitted() && this.finishAge < POINT_ARRIVAL_TICK ? this.pointsBeforeStrike : points;
    }

    public void confirm(int requestId, boolean dismantled) {
        // Replies for an older or already reset request are ignored.
        if (this.pendingRequestId != requestId) return;

        this.pendingRequestId = 0;

        // A refused dismantle discards the effect instead of replaying the hits.
        if (dismantled) this.playStrike(REQUIRED_HITS);
        else this.reset();
    }

    private void playStrike(int hits) {
        this.hits = hits;
        this.age = 0;

        var minecraft = Minecraft.getInstance();
        var sounds = minecraft.getSoundManager();
        var random = minecraft.player.getRandom();
        var color = BigRelicCardWidget.getItemColor(this.snapshot);
        var originX = this.screen.x + 84F;
        var originY = this.screen.y + 88F;
        var finished = hits == REQUIRED_HITS;

        // Shake strength grows with the hit count, e.g. 2 hits give 1.25 * 2 / 5 = 0.5 and the
        // final strike gives 1.25.
        this.screen.getRankupEffect()
                .start(1.25F * hits / REQUIRED_HITS);

        LevelUpEffect.crumbleAt(this.screen, random, originX, originY, color, 2 * hits);
        LevelUpEffect.burstAt(this.screen, random, originX, originY, color, finished ? 4 * hits : hits);

        // The final strike adds trails, three layered break sounds and a second burst; earlier
        // strikes play one hit sound whose two parameters rise with the hit count, e.g. 1.18 and
        // 0.64 on hit 3.
        if (finished) {
            this.finishAge = 0;
            this.startPointTrails(originX, originY, random);

            sounds.play(SimpleSoundInstance.forUI(SoundEvents.DEEPSLATE_BREAK, 0.65F, 0.50F));
            sounds.play(SimpleSoundInstance.forUI(SoundEvents.GLASS_BREAK, 0.82F, 0.80F));
            sounds.play(SimpleSoundInstance.forUI(SoundEvents.AMETHYST_BLOCK_RESONATE, 1.30F, 0.80F));

            LevelUpEffect.burstAt(this.screen, random, originX, originY, 0xFFE6BC, 16);
        } else
            sounds.play(SimpleSoundInstance.forUI(SoundEvents.AMETHYST_BLOCK_HIT,
                    0.70F + 0.16F * hits, 0.40F + 0.08F * hits));
    }

    public void tick() {
        if (this.snapshot.isEmpty()) return;

        this.age++;
        this.previousStress = this.stress;
        // The target hits() * 5 / 5 is the hit count itself, approached by 0.32 per tick; as hits
        // heal the target drops and the cracks relax.
        this.stress = Mth.approach(this.stress, this.hits() * 5F / REQUIRED_HITS, 0.32F);

        // Outside the finish, the effect resets itself once stress has stayed at zero for a tick
        // with no hits left, which also frees the renderer's capture.
        if (this.isFinishing()) {
            this.finishAge++;
            // Tick 16 is when trails launched at tick 2 finish their 14-tick flight.
            if (this.finishAge == POINT_ARRIVAL_TICK)
                Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(
                        SoundEvents.EXPERIENCE_ORB_PICKUP, 1.25F, 0.65F));
        } else if (this.previousStress == 0F && this.stress == 0F && this.hits() == 0)
            this.reset();
    }

    public ItemStack displayedStack(ItemStack live) {
        // After the request is sent the live slot may already have changed, so the snapshot is
        // shown instead.
        if (this.isCommitted()) return this.snapshot;
        // Any change of item, count or rank outside a commit drops the partly struck effect; the
        // relic cast is only reached once the live item matches the snapshot's item.
        if (!this.snapshot.isEmpty() && (!live.is(this.snapshot.getItem()) || live.getCount() != this.snapshot.getCount() ||
                ((IRelicItem) live.getItem()).getRelicData(Minecraft.getInstance().player, live).getLevelingData().getRank() !=
                        this.rank))
            this.reset();
        return live;
    }

    private float impact(float partialTick) {
        // Linear fade over 6 ticks after a strike, scaled by hits / 5, e.g. 5 hits at age 3 give
        // 0.5.
        return Math.max(0F, 1F - (this.age + partialTick) / 6F) *
                this.hits / REQUIRED_HITS;
    }

    public float backgroundFlash(float partialTick) {
        // Honours the option that hides lightning flashes.
        return Minecraft.getInstance().options.hideLightningFlash().get() ? 0F : this.impact(partialTick);
    }

    /**
     * Returns true when the caller should not draw the item itself, either because the fractured
     * version was drawn or because the item has shattered.
     */
    public boolean renderItem(GuiGraphics graphics, ItemStack stack, float partialTick) {
        if (this.snapshot.isEmpty() ||
                !this.isFinishing() && this.previousStress == 0F && this.stress == 0F && this.hits == 0)
            return false;

        var burstAge = this.isFinishing() ? this.finishAge + partialTick : 0F;
        // After the 15-tick burst nothing is drawn, but true still hides the item.
        if (burstAge >= BURST_TICKS) return true;

        var stress = Mth.lerp(partialTick, this.previousStress, this.stress);
        var rendered = this.renderer.render(graphics, stack, stress, this.impact(partialTick),
                burstAge / BURST_TICKS);

        // If the fracture shader is unavailable, the item still disappears once trails launch at
        // tick 2.
        return rendered || this.finishAge >= POINT_LAUNCH_TICK;
    }

    private void startPointTrails(float originX, float originY, RandomSource random) {
        // Only the first rank points plate gets trails; the return ends the search.
        for (GuiEventListener child : this.screen.children()) {
            if (!(child instanceof RankPointsPlateWidget plate)) continue;

            var targetX = plate.getX() + 11F;
            var targetY = plate.getY() + 11F;
            // One trail per point gained, capped at 20; a gain of zero or less makes no trails.
            var count = RankHandler.getRankPoints(Minecraft.getInstance().player, this.snapshot.getItem()) -
                    this.pointsBeforeStrike;

            var color = new Color(0xFFD65A);
            for (var i = 0; i < Math.min(count, MAX_TRAILS); i++) {
                // Arc peaks scatter up to 35 px either side of the midpoint and 10 to 50 px above
                // the higher endpoint.
                var peakX = (originX + targetX) / 2F + (random.nextFloat() - 0.5F) * 70F;
                var peakY = Math.min(originY, targetY) - 10F - random.nextFloat() * 40F;
                var trail = new FlyingParticleData(color, originX, originY, targetX, targetY, peakX, peakY,
                        POINT_LAUNCH_TICK, POINT_ARRIVAL_TICK - POINT_LAUNCH_TICK, 1.6F, random.nextInt());

                // Kept locally so reset() can pull these particles back out of the screen's
                // storage.
                this.pointTrails.add(trail);
                ParticleStorage.addParticle(this.screen, trail);
            }
            return;
        }
    }

    /**
     * age is not cleared here, but with hits at 0, hits() still returns 0.
     */
    public void reset() {
        if (!this.pointTrails.isEmpty()) {
            ParticleStorage.getParticles(this.screen).removeAll(this.pointTrails);
            this.pointTrails.clear();
        }

        this.pendingRequestId = 0;
        this.snapshot = ItemStack.EMPTY;
        this.hits = 0;
        this.stress = this.previousStress = 0F;
        this.finishAge = -1;
        this.renderer.close();
    }
}
