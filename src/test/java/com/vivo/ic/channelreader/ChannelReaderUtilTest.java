package com.vivo.ic.channelreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.vivo.ic.channelunit.item.ChannalInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The patcher keeps an APK's channel only when the channel reader finds it in the ZIP comment. */
public class ChannelReaderUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File apk(String comment) throws Exception {
        File f = tmp.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
            if (comment != null) {
                zip.setComment(comment);
            }
        }
        return f;
    }

    @Test
    public void channelComesFromTheCommentByKeyOrWhole() throws Exception {
        assertEquals("store", ChannelReaderUtil.readChannel(apk("v=1;channel=store"), "channel").getChannel());
        assertEquals("oem", ChannelReaderUtil.readChannel(apk("oem"), "").getChannel());
    }

    @Test
    public void noCommentOrMissingKeyGivesNoChannel() throws Exception {
        assertNull(ChannelReaderUtil.readChannel(apk(null), ""));
        assertNull(ChannelReaderUtil.readChannel(apk("v=1"), "channel"));
        assertNull(ChannelReaderUtil.readChannel(new File(tmp.getRoot(), "missing.apk"), ""));
        ChannalInfo blank = ChannelReaderUtil.readChannel(apk("channel= "), "channel");
        assertFalse(blank.isRight());
    }
}
