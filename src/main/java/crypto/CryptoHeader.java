package crypto;

/**
 * comment: 密信header部分
 */
public interface CryptoHeader {
    /**
     * 加密类型
     */
    int getEncryptType();

    /**
     * 密钥版本号
     */
    int getKeyVersion();

    /**
     * 获取当前keyToken
     */
    String getKeyToken();
}
