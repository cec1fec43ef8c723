package it.hurts.sskirillss.relics.client.astral;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;

import net.minecraft.client.Minecraft;

/**
 * Offscreen target the astral space is drawn into while a transition shows it through the void. It follows the
 * main target's size and lives until {@link #release}.
 */
public class AstralSceneBuffer {
    private static TextureTarget target;

    /**
     * Binds the buffer for writing, creating or resizing it to match the main target first.
     */
    public static void bind() {
        RenderTarget main = Minecraft.getInstance().getMainRenderTarget();

        if (target == null)
            target = new TextureTarget(main.width, main.height, true, Minecraft.ON_OSX);
        else if (target.width != main.width || target.height != main.height)
            target.resize(main.width, main.height, Minecraft.ON_OSX);

        target.bindWrite(true);
    }

    public static int getColorTextureId() {
        return target.getColorTextureId();
    }

    /**
     * Frees the buffer and binds the main target again, so nothing keeps drawing into freed buffers.
     */
    public static void release() {
        if (target == null)
            return;

        target.destroyBuffers();
        target = null;
        Minecraft.getInstance().getMainRenderTarget().bindWrite(true);
    }
}
