package crypto;

import com.vivo.seckeysdk.utils.SecurityKeyException;

/**
 * Envelope of protocol version 1.
 */
public class CryptoEntryV1 extends BaseCryptoEntry {
    private static final int VERSION = 1;

    public CryptoEntryV1(boolean checkFlag) {
        super(VERSION, checkFlag);
    }

    public CryptoEntryV1(byte[] data, boolean checkFlag) throws SecurityKeyException {
        super(VERSION, data, checkFlag);
    }
}
