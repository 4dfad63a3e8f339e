/*
 * Request listing process names on tag 0, with a game id on tag 1 and a pid on tag 2. writeTo
 * skips any null field, and readFrom reads the same tags back, using a one-element string list as
 * the list's type template.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SCheckIllegalProcessReq extends JceStruct {
    /**
     * Static template holding one empty string so the decoder knows the list holds strings; it is
     * shared by every instance.
     */
    static ArrayList<String> cache_process_names = new ArrayList<>();

    public ArrayList<String> process_names = null;

    public String game_id = "";

    public String pid = "";

    static {
        cache_process_names.add("");
    }

    public SCheckIllegalProcessReq() {
    }

    public SCheckIllegalProcessReq(ArrayList<String> process_names, String game_id, String pid) {
        this.process_names = process_names;
        this.game_id = game_id;
        this.pid = pid;
    }

    public void writeTo(JceOutputStream _os) {
        if (null != process_names) {
            _os.write(process_names, 0);
        }
        if (null != game_id) {
            _os.write(game_id, 1);
        }
        if (null != pid) {
            _os.write(pid, 2);
        }
    }

    public void readFrom(JceInputStream _is) {
        process_names = (ArrayList<String>) _is.read(cache_process_names, 0, false);

        game_id = _is.readString(1, false);

        pid = _is.readString(2, false);

    }
}
