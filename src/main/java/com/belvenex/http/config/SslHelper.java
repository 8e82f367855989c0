/*
 * Builds TLS SSLContext objects: one whose trust managers come from the X.509 certificates read
 * out of a stream into a fresh in-memory key store, or the platform's default context.
 * HOSTNAME_VERIFIER is the platform's default verifier. Any failure in either path is rethrown as
 * an IllegalStateException.
 */
package com.belvenex.http.config;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Description: Https证书. The context trusts the certificates in the given stream, or the
 * system's own when none is given.
 */
class SslHelper {

    static final HostnameVerifier HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    static SSLContext getSslContext(InputStream stream) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty store, which setCertificateEntry
            // requires before it will accept entries.
            keyStore.load(null, null);
            int index = 0;
            for (Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(stream)) {
                // Aliases run certificate0, certificate1 and so on, so every certificate in a
                // stream that holds several is kept.
                keyStore.setCertificateEntry("certificate" + index++, certificate);
            }
            TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustFactory.init(keyStore);
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; a null SecureRandom uses
            // the default source.
            context.init(null, trustFactory.getTrustManagers(), null);
            return context;
        } catch (Exception e) {
            throw new IllegalStateException("Can not read the certificate", e);
        }
    }

    static SSLContext getSslContext() {
        try {
            return SSLContext.getDefault();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
