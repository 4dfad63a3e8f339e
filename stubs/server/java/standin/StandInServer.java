/*
 * STAND-IN, for running here only: a plain stand-in for the game's update socket server and its
 * patch CDN / log hosts, which can't be had. It answers from what each request sends and from the
 * files in its data folder (dataDir/patches/<version>/..., dataDir/assets/...); no fixed answers.
 *
 * Update socket (socketPort): the client sends one line, e.g.
 *   android_1_1_4_00_203&android_1_1_configs_4_00_203          (patch check)
 *   android_1_1_assets_4_00_203&android_1_1_configs_4_00_203   (asset check)
 * and reads one reply line until the server closes the connection: the list (see
 * GameCheck.parseUpdateInfo and parseAssetsInfo for the formats), then "&&&&&" and the configs part
 * (Natives.VersionUpdateStatus splits them). UpdateFolder says what else a data folder may hold.
 * HTTP (httpPort): GET/HEAD /patches/<version>/<file>, /assets/<file> and /images/<file> (pictures
 * the game downloads, e.g. player heads) with "Range: bytes=N-";
 * any POST/PUT (tlog, crash logs, log uploads) is read fully and answered {"code":0,"length":n}.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private volatile File dataDir;
    private final int socketPort;
    private final int httpPort;
    private final String publicHttpBase;
    private ServerSocket socketServer;
    private HttpServer httpServer;
    private ExecutorService httpPool;
    /** "METHOD /path" of each upload (POST/PUT) received, oldest first. */
    public final List<String> received = new java.util.concurrent.CopyOnWriteArrayList<>();

    public StandInServer(File dataDir, int socketPort, int httpPort, String publicHttpBase) {
        this.dataDir = dataDir;
        this.socketPort = socketPort;
        this.httpPort = httpPort;
        this.publicHttpBase = publicHttpBase.endsWith("/") ? publicHttpBase : publicHttpBase + "/";
    }

    public synchronized void start() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        socketServer = new ServerSocket(socketPort, 50, loopback);
        httpServer = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        httpPool = Executors.newCachedThreadPool(StandInServer::daemon);
        httpServer.setExecutor(httpPool);
        httpServer.createContext("/", this::handleHttp);
        httpServer.createContext(WnsHost.PATH, WnsHost::handle);
        httpServer.createContext(WnsHost.CGI_PATH, WnsHost::handle);
        httpServer.createContext(PurchaseHosts.PAY_SIGN_PATH, PurchaseHosts::paySign);
        LiveHosts.install();
        // Threads inherit daemon status from their creator, so start the HTTP dispatcher from a daemon.
        Thread starter = daemon(httpServer::start);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        daemon(this::acceptLoop).start();
        // the publisher SDK's HTTPS hosts (SdkHosts: the CONNECT tunnel the run's https.proxyPort names)
        new SdkHosts(() -> dataDir, 17443, 17444).start();
    }

    /** The data folder that the following requests are answered from (null: none). */
    public void setDataDir(File dataDir) {
        this.dataDir = dataDir;
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "stand-in-server");
        t.setDaemon(true);
        return t;
    }

    // ---- update socket ----

    private void acceptLoop() {
        while (!socketServer.isClosed()) {
            try {
                Socket s = socketServer.accept();
                daemon(() -> answerUpdateCheck(s)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void answerUpdateCheck(Socket s) {
        try (s) {
            s.setSoTimeout(10_000);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line = in.readLine();
            String request = line == null ? "" : line.replace("\0", "").trim();
            String reply = updateReply(request);
            OutputStream out = s.getOutputStream();
            out.write((reply + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            System.out.println("[server] update check " + request + " -> " + reply.length() + " bytes");
        } catch (IOException e) {
            System.out.println("[server] update check failed: " + e);
        }
    }

    String updateReply(String request) throws IOException {
        String[] parts = request.split("&", 2);
        String configs = parts.length > 1 ? "&&&&&" + UpdateFolder.configs(dataDir) : "";
        return listReply(parts[0]) + configs;
    }

    private String listReply(String first) throws IOException {
        List<String> entries = new ArrayList<>();
        if (first.contains("_assets_")) {
            for (File f : files(sub("assets"))) {
                entries.add(f.getName() + "##" + f.getName() + "##" + f.length() + "##" + zip(f));
            }
            return String.join(";", entries);
        }
        String[] tokens = first.split("_");
        String clientVersion = String.join(".", Arrays.asList(tokens).subList(Math.min(3, tokens.length), tokens.length));
        String newest = null;
        File[] dirs = sub("patches") == null ? null : sub("patches").listFiles(File::isDirectory);
        for (File d : dirs == null ? new File[0] : dirs) {
            if (d.getName().matches("\\d+(\\.\\d+)*") && (newest == null || compare(d.getName(), newest) > 0)) {
                newest = d.getName();
            }
        }
        String cdn = publicHttpBase + "patches/";
        if (newest == null || compare(newest, clientVersion) <= 0) {
            return "k=" + clientVersion + ";k=" + cdn;
        }
        for (File f : files(new File(sub("patches"), newest))) {
            String md5 = UpdateFolder.statedMd5(f);
            entries.add(f.getName() + "##" + f.length() + "##" + (md5 != null ? md5 : md5(f)) + "##" + newest + "##" + zip(f));
        }
        String notice = UpdateFolder.notice(sub("patches"), newest);
        return "k=" + newest + ";k=" + cdn + ";patchnotice=" + notice + ";reward=;" + String.join(";", entries);
    }

    /** As the client compares versions: part by part, each part as a number (a missing part is 0). */
    private static int compare(String first, String second) {
        String[] a = first.split("\\."), b = second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int diff = Long.compare(number(a, i), number(b, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static long number(String[] parts, int i) {
        try {
            return i < parts.length ? Long.parseLong(parts[i]) : 0;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private File sub(String name) {
        return UpdateFolder.area(dataDir, name);
    }

    /** Regular files of a folder, sorted by name; names that would break the reply are left out. */
    private static List<File> files(File dir) {
        File[] list = dir == null ? null : dir.listFiles(f -> f.isFile() && !f.getName().matches(".*([;#=&].*|\\.md5)"));
        if (list == null) return List.of();
        Arrays.sort(list, (a, b) -> a.getName().compareTo(b.getName()));
        return Arrays.asList(list);
    }

    private static String zip(File f) {
        return f.getName().endsWith(".zip") ? "1" : "0";
    }

    /** Lower-case hex, which is what the download handlers compare against. */
    private static String md5(File f) throws IOException {
        try (InputStream in = Files.newInputStream(f.toPath())) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[64 * 1024];
            for (int n; (n = in.read(buf)) != -1; ) md.update(buf, 0, n);
            return HexFormat.of().formatHex(md.digest());
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    // ---- HTTP: patch CDN, asset downloads, log hosts ----

    private void handleHttp(HttpExchange ex) throws IOException {
        try (ex) {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (method.equals("POST") || method.equals("PUT")) {
                long n = 0;
                try (InputStream in = ex.getRequestBody()) {
                    byte[] buf = new byte[64 * 1024];
                    for (int r; (r = in.read(buf)) != -1; ) n += r;
                }
                System.out.println("[server] " + method + " " + path + " " + n + " bytes");
                received.add(method + " " + path);
                send(ex, 200, "{\"code\":0,\"length\":" + n + "}", "application/json");
            } else if (method.equals("GET") || method.equals("HEAD")) {
                serveFile(ex, method, path);
            } else {
                send(ex, 405, "method not allowed", "text/plain");
            }
        }
    }

    private void serveFile(HttpExchange ex, String method, String path) throws IOException {
        File file = resolve(path);
        if (file == null) {
            System.out.println("[server] " + method + " " + path + " -> 404");
            send(ex, 404, "not found", "text/plain");
            return;
        }
        long length = file.length();
        long start = 0;
        long end = length - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches()) {
            start = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) end = Math.min(end, Long.parseLong(m.group(2)));
            if (start >= length || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(ex, 416, "", "text/plain");
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        long count = end - start + 1;
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        System.out.println("[server] " + method + " " + path + " -> " + code + " (" + count + " bytes)");
        if (method.equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", Long.toString(count));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, count == 0 ? -1 : count);
        try (InputStream in = Files.newInputStream(file.toPath()); OutputStream out = ex.getResponseBody()) {
            in.skipNBytes(start);
            byte[] buf = new byte[64 * 1024];
            while (count > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                if (n < 0) break;
                out.write(buf, 0, n);
                count -= n;
            }
        }
    }

    /** The regular file under the patches, assets or images area that the path names, or null. */
    private File resolve(String path) throws IOException {
        if (path == null) return null;
        String area = path.startsWith("/patches/") ? "patches" : path.startsWith("/assets/") ? "assets"
                : path.startsWith("/images/") ? "images" : null;
        if (area == null) return null;
        File base = sub(area).getCanonicalFile();
        File file = new File(base, path.substring(area.length() + 2)).getCanonicalFile();
        boolean inside = file.getPath().startsWith(base.getPath() + File.separator);
        return inside && file.isFile() ? file : null;
    }

    private static void send(HttpExchange ex, int code, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head || bytes.length == 0 ? -1 : bytes.length);
        if (!head) ex.getResponseBody().write(bytes);
    }
}
