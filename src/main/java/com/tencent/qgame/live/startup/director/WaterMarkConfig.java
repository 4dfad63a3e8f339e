/*
 * Plain holder pairing a watermark bitmap with its x and y position.
 */
package com.tencent.qgame.live.startup.director;

import android.graphics.Bitmap;

public class WaterMarkConfig {
    //水印图
    public Bitmap waterMark;
    //x坐标
    public int x;
    //y坐标
    public int y;
}
