/*
 * Stand-in app-store server (the real server cannot be had): the catalogue it serves, read from
 * stubs/server/catalogue.txt (format described at the top of that file).
 */
package stubs.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Catalogue {

    public static final class App {
        public long id;
        public String pkg;
        public String name;
        public int versionCode;
        public String versionName;
        public long size;
        public int categoryId;
        public List<Integer> topicIds;
        public List<Integer> tagIds;
        public String rating;
        public String developer;
        public long downloads;
        public String description;
        /** The app opens (or offers to open) itself after its install: the pre-download answer's supportAutoOpen. */
        public boolean autoOpen;
    }

    public final Map<Integer, String[]> categories = new LinkedHashMap<>();
    public final Map<Integer, String[]> topics = new LinkedHashMap<>();
    public final Map<Integer, String> tags = new LinkedHashMap<>();
    public final List<App> apps = new ArrayList<>();
    /** Package to the size ("width,height") of its detail video. */
    public final Map<String, String> videos = new LinkedHashMap<>();

    /** The file named by the system property appstore.catalogue, else stubs/server/catalogue.txt found from the working directory up. */
    public static File defaultFile() {
        String path = System.getProperty("appstore.catalogue");
        if (path != null) {
            return new File(path);
        }
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File f = new File(dir, "stubs/server/catalogue.txt");
            if (f.isFile()) {
                return f;
            }
            dir = dir.getParentFile();
        }
        throw new IllegalStateException("stubs/server/catalogue.txt not found");
    }

    public static Catalogue load(File file) throws IOException {
        Catalogue c = new Catalogue();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|", -1);
                switch (f[0]) {
                    case "category":
                        c.categories.put(Integer.parseInt(f[1]), new String[]{f[2], f[3]});
                        break;
                    case "topic":
                        c.topics.put(Integer.parseInt(f[1]), new String[]{f[2], f[3]});
                        break;
                    case "tag":
                        c.tags.put(Integer.parseInt(f[1]), f[2]);
                        break;
                    case "app":
                        App a = new App();
                        a.id = Long.parseLong(f[1]);
                        a.pkg = f[2];
                        a.name = f[3];
                        a.versionCode = Integer.parseInt(f[4]);
                        a.versionName = f[5];
                        a.size = Long.parseLong(f[6]);
                        a.categoryId = Integer.parseInt(f[7]);
                        a.topicIds = ints(f[8]);
                        a.tagIds = ints(f[9]);
                        // an app without a rating is rated 0: the app's parsers read the rate as a number (Gson's float fields)
                        a.rating = f[10].trim().isEmpty() ? "0" : f[10].trim();
                        a.developer = f[11];
                        a.downloads = Long.parseLong(f[12]);
                        a.description = f[13];
                        a.autoOpen = f.length > 14 && "1".equals(f[14].trim());
                        c.apps.add(a);
                        break;
                    case "video":
                        c.videos.put(f[1], f[2]);
                        break;
                    default:
                        break;
                }
            }
        }
        return c;
    }

    private static List<Integer> ints(String s) {
        List<Integer> list = new ArrayList<>();
        for (String p : s.split(",")) {
            if (!p.trim().isEmpty()) {
                list.add(Integer.parseInt(p.trim()));
            }
        }
        return list;
    }

    public App byPackage(String pkg) {
        for (App a : apps) {
            if (a.pkg.equals(pkg)) {
                return a;
            }
        }
        return null;
    }

    public App byId(long id) {
        for (App a : apps) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    public boolean isGame(App a) {
        String[] cat = categories.get(a.categoryId);
        return cat != null && "games".equals(cat[1]);
    }

    /** Apps whose name, package, category, tags or developer contain the word (any case). */
    public List<App> search(String word) {
        List<App> out = new ArrayList<>();
        if (word == null || word.trim().isEmpty()) {
            return out;
        }
        String w = word.trim().toLowerCase(Locale.ROOT);
        for (App a : apps) {
            StringBuilder text = new StringBuilder(a.name).append(' ').append(a.pkg).append(' ').append(a.developer);
            String[] cat = categories.get(a.categoryId);
            if (cat != null) {
                text.append(' ').append(cat[0]);
            }
            for (int t : a.tagIds) {
                text.append(' ').append(tags.get(t));
            }
            if (text.toString().toLowerCase(Locale.ROOT).contains(w)) {
                out.add(a);
            }
        }
        return out;
    }

    public List<String> words() {
        List<String> list = new ArrayList<>();
        for (App a : apps) {
            list.add(a.name);
        }
        return list;
    }

    @Override
    public String toString() {
        return "Catalogue" + Arrays.asList(apps.size(), categories.size(), topics.size(), tags.size());
    }
}
