/*
 * Proxy field checks shared by the Wi-Fi network dialogs.
 */
package com.android.settings_ex;

import java.util.regex.Pattern;

public class ProxySelector {
    /**
     * One host character. A label is a run of these, with single hyphens allowed between runs;
     * labels are joined by dots, and the leading ^$ lets an empty host through.
     */
    private static final String HC = "[a-zA-Z0-9\\_]";
    private static final Pattern HOSTNAME_PATTERN = Pattern.compile(
            "^$|^" + HC + "+(\\-" + HC + "+)*(\\." + HC + "+(\\-" + HC + "+)*)*$");
    /**
     * The same label shape, but with * allowed and no underscore. Names are separated by commas
     * with no spaces, and the list may be empty.
     */
    private static final String EXCL = "[a-zA-Z0-9*]+(\\-[a-zA-Z0-9*]+)*(\\.[a-zA-Z0-9*]+(\\-[a-zA-Z0-9*]+)*)*";
    private static final Pattern EXCLLIST_PATTERN = Pattern.compile("^$|^" + EXCL + "(," + EXCL + ")*$");

    /**
     * Returns 0 when host, port and exclusion list are valid, otherwise the string resource id
     * of the message that names the problem.
     */
    public static int validate(String hostname, String port, String exclList) {
        if (!HOSTNAME_PATTERN.matcher(hostname).matches()) {
            return R.string.proxy_error_invalid_host;
        }
        if (!EXCLLIST_PATTERN.matcher(exclList).matches()) {
            return R.string.proxy_error_invalid_exclusion_list;
        }
        // The checks run in order and the first one that fails picks the message; for example host
        // "proxy" with port "" returns proxy_error_empty_port.
        if (hostname.length() > 0 && port.length() == 0) {
            return R.string.proxy_error_empty_port;
        }
        if (port.length() > 0) {
            if (hostname.length() == 0) {
                return R.string.proxy_error_empty_host_set_port;
            }
            int portVal;
            try {
                // A port that is not a number, such as "80a", fails here.
                portVal = Integer.parseInt(port);
            } catch (NumberFormatException ex) {
                return R.string.proxy_error_invalid_port;
            }
            // 0xFFFF is 65535, so "0", "-1" and "70000" fail while "8080" passes.
            if (portVal <= 0 || portVal > 0xFFFF) {
                return R.string.proxy_error_invalid_port;
            }
        }
        return 0;
    }
}
