package com.vivo.vzstd;

import io.airlift.compress.zstd.ZstdIncrementalFrameDecompressor;
import io.airlift.compress.zstd.ZstdInputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * zstd decoding: whole files (the "zstd -d" command line and a simple file to file decode) and a
 * stream decoder that callers feed chunk by chunk through a handle.
 */
public final class ZstdExtUtils {
    private static final long ERROR_MALFORMED = 1;
    private static final long ERROR_NO_STREAM = 2;
    /** Offset of the first element of a byte[] for the decoder's address arithmetic. */
    private static final long BYTE_ARRAY_BASE = byteArrayBaseOffset();

    private static final class DStream {
        final ZstdIncrementalFrameDecompressor decoder = new ZstdIncrementalFrameDecompressor();
        int inputOffset;
    }

    private static final Map<Long, DStream> STREAMS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    private ZstdExtUtils() {
    }

    private static long byteArrayBaseOffset() {
        try {
            Class<?> unsafe = Class.forName("sun.misc.Unsafe");
            return ((Number) unsafe.getField("ARRAY_BYTE_BASE_OFFSET").get(null)).longValue();
        } catch (Exception e) {
            return 16;
        }
    }

    /** Opens a stream decoder and returns its handle (never 0). */
    public static long zstdExtCreateDStream() throws ZstdException {
        long handle = NEXT_HANDLE.getAndIncrement();
        STREAMS.put(handle, new DStream());
        return handle;
    }

    /**
     * Decodes from in[inOff, inLen) into out[outOff, outLen) and returns the count of bytes
     * written; zstdExtGetInplaceInputOffset then gives how far the input was read.
     */
    public static int zstdExtDecodeInplace(long handle, byte[] in, int inOff, int inLen, byte[] out,
            int outOff, int outLen) throws ZstdException {
        DStream stream = STREAMS.get(handle);
        if (stream == null) {
            throw new ZstdException(ERROR_NO_STREAM, "zstd stream not open: " + handle);
        }
        stream.inputOffset = inOff;
        if (inOff >= inLen || stream.decoder.getInputRequired() > inLen - inOff) {
            return 0;
        }
        try {
            stream.decoder.partialDecompress(in, BYTE_ARRAY_BASE + inOff, BYTE_ARRAY_BASE + inLen,
                    out, outOff, outLen);
        } catch (RuntimeException e) {
            throw new ZstdException(ERROR_MALFORMED, "zstd decode failed: " + e.getMessage(), e);
        }
        stream.inputOffset = inOff + stream.decoder.getInputConsumed();
        return stream.decoder.getOutputBufferUsed();
    }

    public static int zstdExtGetInplaceInputOffset(long handle) throws ZstdException {
        DStream stream = STREAMS.get(handle);
        if (stream == null) {
            throw new ZstdException(ERROR_NO_STREAM, "zstd stream not open: " + handle);
        }
        return stream.inputOffset;
    }

    public static void zstdExtFreeDStream(long handle) throws ZstdException {
        if (STREAMS.remove(handle) == null) {
            throw new ZstdException(ERROR_NO_STREAM, "zstd stream not open: " + handle);
        }
    }

    /**
     * Runs the zstd command line; only decompression is supported:
     * {@code -d [-f] -o <output> <input>}. Returns 0 on success, 1 on failure.
     */
    public static int zstdInvokeCli(String[] args) {
        boolean decompress = false;
        String output = null;
        String input = null;
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if ("-d".equals(arg)) {
                decompress = true;
            } else if ("-o".equals(arg) && i + 1 < args.length) {
                output = args[++i];
            } else if (!arg.startsWith("-")) {
                input = arg;
            }
        }
        if (!decompress || input == null || output == null) {
            return 1;
        }
        try {
            zstdDecodeSimple(input, output);
            return 0;
        } catch (IOException | ZstdException e) {
            return 1;
        }
    }

    /** Decodes the zstd file at inPath into outPath, replacing it. */
    public static void zstdDecodeSimple(String inPath, String outPath) throws IOException, ZstdException {
        try (InputStream in = new ZstdInputStream(new BufferedInputStream(new FileInputStream(inPath)));
             OutputStream out = new BufferedOutputStream(new FileOutputStream(outPath))) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (RuntimeException e) {
            throw new ZstdException(ERROR_MALFORMED, "zstd decode failed: " + e.getMessage(), e);
        }
    }
}
