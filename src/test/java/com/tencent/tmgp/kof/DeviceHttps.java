/*
 * Installs a JVM-wide https handler whose connections record what a client sets and copy it onto a
 * JDK HttpsURLConnection only when first used. The JDK connection is opened by resolving the full
 * URL against a context URL made before the handler factory was set, so the JDK's own https
 * handler builds it. A streaming mode is forwarded only when doOutput is set, so requests without
 * a body don't carry one. Each I/O method goes through real(), so whichever is called first copies
 * the request state; settings made on the wrapper after that no longer reach the JDK connection.
 */
package com.tencent.tmgp.kof;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * The device's HTTPS connections, the host's part: as Android's HttpURLConnection does, a request
 * that sends no body ignores the streaming mode set on it, where the JVM's connection refuses to
 * read such a request's answer. (The served Facebook SDK sets chunked streaming on each Graph
 * request, its GETs too.) All else is the JVM's connection.
 */
final class DeviceHttps extends URLStreamHandler {
    /**
     * Created before the factory is installed, so it holds the JDK's default https handler; URLs
     * resolved against it with the same protocol inherit that handler rather than this one.
     */
    private final URL jvm;

    private DeviceHttps(URL jvm) {
        this.jvm = jvm;
    }

    /** Once a JVM: the URLs made after it connect through this handler. */
    static void install() {
        // setURLStreamHandlerFactory throws an Error when a factory is already set in this JVM,
        // and the catch absorbs it, so every test may call install.
        try {
            URL jvm = new URL("https://localhost/");
            // Returning null for other protocols leaves them to the default handlers.
            URL.setURLStreamHandlerFactory(protocol -> protocol.equals("https") ? new DeviceHttps(jvm) : null);
        } catch (MalformedURLException | Error alreadyInstalled) {
            // an earlier test installed it
        }
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        // Each call opens a fresh JDK connection; the cast holds because only https URLs reach
        // this handler.
        return new Connection(url, (HttpsURLConnection) new URL(jvm, url.toString()).openConnection());
    }

    private static final class Connection extends HttpsURLConnection {
        private final HttpsURLConnection real;
        /**
         * -1 means unset. A client's streaming settings are kept here and decided on in real().
         */
        private int chunk = -1;
        private long fixedLength = -1;

        Connection(URL url, HttpsURLConnection real) {
            super(url);
            this.real = real;
        }

        @Override
        public void setChunkedStreamingMode(int chunkLength) {
            chunk = chunkLength;
        }

        @Override
        public void setFixedLengthStreamingMode(int contentLength) {
            // The int length is widened into the same long field as the long overload.
            fixedLength = contentLength;
        }

        @Override
        public void setFixedLengthStreamingMode(long contentLength) {
            fixedLength = contentLength;
        }

        /** Hands what was set to the JVM's connection, the streaming mode only with a body. */
        private HttpsURLConnection real() throws IOException {
            // connected marks that the copy is done: the first call copies, and later calls return
            // the same JDK connection.
            if (!connected) {
                for (Map.Entry<String, List<String>> property : getRequestProperties().entrySet()) {
                    for (String value : property.getValue()) {
                        real.addRequestProperty(property.getKey(), value);
                    }
                }
                real.setRequestMethod(method);
                real.setDoInput(doInput);
                real.setDoOutput(doOutput);
                real.setUseCaches(useCaches);
                real.setInstanceFollowRedirects(instanceFollowRedirects);
                real.setConnectTimeout(getConnectTimeout());
                real.setReadTimeout(getReadTimeout());
                // These are HttpsURLConnection's defaults unless the client set others on the
                // wrapper.
                real.setHostnameVerifier(getHostnameVerifier());
                real.setSSLSocketFactory(getSSLSocketFactory());
                // Chunked wins when both modes were set. Example: a GET with chunked 4096 and
                // doOutput false reaches the JDK connection with no streaming mode.
                if (doOutput && chunk >= 0) {
                    real.setChunkedStreamingMode(chunk);
                } else if (doOutput && fixedLength >= 0) {
                    real.setFixedLengthStreamingMode(fixedLength);
                }
                // Set before any socket opens; from here on, inherited setters that check
                // connected treat the wrapper as connected.
                connected = true;
            }
            return real;
        }

        @Override
        public void connect() throws IOException {
            real().connect();
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            return real().getOutputStream();
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return real().getInputStream();
        }

        @Override
        public InputStream getErrorStream() {
            // Reads the JDK connection directly, without copying the settings first.
            return real.getErrorStream();
        }

        @Override
        public int getResponseCode() throws IOException {
            return real().getResponseCode();
        }

        @Override
        public String getResponseMessage() throws IOException {
            return real().getResponseMessage();
        }

        /** A header read from the JVM's connection, none when it can't connect. */
        private <T> T header(java.util.function.Function<HttpsURLConnection, T> read, T none) {
            // An IOException from real() gives the fallback, for example an empty map for
            // getHeaderFields.
            try {
                return read.apply(real());
            } catch (IOException e) {
                return none;
            }
        }

        @Override
        public String getHeaderField(String name) {
            return header(c -> c.getHeaderField(name), null);
        }

        @Override
        public Map<String, List<String>> getHeaderFields() {
            return header(HttpsURLConnection::getHeaderFields, Map.of());
        }

        @Override
        public void disconnect() {
            // Closes the JDK connection directly, even if the settings were never copied.
            real.disconnect();
        }

        @Override
        public boolean usingProxy() {
            return real.usingProxy();
        }

        @Override
        public String getCipherSuite() {
            return real.getCipherSuite();
        }

        @Override
        public Certificate[] getLocalCertificates() {
            return real.getLocalCertificates();
        }

        @Override
        public Certificate[] getServerCertificates() throws javax.net.ssl.SSLPeerUnverifiedException {
            return real.getServerCertificates();
        }
    }
}
