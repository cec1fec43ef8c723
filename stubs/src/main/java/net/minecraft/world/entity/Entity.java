// Stand-in for the host's entity (not served here): position, rotation and identity, only the members this mod calls.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final UUID uuid = UUID.randomUUID();
    private final RandomSource random = RandomSource.create();
    private Level level;
    public int tickCount;
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;

    public Entity(Level level) {
        this.level = level;
    }

    public Level level() { return level; }

    public UUID getUUID() { return uuid; }

    public RandomSource getRandom() { return random; }

    public Vec3 position() { return position; }

    public void setPos(Vec3 position) { this.position = position; }

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public float getXRot() { return xRot; }

    public void setXRot(float xRot) { this.xRot = xRot; }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(position.distanceToSqr(other.position));
    }

    /** Unit vector the entity looks along, from pitch and yaw in degrees. */
    public Vec3 getViewVector(float partialTick) {
        float pitch = xRot * Mth.DEG_TO_RAD, yaw = -yRot * Mth.DEG_TO_RAD;
        float cosYaw = Mth.cos(yaw), sinYaw = Mth.sin(yaw), cosPitch = Mth.cos(pitch), sinPitch = Mth.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    /** The host ticks each entity once a game tick. */
    public void tick() { tickCount++; }
}
