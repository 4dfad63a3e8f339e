package com.prirotor.hunter.update;

/**
 * 下载对象
 *
 */
public interface Download {
	/**
	 * 开启下载
	 */
	public void start();
	
	/**
	 * 停止下载
	 */
	public void stop();
	
	/**
	 * 重新下载资源
	 */
	public void reStart();
}
