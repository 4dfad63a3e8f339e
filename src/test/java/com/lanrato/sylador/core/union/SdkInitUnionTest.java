package com.lanrato.sylador.core.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanrato.sylador.core.business.BaseBusinessService;
import com.lanrato.sylador.core.model.RoleInfo;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.gm99.business.SdkRequestHelper;
import com.tencent.tmgp.kof.GameActivity;
import com.tencent.tmgp.kof.Host;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's sdkInit request to the events host: the union signs it (md5 of game id, game code, time
 * stamp and the secret key) and hands a result-1 answer's sections to its business services; an
 * answer other than 1 runs none and takes the union's failure path.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkInitUnionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The services that ran, with the section each was given. */
    static final List<String> RAN = new ArrayList<>();

    /** A union of one service that runs when the answer has a "notice" section. */
    static class NoticeUnion extends BaseUnionManager {
        static {
            registerService(new BaseBusinessService<RoleInfo>() {
                private JSONObject section;

                @Override
                public boolean init(JSONObject jsonData) {
                    try {
                        section = parseServiceData("notice", jsonData);
                    } catch (Exception e) {
                        section = null;
                    }
                    return section != null;
                }

                @Override
                public void execute(Context context, JSONObject jsonData, RoleInfo data) {
                    synchronized (RAN) {
                        RAN.add("notice " + section.optString("text"));
                    }
                }

                @Override
                public int getPriority() {
                    return 0;
                }

                @Override
                public String getName() {
                    return "notice";
                }
            });
        }

        @Override
        public String getName() {
            return "NoticeUnion";
        }

        @Override
        public void onInit(Context context, Map<String, String> initParams) {
            sendRequest(context, 1, null, "https://eventsapi.sdk.example/sdkInit", initParams);
        }

        @Override
        public void onEnterServer(Context context, RoleInfo roleInfo, Map<String, String> extraParams) {
            sendRequest(context, 2, roleInfo, "https://eventsapi.sdk.example/sdkInit/enterServer", extraParams);
        }
    }

    private GameActivity start() throws Exception {
        File data = tmp.newFolder();
        new File(data, "sdk").mkdirs();
        Files.writeString(new File(data, "sdk/sdkInit.json").toPath(), "{\"notice\":{\"text\":\"welcome\"}}");
        Host.startServer(data);
        Host.grantPermissions();
        Host.setAvailableMemory(Host.DEVICE_AVAIL_MEM);
        new NoticeUnion(); // its service registered before the game's own sdkInit is answered
        GameActivity activity = Host.launch().get();
        SdkContext.getInstance().loadConfig(activity, "com.lanrato.sylador.core.config.SDKConfig");
        SdkRequestHelper.init(activity);
        // the game's own union runs the service too: what it ran is forgotten once it has run
        Host.runUntil(() -> {
            synchronized (RAN) {
                return !RAN.isEmpty();
            }
        }, Duration.ofSeconds(20));
        synchronized (RAN) {
            RAN.clear();
        }
        return activity;
    }

    @Test
    public void aSignedInitIsAnsweredAndItsSectionsRunTheirServices() throws Exception {
        GameActivity activity = start();

        new NoticeUnion().init(activity, SdkRequestHelper.getInitParams());

        Host.runUntil(() -> {
            synchronized (RAN) {
                return !RAN.isEmpty();
            }
        }, Duration.ofSeconds(20));
        synchronized (RAN) {
            assertEquals(List.of("notice welcome"), RAN);
        }
    }

    @Test
    public void aReplyOtherThanOneRunsNoServiceAndTakesTheFailurePath() throws Exception {
        GameActivity activity = start();
        Map<String, String> params = new HashMap<>(SdkRequestHelper.getInitParams());
        params.put("sign", "x" + params.get("sign"));

        new NoticeUnion().init(activity, params);

        Host.runUntil(() -> ShadowLog.getLogs().stream()
                .anyMatch(l -> l.msg.contains("NoticeUnion request type 1 failed: sign error")), Duration.ofSeconds(20));
        synchronized (RAN) {
            assertTrue(RAN.isEmpty());
        }
    }
}
