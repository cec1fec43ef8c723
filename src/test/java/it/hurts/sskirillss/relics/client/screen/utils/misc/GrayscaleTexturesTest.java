/*
 * Checks that GrayscaleTextures.get registers a gray copy under grayscale/<namespace>/<path> and
 * returns the same location on a second call, and that it hands back a missing texture's location
 * unchanged.
 */
package it.hurts.sskirillss.relics.client.screen.utils.misc;

import static org.junit.jupiter.api.Assertions.*;

import it.hurts.sskirillss.relics.TestHost;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class GrayscaleTexturesTest {
    @Test
    void registersAGrayCopyOnceAndMapsAMissingTextureToItself() {
        TestHost.player();
        // tint.png: red, green / blue, half-transparent white.
        var source = ResourceLocation.fromNamespaceAndPath("relics", "textures/test/tint.png");
        var gray = GrayscaleTextures.get(source);

        assertEquals(ResourceLocation.fromNamespaceAndPath("relics", "grayscale/relics/textures/test/tint.png"), gray);
        var image = ((DynamicTexture) Minecraft.getInstance().getTextureManager().getTexture(gray)).getPixels();
        // Gray pixels have equal colour channels, so the ABGR packing of NativeImage does not
        // change these values.
        assertEquals(0xFF4C4C4C, image.getPixelRGBA(0, 0));
        assertEquals(0xFF959595, image.getPixelRGBA(1, 0));
        assertEquals(0xFF1D1D1D, image.getPixelRGBA(0, 1));
        // Only alpha is checked here: the half-transparent 0x80 is carried over to the gray copy.
        assertEquals(0x80000000, image.getPixelRGBA(1, 1) & 0xFF000000);
        // assertSame: the second call returns the cached location rather than making another
        // texture.
        assertSame(gray, GrayscaleTextures.get(source));

        var missing = ResourceLocation.fromNamespaceAndPath("relics", "textures/test/missing.png");
        assertSame(missing, GrayscaleTextures.get(missing));
    }
}
