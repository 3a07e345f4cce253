package crypto;

import com.vivo.seckeysdk.utils.SecurityKeyException;

/**
 * Envelope of protocol version 3.
 */
public class CryptoEntryV3 extends BaseCryptoEntry {
    private static final int VERSION = 3;

    public CryptoEntryV3(boolean checkFlag) {
        super(VERSION, checkFlag);
    }

    public CryptoEntryV3(byte[] data, boolean checkFlag) throws SecurityKeyException {
        super(VERSION, data, checkFlag);
    }
}
