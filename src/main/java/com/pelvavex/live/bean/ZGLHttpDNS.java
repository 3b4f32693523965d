package com.pelvavex.live.bean;

import java.util.List;

/**
 * Answer of the HTTPDNS service: {"host":..,"ips":[..],"ttl":..}.
 */
public class ZGLHttpDNS {
    public String host;
    public List<String> ips;

    /**
     * The first address, or null when the service knows none.
     */
    public String getIP() {
        if (ips == null || ips.isEmpty()) {
            return null;
        }
        return ips.get(0);
    }
}
