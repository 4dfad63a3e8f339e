/*
 * Shows a toast through a Handler. makeText packs the text into a pooled Message and builds an
 * instance, then show or showDelayed posts that Message to the instance's handler, which displays
 * the toast when it runs. The handler is created without a Looper argument, so it binds to the
 * thread that constructs the instance. That thread therefore needs a Looper, and the toast appears
 * on that thread.
 */
package com.prirotor.hunter.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class MsgUtil {

    private static final String TAG = MsgUtil.class.getSimpleName();

    /**
     * 短消息显示时间（LENGTH_SHORT）
     */
    public static final int LENGTH_SHORT = 0x0001;

    /**
     * 长消息显示时间（LENGTH_LONG）
     */
    public static final int LENGTH_LONG = 0x0002;

    /**
     * 自定义消息what值（SEND_MESSAGE）
     */
    private static final int SEND_MESSAGE = 1000;

    private Context mContext;

    private Message mMessage;

    /**
     * Only LENGTH_LONG selects a long toast; LENGTH_SHORT and any other value give a short one.
     */
    private int mDuration;

    /**
     * MsgUtil的构造函数
     *
     * @param context  当前Activity上下文
     * @param message  自定义的Message对象，包含了需要显示的信息
     * @param duration 消息显示的长度，分为LENGTH_SHORT和LENGTH_LONG
     */
    private MsgUtil(Context context, Message message, int duration) {
        mContext = context;
        mMessage = message;
        mDuration = duration;
    }

    /**
     * 用于显示MESSAGE消息框的Handler对象
     */
    private Handler msgHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEND_MESSAGE:
                    Toast.makeText(mContext, (String) msg.obj,
                            mDuration == LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示消息
     */
    public void show() {
        // Posts the single Message built in makeText; the handler acts only on the SEND_MESSAGE
        // what value.
        msgHandler.sendMessage(mMessage);
    }

    /**
     * 延时显示消息
     *
     * @param delayMillis 延时的时间（以毫秒为单位）
     */
    public void showDelayed(long delayMillis) {
        // The delay counts from this call, so 2000 shows the toast about two seconds later.
        msgHandler.sendMessageDelayed(mMessage, delayMillis);
    }

    /**
     * 创建MsgUtil对象
     *
     * @param context  消息在哪个Activity中显示
     * @param text     需要显示的字符串
     * @param duration 消息显示的时间
     */
    public static MsgUtil makeText(Context context, String text, int duration) {
        Message message = ObtainMsg();
        message.obj = text;
        message.what = SEND_MESSAGE;
        MsgUtil msg = new MsgUtil(context, message, duration);
        return msg;
    }

    /**
     * 创建MsgUtil对象
     *
     * @param context  消息在哪个Activity中显示
     * @param resId    需要显示的字符串在资源文件中的ID
     * @param duration 消息显示的时间
     */
    public static MsgUtil makeText(Context context, int resId, int duration) {
        Message message = ObtainMsg();
        // The resource string is looked up now, when the instance is created, not when the toast
        // is shown.
        message.obj = context.getResources().getString(resId);
        message.what = SEND_MESSAGE;
        MsgUtil msg = new MsgUtil(context, message, duration);
        return msg;
    }

    /**
     * 为提高效率，采用缓存的方式获取一个Message对象
     *
     * @return Message对象
     */
    private static Message ObtainMsg() {
        // Takes a recycled Message from the global pool, and creates a new Message if none is
        // returned.
        Message message = Message.obtain();
        if (message == null) {
            message = new Message();
        }
        return message;
    }


}
