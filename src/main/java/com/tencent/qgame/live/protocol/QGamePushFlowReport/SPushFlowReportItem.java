/*
 * Packs one push-flow report sample into JCE tagged form under tags 0 to 33: a mix of identifying
 * strings and numeric counters such as cpu, memory, fps and bitrates. writeTo always emits the
 * numeric fields, but emits the strings and the nested ext only when they are non-null. readFrom
 * walks the same tags in the same order and treats each one as optional. SPushFlowReportReq
 * carries one of these items, and this item's ext field nests an SPushFlowReportExt under tag 33.
 */
package com.tencent.qgame.live.protocol.QGamePushFlowReport;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SPushFlowReportItem extends JceStruct {
    /**
     * Read template for tag 33; readFrom hands it to the reader so that the nested struct is
     * decoded as an SPushFlowReportExt. All instances share it.
     */
    static SPushFlowReportExt cache_ext = new SPushFlowReportExt();
    public String av = "";
    public String cn = "";
    public int domain = 0;
    public String egame_id = "";
    public String md = "";
    public String pid = "";
    public String push_url = "";
    public String sid = "";
    public String sr = "";
    public String ui = "";
    public int livetype = 0;
    public int adjust_strategy = 0;
    public int app_cpu = 0;
    public int sys_cpu = 0;
    public int pss = 0;
    /**
     * memory is the one long field; it goes through the long overloads of write and read, while
     * the other counters use the int overloads.
     */
    public long memory = 0;
    public int temperature = 0;
    public int speed = 0;
    public int current_bitrate = 0;
    public int video_rate = 0;
    public int audio_rate = 0;
    public int fps = 0;
    public int que = 0;
    public int jit = 0;
    public int drp = 0;
    public String server_ip = "";
    public int ibr = 0;
    public int maxbr = 0;
    public int minbr = 0;
    public int init_resolution = 0;
    public int current_resolution = 0;
    public int init_fps = 0;
    public int sdk = 0;
    public SPushFlowReportExt ext = null;

    /**
     * The tag order here mirrors readFrom. ui takes tag 0 and domain takes tag 1 even though the
     * fields are declared alphabetically, so each field's place on the wire is set by its tag and
     * not by where it is declared.
     */
    public void writeTo(JceOutputStream _os) {
        if (this.ui != null) {
            _os.write(this.ui, 0);
        }
        // Primitives have no null state, so domain and every counter below it are written
        // unconditionally, even when zero.
        _os.write(this.domain, 1);
        if (this.av != null) {
            _os.write(this.av, 2);
        }
        if (this.md != null) {
            _os.write(this.md, 3);
        }
        if (this.cn != null) {
            _os.write(this.cn, 4);
        }
        if (this.pid != null) {
            _os.write(this.pid, 5);
        }
        if (this.sid != null) {
            _os.write(this.sid, 6);
        }
        if (this.push_url != null) {
            _os.write(this.push_url, 7);
        }
        if (this.sr != null) {
            _os.write(this.sr, 8);
        }
        if (this.egame_id != null) {
            _os.write(this.egame_id, 9);
        }
        _os.write(this.livetype, 10);
        _os.write(this.adjust_strategy, 11);
        _os.write(this.app_cpu, 12);
        _os.write(this.sys_cpu, 13);
        _os.write(this.pss, 14);
        _os.write(this.memory, 15);
        _os.write(this.temperature, 16);
        _os.write(this.speed, 17);
        _os.write(this.current_bitrate, 18);
        _os.write(this.video_rate, 19);
        _os.write(this.audio_rate, 20);
        _os.write(this.fps, 21);
        _os.write(this.que, 22);
        _os.write(this.jit, 23);
        _os.write(this.drp, 24);
        // server_ip is the one string among the numeric tags, so it is the only field in this run
        // with a null check.
        if (this.server_ip != null) {
            _os.write(this.server_ip, 25);
        }
        _os.write(this.ibr, 26);
        _os.write(this.maxbr, 27);
        _os.write(this.minbr, 28);
        _os.write(this.init_resolution, 29);
        _os.write(this.current_resolution, 30);
        _os.write(this.init_fps, 31);
        _os.write(this.sdk, 32);
        // The no-argument constructor leaves ext null, so a default item sends no tag 33.
        if (this.ext != null) {
            _os.write((JceStruct) this.ext, 33);
        }
    }

    /**
     * Numeric reads pass the current value as the fallback, so an absent tag keeps what the field
     * already held; string reads take no fallback.
     */
    public void readFrom(JceInputStream _is) {
        this.ui = _is.readString(0, false);
        this.domain = _is.read(this.domain, 1, false);
        this.av = _is.readString(2, false);
        this.md = _is.readString(3, false);
        this.cn = _is.readString(4, false);
        this.pid = _is.readString(5, false);
        this.sid = _is.readString(6, false);
        this.push_url = _is.readString(7, false);
        this.sr = _is.readString(8, false);
        this.egame_id = _is.readString(9, false);
        this.livetype = _is.read(this.livetype, 10, false);
        this.adjust_strategy = _is.read(this.adjust_strategy, 11, false);
        this.app_cpu = _is.read(this.app_cpu, 12, false);
        this.sys_cpu = _is.read(this.sys_cpu, 13, false);
        this.pss = _is.read(this.pss, 14, false);
        this.memory = _is.read(this.memory, 15, false);
        this.temperature = _is.read(this.temperature, 16, false);
        this.speed = _is.read(this.speed, 17, false);
        this.current_bitrate = _is.read(this.current_bitrate, 18, false);
        this.video_rate = _is.read(this.video_rate, 19, false);
        this.audio_rate = _is.read(this.audio_rate, 20, false);
        this.fps = _is.read(this.fps, 21, false);
        this.que = _is.read(this.que, 22, false);
        this.jit = _is.read(this.jit, 23, false);
        this.drp = _is.read(this.drp, 24, false);
        this.server_ip = _is.readString(25, false);
        this.ibr = _is.read(this.ibr, 26, false);
        this.maxbr = _is.read(this.maxbr, 27, false);
        this.minbr = _is.read(this.minbr, 28, false);
        this.init_resolution = _is.read(this.init_resolution, 29, false);
        this.current_resolution = _is.read(this.current_resolution, 30, false);
        this.init_fps = _is.read(this.init_fps, 31, false);
        this.sdk = _is.read(this.sdk, 32, false);
        // Decoded against cache_ext; the cast holds because that template is an
        // SPushFlowReportExt.
        this.ext = (SPushFlowReportExt) _is.read((JceStruct) cache_ext, 33, false);
    }

    /**
     * The strings start as empty strings and so are always written; ext starts null and is not
     * written.
     */
    public SPushFlowReportItem() {
        this.ui = "";
        this.domain = 0;
        this.av = "";
        this.md = "";
        this.cn = "";
        this.pid = "";
        this.sid = "";
        this.push_url = "";
        this.sr = "";
        this.egame_id = "";
        this.livetype = 0;
        this.adjust_strategy = 0;
        this.app_cpu = 0;
        this.sys_cpu = 0;
        this.pss = 0;
        this.memory = 0;
        this.temperature = 0;
        this.speed = 0;
        this.current_bitrate = 0;
        this.video_rate = 0;
        this.audio_rate = 0;
        this.fps = 0;
        this.que = 0;
        this.jit = 0;
        this.drp = 0;
        this.server_ip = "";
        this.ibr = 0;
        this.maxbr = 0;
        this.minbr = 0;
        this.init_resolution = 0;
        this.current_resolution = 0;
        this.init_fps = 0;
        this.sdk = 0;
        this.ext = null;
    }

    /**
     * Takes the fields in tag order 0 to 33 rather than in declaration order. The arguments are
     * stored as given, so passing null for a string or for ext drops that tag from writeTo's
     * output.
     */
    public SPushFlowReportItem(String ui, int domain, String av, String md, String cn, String pid, String sid, String push_url, String sr, String egame_id, int livetype, int adjust_strategy, int app_cpu, int sys_cpu, int pss, long memory, int temperature, int speed, int current_bitrate, int video_rate, int audio_rate, int fps, int que, int jit, int drp, String server_ip, int ibr, int maxbr, int minbr, int init_resolution, int current_resolution, int init_fps, int sdk, SPushFlowReportExt ext) {
        this.ui = ui;
        this.domain = domain;
        this.av = av;
        this.md = md;
        this.cn = cn;
        this.pid = pid;
        this.sid = sid;
        this.push_url = push_url;
        this.sr = sr;
        this.egame_id = egame_id;
        this.livetype = livetype;
        this.adjust_strategy = adjust_strategy;
        this.app_cpu = app_cpu;
        this.sys_cpu = sys_cpu;
        this.pss = pss;
        this.memory = memory;
        this.temperature = temperature;
        this.speed = speed;
        this.current_bitrate = current_bitrate;
        this.video_rate = video_rate;
        this.audio_rate = audio_rate;
        this.fps = fps;
        this.que = que;
        this.jit = jit;
        this.drp = drp;
        this.server_ip = server_ip;
        this.ibr = ibr;
        this.maxbr = maxbr;
        this.minbr = minbr;
        this.init_resolution = init_resolution;
        this.current_resolution = current_resolution;
        this.init_fps = init_fps;
        this.sdk = sdk;
        this.ext = ext;
    }
}
