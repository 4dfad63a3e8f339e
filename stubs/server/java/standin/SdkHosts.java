/*
 * STAND-IN, for running here only: the publisher SDK's HTTPS hosts (passport, events API), which
 * can't be had. It answers from what each request sends; the SDK's secret key, which the real
 * server shares with the game, is read from the game's config class (SDKConfig.SECRETKEY).
 *
 * The SDK calls https://<name>.example/... on port 443. The run's JVM arguments point those calls
 * here without a privileged port: https.proxyHost/https.proxyPort name this stand-in's CONNECT
 * tunnel (proxyPort), which hands every tunnel to its HTTPS server (httpsPort), whose self-signed
 * certificate (system property standin.tls.keystore, made by the build with keytool) names the
 * SDK's hosts and is trusted through javax.net.ssl.trustStore.
 *
 * POST /installInfo        gameId, gameCode, timeStamp, sign = md5(gameId + gameCode + timeStamp + key)
 * POST /startup_login_cv   packageName, devicePlate, gameId, timeStamp, packageVersion,
 *                          sign = md5(packageName + devicePlate + gameId + timeStamp + packageVersion + key);
 *                          data.UPDATE is 1 when dataDir/apk holds <versionCode>.apk newer than packageVersion
 * POST /sdkInit, /sdkInit/enterServer   gameId, gameCode, timeStamp, sign as installInfo; data = the
 *                          sections of dataDir/sdk/sdkInit.json (or enterServer.json), else none
 * GET /sdk/execute       the float view's functions and red points (WebHosts)
 * GET /club/pgg/config/sdkconfig.json   the live SDK's page URL config (i.gtimg.cn): dataDir/live/sdkconfig.json
 * The social, share, push and log-centre paths are SocialHosts' (see there), Facebook's Graph host GraphHost's.
 * Every reply is {"result":1|0,"msg":...[,"data":...]}: a wrong sign gives 0.
 * The login hosts' paths (register, login, ...) are LoginHosts', the shop's (isMobileOpen2,
 * google_play/submit and callback) PurchaseHosts'.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SdkHosts {
    private final Supplier<File> dataDir;
    private final int proxyPort;
    private final int httpsPort;
    private ServerSocket proxy;
    private final WebHosts web;
    private final LoginHosts logins;
    private final SocialHosts social;
    private final PurchaseHosts purchases;
    private final GraphHost graph;

    public SdkHosts(Supplier<File> dataDir, int proxyPort, int httpsPort) {
        this.dataDir = dataDir;
        this.proxyPort = proxyPort;
        this.httpsPort = httpsPort;
        this.web = new WebHosts(dataDir);
        this.logins = new LoginHosts(dataDir);
        this.social = new SocialHosts(dataDir);
        this.purchases = new PurchaseHosts(dataDir);
        this.graph = new GraphHost(dataDir);
    }

    /** Starts the HTTPS server and the tunnel; without a keystore it says so and starts nothing. */
    public void start() throws IOException {
        String keystore = System.getProperty("standin.tls.keystore");
        if (keystore == null || !new File(keystore).isFile()) {
            System.out.println("[server] no standin.tls.keystore: the SDK's HTTPS hosts are not served");
            return;
        }
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls(keystore)));
        https.setExecutor(Executors.newCachedThreadPool(SdkHosts::daemon));
        https.createContext("/", this::handle);
        https.createContext(WnsHost.CGI_PATH, WnsHost::handle);
        Thread starter = daemon(https::start);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        proxy = new ServerSocket(proxyPort, 50, loopback);
        daemon(this::tunnelLoop).start();
    }

    private static SSLContext tls(String keystore) throws IOException {
        try (InputStream in = new FileInputStream(keystore)) {
            char[] password = "standin".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "stand-in-sdk-hosts");
        t.setDaemon(true);
        return t;
    }

    // ---- CONNECT tunnel: every tunnel leads to the HTTPS server ----

    private void tunnelLoop() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                daemon(() -> tunnel(client)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void tunnel(Socket client) {
        try (client; Socket server = new Socket(InetAddress.getByName("127.0.0.1"), httpsPort)) {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int c = in.read();
                if (c < 0) return;
                head.append((char) c);
            }
            if (!head.toString().startsWith("CONNECT ")) {
                client.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = daemon(() -> pipe(in, server));
            up.start();
            pipe(server.getInputStream(), client);
            up.join();
        } catch (IOException | InterruptedException e) {
            // the tunnel closed
        }
    }

    private static void pipe(InputStream from, Socket to) {
        try {
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[16 * 1024];
            for (int n; (n = from.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // one side closed
        }
    }

    // ---- the hosts ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            String path = ex.getRequestURI().getPath();
            if (SocialHosts.serves(path)) {
                social.handle(ex, host, path);
                return;
            }
            Map<String, String> form = form(ex);
            String reply;
            switch (path) {
                case "/installInfo":
                    reply = signed(form, "gameId", "gameCode", "timeStamp") ? ok(null) : fail("sign error");
                    break;
                case "/startup_login_cv":
                    reply = signed(form, "packageName", "devicePlate", "gameId", "timeStamp", "packageVersion")
                            ? ok(update(form.get("packageVersion"))) : fail("sign error");
                    break;
                case "/sdkInit":
                case "/sdkInit/enterServer":
                    reply = signed(form, "gameId", "gameCode", "timeStamp")
                            ? ok(sections(path.endsWith("enterServer") ? "enterServer.json" : "sdkInit.json")) : fail("sign error");
                    break;
                case "/club/pgg/config/sdkconfig.json":
                    reply = file("live", "sdkconfig.json");
                    break;
                case "/sdk/execute":
                    String data = web.execute(form);
                    reply = data == null ? fail("unknown action") : ok(data.isEmpty() ? null : data);
                    break;
                default:
                    reply = null;
            }
            if (reply == null && host.startsWith("graph.")) reply = graph.answer(path, form);
            if (reply == null) reply = logins.answer(path, form);
            if (reply == null) reply = purchases.answer(path, form);
            reply = path.startsWith("/sdkInit") ? web.readFlags(reply, form.get("loginAccount")) : reply;
            System.out.println("[server] " + ex.getRequestMethod() + " https://" + host + path + " " + form.keySet()
                    + " -> " + (reply == null ? "404" : reply));
            byte[] body = (reply == null ? "not found" : reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply == null ? "text/plain" : "application/json");
            ex.sendResponseHeaders(reply == null ? 404 : 200, body.length);
            ex.getResponseBody().write(body);
        }
    }

    /** The sign field is the md5 of the named fields joined, then the SDK's secret key. */
    static boolean signed(Map<String, String> form, String... fields) {
        StringBuilder source = new StringBuilder();
        for (String field : fields) {
            source.append(form.getOrDefault(field, ""));
        }
        source.append(secretKey());
        return md5(source.toString()).equalsIgnoreCase(form.getOrDefault("sign", ""));
    }

    static String secretKey() {
        try {
            return String.valueOf(Class.forName("com.lanrato.sylador.core.config.SDKConfig").getField("SECRETKEY").get(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the game's SDKConfig is not on the class path", e);
        }
    }

    /** {"UPDATE":1,"DOWNLOAD_URL":...} for the newest dataDir/apk/<versionCode>.apk above the client's. */
    private String update(String packageVersion) {
        File dir = dataDir.get() == null ? null : new File(dataDir.get(), "apk");
        File[] apks = dir == null ? null : dir.listFiles(f -> f.getName().matches("\\d+\\.apk"));
        long client = number(packageVersion);
        File newest = null;
        for (File apk : apks == null ? new File[0] : apks) {
            if (number(apk.getName()) > client && (newest == null || number(apk.getName()) > number(newest.getName()))) {
                newest = apk;
            }
        }
        return newest == null ? "{\"UPDATE\":0}"
                : "{\"UPDATE\":1,\"DOWNLOAD_URL\":\"https://passport.example/apk/" + newest.getName() + "\"}";
    }

    private String sections(String name) throws IOException {
        String sections = file("sdk", name);
        return sections != null ? sections : "{}";
    }

    /** The text of dataDir/folder/name, or null when there is none. */
    private String file(String folder, String name) throws IOException {
        File file = dataDir.get() == null ? null : new File(new File(dataDir.get(), folder), name);
        return file != null && file.isFile() ? Files.readString(file.toPath()).trim() : null;
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s.replaceAll("\\D", ""));
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    static String ok(String data) {
        return "{\"result\":1,\"msg\":\"success\"" + (data == null ? "" : ",\"data\":" + data) + "}";
    }

    static String fail(String msg) {
        return "{\"result\":0,\"msg\":\"" + msg + "\"}";
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> form = new HashMap<>();
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static String md5(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
