// Stand-in for the host's language table (not served here): plain, only the members this mod calls.
// It reads every assets/<namespace>/lang/en_us.json on the classpath (flat string objects).
package net.minecraft.locale;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Language {
    private static final Pattern ENTRY = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    public static Language getInstance() {
        if (instance == null) instance = load();
        return instance;
    }

    public static void inject(Language language) {
        instance = language;
    }

    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }

    /** The stand-in draws no bidirectional text: the visual order is the text itself. */
    public net.minecraft.util.FormattedCharSequence getVisualOrder(net.minecraft.network.chat.FormattedText text) {
        return (text instanceof net.minecraft.network.chat.Component component ? component
                : net.minecraft.network.chat.Component.literal(text.getString())).getVisualOrderText();
    }

    public boolean has(String key) {
        return table.containsKey(key);
    }

    private static Language load() {
        Language language = new Language();
        ClassLoader loader = Language.class.getClassLoader();
        try {
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("jar")) {
                    Enumeration<JarEntry> entries = ((JarURLConnection) root.openConnection()).getJarFile().entries();
                    while (entries.hasMoreElements()) language.read(loader, entries.nextElement().getName());
                } else if (root.getProtocol().equals("file")) {
                    File[] namespaces = new File(root.toURI()).listFiles();
                    if (namespaces != null)
                        for (File namespace : namespaces) language.read(loader, "assets/" + namespace.getName() + "/lang/en_us.json");
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Can't read language files", e);
        }
        return language;
    }

    private void read(ClassLoader loader, String path) throws IOException {
        // Only en_us files are read, so the language selected in LanguageManager never changes
        // this table. The host loads the selected language on top of English.
        if (!path.matches("assets/[^/]+/lang/en_us\\.json")) return;
        try (InputStream in = loader.getResourceAsStream(path)) {
            if (in == null) return;
            // Values are kept as written. When the host loads language lines, it rewrites %d and
            // %f placeholders to %s, and this stub does not.
            Matcher m = ENTRY.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            while (m.find()) table.put(unescape(m.group(1)), unescape(m.group(2)));
        }
    }

    private static String unescape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 == s.length()) {
                out.append(c);
                continue;
            }
            char e = s.charAt(++i);
            switch (e) {
                case 'n' -> out.append('\n');
                case 't' -> out.append('\t');
                case 'u' -> {
                    out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                    i += 4;
                }
                default -> out.append(e);
            }
        }
        return out.toString();
    }
}
