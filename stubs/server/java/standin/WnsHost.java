/*
 * STAND-IN, for running here only: the live SDK's WNS access server, which can't be had. The
 * stand-in WNS client (com.tencent.wns.client.inte.WnsService) POSTs to wns.example:
 *   /wns/transfer/<wns cmd>  a WUP request packet; the reply is a WUP packet of the same version,
 *                            request id, servant and function, holding "svr_time" (this clock, in
 *                            seconds) and, from the function's handler, "rsp_data"; a function
 *                            with no handler is answered with result code -3 (no such function);
 *   /wns/bind, /wns/unbind   the uid; answered with an empty 200;
 *   /cgi-bin/...             as /wns/transfer: the app's HTTPS fallback posts the same packet there.
 * The SDK sends each request over both at once (with the same values but for the request id and
 * app_info, which it builds anew for each: its free heap). The server takes it once, by the channel
 * that delivers it first; the other channel's delivery of the same values gets the same reply.
 * Every reply carries the client's wid in the Wns-Wid header, given on its first request.
 * Handlers for the servers' functions ("servant.func") are added with handle(...).
 */
package standin;

import com.qq.jce.wup.TafUniPacket;
import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceOutputStream;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

public final class WnsHost {
    public static final String PATH = "/wns/";
    /** The HTTPS fallback's cgi (WnsManager.setCgiUrl): the same packets, POSTed by the app itself. */
    public static final String CGI_PATH = "/cgi-bin/";
    /** What a function's reply holds: its result code and description, and the "rsp_data" value. */
    public static final class Reply {
        final int code;
        final String desc;
        final Object data;

        public Reply(int code, String desc, Object data) {
            this.code = code;
            this.desc = desc;
            this.data = data;
        }
    }

    private static final Map<String, Function<UniPacket, Reply>> HANDLERS = new ConcurrentHashMap<>();
    /** Each request's first delivery (by what it sends, Request.sent) until its other channel's comes. */
    private static final Map<String, Delivery> FIRST = new HashMap<>();

    private record Delivery(boolean https, Reply reply) {
    }

    /** A request packet, told by what it sends but for its request id and app_info. */
    private static final class Request extends UniPacket {
        String sent() {
            Map<String, Object> values = new TreeMap<>(_newData != null ? _newData : _data);
            values.remove("app_info");
            JceOutputStream os = new JceOutputStream();
            os.write(values, 0);
            return getServantName() + "." + getFuncName() + " " + HexFormat.of().formatHex(os.toByteArray());
        }
    }
    private static final AtomicLong WIDS = new AtomicLong(System.currentTimeMillis() / 1000);

    private WnsHost() {
    }

    /** Has the function "servant.func" answered by the handler, given the request packet. */
    public static void handle(String function, Function<UniPacket, Reply> handler) {
        HANDLERS.put(function, handler);
    }

    static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            String wid = ex.getRequestHeaders().getFirst("Wns-Wid");
            if (wid == null || wid.equals("0")) wid = Long.toString(WIDS.incrementAndGet());
            ex.getResponseHeaders().set("Wns-Wid", wid);
            String path = ex.getRequestURI().getPath();
            byte[] reply = path.startsWith(PATH + "transfer/") || path.startsWith(CGI_PATH) ? transfer(body, path.startsWith(CGI_PATH)) : new byte[0];
            System.out.println("[server] wns " + path + " " + body.length + " -> " + reply.length + " bytes");
            ex.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
            ex.getResponseBody().write(reply);
        }
    }

    static byte[] transfer(byte[] body, boolean https) {
        Request request = new Request();
        request.decode(body);
        TafUniPacket reply = new TafUniPacket(request.getVersion() == 3);
        reply.setRequestId(request.getRequestId());
        reply.setServantName(request.getServantName());
        reply.setFuncName(request.getFuncName());
        reply.put("svr_time", System.currentTimeMillis() / 1000);
        Reply r = once(request, https);
        reply.setTafResultCode(r.code);
        reply.setTafResultDesc(r.desc);
        if (r.data != null) reply.put("rsp_data", r.data);
        return reply.encode();
    }

    /** The function's reply to the request, or the one its first delivery got on the other channel. */
    private static synchronized Reply once(Request request, boolean https) {
        String sent = request.sent();
        Delivery first = FIRST.remove(sent);
        if (first != null && first.https() != https) {
            return first.reply();
        }
        String function = request.getServantName() + "." + request.getFuncName();
        Function<UniPacket, Reply> handler = HANDLERS.get(function);
        Reply r = handler == null ? new Reply(-3, "no such function " + function, null) : handler.apply(request);
        FIRST.put(sent, new Delivery(https, r));
        return r;
    }
}
