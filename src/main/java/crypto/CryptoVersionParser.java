package crypto;

/**
 * Reads the protocol version of a cipher envelope: the two header bytes at offsets 10 and 11,
 * unsigned and big-endian (bytes 0x00 0x03 are version 3).
 */
public final class CryptoVersionParser {

    private CryptoVersionParser() {
    }

    public static int parseVersion(byte[] protocolVersion) {
        return ((protocolVersion[0] & 0xff) << 8) | (protocolVersion[1] & 0xff);
    }
}
