/*
 * Builds an SSLSocketFactory from an SSL context initialised with default key managers, trust
 * managers and random source, returning null when the context cannot be obtained or initialised.
 */
package com.fenritec.app.network.https;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class SSLSocketFactoryGetter {
    public static SSLSocketFactory getFactory() {
        SSLSocketFactory ssfFactory;
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            // null trust managers: use the platform's default certificate validation
            sc.init(null, null, null);
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            ssfFactory = null;
        }
        return ssfFactory;
    }
}
