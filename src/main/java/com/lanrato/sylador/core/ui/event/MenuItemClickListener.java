package com.lanrato.sylador.core.ui.event;

import com.lanrato.sylador.core.floatview.model.MenuFunctionInfo;

/**
 * An item of the float view's menu was pressed (the close item gives no function info).
 */
public interface MenuItemClickListener {

    void onMenuItemClick(String functionId, MenuFunctionInfo menuFunctionInfo);
}
