package com.lanrato.sylador.core.callback;

import android.os.Bundle;

/**
 * Told when a step or dialog finishes, with a status and its data.
 */
public interface OnFinishedCallback {
    void onFinished(int status, Bundle data);
}
