package com.vivo.analytics.report;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Map;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * The common keys of the analytics SDK: which identifier params (by name, comma separated) an
 * appId reports, turned into the SDK's identifier bit mask, and the AES session key the upload
 * payloads are encrypted with. The key is made on this device for the process; no key is held in
 * the code.
 */
public class CipherHelper {
    private final String key;
    private final Map<String, Integer> reportCounts;
    private SecretKey secretKey;

    /**
     * @param key          comma separated names of the identifier params, e.g. "imei,oaid"
     * @param reportCounts the bit of each identifier param name (ReportContext.getReportCounts)
     */
    public CipherHelper(String key, Map<String, Integer> reportCounts) {
        this.key = key != null ? key : "";
        this.reportCounts = reportCounts != null ? reportCounts : Collections.<String, Integer>emptyMap();
    }

    public String getKey() {
        return key;
    }

    /** ORs the bits of the names in keys; unknown names add nothing. */
    public int toMask(String keys) {
        int mask = 0;
        if (keys == null || keys.isEmpty()) {
            return mask;
        }
        for (String name : keys.split(",")) {
            Integer bit = reportCounts.get(name.trim());
            if (bit != null) {
                mask |= bit;
            }
        }
        return mask;
    }

    /**
     * The identifier type that samples the appId: the lowest bit of the common keys' mask, 0 when
     * none is configured.
     */
    public int getType(String appId) {
        int mask = toMask(key);
        return mask & -mask;
    }

    /** The AES session key, made once (128 bits). */
    public synchronized SecretKey getSecretKey() throws NoSuchAlgorithmException {
        if (secretKey == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128, new SecureRandom());
            secretKey = generator.generateKey();
        }
        return secretKey;
    }
}
