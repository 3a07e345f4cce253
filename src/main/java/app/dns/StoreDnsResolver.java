/*
 * An OkHttp Dns implementation that picks one resolution policy when it is constructed and sends
 * every lookup through that policy. createResolver chooses the SDK-backed HttpDns policy when the
 * app config asks for it, and otherwise chooses a local-first or system policy from stored prefs.
 * The chosen policy is also handed to a ChainInterceptor, which getDnsCache exposes. lookup asks
 * the policy for IPv4 or IPv6 addresses, can trim an IPv6 result to one address, and can report
 * the result count as an analytics event.
 */
package app.dns;

import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.httpdns.ConfigOptions;
import com.vivo.httpdns.HttpDnsService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

import app.chain.DnsPolicy;
import app.chain.HttpDns;
import app.chain.LocalFirstDns;
import app.chain.SystemDns;
import app.config.AppContext;
import app.lorlario.DnsInfoCollector;
import app.lorlario.LorlaRioConfig;
import app.image.LogDispatcher;
import app.net.ChainInterceptor;
import app.prefs.PrefsRegistry;

public class StoreDnsResolver implements Dns {
    /**
     * When true, lookup asks the policy for IPv6 addresses, and only then can the result be
     * trimmed or reported.
     */
    private final boolean ipv6;
    private final ChainInterceptor processor;
    private final DnsPolicy policy;

    public StoreDnsResolver(boolean isIpv6) {
        ipv6 = isIpv6;
        // The policy must exist before the interceptor is built, because the interceptor receives
        // it. Config changes made after construction don't affect this instance.
        policy = createResolver();
        processor = new ChainInterceptor(policy);
    }

    public DnsPolicy createResolver(){
        if(AppConfigManager.getInstance().isUseVhsSdk()){
            AppLog.logDebugWithTag("StoreDnsImpl", "use vhs sdk policy");
            // HttpDnsService is initialized only while the static LorlaRioConfig.enabled flag is
            // still false, and the flag is set afterwards. Later resolvers that also choose
            // HttpDns skip the init.
            if(!LorlaRioConfig.enabled){
                AppLog.logDebugWithTag("StoreDnsImpl", "init vhs sdk");
                HttpDnsService.init(AppContext.getInstance().
                    getContext(), new ConfigOptions.Builder().setCollector(new DnsInfoCollector()).build());
                LorlaRioConfig.enabled = true;
            }
            return new HttpDns();
        }
        else{
            // If the key is missing, the value defaults to 1. A value of 2 gives LocalFirstDns,
            // and 1 or any other value gives SystemDns.
            int policy = PrefsRegistry.getPrefs("dns_config").getInt("dnsPolicy", 1);
            if(policy == 2){
                return new LocalFirstDns();
            }
            else{
                return new SystemDns();
            }
        }
    }

    /**
     * Returns null unless the config chose HttpDns when this resolver was constructed.
     */
    public HttpDns getVhsResolver(){
        if(policy instanceof HttpDns){
            return (HttpDns)policy;
        }
        else{
            return null;
        }
    }

    public ChainInterceptor getDnsCache(){
        return processor;
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        // The policy receives type code 2 for an IPv6 resolver and 1 otherwise.
        int type = ipv6 ? 2:1;
        boolean isNeedCutResult = false;
        List<InetAddress> ips = policy.lookup(host, type);
        boolean useDnsResultCut = AppConfigManager.getInstance().isUseDnsResultCut();
        int ipsSize = GeneralUtils.isEmpty(ips) ? 0 : ips.size();
        // Example: an IPv6 lookup that returns 3 addresses while the cut is enabled logs an old
        // size of 3 and keeps only the first address, so ipsSize becomes 1. subList returns a view
        // backed by the policy's list.
        if (ipv6 && useDnsResultCut && ipsSize > 1) {
            AppLog.logDebugObjects("StoreDnsImpl", "[", host, "] dns result has cut, old size = ", ipsSize);
            isNeedCutResult = true;
            ips = ips.subList(0, 1);
            ipsSize = 1;
        }
        // The reported count is taken after any cut. The event is sent only for IPv6, and only
        // when both the report config and the user-experience switch are on.
        if (ipv6 && AppConfigManager.getInstance().isNeedReportDnsResultCount()
                && UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
            DataAnalyticsMap map = DataAnalyticsMap.newInstance()
                    .putKeyValue("type", String.valueOf(10))
                    .putKeyValue("dns_host", host)
                    .putKeyValue("count", String.valueOf(ipsSize))
                    .putKeyValue("dns_result_cut", String.valueOf(isNeedCutResult));
            LogDispatcher.INSTANCE.reportEvent("00603|010", false, map);
        }
        return ips;
    }
}
