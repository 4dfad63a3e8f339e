/*
 * Response with two integer fields on tags 0 and 1, a tips string on tag 2 and a list of names on
 * tag 3. The integers are always written, while a null tips or a null list is left out of the
 * stream.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SCheckIllegalProcessRsp extends JceStruct {
    /**
     * One-string template that tells readFrom the element type of the tag-3 list.
     */
    static ArrayList<String> cache_illegal_name = new ArrayList<>();

    public int action_id = 0;

    public int check_gap = 0;

    public String tips = "";

    public ArrayList<String> illegal_name = null;

    static {
        cache_illegal_name.add("");
    }

    public SCheckIllegalProcessRsp() {

    }

    public SCheckIllegalProcessRsp(int action_id, int check_gap, String tips, ArrayList<String> illegal_name) {
        this.action_id = action_id;
        this.check_gap = check_gap;
        this.tips = tips;
        this.illegal_name = illegal_name;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(action_id, 0);
        _os.write(check_gap, 1);
        if (null != tips) {
            _os.write(tips, 2);
        }
        if (null != illegal_name) {
            _os.write(illegal_name, 3);
        }
    }

    public void readFrom(JceInputStream _is) {

        // Each integer read passes the field's current value, so an absent tag leaves the field at
        // 0 on a fresh instance.
        action_id = _is.read(action_id, 0, false);

        check_gap = _is.read(check_gap, 1, false);

        tips = _is.readString(2, false);

        illegal_name = (ArrayList<String>) _is.read(cache_illegal_name, 3, false);

    }
}
