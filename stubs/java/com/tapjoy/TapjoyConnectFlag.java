/* Stand-in for the Tapjoy SDK connect flags. */
package com.tapjoy;

import java.util.Hashtable;

public class TapjoyConnectFlag {
    public static final Hashtable<String, String> CONNECT_FLAG_DEFAULTS = new Hashtable<String, String>();
}
