package com.vivo.ic.channelreader;

import com.vivo.ic.channelunit.item.ChannalInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Reads the channel that a channel tool wrote into an APK's ZIP comment (the comment of the
 * end-of-central-directory record, which signing scheme v1 and v2 leave outside the signed data).
 */
public final class ChannelReaderUtil {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_SIZE = 22;
    private static final int MAX_COMMENT = 0xffff;

    private ChannelReaderUtil() {
    }

    /**
     * The APK's channel, or null when the file cannot be read or has no comment. With an empty key
     * the whole comment is the channel; otherwise the value of "key=value" among the comment's
     * lines or ';'-separated pairs, null when the key is absent.
     */
    public static ChannalInfo readChannel(File apk, String key) {
        String comment = readZipComment(apk);
        if (comment == null || comment.isEmpty()) {
            return null;
        }
        if (key == null || key.isEmpty()) {
            return new ChannalInfo(comment.trim());
        }
        for (String pair : comment.split("[;\\n]")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).trim().equals(key)) {
                return new ChannalInfo(pair.substring(eq + 1).trim());
            }
        }
        return null;
    }

    static String readZipComment(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long length = raf.length();
            if (length < EOCD_SIZE) {
                return null;
            }
            // The record sits at the end, followed only by its comment; scan back over at most a
            // full-length comment for its signature.
            long stop = Math.max(0, length - EOCD_SIZE - MAX_COMMENT);
            for (long pos = length - EOCD_SIZE; pos >= stop; pos--) {
                raf.seek(pos);
                if (Integer.reverseBytes(raf.readInt()) != EOCD_SIGNATURE) {
                    continue;
                }
                raf.seek(pos + 20);
                int commentLength = Short.reverseBytes(raf.readShort()) & 0xffff;
                if (pos + EOCD_SIZE + commentLength != length) {
                    continue;
                }
                byte[] comment = new byte[commentLength];
                raf.readFully(comment);
                return new String(comment, StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }
}
