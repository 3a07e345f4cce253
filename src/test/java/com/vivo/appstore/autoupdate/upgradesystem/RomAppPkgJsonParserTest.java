package com.vivo.appstore.autoupdate.upgradesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The system-app auto update asks the server which ROM packages it may update; only a retcode-0
 * answer counts, and entries without a package name are dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RomAppPkgJsonParserTest {
    private final RomAppPkgJsonParser parser = new RomAppPkgJsonParser();

    @Test
    public void keepsNamedPackagesOfASuccessfulAnswer() {
        RomAppPkgEntity entity = parser.parseError("{\"retcode\":0,\"data\":["
                + "{\"pkgName\":\"com.android.bbkcalculator\",\"versionCode\":7},"
                + "{\"versionCode\":3},{\"pkgName\":\"com.vivo.weather\",\"versionCode\":12}]}");
        assertEquals(2, entity.getPkgList().size());
        assertEquals("com.vivo.weather", entity.getPkgList().get(1).getPkgName());
        assertEquals(12, entity.getPkgList().get(1).getVersionCode());
    }

    @Test
    public void failedOrBrokenAnswersGiveNothing() {
        assertNull(parser.parseError("{\"retcode\":1,\"data\":[{\"pkgName\":\"a.b\"}]}"));
        assertNull(parser.parseError("{not json"));
        assertNull(parser.parseError(""));
        assertFalse(parser.parseError("{\"retcode\":0}").hasPkgs());
    }
}
