package it.hurts.sskirillss.relics.dev.chromatic_aberration;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import it.hurts.sskirillss.relics.init.RelicsCoreShaders;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Keeps the running aberration effects per level, ages them every client tick and applies their summed strength
 * to the finished level image.
 */
@EventBusSubscriber(modid = "relics", value = Dist.CLIENT)
public class ChromaticAberrationManager {
    private static final Minecraft MC = Minecraft.getInstance();
    private static final Map<Level, List<ChromaticAberration>> EFFECTS = new WeakHashMap<>();
    /**
     * Copy of the frame the shader samples, since a target cannot be read while it is drawn into.
     */
    private static TextureTarget frame;

    public static void add(Level level, ChromaticAberration effect) {
        EFFECTS.computeIfAbsent(level, key -> new ArrayList<>()).add(effect);
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Effects of a level the client has left end with it.
        EFFECTS.keySet().removeIf(level -> level != MC.level);
        EFFECTS.values().forEach(effects -> effects.removeIf(ChromaticAberration::tick));
    }

    /**
     * Lowest priority, so the effect lies over everything else drawn at the end of the level.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderLevel(RenderLevelStageEvent event) {
        ShaderInstance shader = RelicsCoreShaders.CHROMATIC_ABERRATION_SHADER;
        List<ChromaticAberration> effects = EFFECTS.get(MC.level);

        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL || shader == null || effects == null || MC.player == null)
            return;

        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(true);
        float strength = 0F;

        for (ChromaticAberration effect : effects)
            strength += effect.getStrength(MC.player, partialTick);

        if (strength <= 0F)
            return;

        RenderTarget main = MC.getMainRenderTarget();

        if (frame == null)
            frame = new TextureTarget(main.width, main.height, false, Minecraft.ON_OSX);
        else if (frame.width != main.width || frame.height != main.height)
            frame.resize(main.width, main.height, Minecraft.ON_OSX);

        frame.bindWrite(true);
        main.blitToScreen(frame.width, frame.height);
        main.bindWrite(true);

        RenderSystem.disableDepthTest();
        RenderSystem.disableBlend();
        RenderSystem.setShader(() -> shader);
        RenderSystem.setShaderTexture(0, frame.getColorTextureId());
        shader.safeGetUniform("Strength").set(strength);

        // A full-screen quad given in clip space.
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        buffer.addVertex(-1F, -1F, 0F).setUv(0F, 0F);
        buffer.addVertex(1F, -1F, 0F).setUv(1F, 0F);
        buffer.addVertex(1F, 1F, 0F).setUv(1F, 1F);
        buffer.addVertex(-1F, 1F, 0F).setUv(0F, 1F);
        BufferUploader.drawWithShader(buffer.buildOrThrow());

        RenderSystem.enableDepthTest();
    }
}
