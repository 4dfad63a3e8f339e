/*
 * Describes one game entry with nine fields on tags 0 through 8: several strings, three integers
 * and an optional nested SGameBindInfo. writeTo always emits the integers and skips null strings
 * or a null bind_data. readFrom reads the tags in the same order, using cache_bind_data as the
 * template for the nested struct. SGetGameListRsp uses a blank instance of this class as its list
 * element template.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qgame.live.protocol.QGameAnchorGame.SGameBindInfo;

public final class SGameInfo extends JceStruct {

    static int cache_recommended_clarity_value = 0;
    /**
     * Template instance the decoder uses to build the tag-8 struct; it is shared across all
     * SGameInfo objects.
     */
    static SGameBindInfo cache_bind_data = new SGameBindInfo();

    public String appid = "";

    public String game_name = "";

    public String game_icon_url = "";

    public String package_name = "";

    public int recommended_clarity_value = 0;

    public int is_vertical = 0;

    public int if_need_bind = 0;

    public String bind_tips = "";

    public SGameBindInfo bind_data = null;

    public SGameInfo() {
    }

    public SGameInfo(String appid, String game_name, String game_icon_url, String package_name,
            int recommended_clarity_value, int is_vertical, int if_need_bind, String bind_tips,
            SGameBindInfo bind_data) {
        this.appid = appid;
        this.game_name = game_name;
        this.game_icon_url = game_icon_url;
        this.package_name = package_name;
        this.recommended_clarity_value = recommended_clarity_value;
        this.is_vertical = is_vertical;
        this.if_need_bind = if_need_bind;
        this.bind_tips = bind_tips;
        this.bind_data = bind_data;
    }

    /**
     * The tag numbers here must match those in readFrom; changing only one side would put decoded
     * values into the wrong fields.
     */
    public void writeTo(JceOutputStream _os) {
        if (null != appid) {
            _os.write(appid, 0);
        }
        if (null != game_name) {
            _os.write(game_name, 1);
        }
        if (null != game_icon_url) {
            _os.write(game_icon_url, 2);
        }
        if (null != package_name) {
            _os.write(package_name, 3);
        }
        _os.write(recommended_clarity_value, 4);
        _os.write(is_vertical, 5);
        _os.write(if_need_bind, 6);
        if (null != bind_tips) {
            _os.write(bind_tips, 7);
        }
        // A null bind_data writes nothing for tag 8, so a reader finds the nested struct absent.
        if (null != bind_data) {
            _os.write(bind_data, 8);
        }
    }

    public void readFrom(JceInputStream _is) {
        appid = _is.readString(0, false);

        game_name = _is.readString(1, false);

        game_icon_url = _is.readString(2, false);

        package_name = _is.readString(3, false);

        recommended_clarity_value = _is.read(recommended_clarity_value, 4, false);

        is_vertical = _is.read(is_vertical, 5, false);

        if_need_bind = _is.read(if_need_bind, 6, false);

        bind_tips = _is.readString(7, false);

        // The read hands back the generic struct type, so the cast narrows it to SGameBindInfo.
        bind_data = (SGameBindInfo) _is.read(cache_bind_data, 8, false);

    }
}
