// Stand-in for the host's resource lookup (not served here): assets/<namespace>/<path> on the classpath.
package net.minecraft.server.packs.resources;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public interface ResourceProvider {
    ResourceProvider CLASSPATH = location -> Optional.ofNullable(ResourceProvider.class.getClassLoader()
            .getResource("assets/" + location.getNamespace() + "/" + location.getPath())).map(Resource::new);

    Optional<Resource> getResource(ResourceLocation location);
}
