/*
 * STAND-IN, for running here only: what the stand-in update server reads from a data folder
 * besides the files it lists (see StandInServer).
 *
 *   configs.txt                   the configs part of an update reply: its lines "key=value"
 *                                 (e.g. LoginSvrType=1), joined by ';' (GameCheck.versionUpdateConfigs)
 *   patches/<version>.notice      the notice of that patch, shown before it downloads; its lines
 *                                 are joined by "##", which the client turns back into lines
 *   patches/<version>/<file>.md5  the md5 that the list states for <file>, where it differs from the
 *                                 file's own (a bad download); not listed itself
 *
 * An area that the data folder lacks (assets/, patches/, configs.txt) is served from the default
 * data folder stubs/server/data, which holds one small asset zip: a server always has an asset list.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

final class UpdateFolder {
    static final File DEFAULTS = new File("stubs/server/data");

    private UpdateFolder() {
    }

    /** dataDir/name, or the default folder's when dataDir has none. */
    static File area(File dataDir, String name) {
        File own = dataDir == null ? null : new File(dataDir, name);
        return own != null && own.exists() ? own : new File(DEFAULTS, name);
    }

    static String configs(File dataDir) throws IOException {
        return String.join(";", lines(area(dataDir, "configs.txt")));
    }

    static String notice(File patches, String version) throws IOException {
        return String.join("##", lines(new File(patches, version + ".notice")));
    }

    /** The md5 that the list states for f, or null: none is stated apart from the file's own. */
    static String statedMd5(File f) throws IOException {
        List<String> stated = lines(new File(f.getPath() + ".md5"));
        return stated.isEmpty() ? null : stated.get(0);
    }

    private static List<String> lines(File f) throws IOException {
        List<String> lines = new ArrayList<>();
        if (f.isFile()) {
            for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) lines.add(line.trim());
            }
        }
        return lines;
    }
}
