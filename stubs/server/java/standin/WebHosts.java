/*
 * STAND-IN, for running here only: the publisher SDK's float view service on its events host,
 * which can't be had. It keeps which menu functions each player has read, in dataDir/sdk/read/<user>,
 * and answers from that.
 *
 * GET /sdk/execute   game_id, gameCode, action, params (JSON: user, configId, ...)
 *     get_sdk_param  data = the float view's functions (the "sylaDor" section of dataDir/sdk/enterServer.json),
 *                    with the red points the user has read taken off
 *     set_sdk_flag   marks params.configId read for params.user
 *     sum            counts a click (answered 1)
 * The "sylaDor" section SdkHosts sends with sdkInit/enterServer gets the same red points (readFlags).
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

class WebHosts {
    private final Supplier<File> dataDir;

    WebHosts(Supplier<File> dataDir) {
        this.dataDir = dataDir;
    }

    /** The reply's data for /sdk/execute ("" for none), or null when the action is not known. */
    synchronized String execute(Map<String, String> form) throws IOException {
        JsonObject params = JsonParser.parseString(form.getOrDefault("params", "{}")).getAsJsonObject();
        String user = params.has("user") ? params.get("user").getAsString() : "";
        switch (form.getOrDefault("action", "")) {
            case "get_sdk_param":
                JsonElement floatView = JsonParser.parseString(readFlags("{\"data\":" + enterServer() + "}", user))
                        .getAsJsonObject().getAsJsonObject("data").get("sylaDor");
                return floatView == null ? "" : floatView.getAsJsonObject().get("data").toString();
            case "set_sdk_flag":
                File read = readFile(user);
                read.getParentFile().mkdirs();
                Files.writeString(read.toPath(), params.get("configId").getAsString() + "\n", StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                return "";
            case "sum":
                return "";
            default:
                return null;
        }
    }

    /** The reply with the red point of each function the user has read set to "0" in its data's "sylaDor" section. */
    synchronized String readFlags(String reply, String user) throws IOException {
        File read = readFile(user == null ? "" : user);
        JsonObject json = JsonParser.parseString(reply).getAsJsonObject();
        JsonElement sections = json.get("data");
        JsonElement floatView = sections != null && sections.isJsonObject() ? sections.getAsJsonObject().get("sylaDor") : null;
        if (!read.isFile() || floatView == null || !floatView.isJsonObject()) {
            return reply;
        }
        List<String> ids = Files.readAllLines(read.toPath(), StandardCharsets.UTF_8);
        JsonObject data = floatView.getAsJsonObject().getAsJsonObject("data");
        if (data != null && data.has("function_lists")) {
            for (JsonElement function : data.getAsJsonArray("function_lists")) {
                JsonObject f = function.getAsJsonObject();
                if (f.has("FUNCTION_CONFIG_ID") && ids.contains(f.get("FUNCTION_CONFIG_ID").getAsString())) {
                    f.addProperty("HAS_RED_POINT", "0");
                }
            }
        }
        return json.toString();
    }

    private String enterServer() throws IOException {
        File file = dataDir.get() == null ? null : new File(dataDir.get(), "sdk/enterServer.json");
        return file != null && file.isFile() ? Files.readString(file.toPath()) : "{}";
    }

    File readFile(String user) {
        return new File(dataDir.get(), "sdk/read/" + user.replaceAll("[^A-Za-z0-9_.@-]", "_"));
    }
}
