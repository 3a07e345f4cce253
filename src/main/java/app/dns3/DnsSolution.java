package app.dns3;

import app.dns2.HostInfo;

/**
 * BaseDnsSolution's implementation never returns null; it always yields an entry.
 */
public interface DnsSolution {
    /**
     * 根据host从对应的dns方案中获取对应的ip
     *
     * @param host     域名
     * @param hostType 调用场景
     */
    HostInfo resolve(String host, int hostType);
}
