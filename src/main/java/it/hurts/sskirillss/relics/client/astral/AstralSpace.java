/*
 * Runs the client side of the satchel's astral space: it opens and closes the space, flies a free
 * camera through it and picks which stored item the view ray is aimed at. enter and exit start
 * timed transitions; tick, driven by the Events subscriber once per client tick, finishes them,
 * integrates camera velocity from the movement keys and sends changed camera positions to the
 * server. The aim found by updateAim is sent by the pre-tick handler. Interaction keys turn into
 * withdraw, push or exit packets. The phase, scene and released flags are shared static state, and
 * every lifecycle method reads them to decide whether it may act.
 */
package it.hurts.sskirillss.relics.client.astral;

import it.hurts.sskirillss.relics.dev.chromatic_aberration.ChromaticAberration;
import it.hurts.sskirillss.relics.dev.chromatic_aberration.ChromaticAberrationManager;
import it.hurts.sskirillss.relics.items.AstralSatchelItem;
import it.hurts.sskirillss.relics.network.NetworkHandler;
import it.hurts.sskirillss.relics.network.packets.item.astral_satchel.C2SPushAstralSatchelItem;
import it.hurts.sskirillss.relics.network.packets.item.astral_satchel.C2SSetAstralSatchelActive;
import it.hurts.sskirillss.relics.network.packets.item.astral_satchel.C2SSetAstralSatchelAim;
import it.hurts.sskirillss.relics.network.packets.item.astral_satchel.C2SSyncAstralSatchelCamera;
import it.hurts.sskirillss.relics.network.packets.item.astral_satchel.C2SWithdrawAstralSatchelItem;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import lombok.Getter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Client-side driver of the astral space opened by the Astral Satchel.
 *
 * <p>Owns the lifecycle (the entry / exit transitions and their coverage curve), the free-fly camera (position and
 * velocity, moved with the movement keys and gliding with inertia), and the aim resolve in {@link #updateAim}.</p>
 *
 * <p>The {@link Events} subscriber runs {@link #tick()} on the client tick, syncs the aim to the server, blocks the
 * player's movement input while the space is locked, turns use / attack into withdraw / push / exit, resets the space
 * on clone and logout, and renders the tooltip overlays.</p>
 *
 * <p>State is static: there is only one local player, so the space is a process-wide state.</p>
 */
public class AstralSpace {
    /**
     * Radius of the aim's hit cylinder around the view ray, in blocks.
     */
    public static final float HIT_RADIUS = 0.65F;
    
    /**
     * Score bonus (as a factor of {@code 1 + HOVER_GROWTH}) the currently aimed item gets, so the aim doesn't flicker
     * between close candidates.
     */
    public static final float HOVER_GROWTH = 0.08F;

    /**
     * Seconds each of the entry / exit transitions runs for.
     */
    public static final float TRANSITION_DURATION = 1.6F;

    /**
     * Withdraw amount sent while shift is held.
     */
    public static final int WITHDRAW_ALL = -1;
    
    /**
     * Withdraw amount sent while shift is up.
     */
    public static final int WITHDRAW_STACK = 0;
    
    /**
     * Entry / exit transition state, driven off the wall clock.
     */
    private enum Phase {NONE, ENTER, EXIT}
    
    private static final Minecraft MC = Minecraft.getInstance();

    /**
     * Origin of {@link #getTime}'s clock, fixed at class load.
     */
    private static final long CLOCK_START = System.nanoTime();

    /**
     * Live transition, or {@link Phase#NONE} once settled.
     */
    private static Phase phase = Phase.NONE;

    /**
     * Whether the space is up. Set when the scene begins, cleared in {@link #endScene}.
     */
    private static boolean scene;

    /**
     * Set when the exit begins, handing input back to the player while the exit transition plays.
     */
    private static boolean released;

    /**
     * {@link System#nanoTime} the current phase began.
     */
    private static long phaseStart;
    
    /**
     * {@link System#nanoTime} of the last use (push / withdraw), gating the exit.
     */
    private static long lastUseAt;
    
    /**
     * Free-fly camera position, post-clamp.
     */
    private static Vec3 camera = Vec3.ZERO;
    
    /**
     * Previous tick's {@link #camera}, the interpolation anchor.
     */
    private static Vec3 previousCamera = Vec3.ZERO;
    
    /**
     * Current camera velocity, blocks per tick.
     */
    private static Vec3 velocity = Vec3.ZERO;

    /**
     * Previous tick's {@link #velocity}, interpolated for the speed readout.
     */
    private static Vec3 previousVelocity = Vec3.ZERO;
    
    /**
     * Last camera position reported to the server, for change-only sync.
     */
    private static Vec3 sentCamera = Vec3.ZERO;

    /**
     * Aim target, resolved in {@link #updateAim}.
     */
    private static UUID aimedId;
    
    /**
     * Last aim reported to the server, for change-only sync.
     */
    private static UUID sentAim;
    
    /**
     * Radius the camera is clamped to, refreshed from the satchel every tick.
     */
    @Getter
    private static double radius = 8.0D;
    
    /**
     * Whether the satchel is visually flawless, refreshed from the satchel every tick like {@link #radius}; selects
     * the palette in {@link #getPalette}.
     */
    @Getter
    private static boolean visuallyFlawless;
    
    /**
     * True only for a settled, open space: no entry or exit transition is running.
     */
    public static boolean isRendering() {
        return scene && phase == Phase.NONE;
    }

    /**
     * True while an entry or exit transition plays over an open scene.
     */
    public static boolean isTransitioning() {
        return scene && phase != Phase.NONE;
    }

    /**
     * Whether the space is up and not leaving.
     */
    public static boolean isActive() {
        return scene && phase != Phase.EXIT;
    }

    /**
     * Clears as soon as beginExit sets released, so the player regains movement and interaction
     * while the exit transition is still playing.
     */
    public static boolean isLocked() {
        return (scene || phase != Phase.NONE) && !released;
    }

    /** Whether the client is in satchel mode, transitions included. */
    public static boolean isEngaged() {
        return scene || phase != Phase.NONE;
    }

    /**
     * Ignored without a player or while already engaged, so a second enter cannot restart a
     * running scene. lastUseAt is set to the entry time, so the canExit guard also counts from
     * entering. exit needs a settled phase, so no exit is possible until the 1.6 s entry has
     * finished.
     */
    public static void enter(int slot) {
        LocalPlayer player = MC.player;

        if (player == null || isEngaged()) {
            return;
        }

        AstralSatchelItem.setSlot(player, slot);
        beginScene();

        phase = Phase.ENTER;
        phaseStart = System.nanoTime();
        lastUseAt = phaseStart;

        echo();

        NetworkHandler.sendToServer(new C2SSetAstralSatchelActive(true, slot));
    }

    /**
     * Only a settled scene can exit. The final syncCamera is needed because tick stops syncing
     * once the phase is EXIT, so this is the last position the server receives.
     */
    public static void exit() {
        if (!scene || phase != Phase.NONE) {
            return;
        }

        beginExit();
        syncCamera();

        NetworkHandler.sendToServer(new C2SSetAstralSatchelActive(false, -1));
    }

    /**
     * Starts the exit transition and hands input back to the player. Does nothing unless the space is active.
     */
    public static void beginExit() {
        if (!isActive()) {
            return;
        }

        // The phase is switched before released is set. setPhase still needs to see ENTER to carry
        // coverage across when an entry is reversed.
        setPhase(Phase.EXIT);
        released = true;

        echo();
    }
    
    /**
     * Immediate close without an exit transition.
     */
    private static void hardExit() {
        // Tell the server the space is closed if it hasn't been told yet.
        if (MC.player != null && isEngaged() && !released) {
            // exit and beginExit set released before or while sending their own inactive packet.
            // Checking released here keeps the server from being told twice.
            NetworkHandler.sendToServer(new C2SSetAstralSatchelActive(false, -1));
        }

        endScene();
        phase = Phase.NONE;
    }

    /**
     * Plays a chromatic aberration pulse around the player on entry and on exit. The
     * Integer.MAX_VALUE radius keeps the effect from being cut off by distance. With no player or
     * level it is skipped.
     */
    private static void echo() {
        if (MC.player == null || MC.level == null) {
            return;
        }

        ChromaticAberrationManager.add(MC.level, ChromaticAberration.builder(MC.player)
                .radius(Integer.MAX_VALUE)
                .strength(0.045F)
                .duration(32)
                .fadeInTime(8)
                .fadeOutTime(20)
                .build());
    }

    /**
     * Worked example of the reversal: an exit 0.4 s into an entry leaves 1.2 s remaining, so the
     * new start is 1.2 s in the past. Exit progress then begins at t = 0.75, and coverage is 1 -
     * ease(0.75) = 0.203, the same as ease(0.25) = 0.203 where the entry stood, because ease is
     * symmetric.
     */
    private static void setPhase(Phase value) {
        long now = System.nanoTime();

        // Reversing an entry in flight: shift the start so the coverage continues from where it is instead of snapping.
        if (phase == Phase.ENTER && value == Phase.EXIT) {
            // 1_600_000_000 ns is TRANSITION_DURATION expressed in nanoseconds. Math.max clamps a
            // finished but not yet settled entry to zero remaining, so the exit starts at full
            // coverage.
            long remaining = 1_600_000_000L - (now - phaseStart);
            phaseStart = now - Math.max(0L, remaining);
        } else {
            phaseStart = now;
        }

        phase = value;
    }

    /**
     * The satchel data is refreshed before getReturnPosition so the start position uses the
     * current radius. sentCamera is set to the start so the first sync goes out only after the
     * camera moves. sentAim is cleared so the next non-null aim is sent.
     */
    private static void beginScene() {
        ItemStack stack = AstralSatchelItem.find(MC.player);
        updateSatchel(stack);

        scene = true;
        released = false;

        camera = AstralSatchelItem.getReturnPosition(stack, radius);
        previousCamera = camera;
        velocity = Vec3.ZERO;
        previousVelocity = Vec3.ZERO;

        sentCamera = camera;
        sentAim = null;

        AstralMotion.begin(getEntries());
        AstralFX.init();
    }

    private static void updateSatchel(ItemStack stack) {
        // The cast requires a non-empty satchel stack and a present player. tick rules out an
        // empty stack before calling this, and beginScene runs only after enter has checked for a
        // player.
        AstralSatchelItem item = (AstralSatchelItem) stack.getItem();
        radius = item.getRadius(MC.player, stack);
        visuallyFlawless = item.getRelicData(MC.player, stack).isVisuallyFlawless();
    }
    
    /**
     * Leaves phase untouched; every caller sets it afterwards. Setting the slot to -1 clears the
     * satchel slot chosen in enter.
     */
    private static void endScene() {
        scene = false;

        visuallyFlawless = false;
        aimedId = null;

        if (MC.player != null) {
            AstralSatchelItem.setSlot(MC.player, -1);
        }

        AstralTooltip.reset();
        AstralMotion.reset();
        AstralFX.reset();
        AstralSceneBuffer.release();
    }

    /**
     * @return {@link #WITHDRAW_ALL} while shift is held, {@link #WITHDRAW_STACK} otherwise.
     */
    public static int getWithdrawAmount() {
        return Screen.hasShiftDown() ? WITHDRAW_ALL : WITHDRAW_STACK;
    }

    /**
     * Stamps the activity clock the exit guard reads.
     */
    public static void markUse() {
        lastUseAt = System.nanoTime();
    }
    
    /**
     * True only when more than 0.45 s has passed since the last push, withdraw or entry.
     */
    public static boolean canExit() {
        return System.nanoTime() - lastUseAt > 450_000_000L;
    }

    /**
     * Unlike hardExit, this sends nothing to the server. It is used on clone and logout.
     */
    public static void reset() {
        phase = Phase.NONE;
        endScene();
    }

    public static float getTime() {
        // Seconds since class load, as a float.
        return (System.nanoTime() - CLOCK_START) / 1_000_000_000f;
    }

    /**
     * @return {@link AstralPalette#GOLDEN} for a visually flawless satchel, {@link AstralPalette#DEFAULT} otherwise.
     */
    public static AstralPalette getPalette() {
        return visuallyFlawless ? AstralPalette.GOLDEN : AstralPalette.DEFAULT;
    }

    /**
     * @return coverage of the current transition in [0, 1]: eased in along entry, eased out along exit, 0 when settled.
     */
    public static float getCoverage() {
        // Elapsed seconds are divided by the duration and clamped to [0, 1] before easing. For
        // example, 0.8 s into an entry gives t = 0.5 and a coverage of ease(0.5) = 0.5.
        float progress = ease(Mth.clamp((System.nanoTime() - phaseStart) / 1_000_000_000f / TRANSITION_DURATION, 0f, 1f));

        return switch (phase) {
            case NONE -> 0f;
            case ENTER -> progress;
            case EXIT -> 1f - progress;
        };
    }

    /**
     * Ease curve of the transition: an even blend of linear and smoothstep.
     */
    static float ease(float t) {
        // Maps 0 to 0 and 1 to 1. At t = 0.25 it gives 0.125 + 0.078 = 0.203, so the curve starts
        // slower than linear.
        return t * 0.5f + t * t * (3f - 2f * t) * 0.5f;
    }

    /**
     * @return the interpolated free-fly speed, in blocks per tick.
     */
    public static float getSpeed(float partialTick) {
        // Interpolates vector lengths, not the vectors themselves, so the readout stays consistent
        // with how velocity changed between ticks.
        return Mth.lerp(partialTick, (float) previousVelocity.length(), (float) velocity.length());
    }

    /**
     * @return the interpolated free-fly camera position.
     */
    public static Vec3 getCamera(float partialTick) {
        return previousCamera.lerp(camera, partialTick);
    }
    
    /**
     * @return the satchel's contents, or an empty list without a player.
     */
    public static List<AstralSatchelItem.Entry> getEntries() {
        LocalPlayer player = MC.player;
        
        if (player == null) {
            return List.of();
        }
        
        return AstralSatchelItem.getEntries(AstralSatchelItem.find(player));
    }

    /**
     * Runs every client tick: advances the phase, moves the camera and syncs it to the server.
     */
    public static void tick() {
        // A missing player also yields an empty stack, so the hard-exit branch covers both cases
        // before player is dereferenced below.
        LocalPlayer player = MC.player;
        ItemStack stack = player == null ? ItemStack.EMPTY : AstralSatchelItem.find(player);

        // Without a satchel the space closes at once.
        if (stack.isEmpty()) {
            hardExit();
            return;
        }

        updateSatchel(stack);

        // Finished transitions are settled here. A finished exit ends the scene first, and the
        // early return below then skips camera work for that tick.
        float elapsed = (System.nanoTime() - phaseStart) / 1_000_000_000f;

        if (phase == Phase.ENTER && elapsed >= TRANSITION_DURATION) {
            setPhase(Phase.NONE);
        } else if (phase == Phase.EXIT && elapsed >= TRANSITION_DURATION) {
            endScene();
            setPhase(Phase.NONE);
        }

        if (!scene) {
            return;
        }

        // Clamping the anchor pulls the previous position back inside the space if the radius
        // shrank, so interpolation never starts outside it.
        previousCamera = AstralSatchelItem.clamp(camera, radius);

        Vec3 look = player.getViewVector(1F);
        double yaw = Math.toRadians(player.getYRot());
        // This is the horizontal right vector for the yaw. At yaw 0 it is (-1, 0, 0); it ignores
        // pitch, so strafing stays level.
        Vec3 right = new Vec3(-Math.cos(yaw), 0D, -Math.sin(yaw));
        Options options = MC.options;

        // Opposing keys cancel each other out, and the sum is normalized below, so diagonal
        // movement is no faster than straight movement.
        Vec3 wish = Vec3.ZERO;

        // No movement input while a screen is open or the space is leaving.
        if (MC.screen == null && phase != Phase.EXIT) {
            if (options.keyUp.isDown()) {
                wish = wish.add(look);
            }

            if (options.keyDown.isDown()) {
                wish = wish.subtract(look);
            }

            if (options.keyRight.isDown()) {
                wish = wish.add(right);
            }

            if (options.keyLeft.isDown()) {
                wish = wish.subtract(right);
            }

            if (options.keyJump.isDown()) {
                wish = wish.add(0D, 1D, 0D);
            }

            if (options.keyShift.isDown()) {
                wish = wish.subtract(0D, 1D, 0D);
            }
        }

        double speed = options.keySprint.isDown() ? 0.09D : 0.045D;

        previousVelocity = velocity;
        // Damping is 0.82 per tick. Under constant input the speed converges to speed / (1 -
        // 0.82): 0.045 / 0.18 = 0.25 blocks per tick, or 0.5 while sprinting.
        velocity = velocity.scale(0.82D);

        if (wish.lengthSqr() > 1e-6D) {
            velocity = velocity.add(wish.normalize().scale(speed));
        } else if (velocity.lengthSqr() < Mth.square(0.003D)) {
            velocity = Vec3.ZERO;
        }

        // The new position is clamped after integration, so the camera can slide along the
        // boundary but never leave the radius.
        camera = AstralSatchelItem.clamp(previousCamera.add(velocity), radius);

        AstralMotion.tick(getEntries());

        AstralFX.tick();

        // The camera is no longer synced once the exit has begun.
        if (phase == Phase.EXIT) {
            return;
        }

        // The camera is synced at most every other tick, and syncCamera only sends when the
        // position has changed.
        if (player.tickCount % 2 == 0) {
            syncCamera();
        }
    }

    private static void syncCamera() {
        // Exact Vec3 equality is used here, so any movement at all triggers a send.
        if (!camera.equals(sentCamera)) {
            sentCamera = camera;
            NetworkHandler.sendToServer(new C2SSyncAstralSatchelCamera(camera.toVector3f()));
        }
    }

    private static void push() {
        if (aimedId == null) {
            return;
        }

        markUse();
        // Sends the aimed item with the player's current look direction. Callers reach this only
        // after checking that the space is active.
        NetworkHandler.sendToServer(new C2SPushAstralSatchelItem(aimedId, MC.player.getViewVector(1F).toVector3f()));
    }

    /**
     * Resolves the aim over the interpolated item positions: candidates in front of the camera within twice the
     * interaction range and within {@link #HIT_RADIUS} of the view ray, scored by their distance from the ray over
     * their distance along it, lowest first, with ties going to the nearer item. The currently aimed item's score is
     * divided by {@code 1 + HOVER_GROWTH} so the aim doesn't flicker. Stores the result in {@link #aimedId}.
     *
     * @return index of the aimed entry, or -1 if none
     */
    static int updateAim(List<AstralSatchelItem.Entry> entries, Vec3 origin, float partialTick) {
        Vec3 look = MC.player.getViewVector(1F);
        // Candidates farther along the ray than twice the player's interaction range are skipped.
        double maxDistance = MC.player.entityInteractionRange() * 2D;

        int best = -1;
        double bestAngle = Double.MAX_VALUE;
        double bestDistance = Double.MAX_VALUE;

        for (int i = 0; i < entries.size(); i++) {
            AstralSatchelItem.Entry entry = entries.get(i);
            Vec3 offset = AstralMotion.getPosition(entry, partialTick, 1F).subtract(origin);
            double forward = offset.dot(look);

            // The 0.2 lower bound drops items behind the camera or almost on top of it, where
            // distance / forward would blow up.
            if (forward <= 0.2D || forward > maxDistance) {
                continue;
            }

            // The view vector has unit length, so the length of the cross product is the item's
            // perpendicular distance from the ray.
            double distance = offset.cross(look).length();

            if (distance > HIT_RADIUS) {
                continue;
            }

            // This is the tangent of the angle off the ray. Example: 0.3 off at 3 ahead scores
            // 0.1; a currently aimed item scoring 0.105 drops to 0.105 / 1.08 = 0.097 and keeps
            // the aim.
            double angle = distance / forward;

            if (entry.id().equals(aimedId)) {
                angle /= 1F + HOVER_GROWTH;
            }

            // Exact ties go to the item nearer along the ray; entries with an equal angle and
            // equal forward distance keep the earlier index.
            if (angle < bestAngle || angle == bestAngle && forward < bestDistance) {
                best = i;
                bestAngle = angle;
                bestDistance = forward;
            }
        }

        // Any search with no candidate clears the aim.
        aimedId = best < 0 ? null : entries.get(best).id();

        return best;
    }
    
    @EventBusSubscriber(modid = "relics", value = Dist.CLIENT)
    public static class Events {
        @SubscribeEvent
        public static void onClientTickPre(ClientTickEvent.Pre event) {
            // The aim is sent only while active and only when it changes. An empty Optional tells
            // the server the aim was cleared.
            if (AstralSpace.isActive() && !Objects.equals(aimedId, sentAim)) {
                sentAim = aimedId;
                NetworkHandler.sendToServer(new C2SSetAstralSatchelAim(Optional.ofNullable(aimedId)));
            }
        }

        @SubscribeEvent
        public static void onClientTickPost(ClientTickEvent.Post event) {
            // Ticks only while engaged, so an idle space does no satchel lookups.
            if (AstralSpace.isEngaged()) {
                AstralSpace.tick();
            }
        }

        /**
         * Zeroes the movement input while the space is locked.
         */
        @SubscribeEvent
        public static void onMovementInput(MovementInputUpdateEvent event) {
            if (!isLocked()) {
                return;
            }

            Input input = event.getInput();
            // Impulses and key flags are both cleared, so neither analog nor boolean movement
            // reaches the player while it flies the camera.
            input.leftImpulse = 0F;
            input.forwardImpulse = 0F;
            input.up = false;
            input.down = false;
            input.left = false;
            input.right = false;
            input.jumping = false;
            input.shiftKeyDown = false;
        }

        // While locked:
        // - Use on an aimed item withdraws it; use on nothing while holding the satchel exits (once allowed).
        //   Use on nothing without the satchel in hand passes through.
        // - Attack pushes the aimed item while active; every other interaction is canceled.
        @SubscribeEvent
        public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
            // After released is set, or with no player, all interactions pass through untouched.
            if (!isLocked() || MC.player == null) {
                return;
            }

            if (isActive() && event.isUseItem()) {
                boolean holdsSatchel = MC.player.getItemInHand(event.getHand()).getItem() instanceof AstralSatchelItem;

                // With nothing aimed and no satchel in the used hand, the use goes through as a
                // normal interaction.
                if (aimedId == null && !holdsSatchel) {
                    return;
                }

                // Every remaining use is swallowed without a swing, whether it withdraws, exits,
                // or is ignored because canExit or the slot check fails.
                event.setSwingHand(false);
                event.setCanceled(true);

                if (aimedId != null) {
                    markUse();
                    NetworkHandler.sendToServer(new C2SWithdrawAstralSatchelItem(aimedId, getWithdrawAmount()));
                } else if (canExit() && AstralSatchelItem.isLocked(MC.player, AstralSatchelItem.getSlot(MC.player, event.getHand()))) {
                    exit();
                }

                return;
            }

            // Every other key while locked is canceled, including attacks during transitions. The
            // hand swings only for a real push, and push returns early if nothing is aimed.
            boolean pushing = isActive() && event.isAttack();

            event.setSwingHand(pushing);
            event.setCanceled(true);

            if (pushing) {
                push();
            }
        }

        /**
         * Resets the space when the client player is replaced.
         */
        @SubscribeEvent
        public static void onPlayerClone(ClientPlayerNetworkEvent.Clone event) {
            // Resetting only when engaged skips needless cleanup on ordinary respawns. The old
            // flags would otherwise outlive the replaced player.
            if (isEngaged()) {
                reset();
            }
        }
        
        @SubscribeEvent
        public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
            // Reset is unconditional here, and no packet is sent because the connection is
            // closing.
            reset();
        }
        
        /**
         * Draws the space over the finished level: straight while settled, and while a transition plays into
         * AstralSceneBuffer, shown through the void as far as the coverage has opened it.
         */
        @SubscribeEvent
        public static void onRenderLevel(RenderLevelStageEvent event) {
            boolean transitioning = isTransitioning();

            if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL || !transitioning && !isRendering())
                return;

            AstralSpaceRenderer.render(event.getModelViewMatrix(), event.getProjectionMatrix(),
                    event.getPartialTick().getGameTimeDeltaPartialTick(true), transitioning);

            if (transitioning)
                AstralVoidOverlay.render(AstralSceneBuffer.getColorTextureId(), getCoverage(),
                        (float) MC.getWindow().getWidth() / MC.getWindow().getHeight(), getPalette(), new Matrix4f());
        }

        @SubscribeEvent
        public static void onRenderGuiPre(RenderGuiEvent.Pre event) {
            // Item counts draw before the vanilla GUI, and the tooltip draws after it in the post
            // event.
            AstralTooltip.renderCounts(event.getGuiGraphics());
        }
        
        @SubscribeEvent
        public static void onRenderGui(RenderGuiEvent.Post event) {
            AstralTooltip.render(event.getGuiGraphics());
        }
    }
}
