/*
 * Integer constants naming platform types: 0 for mobile and 1 for PC.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import java.io.Serializable;

public final class EPlatType implements Serializable {
    public static final int _E_PLAT_TYPE_MOBILE = 0;

    public static final int _E_PLAT_TYPE_PC = 1;
}
