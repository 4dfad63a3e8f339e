/*
 * Full-view input catcher for the game renderer. Touches go to GameRender.onTouch while forwarding
 * is on, and key presses passed to onKey go to onKeyDown or onKeyUp.
 */
package com.prirotor.lib;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class InputHandlerView extends View {
    private GameRender eventHandler;
    /**
     * Starts true; toggled only by addOnTouchListener and removeOnTouchListener, which do not
     * register any real listener.
     */
    private boolean TOUCH_LISTEN_FLAG = true;
    public InputHandlerView(Context context, GameRender handler) {
              super(context);
              eventHandler = handler;
    }
    
    /**
     * Always returns true, so the view consumes every touch even when forwarding is off or no
     * renderer was given.
     */
    @Override
  public boolean onTouchEvent(MotionEvent event) {
      System.out.println("InputHandlerView touchEvent x=" + event.getX()+"y = " + event.getY());
      if (TOUCH_LISTEN_FLAG) {
                if (eventHandler != null) {
                    this.eventHandler.onTouch(this, event);
                }
            }
      return true;
  }
  
    /**
     * Returns true for down and up whatever the renderer returns, and false for any other key
     * action; a null renderer still yields true for down and up.
     */
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean result = true;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (eventHandler != null) {
                eventHandler.onKeyDown(keyCode, event);
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if (eventHandler != null) {
                eventHandler.onKeyUp(keyCode, event);
            }
        } else {
            result = false;
        }

        return result;
    }

  public void addOnTouchListener(){
      TOUCH_LISTEN_FLAG = true;
  }
  public void removeOnTouchListener(){
      TOUCH_LISTEN_FLAG = false;
  }

}
