package com.vivo.vzstd;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ZstdIntputStream extends FilterInputStream {

    private long createDStreamNativeP;

    protected ZstdIntputStream(InputStream in) throws ZstdException {
        super(in);
        // Native decoder handle created with the stream. Reads still pass straight through.
        createDStreamNativeP = ZstdExtUtils.zstdExtCreateDStream();
    }

    @Override
    public int read(byte[] b) throws IOException {
        return super.read(b);
    }
}
