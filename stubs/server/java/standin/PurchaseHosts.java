/*
 * STAND-IN, for running here only: the game's pay-sign server and the publisher SDK's shop host,
 * which can't be had. Orders live in this server's memory; each answer comes from what the request
 * sends.
 *
 * POST http://pay.kof.example:17080/paySign   the game's order as JSON (gameId, userId, roleId,
 *     serverId, channel, srcType, money, itemSubject, ..., sign = md5 of "gameId|userId|roleId|
 *     serverId|channel|srcType|money|" + the game's app key): {"status":0,"msg":<the game's order
 *     number, made from the order>,"extend":<its pay token>}, or status 1 with the reason
 * POST /isMobileOpen2   serverId, productId, ...: result 1 (third-party payment open) for a server
 *     that a line of dataDir/sdk/third_payment.txt names, else 0. Its sign covers the account's user
 *     id and server, which the request does not carry, so it is not checked here.
 * POST /google_play/submit   productId, serverId, roleId, roleName, cpOrderId, loginAccount, userId,
 *     localMoney, localCurrency, timeStamp, sign = md5(key + gameId + serverId + loginAccount +
 *     productId + cpOrderId + localMoney + localCurrency + timeStamp): data.orderId, an order id made
 *     from the order; an order without a role is refused
 * POST /google_play/callback   productId, purchaseData (the store's purchase JSON), dataSignature,
 *     orderId, userId, timeStamp, sign = md5(key + purchaseData + dataSignature + the purchase's
 *     obfuscatedProfileId + timeStamp): delivers the order this server issued, named by orderId, or
 *     else the account's (userId, or the purchase's obfuscatedAccountId) latest undelivered order of
 *     the purchase's product; no such order, or one delivered before, is refused
 * Every SDK reply is {"result":1|0,"msg":...[,"data":...]}: a wrong sign gives 0.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PurchaseHosts {
    public static final String PAY_SIGN_PATH = "/paySign";

    /** An order this server issued. */
    public static final class Order {
        public final String orderId;
        public final String productId;
        public final String serverId;
        public final String roleId;
        public final String userId;
        public volatile boolean delivered;

        Order(String orderId, Map<String, String> form) {
            this.orderId = orderId;
            this.productId = form.getOrDefault("productId", "");
            this.serverId = form.getOrDefault("serverId", "");
            this.roleId = form.getOrDefault("roleId", "");
            this.userId = form.getOrDefault("userId", "");
        }
    }

    private static final List<Order> ORDERS = new CopyOnWriteArrayList<>();
    private final Supplier<File> dataDir;

    PurchaseHosts(Supplier<File> dataDir) {
        this.dataDir = dataDir;
    }

    /** The orders issued so far, oldest first. */
    public static List<Order> orders() {
        return new ArrayList<>(ORDERS);
    }

    /** The answer to a shop host's path, or null for a path that is not one of them. */
    String answer(String path, Map<String, String> form) throws IOException {
        switch (path) {
            case "/isMobileOpen2":
                return listed("third_payment.txt", form.getOrDefault("serverId", ""))
                        ? SdkHosts.ok(null) : SdkHosts.fail("third-party payment is closed");
            case "/google_play/submit":
                if (!signed(form, "gameId", "serverId", "loginAccount", "productId", "cpOrderId", "localMoney", "localCurrency")) {
                    return SdkHosts.fail("sign error");
                }
                if (form.getOrDefault("roleId", "").isEmpty()) return SdkHosts.fail("no role for this order");
                Order order = new Order("GP" + form.getOrDefault("timeStamp", "") + SdkHosts.md5(form.toString()).substring(0, 8), form);
                ORDERS.add(order);
                System.out.println("[server] order " + order.orderId + ": product " + order.productId + ", server "
                        + order.serverId + ", role " + order.roleId + " " + form.getOrDefault("roleName", "")
                        + ", account " + form.getOrDefault("loginAccount", "") + ", game order " + form.getOrDefault("cpOrderId", ""));
                return SdkHosts.ok("{\"orderId\":\"" + order.orderId + "\"}");
            case "/google_play/callback":
                String purchase = form.getOrDefault("purchaseData", "");
                // the purchase's own profile id (the SDK's transaction id) stands between the signature and the time
                String source = SdkHosts.secretKey() + purchase + form.getOrDefault("dataSignature", "")
                        + field(purchase, "obfuscatedProfileId") + form.getOrDefault("timeStamp", "");
                if (!SdkHosts.md5(source).equalsIgnoreCase(form.getOrDefault("sign", ""))) return SdkHosts.fail("sign error");
                Order paid = issued(form, purchase);
                if (paid == null) return SdkHosts.fail("no such order");
                if (paid.delivered) return SdkHosts.fail("order already delivered");
                paid.delivered = true;
                System.out.println("[server] delivered order " + paid.orderId + ": product " + paid.productId + " to role " + paid.roleId);
                return SdkHosts.ok("{\"orderId\":\"" + paid.orderId + "\"}");
            default:
                return null;
        }
    }

    /** The order the delivery names, else the account's latest undelivered one of the product. */
    private static Order issued(Map<String, String> form, String purchase) {
        String productId = field(purchase, "productId");
        if (!productId.equals(form.getOrDefault("productId", ""))) return null;
        String userId = form.getOrDefault("userId", "");
        if (userId.isEmpty()) userId = field(purchase, "obfuscatedAccountId");
        Order found = null;
        for (Order order : ORDERS) {
            if (order.orderId.equals(form.get("orderId"))) return order.productId.equals(productId) ? order : null;
            if (!order.delivered && order.productId.equals(productId) && order.userId.equals(userId)) found = order;
        }
        return found;
    }

    /** md5(key + the named fields + timeStamp), the shop's sign. */
    private static boolean signed(Map<String, String> form, String... fields) {
        StringBuilder source = new StringBuilder(SdkHosts.secretKey());
        for (String name : fields) {
            source.append(form.getOrDefault(name, ""));
        }
        source.append(form.getOrDefault("timeStamp", ""));
        return SdkHosts.md5(source.toString()).equalsIgnoreCase(form.getOrDefault("sign", ""));
    }

    private boolean listed(String file, String value) throws IOException {
        File list = dataDir.get() == null ? null : new File(new File(dataDir.get(), "sdk"), file);
        return list != null && list.isFile() && Files.readAllLines(list.toPath()).stream().anyMatch(l -> l.trim().equals(value));
    }

    /** A string or number field of a flat JSON text ("" when absent). */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[-\\w.]+)").matcher(json);
        return !m.find() ? "" : m.group(2) != null ? m.group(2) : m.group(1);
    }

    /** The game's pay-sign server (on the HTTP port): signs the game's order with its own order number. */
    static void paySign(HttpExchange ex) throws IOException {
        try (ex) {
            String order = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String sign = SdkHosts.md5(String.join("|", field(order, "gameId"), field(order, "userId"), field(order, "roleId"),
                    field(order, "serverId"), field(order, "channel"), field(order, "srcType"), field(order, "money"), appKey()));
            String reply;
            if (!sign.equalsIgnoreCase(field(order, "sign"))) {
                reply = "{\"status\":1,\"msg\":\"sign error\",\"extend\":\"\"}";
            } else {
                String number = "KOF" + System.currentTimeMillis() + SdkHosts.md5(order).substring(0, 6);
                reply = "{\"status\":0,\"msg\":\"" + number + "\",\"extend\":\"" + SdkHosts.md5(number + appKey()) + "\"}";
            }
            System.out.println("[server] POST " + PAY_SIGN_PATH + " item " + field(order, "itemSubject") + " role "
                    + field(order, "roleId") + " server " + field(order, "serverId") + " -> " + reply);
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        }
    }

    /** The game's app key (C.APP_KEY), which the real pay-sign server shares with the game. */
    private static String appKey() {
        try {
            return String.valueOf(Class.forName("com.prirotor.abroad.manager.constant.C").getField("APP_KEY").get(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the game's constants are not on the class path", e);
        }
    }
}
