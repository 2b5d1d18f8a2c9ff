/*
 * Stands in for the vendor framework's android.net.DhcpServerConfiguration: the mobile hotspot's
 * LAN / DHCP server settings, read and saved through ConnectivityManagerDhcp. Two configurations
 * are equal when every field is.
 */
package android.net;

import java.util.Objects;

public class DhcpServerConfiguration {
    public boolean dhcpEnable;
    public String localIp;
    public String subnetmask;
    public String ipRangeStart;
    public String ipRangeEnd;
    public int leaseTime;
    public int maxClient;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DhcpServerConfiguration)) return false;
        DhcpServerConfiguration c = (DhcpServerConfiguration) o;
        return dhcpEnable == c.dhcpEnable && leaseTime == c.leaseTime && maxClient == c.maxClient
                && Objects.equals(localIp, c.localIp) && Objects.equals(subnetmask, c.subnetmask)
                && Objects.equals(ipRangeStart, c.ipRangeStart) && Objects.equals(ipRangeEnd, c.ipRangeEnd);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dhcpEnable, localIp, subnetmask, ipRangeStart, ipRangeEnd, leaseTime, maxClient);
    }
}
