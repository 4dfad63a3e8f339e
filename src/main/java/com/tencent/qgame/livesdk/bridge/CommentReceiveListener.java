package com.tencent.qgame.livesdk.bridge;

import com.tencent.qgame.live.data.model.VideoDanmaku;

import java.util.List;

/** Receives the viewers' comments when the SDK's own danmaku panel is off. */
public interface CommentReceiveListener {
    void onCommentReceive(List<VideoDanmaku> comments);
}
