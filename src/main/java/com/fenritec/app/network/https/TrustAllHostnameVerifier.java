/*
 * Hostname verifier that hands every check to HttpsURLConnection's default verifier, accepting
 * exactly the hosts that verifier accepts.
 */
package com.fenritec.app.network.https;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class TrustAllHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
