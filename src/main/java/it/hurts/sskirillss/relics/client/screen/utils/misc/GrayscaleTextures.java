/*
 * Produces and caches grayscale copies of textures. The first request reads the image, replaces
 * each pixel's colour with its luma while keeping alpha, registers the result as a dynamic texture
 * and returns its new location; later requests return the cached location.
 */
package it.hurts.sskirillss.relics.client.screen.utils.misc;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

public class GrayscaleTextures {
    private static final Map<ResourceLocation, ResourceLocation> CACHE = new HashMap<>();

    public static ResourceLocation get(ResourceLocation source) {
        // Failures are cached too, as the source location, so a missing or unreadable texture is
        // not retried.
        return CACHE.computeIfAbsent(source, GrayscaleTextures::generate);
    }

    private static ResourceLocation generate(ResourceLocation source) {
        var minecraft = Minecraft.getInstance();

        var resource = minecraft.getResourceManager().getResource(source).orElse(null);
        if (resource == null) return source;

        try (var in = resource.open()) {
            var image = NativeImage.read(in);

            for (var y = 0; y < image.getHeight(); y++)
                for (var x = 0; x < image.getWidth(); x++) {
                    // Pixels are packed as ABGR
                    var pixel = image.getPixelRGBA(x, y);
                    var alpha = pixel >>> 24;
                    var blue = (pixel >> 16) & 0xFF;
                    var green = (pixel >> 8) & 0xFF;
                    var red = pixel & 0xFF;
                    // The Rec. 601 luma weights sum to 1, so gray stays within 0 to 255.
                    var gray = (int) (0.299F * red + 0.587F * green + 0.114F * blue);

                    image.setPixelRGBA(x, y, (alpha << 24) | (gray << 16) | (gray << 8) | gray);
                }

            // e.g. minecraft:textures/a.png becomes relics:grayscale/minecraft/textures/a.png.
            var result = ResourceLocation.fromNamespaceAndPath("relics",
                    "grayscale/" + source.getNamespace() + "/" + source.getPath());

            minecraft.getTextureManager().register(result, new DynamicTexture(image));
            return result;
        } catch (IOException e) {
            return source;
        }
    }
}
