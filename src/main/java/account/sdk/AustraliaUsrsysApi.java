package account.sdk;

import java.util.Locale;

/** Account hosts of the regions served from one shared cluster, keyed by country. */
public final class AustraliaUsrsysApi extends RegionConfig {
    private final String country;

    public AustraliaUsrsysApi(String country) {
        this.country = country;
    }

    @Override
    public String getHostPrefix() {
        return country.toLowerCase(Locale.ROOT) + "-usrsys-api";
    }
}
