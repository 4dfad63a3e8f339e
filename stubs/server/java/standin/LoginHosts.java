/*
 * STAND-IN, for running here only: the publisher SDK's login hosts (login API, SDK passport), which
 * can't be had. Accounts live in this server's memory; each answer comes from what the request
 * sends, its sign checked as SdkHosts checks it (md5 of the named fields, then the SDK's key).
 *
 * POST /register      loginName, loginPwd, gameCode, timeStamp, sign = md5(loginName + loginPwd + gameCode + timeStamp + key):
 *                     a new account (a taken name is refused)
 * POST /login         the same fields: the account's data, or a refusal for a wrong name or password
 * POST /direct_login  gpid, gameCode, timeStamp, sign = md5(gpid + gameCode + timeStamp + key): the
 *                     device's guest account, made at its first login
 * POST /facebook      appId, accessToken, businessToken, timeStamp, sign = md5(appId + accessToken +
 *                     businessToken + timeStamp + key): the token's account
 * POST /check_bind    loginName, gameCode, timeStamp, sign = md5(loginName + gameCode + timeStamp + key): IS_BINDING
 * POST /addServer     loginName, gameCode, timeStamp, gameServerId, roleId, roleName,
 *                     sign = md5(loginName + gameCode + timeStamp): the account's server and role
 * An account's data: ID, LOGIN_ACCOUNT, USER_TYPE (1 for a guest, else 0), IS_BINDING, BINDING_USER,
 * TIMESTAMP, GAME_TOKEN, EMAIL, REMARK, ACCOUNT_BAN, BAN_START_DATE, BAN_REASON: an account that a
 * line "name TAB since TAB reason" of dataDir/sdk/banned.txt names is banned (ACCOUNT_BAN "1").
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

class LoginHosts {
    private static final class Account {
        final String id;
        final String name;
        final String password;
        final int userType;
        String server = "";
        String role = "";

        Account(String id, String name, String password, int userType) {
            this.id = id;
            this.name = name;
            this.password = password;
            this.userType = userType;
        }
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Supplier<File> dataDir;

    LoginHosts(Supplier<File> dataDir) {
        this.dataDir = dataDir;
    }

    /** The answer to a login host's path, or null for a path that is not one of them. */
    String answer(String path, Map<String, String> form) {
        String name = form.getOrDefault("loginName", "");
        switch (path) {
            case "/register":
                if (!SdkHosts.signed(form, "loginName", "loginPwd", "gameCode", "timeStamp")) return SdkHosts.fail("sign error");
                if (name.isEmpty() || form.getOrDefault("loginPwd", "").isEmpty()) return SdkHosts.fail("account or password is empty");
                Account created = new Account(nextId(), name, form.get("loginPwd"), 0);
                return accounts.putIfAbsent(name, created) == null ? data(created, form) : SdkHosts.fail("account already exists");
            case "/login":
                if (!SdkHosts.signed(form, "loginName", "loginPwd", "gameCode", "timeStamp")) return SdkHosts.fail("sign error");
                Account account = accounts.get(name);
                return account != null && account.userType == 0 && account.password.equals(form.get("loginPwd"))
                        ? data(account, form) : SdkHosts.fail("wrong account or password");
            case "/direct_login":
                if (!SdkHosts.signed(form, "gpid", "gameCode", "timeStamp")) return SdkHosts.fail("sign error");
                return data(thirdParty("MVFN" + form.getOrDefault("gpid", ""), 1), form);
            case "/facebook":
                if (!SdkHosts.signed(form, "appId", "accessToken", "businessToken", "timeStamp")) return SdkHosts.fail("sign error");
                return data(thirdParty("FB" + form.getOrDefault("accessToken", ""), 0), form);
            case "/check_bind":
                if (!SdkHosts.signed(form, "loginName", "gameCode", "timeStamp")) return SdkHosts.fail("sign error");
                Account checked = accounts.get(name);
                return checked == null ? SdkHosts.fail("no such account") : SdkHosts.ok("{\"IS_BINDING\":" + (checked.userType == 0 ? 1 : 0) + "}");
            case "/addServer":
                Account player = accounts.get(name);
                if (!SdkHosts.md5(name + form.getOrDefault("gameCode", "") + form.getOrDefault("timeStamp", "")).equalsIgnoreCase(form.getOrDefault("sign", ""))) {
                    return SdkHosts.fail("sign error");
                }
                if (player == null) return SdkHosts.fail("no such account");
                player.server = form.getOrDefault("gameServerId", "");
                player.role = form.getOrDefault("roleId", "") + " " + form.getOrDefault("roleName", "");
                System.out.println("[server] " + name + " entered server " + player.server + " as " + player.role);
                return SdkHosts.ok(null);
            default:
                return null;
        }
    }

    private Account thirdParty(String name, int userType) {
        return accounts.computeIfAbsent(name, n -> new Account(nextId(), n, "", userType));
    }

    private String nextId() {
        return String.valueOf(10000001 + accounts.size());
    }

    private String data(Account account, Map<String, String> form) {
        String time = form.getOrDefault("timeStamp", "");
        return SdkHosts.ok("{\"ID\":\"" + account.id + "\",\"LOGIN_ACCOUNT\":\"" + account.name + "\",\"USER_TYPE\":" + account.userType
                + ",\"IS_BINDING\":0,\"BINDING_USER\":\"\",\"TIMESTAMP\":\"" + time + "\",\"GAME_TOKEN\":\""
                + SdkHosts.md5(account.id + time) + "\",\"EMAIL\":\"\",\"REMARK\":\"\"," + ban(account.name) + "}");
    }

    /** ACCOUNT_BAN, BAN_START_DATE and BAN_REASON of the account, from dataDir/sdk/banned.txt. */
    private String ban(String name) {
        File file = dataDir.get() == null ? null : new File(new File(dataDir.get(), "sdk"), "banned.txt");
        try {
            for (String line : file != null && file.isFile() ? Files.readAllLines(file.toPath()) : java.util.List.<String>of()) {
                String[] ban = (line + "\t\t").split("\t", -1);
                if (ban[0].equals(name)) {
                    return "\"ACCOUNT_BAN\":\"1\",\"BAN_START_DATE\":\"" + ban[1] + "\",\"BAN_REASON\":\"" + ban[2] + "\"";
                }
            }
        } catch (IOException e) {
            System.out.println("[server] " + file + ": " + e);
        }
        return "\"ACCOUNT_BAN\":\"0\",\"BAN_START_DATE\":\"\",\"BAN_REASON\":\"\"";
    }
}
