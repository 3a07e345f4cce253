/*
 * Supplies the two host parts AccountUrls joins as prefix.domain.example; subclasses give the
 * prefix, and the domain defaults to accountsvc.
 */
package account.sdk;

public abstract class RegionConfig {

    public abstract String getHostPrefix();

    public String getHostDomain() {
        return "accountsvc";
    }
}
