// Stand-in for the host's GUI drawing context (not served here): no GL; it keeps its pose, colour and scissor and counts
// the fills, items and tooltips it is given.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.DefaultTooltipPositioner;
import net.minecraft.client.gui.screens.inventory.tooltip.TooltipRenderUtil;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.common.NeoForge;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;
    private final Deque<ScreenRectangle> scissors = new ArrayDeque<>();
    public final float[] color = {1F, 1F, 1F, 1F};
    public int fills;
    public int items;
    public int tooltips;

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public PoseStack pose() { return pose; }

    public MultiBufferSource.BufferSource bufferSource() { return bufferSource; }

    public void flush() { bufferSource.endBatch(); }

    public int guiWidth() { return (int) Math.ceil(minecraft.getWindow().getWidth() / minecraft.getWindow().getGuiScale()); }

    public int guiHeight() { return (int) Math.ceil(minecraft.getWindow().getHeight() / minecraft.getWindow().getGuiScale()); }

    /**
     * Only records the tint; the host flushes pending draws and makes it the shader colour.
     */
    public void setColor(float r, float g, float b, float a) {
        color[0] = r; color[1] = g; color[2] = b; color[3] = a;
    }

    /**
     * Pushes the rectangle as given; the host maps it through the pose and cuts it to the
     * enclosing scissor, and nothing is clipped here.
     */
    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        scissors.push(new ScreenRectangle(minX, minY, maxX - minX, maxY - minY));
    }

    public void disableScissor() { scissors.pop(); }

    public ScreenRectangle scissor() { return scissors.peek(); }

    /**
     * Only counts; the host paints the rectangle, and renderItem likewise only counts non-empty
     * stacks here.
     */
    public void fill(int minX, int minY, int maxX, int maxY, int z, int color) { fills++; }

    public void fillGradient(int minX, int minY, int maxX, int maxY, int z, int colorFrom, int colorTo) { fills++; }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) items++;
    }

    public int drawString(Font font, FormattedCharSequence text, float x, float y, int color, boolean dropShadow) {
        return font.drawInBatch(text, x, y, color, dropShadow, pose.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0, 0xF000F0);
    }

    /**
     * Gathers the stack's tooltip, posts the pre event (a listener may cancel it or read its place) and the colour event,
     * then paints the frame and the lines at the default position beside (x, y).
     */
    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        List<ClientTooltipComponent> components = ClientHooks.gatherTooltipComponents(stack, Screen.getTooltipFromItem(minecraft, stack),
                stack.getTooltipImage(), x, guiWidth(), guiHeight(), font);
        var pre = NeoForge.EVENT_BUS.post(new RenderTooltipEvent.Pre(stack, this, x, y, guiWidth(), font, components, DefaultTooltipPositioner.INSTANCE));
        if (pre.isCanceled()) return;
        int width = components.stream().mapToInt(c -> c.getWidth(font)).max().orElse(0);
        int height = components.stream().mapToInt(ClientTooltipComponent::getHeight).sum();
        var at = pre.getTooltipPositioner().positionTooltip(guiWidth(), guiHeight(), pre.getX(), pre.getY(), width, height);
        var colors = ClientHooks.onRenderTooltipColor(stack, this, at.x(), at.y(), font, components);
        TooltipRenderUtil.renderTooltipBackground(this, at.x(), at.y(), width, height, 400, colors.getBackgroundStart(),
                colors.getBackgroundEnd(), colors.getBorderStart(), colors.getBorderEnd());
        int lineY = at.y();
        for (ClientTooltipComponent component : components) {
            component.renderText(font, at.x(), lineY, pose.last().pose(), bufferSource);
            component.renderImage(font, at.x(), lineY, this);
            lineY += component.getHeight();
        }
        tooltips++;
    }
}
