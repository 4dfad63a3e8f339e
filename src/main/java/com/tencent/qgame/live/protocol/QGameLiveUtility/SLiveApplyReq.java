/*
 * Apply request with three strings at tags 0 to 2, an int duration at tag 3 and a nested
 * SGetModelConfReq at tag 4. writeTo drops any null string or null nested struct from the stream
 * but always writes the int, and readFrom reads the same tags, all optional.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveApplyReq extends JceStruct {

    public String title = "";
    public String description = "";
    public String game_id = "";
    public int expect_duration = 0;

    /**
     * Shared sample object handed to the decoder so it knows the type at tag 4; it is not the
     * field's value.
     */
    static SGetModelConfReq cache_sdk_model_conf_req = new SGetModelConfReq();

    public SGetModelConfReq sdk_model_conf_req = null;

    public SLiveApplyReq() {
    }

    public SLiveApplyReq(String title, String description, String game_id, int expect_duration, SGetModelConfReq sdk_model_conf_req) {
        this.title = title;
        this.description = description;
        this.game_id = game_id;
        this.expect_duration = expect_duration;
        this.sdk_model_conf_req = sdk_model_conf_req;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (title != null) {
            os.write(title, 0);
        }
        if (description != null) {
            os.write(description, 1);
        }
        if (game_id != null) {
            os.write(game_id, 2);
        }
        os.write(expect_duration, 3);
        if (sdk_model_conf_req != null) {
            os.write(sdk_model_conf_req, 4);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Absent string tags do not get the "" initializer back, since readString takes no
        // default.
        title = is.readString(0, false);
        description = is.readString(1, false);
        game_id = is.readString(2, false);
        expect_duration = is.read(expect_duration, 3, false);
        sdk_model_conf_req = (SGetModelConfReq) is.read(cache_sdk_model_conf_req, 4, false);
    }
}
