/*
 * Builds a TLS socket factory from an optional set of trusted X.509 certificates and an optional
 * client key store. It returns the factory together with the trust manager it uses, so both can be
 * handed on as a pair. getSslSocketFactory sets up trust first (through trustStore when
 * certificates are given), then client keys, then joins both in one SSLContext. Any security or
 * I/O failure comes out as an IllegalStateException.
 */
package cn.drabevex.easyandroid.http.https;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Makes the SSL socket factory and trust manager for OkHttpClient.Builder.sslSocketFactory.
 */
public class HttpsUtils {

    /**
     * The socket factory and the trust manager it checks servers with.
     */
    public static class SSLParams {
        public SSLSocketFactory sslSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * @param certificates the certificates (X.509) to trust; null or empty trusts what the system
     *                     trusts
     * @param keyStore     a key store (the platform's default type) holding this client's key,
     *                     or null for none
     * @param password     the key store's password
     */
    public static SSLParams getSslSocketFactory(InputStream[] certificates, InputStream keyStore, String password) {
        try {
            TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory trust the platform's default certificate
            // authorities; otherwise only the given certificates are trusted.
            trustFactory.init(certificates == null || certificates.length == 0 ? null : trustStore(certificates));
            X509TrustManager trustManager = null;
            // When several X509 trust managers come back, the last one found is kept.
            for (TrustManager manager : trustFactory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) manager;
                }
            }
            if (trustManager == null) {
                throw new IllegalStateException("No X509TrustManager");
            }
            KeyManager[] keyManagers = null;
            if (keyStore != null) {
                // A null password becomes an empty array, used both to load the store and to
                // unlock its keys.
                char[] pass = password == null ? new char[0] : password.toCharArray();
                KeyStore clientKeys = KeyStore.getInstance(KeyStore.getDefaultType());
                clientKeys.load(keyStore, pass);
                KeyManagerFactory keyFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyFactory.init(clientKeys, pass);
                keyManagers = keyFactory.getKeyManagers();
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null key manager array means no client certificate is offered; a null random
            // source lets the platform pick its default.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            SSLParams params = new SSLParams();
            params.sslSocketFactory = sslContext.getSocketFactory();
            params.trustManager = trustManager;
            return params;
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static KeyStore trustStore(InputStream[] certificates) throws GeneralSecurityException, IOException {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null input creates an empty store; entries cannot be added before it is
        // loaded.
        store.load(null, null);
        int index = 0;
        for (InputStream input : certificates) {
            Certificate certificate = factory.generateCertificate(input);
            // Aliases are numbered from zero, so three streams give certificate0, certificate1 and
            // certificate2.
            store.setCertificateEntry("certificate" + index++, certificate);
            // Each stream is closed here once its certificate has been read, so the caller hands
            // the streams over.
            input.close();
        }
        return store;
    }
}
