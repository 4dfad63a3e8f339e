/*
 * Holds one batch of fetched chat messages with the time of the newest one, the playback point,
 * the video type and the online count.
 */
package com.tencent.qgame.live.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * 获取弹幕返回的数据
 * 包含了直播视频的类型
 */
public class VideoLatestDanmakus implements Serializable {

	public long lastTime;                          //最后一条消息的时间
	public int playPeroid;                         //直播视频（或点播视频）的播放时间点
	public int videoType;                          //直播视频或点播视频
	public List<VideoDanmaku> videoDanmakus;       //获取的最新评论内容
	public long onlineCount = 0;                   //在线人数

	/**
	 * The list prints through List.toString, so each VideoDanmaku's own toString appears inside; a
	 * null list prints as null.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("VideoLatestDanmakus{");
		sb.append("lastTime=").append(lastTime);
		sb.append(", playPeroid=").append(playPeroid);
		sb.append(", videoType=").append(videoType);
		sb.append(", videoDanmakus=").append(videoDanmakus);
		sb.append(", onlineCount=").append(onlineCount);
		sb.append('}');
		return sb.toString();
	}
}
