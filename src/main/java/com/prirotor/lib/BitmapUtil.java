/*
 * Renders text into ARGB_8888 bitmaps and hands their raw pixels to native code, and composes text
 * runs and a head image onto a decoded share picture. Text drawing shares one static Paint and
 * Canvas, so callers must not interleave these calls across threads. Text bitmaps are reused by
 * exact size from a pool. For the share picture, openShareImageByBuffer must run before
 * addContentToImage, which swaps in a composed copy that getShareBitMap then returns.
 */
package com.prirotor.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tencent.tmgp.kof.GameActivity;
import com.tencent.tmgp.kof.GameApplication;
import com.prirotor.hunter.util.LogUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BitmapUtil {
    /**
     * Holds whichever bitmap the last text call drew into; it is often a pooled bitmap, so a later
     * call of the same size overwrites its pixels.
     */
    public static Bitmap textBitmap;
    /**
     * Shared by all text drawing and rebound with setBitmap on each call, so it always targets the
     * most recent textBitmap.
     */
    public static Canvas canvas=new Canvas();
    
    /**
     * Shared text paint; typeface, size, color, xfermode and shadow set by one call carry over to
     * the next unless overwritten.
     */
    public static Paint paint=new Paint();
    /**
     * Bitmaps stay in this list after getBitmapFromPool returns them, so one size maps to one
     * reused bitmap until clearBitmapPool.
     */
    public static ArrayList<Bitmap> BitmapPool = new ArrayList<Bitmap>();
    public static BitmapFactory.Options options = new BitmapFactory.Options();
    private static final int HORIZONTALALIGN_LEFT = 0;
    private static final int HORIZONTALALIGN_RIGHT = 1;
    private static final int HORIZONTALALIGN_CENTER = 2;
    
    private static Bitmap s_shareBitMap       = null;
    private static Bitmap s_headUIImage       = null;
    private static String s_headUrl           = null;
    
    /**
     * Allocation failures are caught and printed, leaving textBitmap and canvas at their previous
     * values.
     */
    public static void createTextBitmap(int width,int height) {
        try {
            textBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas=new Canvas(textBitmap);
            System.out.println("createTextBitmap java success");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    public static void copyPixels(String pixels,int length) {
    }
    
    public static void resetCanvas() {
        try {
            // CLEAR turns every pixel of the bound bitmap transparent; SRC is set afterwards so
            // the shared paint draws normally again, though it stays in SRC rather than the
            // default mode.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPaint(paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Linear scan that returns the first bitmap with exactly matching width and height; a bitmap 1
     * pixel wider does not match, so null makes the caller allocate a new one.
     */
    public static Bitmap getBitmapFromPool(int bitmapWidth, int bitmapHeight) {
        try {
            int bitmapCount = BitmapPool.size();
            for (int i = 0; i < bitmapCount; i++) {
                Bitmap bitmap = BitmapPool.get(i);
                if (bitmap.getWidth() == bitmapWidth && bitmap.getHeight() == bitmapHeight) {
                    return bitmap;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return null;
    }
    
    public static void saveBitmapToPool(Bitmap bitmap) {
        try {
            BitmapPool.add(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Every pooled bitmap is recycled, so textBitmap must not be drawn or read afterwards if it
     * came from the pool.
     */
    public static void clearBitmapPool() {
        try {
            int bitmapCount = BitmapPool.size();
            for (int i = 0; i < bitmapCount; i++) {
                Bitmap pic = BitmapPool.get(i);
                pic.recycle();
            }
            BitmapPool.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void drawTextToBitmap(String text,int x,int y,int fontSize,int titleFontColor, int horizontalAlignment, int styleMask){
        try {
            
            // Only a mask exactly equal to 32 selects bold; any other value, even one with further
            // bits set, uses the default typeface.
            if (styleMask == 32) {
                paint.setTypeface(Typeface.DEFAULT_BOLD);
            } else
                paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(fontSize);
            paint.setAntiAlias(true);
            Paint.Align align = Paint.Align.LEFT;
            
            // Split on newlines so each line is measured and drawn separately; an empty string
            // gives one empty line, width 0, and an early return before the native call.
            String[] textArray = text.split("\n");
            int textWidth = 0;
            int textHeight = 0;
            textWidth = BitmapUtil.getTextArrayWidth(textArray, fontSize);
            textHeight = BitmapUtil.getTextArrayHeight(textArray, fontSize);
            
            if (textWidth <= 0 || textHeight <= 0)
                return;
            // A reused bitmap still holds the previous text, so it is cleared; a fresh one is
            // added to the pool so the next text of this size reuses it.
            textBitmap = BitmapUtil.getBitmapFromPool(textWidth, textHeight);
            if (textBitmap != null) {
                canvas.setBitmap(textBitmap);
                BitmapUtil.resetCanvas();
            } else {
                textBitmap = Bitmap.createBitmap(textWidth, textHeight,
                        Bitmap.Config.ARGB_8888);
                canvas.setBitmap(textBitmap);
                BitmapUtil.saveBitmapToPool(textBitmap);
            }
            
            paint.setTextAlign(align);
            paint.setColor(titleFontColor);
            // The first baseline sits at minus the font's top, which is negative, so ascenders
            // start at row 0; each further line moves down by one font height, because textHeight
            // is lines times font height.
            BitmapUtil.drawTextArray(textArray, 0,-paint.getFontMetrics().top, textHeight/textArray.length);
            
            // Four bytes per ARGB_8888 pixel, e.g. 100 by 30 text needs 12000 bytes, the size
            // copyPixelsToBuffer fills; native byte order is set before the copy.
            byte[] buffer = new byte[textWidth*textHeight*4];
            ByteBuffer buf = ByteBuffer.wrap(buffer);
            buf.order(ByteOrder.nativeOrder());
            textBitmap.copyPixelsToBuffer(buf);
            
            Natives.NativeInitBitmapDC(textBitmap.getWidth(), textBitmap.getHeight(), buffer, text, fontSize, titleFontColor, styleMask,x,y,horizontalAlignment);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void drawShaderTextToBitmap(String text,int x,int y,int fontSize,int titleFontColor, int horizontalAlignment,float fShadowDispersion,float fShadowXOffset,float fShadowYOffset,int fColor) {
        try {
            
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(fontSize);
            paint.setAntiAlias(true);
            Paint.Align align = Paint.Align.LEFT;
            String[] textArray = text.split("\n");
            int textWidth = 0;
            int textHeight = 0;
            textWidth = BitmapUtil.getTextArrayWidth(textArray, fontSize);
            textHeight = BitmapUtil.getTextArrayHeight(textArray, fontSize);
            
            if (textWidth <= 0 || textHeight <= 0)
                return;
            textBitmap = BitmapUtil.getBitmapFromPool(textWidth, textHeight);
            if (textBitmap != null) {
                canvas.setBitmap(textBitmap);
                BitmapUtil.resetCanvas();
            } else {
                textBitmap = Bitmap.createBitmap(textWidth, textHeight,
                        Bitmap.Config.ARGB_8888);
                canvas.setBitmap(textBitmap);
                BitmapUtil.saveBitmapToPool(textBitmap);
            }
            
            paint.setTextAlign(align);
            Paint.FontMetrics fm = paint.getFontMetrics();
            
            // With a positive dispersion the shadow layer makes the main text pass below draw its
            // own blurred shadow; otherwise a hard shadow is drawn first as an offset copy in
            // fColor so the main text lands on top.
            if(fShadowDispersion > 0.f){
                paint.setShadowLayer(fShadowDispersion, fShadowXOffset, fShadowYOffset, fColor);
            }else{
                paint.setColor(fColor);
                BitmapUtil.drawTextArray(textArray, 0+fShadowXOffset,-fm.top + fShadowYOffset,textHeight/textArray.length);
            }
            paint.setColor(titleFontColor);
            BitmapUtil.drawTextArray(textArray, 0,-fm.top,textHeight/textArray.length);
            
            byte[] buffer = new byte[textWidth*textHeight*4];
            ByteBuffer buf = ByteBuffer.wrap(buffer);
            buf.order(ByteOrder.nativeOrder());
            textBitmap.copyPixelsToBuffer(buf);
            Natives.NativeInitShaderBitmapDC(textBitmap.getWidth(), textBitmap.getHeight(), buffer, text, fontSize, titleFontColor,fShadowDispersion,fShadowXOffset,fShadowYOffset,fColor,x,y,horizontalAlignment);
            // Removes the shadow layer so later draws with the shared paint do not inherit it.
            if(fShadowDispersion>0.f){
                paint.setShadowLayer(0, 0, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Draws each line at the same x and advances the baseline by height, so line spacing is fixed
     * rather than measured per line.
     */
    public static void drawTextArray(String[] textArray, float rect_x,float rect_y,int height) {
        for (int i = 0; i < textArray.length; i++) {
            canvas.drawText(textArray[i], rect_x, rect_y, paint);
            rect_y+=height;
        }
    }
    
    /**
     * Returns the widest line, giving the bitmap width; an empty array yields 0.
     */
    public static int getTextArrayWidth(String[] textArray, int fontsize) {
        int w = 0;
        for (int i = 0; i < textArray.length; i++) {
            int textWidth =BitmapUtil.getTextWidth(textArray[i], fontsize);
            if(textWidth>w){
                w=textWidth;
            }
        }
        return w;
    }
    
    /**
     * Single lines are measured with the shared paint at fontSize and rounded up, e.g. 40.2
     * becomes 41, so glyphs are not clipped; multi-line text defers to getTextArrayWidth.
     */
    public static int getTextWidth(String text, int fontSize) {
        int w = 0;
        if (text.indexOf("\n") >= 0) {
            String[] textArray = text.split("\n");
            w = getTextArrayWidth(textArray, fontSize);
        } else {
            paint.setTextSize(fontSize);
            float tw = paint.measureText(text, 0, text.length());
            w = (int) Math.ceil(tw);
        }
        
        return w;
    }
    
    /**
     * Every line gets the same rounded-up height from getFontHeight, so three lines at height 20
     * give 60.
     */
    public static int getTextArrayHeight(String[] textArray, int fontsize) {
        int fh = 0;
        int stringCount = textArray.length;
        fh = getFontHeight(fontsize);
        return stringCount * fh;
    }
    
    public static int getFontHeight(int fontSize) {
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.bottom - fm.top);
    }
    
    public static int getFontBottom(int fontSize) {
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.bottom);
    }
	
	///////////////////////////////////////////////////////
    //分享图片
    ///////////////////////////////////////////////////////
    // 获取分享图片
	public static Bitmap getShareBitMap() {
		return s_shareBitMap;
	}

	/**
	 * Recycles the previously held head image before replacing it, so a caller must not keep using
	 * a bitmap it passed in earlier.
	 */
	public static void setHeadUIImage( Bitmap bitmap ) {
		try {
			if ( s_headUIImage != null )
				s_headUIImage.recycle();
			s_headUIImage = bitmap;
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	// 获取玩家头像URL 
	public static String getHeadUrl() {
		return s_headUrl;
	}
	
	// 关闭分享图片，释放资源
	public static void closeShareImage() {
		try {
			if ( s_shareBitMap != null )
				s_shareBitMap.recycle();
			s_shareBitMap = null;
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	// 读取分享图片
	public static boolean openShareImageByBuffer( byte[] pPixels, int length ) {
		boolean result = false;
		Bitmap bitmap = BitmapFactory.decodeByteArray(pPixels, 0, length);
		if ( bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0 ) {
		    result = true;
		    s_shareBitMap = bitmap;
		   
		}
		return result;
	}

	// 设置玩家头像URL: the image loader keeps the picture from this address as the head image
	public static void setPlayerHeadIconUrl(String head_url) {
		s_headUrl = head_url;
	}
	
	/**
    *  绘制带有间隔值的文本
    *  @param canvas 传递进来的画布，为null时只计算宽度
    *  @param str 要绘制的字符串
    *  @param x 绘制起始x坐标
    *  @param y 绘制起始y坐标
    *  @param paint 画笔
    *  @param kern 字符间距比例（相对于半个空格宽度）
    *  @return  返回绘制出来的文本的宽度距离
    */
   private static int drawKernedText(Canvas canvas, String str, float x, float y, Paint paint,float kern)
   {          
       // boundsText height is used as a downward offset from y, so y acts as a top edge rather
       // than a baseline.
       Rect boundsText = new Rect();
       Rect boundsRect = new Rect();
       paint.getTextBounds(str, 0, str.length(), boundsText);
       float spaceWidth = paint.measureText(" ");
       // Gap added after every character, as kern times half a space, e.g. a space 10 pixels wide
       // with kern 2 gives round(10) = 10.
       int space = (int)Math.round(spaceWidth*kern*0.5);
       int totalWidth = 0;
       for (int charIndex = 0; charIndex < str.length(); charIndex ++ ){
           if (canvas!=null) {
               canvas.drawText(String.valueOf(str.charAt(charIndex)), x, y+boundsText.height(), paint);
           }
           int w = space;
           // Spaces have empty glyph bounds, so their advance comes from measureText instead;
           // other characters advance by their tight glyph width plus the gap.
           if( str.charAt(charIndex) == ' ' ) {   
               w += (int)Math.round(paint.measureText(String.valueOf(str.charAt(charIndex))));
           } else {
               paint.getTextBounds(str, charIndex, charIndex+1, boundsRect);
               w += boundsRect.width();
           } 
           x += w;
           totalWidth += w;
       }
       return totalWidth;
   }
	
   /** 
    * 向已有图片添加内容
    * @param contentJson 添加的内容
    * @return 成功返回true, 失败返回false
    */
   public static boolean addContentToImage( String contentJson )
   {   
       JSONArray node=null;
       Bitmap newBitmap=null;
       try{
           node = new JSONArray(contentJson);
       } catch(Exception e) {
           LogUtils.e("addContentToImageEx");
           return false;
       }
       if (!(node instanceof JSONArray)) {
           return false;
       }
       // Any failed check returns false before allocating, leaving s_shareBitMap untouched.
       if (s_shareBitMap==null) {
           return false;
       }
       if (s_shareBitMap.getWidth()<=0) {
           return false;
       }
       if (s_shareBitMap.getHeight()<=0) {
           return false;
       }
       if (node.length()==0) {
           return false;
       }
       try{
           // 绘制
           newBitmap = Bitmap.createBitmap(s_shareBitMap.getWidth(),s_shareBitMap.getHeight(),Bitmap.Config.ARGB_8888);
           Canvas canvas = new Canvas(newBitmap);
           
           // The share picture is copied onto a fresh ARGB_8888 bitmap so the composed image can
           // replace it without drawing into the original.
           Drawable shareDrawable = new BitmapDrawable(GameActivity.getInstance().getResources(), s_shareBitMap);
           shareDrawable.setBounds(0, 0, shareDrawable.getIntrinsicWidth(), shareDrawable.getIntrinsicHeight()); 
           shareDrawable.draw(canvas);
           int bitmapWidth = s_shareBitMap.getWidth();
           int bitmapHeight = s_shareBitMap.getHeight();         
           float bitmapMinSize = Math.min(bitmapWidth, bitmapHeight);
           // 以540为基准尺寸计算缩放比例
           float percentage = bitmapMinSize / 540.0f;
           for (int i=0;i<node.length();i++){
               // A malformed entry only throws inside this try, so that entry is skipped and the
               // rest are still drawn.
               try{
                   JSONObject obj = node.getJSONObject(i);
                   int contentType = obj.getInt("contentType");
                   switch (contentType){
                   case 1:{
                       int x = (int)(obj.getInt("x")*percentage);
                       int y = (int)(obj.getInt("y")*percentage);
                       JSONArray textes = obj.getJSONArray("text");
                       for (int k=0;k<textes.length();k++) {
                           try{
                               JSONObject textObj = textes.getJSONObject(k);
                               String text = textObj.getString("text");
                               if (text.length()==0)
                                   continue;
                               // The value is not used, but a missing fontName throws and skips
                               // this text run.
                               textObj.getString("fontName");
                               int fontSize = (int)(textObj.getInt("fontSize")*percentage);
                               if (fontSize<=0)
                                   continue;
                               boolean bold = textObj.getBoolean("bold");
                               int rgbaColor = textObj.getInt("rgbaColor");
                               // The color packs R in the highest byte and A in the lowest, e.g.
                               // 0xFF000080 gives R 255, G 0, B 0, A 128.
                               int R = ((rgbaColor>>24)&0xff);
                               int G = ((rgbaColor>>16)&0xff);
                               int B = ((rgbaColor>>8 )&0xff);
                               int A = ((rgbaColor>>0 )&0xff);
                               float kern = (float)textObj.getDouble("kern");
                               float baseLineOffset = (float)textObj.getDouble("baseLineOffset");
                               Paint paint = new Paint();
                               paint.setAntiAlias(true);//抗锯齿
                               paint.setTextSize(fontSize);
                               paint.setColor(Color.argb(A, R, G, B));
                               if (bold)
                                   paint.setTypeface(Typeface.DEFAULT_BOLD);
                               int textWidth = drawKernedText(canvas, text, x, y - baseLineOffset, paint, kern);
                               // Runs of one entry follow each other horizontally, each starting
                               // where the previous run's kerned width ended.
                               x+=textWidth;
                           }catch(Exception e){
                               e.printStackTrace();
                           }
                       }
                   }
                   break;
                   case 2:{
                       if (s_headUIImage==null) {
                           // Without a head image set by setHeadUIImage, the file at appIconDir is
                           // decoded instead; if that also fails, this entry draws nothing.
                           s_headUIImage = BitmapFactory.decodeFile(GameApplication.getApplication().appIconDir); 
                       }
                       if (s_headUIImage!=null) {
                           int x = (int)(obj.getInt("x")*percentage);
                           int y = (int)(obj.getInt("y")*percentage);
                           int w = (int)(obj.getInt("w")*percentage);
                           int h = (int)(obj.getInt("h")*percentage);
                           
                           Matrix matrix = new Matrix();
                           RectF src = new RectF(0,0, s_headUIImage.getWidth(),s_headUIImage.getHeight());  
                           RectF dst = new RectF(x,y,x+w,y+h);
                           // CENTER keeps the aspect ratio inside the scaled box, e.g. a 200 by
                           // 100 head in a 100 by 100 box is drawn 100 by 50 with a 25 pixel top
                           // offset.
                           matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                           canvas.drawBitmap(s_headUIImage, matrix, null);
                       }
                   }
                   break;
                   }
               }catch(Exception e){
                   e.printStackTrace();
               }
           }
       }catch(Exception e2){
           LogUtils.e("addContentToImageEx");
           return false;
       }
       // Recycles the original share picture and installs the composed copy, so getShareBitMap
       // returns the result from now on.
       closeShareImage();
       s_shareBitMap = newBitmap;
       // 绘制成功
       return true;
   }
}
