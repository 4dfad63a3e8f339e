/*
 * STAND-IN, for running here only: the publisher SDK's social, share, push and log-centre hosts,
 * which can't be had. SdkHosts hands it the requests on these paths; it answers from what each
 * request sends and keeps what the players did (invites, gifts, rewards, log chunks) in memory.
 *
 * fbapps.example (key SDKConfig.SECRETKEY), mfbapps.sdk.example (key Gm99ShareConfig's) and
 * mfbapps.gameportal.example (the social centre a notification opens, key FBSOCIAL_KEY): every
 * request is signed md5(its fields sorted by name as name=value, then the key); a wrong sign gives 0.
 *   /common/time                    data.timestamp = the server's clock in seconds
 *   /social/basic                   invite and notice texts, ACCEPT_TOTAL = friends the player invited
 *   /social/share_content           FACEBOOK and LINE share texts and links
 *   /social/like, /social/share     recorded; share answers the shareType sent
 *   /social/invite                  invitees (comma ids) recorded for loginAccount
 *   /social/reward_list             rewards for 1, 3 and 5 invites: REWARD_STATE 0 short, 1 due, 2 taken (and as words)
 *   /social/reward                  takes a due rewardId, else 0; reward_record lists those taken
 *   /social/getfriendlist           friendList (comma ids): can_send, the friends' gift state
 *   /social/initstatus              can_receive = gifts waiting for the player, exist_function = 1
 *   /social/sendgift, receivegift   list (comma ids): gifts sent to those players / taken by this one
 *   /ingame/get_share_content       multipart: the picture (field pic, PNG or JPEG, else 0) kept; the share texts and a TOKEN
 *   /ingame/get_share_reward        postId (sent outside the sign) and the TOKEN given above
 * eventsapi hosts (eventsapi.gamehub.example among them): /game_message/collect_token, /game_message/open_times (token or sendId), signed
 *   md5(loginName + gameCode + timeStamp + SDKConfig.SECRETKEY), each recorded as a line
 *   "loginName value" in dataDir/push/collect_token.txt or open_times.txt; /sdkInit/createUpload gives a new
 *   uploadId and its token md5(uploadId + key).
 * logcenter.sdk.example: /sdkLog/uploadPart (multipart: uploadId, token, partNumber, isLast, file)
 *   appends the chunk to dataDir/logs/<uploadId>.zip and answers {"code":1,"data":{"part":n}};
 *   /sdkLog/resumeUpload answers the parts received so far ("1,2,3").
 */
package standin;

import static standin.SdkHosts.fail;
import static standin.SdkHosts.md5;
import static standin.SdkHosts.ok;
import static standin.SdkHosts.secretKey;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public class SocialHosts {
    private static final int[] REWARD_TARGETS = {1, 3, 5};
    /** The key the SDK's notification path gives the social centre it opens (GM99FirebaseManager). */
    private static final String FBSOCIAL_KEY = "YOUR_FBSOCIAL_SECRET_KEY";

    private final Supplier<File> dataDir;
    private final Map<String, Set<String>> invited = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> rewardsTaken = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> giftsWaiting = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> shareTokens = new ConcurrentHashMap<>();
    private final Map<String, List<Integer>> logParts = new ConcurrentHashMap<>();

    public SocialHosts(Supplier<File> dataDir) {
        this.dataDir = dataDir;
    }

    public static boolean serves(String path) {
        return path.startsWith("/common/") || path.startsWith("/social/") || path.startsWith("/ingame/")
                || path.startsWith("/game_message/") || path.startsWith("/sdkLog/") || path.equals("/sdkInit/createUpload");
    }

    public void handle(HttpExchange ex, String host, String path) throws IOException {
        Map<String, byte[]> files = new HashMap<>();
        Map<String, String> form = form(ex, files);
        String reply = host.startsWith("logcenter") || path.equals("/sdkInit/createUpload") ? logCentre(path, form, files)
                : path.startsWith("/game_message/") ? message(path, form)
                : !signedSorted(form, host.startsWith("mfbapps.gameportal") ? FBSOCIAL_KEY
                        : host.startsWith("mfbapps") ? shareKey() : secretKey()) ? fail("sign error")
                : social(path, form, files);
        System.out.println("[server] " + ex.getRequestMethod() + " https://" + host + path + " " + form.keySet()
                + (files.isEmpty() ? "" : " files " + files.keySet()) + " -> " + (reply == null ? "404" : reply));
        byte[] body = (reply == null ? "not found" : reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply == null ? "text/plain" : "application/json");
        ex.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private String social(String path, Map<String, String> form, Map<String, byte[]> files) throws IOException {
        String player = form.getOrDefault("loginAccount", "");
        Set<String> invites = set(invited, player);
        switch (path) {
            case "/common/time":
                return ok("{\"timestamp\":" + System.currentTimeMillis() / 1000 + "}");
            case "/social/basic":
                return ok("{\"ACCEPT_TOTAL\":" + invites.size() + ",\"FANS_PAGE\":\"https://fbapps.example/fans\","
                        + "\"INVITE_TITLE\":\"Join me\",\"INVITE_MESSAGE\":\"" + player + " invites you to game " + form.get("gameCode")
                        + "\",\"NOTICE_TITLE\":\"Rewards\",\"NOTICE_MESSAGE\":\"Invite friends to earn rewards\","
                        + "\"FACEBOOK_SHARE_STATUS\":1,\"LINE_SHARE_STATUS\":0}");
            case "/social/share_content":
                return ok("{\"FACEBOOK\":" + shareText(form) + ",\"LINE\":" + shareText(form) + "}");
            case "/social/like":
                return ok("{}");
            case "/social/share":
                return ok("{\"shareType\":\"" + form.getOrDefault("shareType", "") + "\"}");
            case "/social/invite":
                invites.addAll(ids(form.get("invitees")));
                return ok("{\"ACCEPT_TOTAL\":" + invites.size() + "}");
            case "/social/reward_list": {
                StringBuilder list = new StringBuilder();
                for (int target : REWARD_TARGETS) {
                    list.append(list.length() == 0 ? "" : ",").append("{\"ID\":").append(target).append(",\"NAME\":\"")
                            .append(target).append(" friends\",\"TARGET\":").append(target).append(",\"REWARD_STATE\":")
                            .append(rewardState(player, target)).append(",\"REWARD_STATE_DISPLAY\":\"")
                            .append(new String[] {"short", "due", "taken"}[rewardState(player, target)]).append("\"}");
                }
                return ok("{\"reward_list\":[" + list + "]}");
            }
            case "/social/reward": {
                String id = form.getOrDefault("rewardId", "");
                if (!id.matches("\\d+") || rewardState(player, Integer.parseInt(id)) != 1) {
                    return fail("reward " + id + " is not due");
                }
                set(rewardsTaken, player).add(id);
                return ok("{\"rewardType\":\"" + form.getOrDefault("rewardType", "") + "\"}");
            }
            case "/social/reward_record": {
                StringBuilder list = new StringBuilder();
                for (String id : set(rewardsTaken, player)) {
                    list.append(list.length() == 0 ? "" : ",").append("{\"DATE\":\"today\",\"NAME\":\"").append(id)
                            .append(" friends\",\"REWARD_TYPE\":1,\"REWARD_TYPE_DISPLAY\":\"invite\",\"STATE_DISPLAY\":\"taken\"}");
                }
                return ok("{\"record_list\":[" + list + "]}");
            }
            case "/social/getfriendlist": {
                StringBuilder list = new StringBuilder();
                for (String friend : ids(form.get("friendList"))) {
                    boolean sent = set(giftsWaiting, friend).contains(player);
                    list.append(list.length() == 0 ? "" : ",").append("{\"SENDER\":\"").append(friend)
                            .append("\",\"COLOR\":").append(sent ? 0 : 1).append("}");
                }
                return ok("{\"can_send\":1,\"data\":[" + list + "]}");
            }
            case "/social/initstatus":
                return ok("{\"can_receive\":" + (set(giftsWaiting, player).isEmpty() ? 0 : 1) + ",\"can_send\":1,\"exist_function\":1}");
            case "/social/sendgift":
                for (String friend : ids(form.get("list"))) {
                    set(giftsWaiting, friend).add(player);
                }
                return ok("{}");
            case "/social/receivegift":
                set(giftsWaiting, player).removeAll(ids(form.get("list")));
                return ok("{}");
            case "/ingame/get_share_content": {
                byte[] picture = files.get("pic");
                boolean png = picture != null && picture.length > 4 && picture[0] == (byte) 0x89 && picture[1] == 'P';
                boolean jpeg = picture != null && picture.length > 2 && picture[0] == (byte) 0xFF && picture[1] == (byte) 0xD8;
                if (!png && !jpeg) {
                    return fail("not a picture");
                }
                String token = md5(form.get("sign") + picture.length);
                set(shareTokens, player).add(token);
                File shared = folder("shares");
                try (OutputStream out = new FileOutputStream(new File(shared, token + ".png"))) {
                    out.write(picture);
                }
                return ok(shareText(form).replace("}", ",\"TOKEN\":\"" + token + "\"}"));
            }
            case "/ingame/get_share_reward":
                return set(shareTokens, player).remove(form.getOrDefault("token", "")) ? ok("{}") : fail("no such share");
            default:
                return null;
        }
    }

    private static String shareText(Map<String, String> form) {
        return "{\"TITLE\":\"Game " + form.get("gameId") + "\",\"LINK\":\"https://fbapps.example/game/" + form.get("gameId")
                + "\",\"THUMB\":\"https://fbapps.example/thumb.png\",\"DESCRIPTION\":\"Played by " + form.get("loginAccount") + "\"}";
    }

    private int rewardState(String player, int target) {
        return set(rewardsTaken, player).contains(String.valueOf(target)) ? 2 : set(invited, player).size() >= target ? 1 : 0;
    }

    /** Token upload and notification-open counts: when signed, a line "loginName value" in dataDir/push/<name>.txt. */
    private String message(String path, Map<String, String> form) throws IOException {
        String source = form.getOrDefault("loginName", "") + form.getOrDefault("gameCode", "")
                + form.getOrDefault("timeStamp", "") + secretKey();
        if (!md5(source).equalsIgnoreCase(form.getOrDefault("sign", ""))) {
            return fail("sign error");
        }
        String line = form.getOrDefault("loginName", "") + " " + form.getOrDefault("token", form.getOrDefault("sendId", "")) + "\n";
        try (OutputStream out = new FileOutputStream(new File(folder("push"), path.substring(path.lastIndexOf('/') + 1) + ".txt"), true)) {
            out.write(line.getBytes(StandardCharsets.UTF_8));
        }
        return ok(null);
    }

    private String logCentre(String path, Map<String, String> form, Map<String, byte[]> files) throws IOException {
        String uploadId = form.getOrDefault("uploadId", "");
        switch (path) {
            case "/sdkInit/createUpload": {
                String id = md5(uploadId + System.nanoTime());
                return "{\"code\":1,\"msg\":\"success\",\"data\":{\"isAllowed\":1,\"token\":\"" + md5(id + secretKey())
                        + "\",\"uploadId\":\"" + id + "\",\"config\":\"{}\"}}";
            }
            case "/sdkLog/resumeUpload": {
                List<Integer> parts = logParts.getOrDefault(uploadId, new ArrayList<>());
                return "{\"code\":1,\"msg\":\"success\",\"data\":{\"parts\":\"" + String.join(",", parts.stream().map(String::valueOf).toList()) + "\"}}";
            }
            case "/sdkLog/uploadPart": {
                byte[] chunk = files.get("file");
                if (!md5(uploadId + secretKey()).equals(form.get("token"))) {
                    return "{\"code\":2,\"msg\":\"token expired\",\"data\":{}}";
                }
                if (chunk == null || !form.getOrDefault("partNumber", "").matches("\\d+")) {
                    return "{\"code\":0,\"msg\":\"no chunk\",\"data\":{}}";
                }
                int part = Integer.parseInt(form.get("partNumber"));
                try (OutputStream out = new FileOutputStream(new File(folder("logs"), uploadId + ".zip"), true)) {
                    out.write(chunk);
                }
                logParts.computeIfAbsent(uploadId, k -> new ArrayList<>()).add(part);
                return "{\"code\":1,\"msg\":\"success\",\"data\":{\"part\":" + part + "}}";
            }
            default:
                return null;
        }
    }

    private File folder(String name) {
        File folder = new File(dataDir.get() == null ? new File(System.getProperty("java.io.tmpdir")) : dataDir.get(), name);
        folder.mkdirs();
        return folder;
    }

    private static Set<String> set(Map<String, Set<String>> map, String key) {
        return map.computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet());
    }

    private static Set<String> ids(String list) {
        return list == null || list.isEmpty() ? Set.of() : new LinkedHashSet<>(Arrays.asList(list.split(",")));
    }

    /** md5 of the fields but sign (and postId, which the share award adds after signing) sorted as name=value, then the key. */
    private static boolean signedSorted(Map<String, String> form, String key) {
        StringBuilder source = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(form).entrySet()) {
            if (!field.getKey().equals("sign") && !field.getKey().equals("postId")) {
                source.append(field.getKey()).append('=').append(field.getValue());
            }
        }
        return md5(source + key).equalsIgnoreCase(form.getOrDefault("sign", ""));
    }

    private static String shareKey() {
        try {
            Class<?> config = Class.forName("com.lanrato.sylador.gm99.config2.Gm99ShareConfig");
            return String.valueOf(config.getMethod("getSecretKey").invoke(config.getConstructor().newInstance()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the game's share config is not on the class path", e);
        }
    }

    /** The query and the body's fields, url-encoded or multipart; multipart files go to files. */
    private static Map<String, String> form(HttpExchange ex, Map<String, byte[]> files) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        Map<String, String> form = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int boundary = type.indexOf("boundary=");
        if (boundary >= 0) {
            multipart(body, ("--" + type.substring(boundary + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1), form, files);
        } else {
            query = (query == null ? "" : query) + "&" + new String(body, StandardCharsets.UTF_8);
        }
        for (String part : (query == null ? "" : query).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void multipart(byte[] body, byte[] boundary, Map<String, String> form, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String mark = new String(boundary, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(mark))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headersEnd < 0 || name < 0 || name > headersEnd) {
                continue;
            }
            String field = part.substring(name + 6, part.indexOf('"', name + 6));
            String content = part.substring(headersEnd + 4, Math.max(headersEnd + 4, part.length() - 2));
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, headersEnd).contains("filename=")) {
                files.put(field, bytes);
            } else {
                form.put(field, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
