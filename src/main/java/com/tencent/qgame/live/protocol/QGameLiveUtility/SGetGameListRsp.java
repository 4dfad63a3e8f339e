/*
 * Response wrapping a list of SGameInfo entries under tag 0. readFrom decodes it using the static
 * cache_game_list, whose single blank SGameInfo tells the decoder the element type.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SGetGameListRsp extends JceStruct {
    static ArrayList<SGameInfo> cache_game_list = new ArrayList<>();

    public ArrayList<SGameInfo> game_list = null;

    static {
        SGameInfo info = new SGameInfo();
        cache_game_list.add(info);
    }

    public SGetGameListRsp() {

    }

    public SGetGameListRsp(ArrayList<SGameInfo> game_list) {
        this.game_list = game_list;
    }

    /**
     * A null list is skipped entirely, leaving tag 0 absent rather than encoding an empty list.
     */
    public void writeTo(JceOutputStream _os) {
        if (null != game_list) {
            _os.write(game_list, 0);
        }
    }

    public void readFrom(JceInputStream _is) {

        game_list = (ArrayList<SGameInfo>) _is.read(cache_game_list, 0, false);

    }
}
