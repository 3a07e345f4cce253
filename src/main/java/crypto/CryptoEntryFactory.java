/*
 * Creates versioned ciphertext entries, either empty for a given protocol version or by reading
 * the version out of existing bytes. Versions 1, 3 and 4 map to the V1, V3 and V4 classes, and any
 * other version raises error code 180.
 */
package crypto;

import com.vivo.seckeysdk.utils.SecurityKeyException;

/**
 * comment: 生成所需数据密文实体类创建工厂
 */
public class CryptoEntryFactory {
    /**
     * 创建密文实体生成工厂
     *
     * @param version 协议版本
     */
    public static CryptoEntry createEntry(int version, boolean checkFlag) throws SecurityKeyException {
        switch (version) {
            case 1:
                return new CryptoEntryV1(checkFlag);
            case 3:
                return new CryptoEntryV3(checkFlag);
            case 4:
                return new CryptoEntryV4(checkFlag);
            default:
                throw new SecurityKeyException("Unsupported protocol version for CryptoEntry:" + version + ": (This data is illegal ciphertext, please check!)",
                        180);
        }
    }

    /**
     * 将加密的字节数组解析成对应的密信实体
     */
    public static CryptoEntry parseEntry(byte[] data) throws SecurityKeyException {
        // Delegates with checkFlag set to true.
        return parseEntryWithFlag(data, true);
    }

    /**
     * 将加密的字节数组解析成对应的密信实体
     */
    public static CryptoEntry parseEntryWithFlag(byte[] data, boolean checkFlag) throws SecurityKeyException {
        // 头部分
        // - 版本号区间
        byte[] protocolVersion = new byte[2];
        // 版本号位于第10、11字节
        if (data.length >= 12) {
            // Bytes 10 and 11 hold the protocol version, so at least 12 bytes are required; for a
            // 12-byte array, its last two bytes are copied.
            System.arraycopy(data, 10, protocolVersion, 0, 2);
        } else {
            // Shorter input fails with code 150 before any version is parsed.
            throw new SecurityKeyException("crypto header problem", 150);
        }
        // 解析版本，得出需要创建的实体版本
        int version = CryptoVersionParser.parseVersion(protocolVersion);
        switch (version) {
            case 1:
                // The whole data array, not just the version bytes, is handed to the chosen entry
                // constructor.
                return new CryptoEntryV1(data, checkFlag);
            case 3:
                return new CryptoEntryV3(data, checkFlag);
            case 4:
                return new CryptoEntryV4(data, checkFlag);
            default:
                throw new SecurityKeyException("Unsupported protocol version for CryptoEntry:" + version + ": (This data is illegal ciphertext, please check!)",
                        180);
        }
    }
}
