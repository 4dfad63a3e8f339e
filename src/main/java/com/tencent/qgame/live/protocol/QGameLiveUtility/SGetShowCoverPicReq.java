/*
 * Request carrying a long id on tag 0 and a game id string on tag 1, with a getter and setter for
 * each. Besides JCE encoding, it offers field-by-field equality and a shallow clone. It also
 * renders itself as text through JceDisplayer in two ways, one labelled and one compact.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 获取封面图地址
 * 
 */
public final class SGetShowCoverPicReq extends JceStruct implements Cloneable {
    /**
     *
     * @return className QGameLiveUtility.SGetShowCoverPicReq
     */
    public String className() {
        // className and fullClassName both return this same qualified name.
        return "QGameLiveUtility.SGetShowCoverPicReq";
    }

    public String fullClassName() {
        return "QGameLiveUtility.SGetShowCoverPicReq";
    }

    /**
     * 主播ID
     */
    public long anchor_id = 0L;

    public long getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(long anchor_id) {
        this.anchor_id = anchor_id;
    }

    /**
     * 游戏ID
     */
    public String game_id = "";

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public SGetShowCoverPicReq() {

    }

    public SGetShowCoverPicReq(long anchor_id, String game_id) {
        this.anchor_id = anchor_id;
        this.game_id = game_id;
    }

    public boolean equals(Object o) {
        if (null == o)
            return false;

        SGetShowCoverPicReq t = (SGetShowCoverPicReq) o;
        // Two requests are equal when both anchor_id and game_id match under JceUtil.equals.
        return (JceUtil.equals(this.anchor_id, t.anchor_id) && JceUtil.equals(this.game_id, t.game_id));
    }

    /**
     * Every call prints a stack trace and returns 0, so all instances share one hash value.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    public Object clone() {
        Object o = null;
        try {
            // super.clone copies fields one level deep, so a clone shares the game_id String with
            // its source.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false;
        }
        return o;
    }

    public void writeTo(JceOutputStream _os) {
        // anchor_id is always written, while a null game_id leaves tag 1 out.
        _os.write(anchor_id, 0);
        if (null != game_id) {
            _os.write(game_id, 1);
        }
    }

    /**
     *
     * @param _is
     *            JceInputStream
     */
    public void readFrom(JceInputStream _is) {

        anchor_id = _is.read(anchor_id, 0, false);

        game_id = _is.readString(1, false);

    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(anchor_id, "anchor_id");
        _ds.display(game_id, "game_id");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        // The separator flag is true for every field but the last, giving a compact rendering in
        // field order.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(anchor_id, true);
        _ds.displaySimple(game_id, false);
    }
}
