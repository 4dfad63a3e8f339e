/*
 * Update request with four strings at tags 0 to 3 and an int type at tag 4. Null strings are
 * skipped on write, the int is always written, and readFrom reads all five tags as optional.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SUpdateLiveInfoReq extends JceStruct {

    public String pid = "";
    /**
     * The old and new game ids travel on separate tags 1 and 2, so the reader keeps them apart by
     * tag, not by value.
     */
    public String game_id_old = "";
    public String game_id_new = "";
    public String title = "";
    public int type = 0;

    public SUpdateLiveInfoReq() {
    }

    public SUpdateLiveInfoReq(String pid, String game_id_old, String game_id_new, String title, int type) {
        this.pid = pid;
        this.game_id_old = game_id_old;
        this.game_id_new = game_id_new;
        this.title = title;
        this.type = type;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (pid != null) {
            os.write(pid, 0);
        }
        if (game_id_old != null) {
            os.write(game_id_old, 1);
        }
        if (game_id_new != null) {
            os.write(game_id_new, 2);
        }
        if (title != null) {
            os.write(title, 3);
        }
        os.write(type, 4);
    }

    @Override
    public void readFrom(JceInputStream is) {
        pid = is.readString(0, false);
        game_id_old = is.readString(1, false);
        game_id_new = is.readString(2, false);
        title = is.readString(3, false);
        // type is the only field here with a fallback: it keeps its current value when tag 4 is
        // absent.
        type = is.read(type, 4, false);
    }
}
