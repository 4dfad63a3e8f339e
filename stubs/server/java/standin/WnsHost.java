/*
 * STAND-IN, for running here only: the live SDK's WNS access server, which can't be had. The
 * stand-in WNS client (com.tencent.wns.client.inte.WnsService) POSTs to wns.example:
 *   /wns/transfer/<wns cmd>  a WUP request packet; the reply is a WUP packet of the same version,
 *                            request id, servant and function, holding "svr_time" (this clock, in
 *                            seconds) and, from the function's handler, "rsp_data"; a function
 *                            with no handler is answered with result code -3 (no such function);
 *   /wns/bind, /wns/unbind   the uid; answered with an empty 200;
 *   /cgi-bin/...             as /wns/transfer: the app's HTTPS fallback posts the same packet there.
 * Every reply carries the client's wid in the Wns-Wid header, given on its first request.
 * Handlers for the servers' functions ("servant.func") are added with handle(...).
 */
package standin;

import com.qq.jce.wup.TafUniPacket;
import com.qq.jce.wup.UniPacket;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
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
            byte[] reply = path.startsWith(PATH + "transfer/") || path.startsWith(CGI_PATH) ? transfer(body) : new byte[0];
            System.out.println("[server] wns " + path + " " + body.length + " -> " + reply.length + " bytes");
            ex.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
            ex.getResponseBody().write(reply);
        }
    }

    static byte[] transfer(byte[] body) {
        UniPacket request = new UniPacket();
        request.decode(body);
        TafUniPacket reply = new TafUniPacket(request.getVersion() == 3);
        reply.setRequestId(request.getRequestId());
        reply.setServantName(request.getServantName());
        reply.setFuncName(request.getFuncName());
        reply.put("svr_time", System.currentTimeMillis() / 1000);
        String function = request.getServantName() + "." + request.getFuncName();
        Function<UniPacket, Reply> handler = HANDLERS.get(function);
        Reply r = handler == null ? new Reply(-3, "no such function " + function, null) : handler.apply(request);
        reply.setTafResultCode(r.code);
        reply.setTafResultDesc(r.desc);
        if (r.data != null) reply.put("rsp_data", r.data);
        return reply.encode();
    }
}
