/*
 * Demo launcher screen that lets the user pick three integer options with buttons, then opens
 * LoginUnityPlayerActivity with those options as Intent extras. Each option is held in a field
 * that defaults to 1, and the click listeners set in onCreate overwrite it. Each click also colors
 * the pressed button with gift_msg_color. The voice buttons and the hall buttons each act as a
 * single-choice group: a click first resets its whole group to black through clearVoiceTextColor
 * or clearProcessColor, then highlights itself. The start button reads the fields only when it is
 * clicked, so the latest selections are what get sent.
 */
package com.tencent.qgame.livesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tencent.qgame.livesdk.R;

/**
 * 本Demo为企鹅电竞SDK接入集成Demo
 */
public class MainActivity extends Activity {

    private Button mStart;
    private Button mMicrophone;
    private Button mApollo;
    private Button mGVoice;
    private Button mProcess;
    private Button mGame;
    private Button mPortrait;
    /**
     * Sent as VOICE_TYPE; the three voice buttons set 1, 2 or 4.
     */
    private int mVoiceType = 1;
    /**
     * Sent as LIVEHALL_TYPE; the process button sets 1 and the game button sets 2.
     */
    private int mLiveHallType = 1;
    /**
     * Sent as ORIENTATION_TYPE; only the portrait button changes it, to 2.
     */
    private int mOrientationType = 1;//默认横屏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mMicrophone = (Button) findViewById(R.id.microphone_button);
        mApollo = (Button) findViewById(R.id.apollo_button);
        mGVoice = (Button) findViewById(R.id.gvoice_button);
        mProcess = (Button) findViewById(R.id.process_button);
        mGame = (Button) findViewById(R.id.game_button);
        mStart = (Button) findViewById(R.id.start_button);
        mPortrait = (Button) findViewById(R.id.portrait_button);
        mMicrophone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVoiceType = 1;
                // Resetting all three voice buttons before highlighting leaves exactly one of them
                // colored.
                clearVoiceTextColor();
                mMicrophone.setTextColor(getResources().getColor(R.color.gift_msg_color));
            }
        });
        mApollo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVoiceType = 2;
                clearVoiceTextColor();
                mApollo.setTextColor(getResources().getColor(R.color.gift_msg_color));
            }
        });
        mGVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVoiceType = 4;
                clearVoiceTextColor();
                mGVoice.setTextColor(getResources().getColor(R.color.gift_msg_color));
            }
        });
        mProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLiveHallType = 1;
                // Same group pattern as the voice buttons: both hall buttons go black, then the
                // pressed one is highlighted.
                clearProcessColor();
                mProcess.setTextColor(getResources().getColor(R.color.gift_msg_color));
            }
        });
        mGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLiveHallType = 2;
                clearProcessColor();
                mGame.setTextColor(getResources().getColor(R.color.gift_msg_color));
            }
        });
        mPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This choice belongs to no group, so nothing resets its color or its value once
                // it is pressed.
                mOrientationType = 2;
                mPortrait.setTextColor(getResources().getColor(R.color.gift_msg_color));
            }
        });
        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras are read from the fields at click time, so the choices made before this
                // click are what the next activity receives.
                Intent intent = new Intent(MainActivity.this, LoginUnityPlayerActivity.class);
                intent.putExtra("VOICE_TYPE", mVoiceType);
                intent.putExtra("LIVEHALL_TYPE", mLiveHallType);
                intent.putExtra("ORIENTATION_TYPE", mOrientationType);
                startActivity(intent);
            }
        });
    }

    private void clearVoiceTextColor() {
        mMicrophone.setTextColor(Color.BLACK);
        mApollo.setTextColor(Color.BLACK);
        mGVoice.setTextColor(Color.BLACK);
    }

    private void clearProcessColor() {
        mProcess.setTextColor(Color.BLACK);
        mGame.setTextColor(Color.BLACK);
    }
}
