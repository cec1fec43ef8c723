// Stand-in for the host's client hooks (not served here): plain, only the members this mod calls.
package net.neoforged.neoforge.client;

import com.mojang.datafixers.util.Either;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.common.NeoForge;

public class ClientHooks {
    /** The depth range of GUI drawing: the host's 1000..21000 orthographic planes, no extra screen layers here. */
    public static float getGuiFarPlane() {
        return 21000F;
    }

    /**
     * Puts the image component after the first line, lets GatherComponents listeners edit the list and turns each
     * element into a client component. No line wrapping in the stand-in.
     */
    public static List<ClientTooltipComponent> gatherTooltipComponents(ItemStack stack, List<? extends FormattedText> lines, Optional<TooltipComponent> image,
                                                                       int mouseX, int screenWidth, int screenHeight, Font font) {
        List<Either<FormattedText, TooltipComponent>> elements = new ArrayList<>();
        lines.forEach(line -> elements.add(Either.left(line)));
        image.ifPresent(component -> elements.add(Math.min(1, elements.size()), Either.right(component)));
        var event = NeoForge.EVENT_BUS.post(new RenderTooltipEvent.GatherComponents(stack, elements));

        return event.getTooltipElements().stream().map(element -> element.left()
                .map(text -> ClientTooltipComponent.create(Language.getInstance().getVisualOrder(text)))
                .orElseGet(() -> ClientTooltipComponent.create(element.right().orElseThrow()))).toList();
    }

    /** Posts the colour event with the host's default tooltip frame colours. */
    public static RenderTooltipEvent.Color onRenderTooltipColor(ItemStack stack, GuiGraphics graphics, int x, int y, Font font, List<ClientTooltipComponent> components) {
        return NeoForge.EVENT_BUS.post(new RenderTooltipEvent.Color(stack, graphics, x, y, font, 0xF0100010, 0x505000FF, 0x5028007F, components));
    }
}
