// Stand-in for the host's item renderer (not served here): plain, only the members this mod calls. No GL: a model is the item's
// texture (assets/<ns>/textures/item/<id>.png, or a blank 16x16) and rendering counts the items given.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    public int rendered;
    private final Map<Item, BakedModel> models = new HashMap<>();

    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) {
        return models.computeIfAbsent(stack.getItem(), ItemRenderer::bake);
    }

    public void render(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose, MultiBufferSource buffers,
                       int light, int overlay, BakedModel model) {
        rendered++;
    }

    private static BakedModel bake(Item item) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        ResourceLocation texture = id == null ? null
                : ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "textures/item/" + id.getPath() + ".png");
        NativeImage image = null;
        var resource = texture == null ? null : Minecraft.getInstance().getResourceManager().getResource(texture).orElse(null);
        if (resource != null)
            try (InputStream in = resource.open()) {
                image = NativeImage.read(in);
            } catch (IOException ignored) {
                // An unreadable texture shows as blank, like a missing one.
            }
        if (image == null) image = new NativeImage(16, 16, true);
        return new BakedModel(new TextureAtlasSprite(new SpriteContents(texture, image)), false);
    }
}
