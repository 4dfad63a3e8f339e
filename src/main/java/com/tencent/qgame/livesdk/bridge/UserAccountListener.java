package com.tencent.qgame.livesdk.bridge;

import com.tencent.qgame.livesdk.webview.Account;

/** The game's account, asked for whenever the live SDK needs the login identity. */
public interface UserAccountListener {
    Account getUserAccount();
}
