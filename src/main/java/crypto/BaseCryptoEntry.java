package crypto;

import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * The envelope that CryptoEntryFactory's versions share; the entry is its own header. Layout,
 * big-endian: key version (4 bytes), body length (4), key token length (2), protocol version (2,
 * at offsets 10 and 11, where the factory reads it), CRC32 of the body (4; 0 when the entry was
 * made without checkFlag), the key token in UTF-8, then the body. A parse with checkFlag rejects a
 * body whose CRC differs.
 */
abstract class BaseCryptoEntry implements CryptoEntry, CryptoHeader {
    static final int FIXED_HEADER_LENGTH = 16;

    private final boolean checkFlag;
    private int encryptType;
    private int keyVersion;
    private String keyToken;
    private byte[] body;
    private byte[] entryBytes;

    BaseCryptoEntry(int protocolVersion, boolean checkFlag) {
        this.encryptType = protocolVersion;
        this.checkFlag = checkFlag;
    }

    BaseCryptoEntry(int protocolVersion, byte[] data, boolean checkFlag) throws SecurityKeyException {
        this(protocolVersion, checkFlag);
        if (data == null || data.length < FIXED_HEADER_LENGTH) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        keyVersion = buffer.getInt();
        int bodyLength = buffer.getInt();
        int tokenLength = buffer.getShort() & 0xffff;
        int version = buffer.getShort() & 0xffff;
        long crc = buffer.getInt() & 0xffffffffL;
        if (version != protocolVersion || bodyLength < 0
                || data.length != FIXED_HEADER_LENGTH + tokenLength + bodyLength) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        keyToken = tokenLength == 0 ? null : new String(data, FIXED_HEADER_LENGTH, tokenLength, StandardCharsets.UTF_8);
        body = Arrays.copyOfRange(data, FIXED_HEADER_LENGTH + tokenLength, data.length);
        if (checkFlag && crc != crcOf(body)) {
            throw new SecurityKeyException("crypto body check failed", 150);
        }
        entryBytes = data.clone();
    }

    private static long crcOf(byte[] bytes) {
        CRC32 crc32 = new CRC32();
        crc32.update(bytes);
        return crc32.getValue();
    }

    @Override
    public int getEncryptType() {
        return encryptType;
    }

    @Override
    public void setEncryptType(int protocolVersion) {
        this.encryptType = protocolVersion;
    }

    @Override
    public int getKeyVersion() {
        return keyVersion;
    }

    @Override
    public void setKeyVersion(int keyVersion) {
        this.keyVersion = keyVersion;
    }

    @Override
    public CryptoHeader getHeader() {
        return this;
    }

    @Override
    public byte[] getHeaderBytes() {
        byte[] token = keyToken == null ? new byte[0] : keyToken.getBytes(StandardCharsets.UTF_8);
        int bodyLength = body == null ? 0 : body.length;
        return ByteBuffer.allocate(FIXED_HEADER_LENGTH + token.length)
                .putInt(keyVersion)
                .putInt(bodyLength)
                .putShort((short) token.length)
                .putShort((short) encryptType)
                .putInt(checkFlag && body != null ? (int) crcOf(body) : 0)
                .put(token)
                .array();
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    @Override
    public void setBody(byte[] body) {
        this.body = body;
    }

    @Override
    public void setKeyToken(String keyToken) {
        this.keyToken = keyToken;
    }

    @Override
    public String getKeyToken() {
        return keyToken;
    }

    @Override
    public byte[] render() throws SecurityKeyException {
        if (body == null) {
            throw new SecurityKeyException("crypto body is null", 150);
        }
        byte[] header = getHeaderBytes();
        entryBytes = ByteBuffer.allocate(header.length + body.length).put(header).put(body).array();
        return entryBytes;
    }

    /** The bytes last rendered or parsed; null before either. */
    @Override
    public byte[] getEntryBytes() {
        return entryBytes;
    }
}
