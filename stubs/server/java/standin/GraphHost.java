/*
 * STAND-IN, for running here only: Facebook's Graph API host (graph.facebook.com), which can't be
 * reached here. SdkHosts hands it the requests to that host; it answers the calls the game's
 * Facebook wrapper makes from the access token sent and the data folder's facebook/users.txt, one
 * user a line: id<TAB>name<TAB>friend ids (comma)<TAB>1 when the user plays the game, else 0.
 * The stand-in's login (a test's Facebook login result) gives a user the token that is its id.
 *   /vX.Y/me                        id, name, picture of the token's user (the picture: the data folder's
 *                                   images/facebook/<id>.png on the stand-in's HTTP side)
 *   /vX.Y/me/friends                the user's friends who play the game
 *   /vX.Y/me/invitable_friends      the user's friends who don't (their id stands for the invite token)
 * An unknown token gets Graph's OAuth error; other paths get 404.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class GraphHost {
    private final Supplier<File> dataDir;

    public GraphHost(Supplier<File> dataDir) {
        this.dataDir = dataDir;
    }

    public String answer(String path, Map<String, String> form) throws IOException {
        String call = path.replaceFirst("^/v\\d+\\.\\d+", "").replaceAll("/+", "/");
        if (!call.equals("/me") && !call.equals("/me/friends") && !call.equals("/me/invitable_friends")) {
            return null;
        }
        Map<String, String[]> users = users();
        String[] me = users.get(form.getOrDefault("access_token", ""));
        if (me == null) {
            return "{\"error\":{\"message\":\"Invalid OAuth access token.\",\"type\":\"OAuthException\",\"code\":190}}";
        }
        if (call.equals("/me")) {
            return user(me);
        }
        StringBuilder list = new StringBuilder();
        for (String id : me.length > 2 ? me[2].split(",") : new String[0]) {
            String[] friend = users.get(id);
            if (friend != null && (friend.length > 3 && friend[3].equals("1")) == call.equals("/me/friends")) {
                list.append(list.length() == 0 ? "" : ",").append(user(friend));
            }
        }
        return "{\"data\":[" + list + "]}";
    }

    private static String user(String[] user) {
        return "{\"id\":\"" + user[0] + "\",\"name\":\"" + user[1] + "\",\"picture\":{\"data\":{\"url\":\"http://cdn.kof.example:17080/images/facebook/"
                + user[0] + ".png\"}}}";
    }

    private Map<String, String[]> users() throws IOException {
        Map<String, String[]> users = new HashMap<>();
        File file = dataDir.get() == null ? null : new File(dataDir.get(), "facebook/users.txt");
        if (file != null && file.isFile()) {
            for (String line : Files.readAllLines(file.toPath())) {
                String[] user = line.split("\t");
                if (user.length > 1) {
                    users.put(user[0], user);
                }
            }
        }
        return users;
    }
}
