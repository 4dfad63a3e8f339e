package com.lanrato.sylador.core.floatlayer.presenter;

import android.app.Activity;
import android.content.Context;

import com.lanrato.sylador.core.callback.RequestCallback;
import com.lanrato.sylador.core.floatview.model.FunctionInfo;
import com.lanrato.sylador.core.floatview.model.MenuFunctionInfo;

/**
 * What the float view asks of its presenter: whether a press is held back, what a menu function
 * does, the click statistics, the function list and the red point.
 */
public interface IFloatViewPresenter {

    boolean isIntercepted(Activity activity, FunctionInfo functionInfo);

    boolean onMenuClick(Activity activity, FunctionInfo functionInfo, MenuFunctionInfo functionListInfo);

    void statisticClick(Activity activity, String ext, String functionName, String type);

    void getFunsList(Context context, RequestCallback<FunctionInfo> listener);

    boolean hasRedPoint(FunctionInfo functionInfo);
}
