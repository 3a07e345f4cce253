package account.sdk;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Host apps allowed to read the account before the user unlocks a file-encrypted device. */
public final class TrustedPackages {
    public static final Set<String> TRUSTED_PACKAGES =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList("com.vivo.appstore")));

    private TrustedPackages() {
    }
}
