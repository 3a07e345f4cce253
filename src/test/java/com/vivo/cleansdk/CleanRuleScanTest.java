package com.vivo.cleansdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.MatrixCursor;

import com.vivo.cleansdk.cache.CleanManagerUtils;
import com.vivo.cleansdk.cache.PathMatcher;
import com.vivo.cleansdk.clean.model.PathCacheModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The clean SDK's rule matching over real files made under a storage root. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CleanRuleScanTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private List<String> roots;

    @Before
    public void setUp() throws Exception {
        PathMatcher.clearCache();
        roots = Collections.singletonList(storage.getRoot().getAbsolutePath());
        File cache = new File(storage.getRoot(), "Android/data/com.demo.app/cache");
        assertTrue(cache.mkdirs());
        for (String name : new String[]{"a.log", "b.LOG", "keep.txt"}) {
            assertTrue(new File(cache, name).createNewFile());
        }
    }

    private static MatrixCursor rule(String cleanInfo) {
        MatrixCursor c = new MatrixCursor(new String[]{"c0", "c1", "c2", "c3", "pkg", "type", "category", "alert",
                "regular", "priority", "app", "flag", "data_id", "info"});
        c.addRow(new Object[]{0, null, 0, 0, "com.demo.app", 2, "log", "", 1, 3, "Demo", 0, 77, cleanInfo});
        c.moveToFirst();
        return c;
    }

    @Test
    public void regexRuleFindsOnlyMatchingFiles() {
        List<PathCacheModel> found = new ArrayList<>();
        CleanManagerUtils.addRegularPathCache("Android/data/\u534dcom\\.demo\\..*/cache/\u534d.*\\.log", rule(null), found, roots);
        assertEquals(1, found.size());
        PathCacheModel model = found.get(0);
        assertEquals("com.demo.app", model.mPackageName);
        assertEquals(77, model.mDataID);
        assertEquals(2, model.mPathList.size());
        for (String path : model.mPathList) {
            assertTrue(path.toLowerCase().endsWith(".log") && new File(path).isFile());
        }
    }

    @Test
    public void literalRuleMatchesOnlyExistingPaths() {
        List<PathCacheModel> found = new ArrayList<>();
        CleanManagerUtils.addNormalPathCache("Android/data/com.demo.app/cache", rule(null), found, roots);
        CleanManagerUtils.addNormalPathCache("Android/data/com.gone.app/cache", rule(null), found, roots);
        assertEquals(1, found.size());
        assertEquals(new File(storage.getRoot(), "Android/data/com.demo.app/cache").getAbsolutePath(), found.get(0).mPath);
    }

    @Test
    public void ruleLinkedToAnInstalledPackageIsSkipped() {
        List<PathCacheModel> found = new ArrayList<>();
        ArrayList<String> soft = new ArrayList<>(Collections.singletonList("com.linked.app"));
        CleanManagerUtils.addNormalSoftCache(RuntimeEnvironment.getApplication(), "Android/data/com.demo.app/cache",
                rule("{\"link_pkg\":\"com.linked.app\"}"), found, roots, true, soft);
        assertTrue(found.isEmpty());
    }

    @Test
    public void regexRuleWithoutLinkedPackageKeepsItsAppName() {
        // "{}" has no link_pkg; "" is what a rule without clean info stores.
        for (String cleanInfo : new String[]{"{}", ""}) {
            List<PathCacheModel> found = new ArrayList<>();
            CleanManagerUtils.addRegularSoftCache(RuntimeEnvironment.getApplication(),
                    "Android/data/com.demo.app/cache/\u534d.*\\.log", rule(cleanInfo), found, roots, true, new ArrayList<>());
            assertEquals(1, found.size());
            assertEquals("Demo", found.get(0).mAppName);
        }
    }

    @Test
    public void relativePathIsRequired() {
        assertEquals(null, PathMatcher.matchPath(roots, "/abs/path"));
    }
}
