package crypto;

import com.vivo.seckeysdk.utils.SecurityKeyException;

/**
 * Envelope of protocol version 4.
 */
public class CryptoEntryV4 extends BaseCryptoEntry {
    private static final int VERSION = 4;

    public CryptoEntryV4(boolean checkFlag) {
        super(VERSION, checkFlag);
    }

    public CryptoEntryV4(byte[] data, boolean checkFlag) throws SecurityKeyException {
        super(VERSION, data, checkFlag);
    }
}
