package com.vivo.vzstd;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ZstdIntputStream extends FilterInputStream {

    private long createDStreamNativeP;

    protected ZstdIntputStream(InputStream in) throws ZstdException {
        super(in);
        // Native decoder handle created with the stream and freed at close. Reads still pass
        // straight through.
        createDStreamNativeP = ZstdExtUtils.zstdExtCreateDStream();
    }

    @Override
    public void close() throws IOException {
        // A second close finds the handle already freed (0) and leaves it alone.
        if (createDStreamNativeP != 0) {
            try {
                ZstdExtUtils.zstdExtFreeDStream(createDStreamNativeP);
            } catch (ZstdException e) {
                throw new IOException(e);
            }
            createDStreamNativeP = 0;
        }
        super.close();
    }

    @Override
    public int read(byte[] b) throws IOException {
        return super.read(b);
    }
}
