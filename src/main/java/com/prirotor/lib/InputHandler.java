/*
 * Forwards requests to open a text-input dialog to the last Handler set. The text, input type and
 * number are packed into a Bundle under OLDMSG, inputType and inputNum, with what =
 * INPUT_HANDLER_OPEN_WITH_TYPE.
 */
package com.prirotor.lib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.prirotor.hunter.util.LogUtils;

public class InputHandler {
    public static final int INPUT_HANDLER_OPEN_WITH_TYPE = 1;
    private final String TAG = InputHandler.class.getSimpleName();
    
    /**
     * Static, so setHandler on any instance replaces the target for all of them; while it is null,
     * requests are only logged.
     */
    public static Handler mHandler;
    public void setHandler(Handler handler){
        mHandler = handler;
    }
            
    /**
     * The message is handled on the Handler's own thread, so this can be called from another
     * thread such as native code's.
     */
    public void showEditTextDialog(String content, int inputType, int inputNum) {
        LogUtils.d( TAG, "showEditTextDialog call void method success!!!!!");
        LogUtils.d( TAG, "content = " + content);
        LogUtils.d( TAG, "inputType = " + inputType);
        LogUtils.d( TAG, "inputNum = " + inputNum);
        if(null != mHandler)
        {
            Log.d( TAG, "obtainMessage!" );
            Message msg = mHandler.obtainMessage();
            msg.what = INPUT_HANDLER_OPEN_WITH_TYPE;
            Bundle bundle = new Bundle();
            bundle.putCharSequence( "OLDMSG", content );  
            bundle.putInt( "inputType", inputType );  
            bundle.putInt( "inputNum", inputNum );  
            msg.setData(bundle);  
            mHandler.sendMessage(msg);  
        } 
    }
}
