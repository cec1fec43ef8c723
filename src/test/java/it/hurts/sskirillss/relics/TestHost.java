package it.hurts.sskirillss.relics;

import it.hurts.sskirillss.relics.init.RelicsItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;

/**
 * Test fixture: the host's part. Loads the mod once per test run through the stand-in loader, and puts a fresh
 * client player into a fresh client level.
 */
public final class TestHost {
    public static final ModContainer MOD = ModLoader.load(Relics.class);

    private TestHost() {
    }

    public static LocalPlayer player() {
        var minecraft = Minecraft.getInstance();

        minecraft.level = new Level(true);
        minecraft.player = new LocalPlayer(minecraft.level);
        minecraft.screen = null;

        return minecraft.player;
    }

    public static ItemStack satchel() {
        return new ItemStack(RelicsItems.ASTRAL_SATCHEL.get());
    }
}
