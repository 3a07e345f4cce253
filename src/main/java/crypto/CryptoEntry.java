/*
 * Common contract for a ciphertext entry: encrypt type, key version, key token and body, plus a
 * header view and a render step that produces the serialized bytes.
 */
package crypto;

import com.vivo.seckeysdk.utils.SecurityKeyException;

/**
 * comment: 密信实体类统一接口
 */
public interface CryptoEntry {

    int getEncryptType();

    void setEncryptType(int protocolVersion);

    int getKeyVersion();

    void setKeyVersion(int keyVersion);

    CryptoHeader getHeader();

    byte[] getHeaderBytes();

    byte[] getBody();

    void setBody(byte[] body);

    void setKeyToken(String keyToken);

    String getKeyToken();

    /**
     * render这个实体类
     */
    byte[] render() throws SecurityKeyException;

    byte[] getEntryBytes();
}
