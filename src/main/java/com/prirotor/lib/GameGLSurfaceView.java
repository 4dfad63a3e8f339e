/*
 * Hosts an OpenGL ES 2.0 surface and forwards lifecycle, key, touch and size events to a
 * GameRender supplied through setGameEventHandler, which must be called before the view is
 * resumed, touched or resized because those handlers dereference gameRender unchecked. Lifecycle
 * callbacks are queued onto the GL thread with queueEvent so the renderer receives them on its own
 * thread. On a size change it records the screen size with width as the longer side, picks a
 * render resolution from stored preferences capped to that size, and publishes the ratio in the
 * public static xScale and yScale.
 */
package com.prirotor.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.tencent.tmgp.kof.GameActivity;
import com.prirotor.hunter.util.LogUtils;
import com.prirotor.hunter.util.SharedPreferencesUtils;

public class GameGLSurfaceView extends GLSurfaceView implements View.OnKeyListener{

	private static final String TAG = GameGLSurfaceView.class.getSimpleName();
	private GameRender gameRender;
	/**
	 * Ratio of render resolution to screen size, recomputed in onSizeChanged; 1.0 when rendering
	 * at full screen size.
	 */
	public static float xScale = 1.0f;
	public static float yScale = 1.0f;
	public static String DisplayResolutionWidthKey = "DisplayResolutionWidth";
	public static String DisplayResolutionHeightKey = "DisplayResolutionHeight";
	public static int DisplayWidth = 0;
	public static int DisplayHeight = 0;
	/**
	 * When false, touches are still consumed by onTouchEvent but not passed to the renderer.
	 */
	private boolean TOUCH_LISTEN_FLAG = true;
	
	public GameGLSurfaceView(Context context) {
		super(context);
		setEGLContextClientVersion(2);
		setOnKeyListener(this);
		
	}

	public void setGameEventHandler(GameRender render) {
		gameRender = render;
		setRenderer(render);
		
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // super.onResume restarts the GL thread first, so the queued renderer resume runs on a
	    // live thread.
	    setRenderMode( GLSurfaceView.RENDERMODE_CONTINUOUSLY );
	    queueEvent(new Runnable() {
			@Override
			public void run() {
				LogUtils.d(TAG, "onresume");
				gameRender.onResume();
			}
		});
	}

	@Override
	public void onPause() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				LogUtils.d(TAG, "onPause");
				gameRender.onPause();
			}
		});
		// The renderer pause is queued before switching to on-demand rendering, which stops the
		// continuous frame loop.
		setRenderMode( GLSurfaceView.RENDERMODE_WHEN_DIRTY );
	}

	public void onStop() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				LogUtils.d(TAG, "onStop");
				gameRender.onStop();
			}
		});

	}

	@Override
	public void surfaceDestroyed( SurfaceHolder holder ){
        super.surfaceDestroyed( holder );
    }

	public void onDestory(){
		// Calls the surface teardown directly instead of waiting for the holder callback.
		this.surfaceDestroyed( this.getHolder() );
	}

	public void screenshots(){
		gameRender.gamecaputre();
	}
	

	@Override
	public boolean onKey( View v, int keyCode, KeyEvent event ) {
		boolean ret = false;
		// Press and release are consumed only when the renderer handles them.
		if( event.getAction() == KeyEvent.ACTION_DOWN ) {
			if( gameRender != null ){
				ret = gameRender.onKeyDown( keyCode, event );
			}
		} else if( event.getAction() == KeyEvent.ACTION_UP ) {
			if( gameRender != null ){
				ret = gameRender.onKeyUp( keyCode, event );
			}
		}
		return ret;
	}
    
	@Override
    protected void onSizeChanged(int pNewSurfaceWidth, int pNewSurfaceHeight, int pOldSurfaceWidth, int pOldSurfaceHeight){	
	    // The longer side always becomes the width; a 1080 by 2340 surface gives DisplayWidth 2340
	    // and DisplayHeight 1080.
	    if(pNewSurfaceWidth > pNewSurfaceHeight ){
	    	DisplayWidth = pNewSurfaceWidth;
		    DisplayHeight = pNewSurfaceHeight;
	    }else{
	    	DisplayWidth = pNewSurfaceHeight;
		    DisplayHeight = pNewSurfaceWidth;
	    }
	    int displayWidth = 0, displayHeight = 0;
	    try {
	    	// A missing or wrongly typed preference throws here, leaving both values 0 so the
	    	// fallback below applies.
	    	Float xFloat = (Float) SharedPreferencesUtils.getParam(GameActivity.getInstance(), DisplayResolutionWidthKey, 0f);
			Float yFloat = (Float) SharedPreferencesUtils.getParam(GameActivity.getInstance(), DisplayResolutionHeightKey, 0f);
			displayWidth = xFloat.intValue();
			displayHeight = yFloat.intValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
	    // Uses the full screen size when no resolution is stored or when either stored side
	    // exceeds the screen, so the surface is never scaled up.
	    if(displayWidth == 0 || displayHeight == 0 || displayWidth > DisplayWidth || displayHeight > DisplayHeight){
	    	displayWidth = DisplayWidth;
			displayHeight = DisplayHeight;
	    }
	    
		// With a stored 1280 by 720 on a 2340 by 1080 screen, xScale is about 0.547 and yScale
		// about 0.667.
		xScale = displayWidth / (float)DisplayWidth;
		yScale = displayHeight / (float)DisplayHeight;
	
	    // The surface buffer is rendered at the chosen resolution and stretched by the system to
	    // the view size.
	    getHolder().setFixedSize(displayWidth, displayHeight);
	    if(isInEditMode())
	        return;    
	    gameRender.setScreenWidthAndHeight(displayWidth, displayHeight);
	    LogUtils.d(TAG, String.format("onSizeChanged, w:%d h:%d", DisplayWidth, DisplayHeight));
	}
	@Override
	public boolean onTouchEvent(MotionEvent pTouchEvent) {
		
		if (TOUCH_LISTEN_FLAG){
			gameRender.onTouch(this, pTouchEvent);
		}
		// Always consumes the touch, so it never reaches views beneath, even while forwarding is
		// switched off.
		return true;
	}
	
	public void addOnTouchListener() {
		TOUCH_LISTEN_FLAG = true;
	}
	
	public void removeOnTouchListener() {
		TOUCH_LISTEN_FLAG = false;
	}
}
