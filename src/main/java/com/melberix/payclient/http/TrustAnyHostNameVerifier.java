/*
 * Checks each host name with the platform's default HttpsURLConnection verifier and returns that
 * verifier's answer unchanged.
 */
package com.melberix.payclient.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 使用系统默认的主机名校验
 *
 */
public class TrustAnyHostNameVerifier implements HostnameVerifier {
	@Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
