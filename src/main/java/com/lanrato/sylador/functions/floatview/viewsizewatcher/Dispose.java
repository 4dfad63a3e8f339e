package com.lanrato.sylador.functions.floatview.viewsizewatcher;

/**
 * Implemented by objects that hold a registration and must release it when no longer needed.
 */
public interface Dispose {
    void dispose();
}
