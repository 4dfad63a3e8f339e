/*
 * Start request with fifteen fields on tags 0 to 14: seven strings, five ints, a string at tag 12,
 * an int at tag 13 and a long at tag 14. writeTo walks the tags in ascending order, skipping any
 * null string while always writing the numbers, and readFrom repeats the same order with every
 * field optional. The fields are declared in tag order, so the constructor, writeTo and readFrom
 * line up field by field.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveStartReq extends JceStruct {

    public String pid = "";
    public String sid = "";
    public String push_url = "";
    public String play_url = "";
    public String title = "";
    /**
     * The spelling desciption is part of the public field name; callers set it under that name,
     * and it travels at tag 5.
     */
    public String desciption = "";
    public String game_id = "";
    public int resolution = 0;
    public int code_rate = 0;
    public int terminal_type = 0;
    public int height = 0;
    public int width = 0;
    public String terminal_trans_buff = "";
    public int type = 0;
    public long bind_uin = 0;

    public SLiveStartReq() {
    }

    public SLiveStartReq(String pid, String sid, String push_url, String play_url, String title, String desciption, String game_id, int resolution, int code_rate, int terminal_type, int height, int width, String terminal_trans_buff, int type, long bind_uin) {
        this.pid = pid;
        this.sid = sid;
        this.push_url = push_url;
        this.play_url = play_url;
        this.title = title;
        this.desciption = desciption;
        this.game_id = game_id;
        this.resolution = resolution;
        this.code_rate = code_rate;
        this.terminal_type = terminal_type;
        this.height = height;
        this.width = width;
        this.terminal_trans_buff = terminal_trans_buff;
        this.type = type;
        this.bind_uin = bind_uin;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (pid != null) {
            os.write(pid, 0);
        }
        if (sid != null) {
            os.write(sid, 1);
        }
        if (push_url != null) {
            os.write(push_url, 2);
        }
        if (play_url != null) {
            os.write(play_url, 3);
        }
        if (title != null) {
            os.write(title, 4);
        }
        if (desciption != null) {
            os.write(desciption, 5);
        }
        if (game_id != null) {
            os.write(game_id, 6);
        }
        os.write(resolution, 7);
        os.write(code_rate, 8);
        os.write(terminal_type, 9);
        // Height goes on tag 10 and width on tag 11, so a peer has to follow these tag numbers
        // rather than any usual width-then-height order.
        os.write(height, 10);
        os.write(width, 11);
        if (terminal_trans_buff != null) {
            os.write(terminal_trans_buff, 12);
        }
        os.write(type, 13);
        os.write(bind_uin, 14);
    }

    @Override
    public void readFrom(JceInputStream is) {
        pid = is.readString(0, false);
        sid = is.readString(1, false);
        push_url = is.readString(2, false);
        play_url = is.readString(3, false);
        title = is.readString(4, false);
        desciption = is.readString(5, false);
        game_id = is.readString(6, false);
        resolution = is.read(resolution, 7, false);
        code_rate = is.read(code_rate, 8, false);
        terminal_type = is.read(terminal_type, 9, false);
        height = is.read(height, 10, false);
        width = is.read(width, 11, false);
        // Like the other strings, tag 12 is read with no default, so its absence does not restore
        // the "" initializer.
        terminal_trans_buff = is.readString(12, false);
        type = is.read(type, 13, false);
        bind_uin = is.read(bind_uin, 14, false);
    }
}
