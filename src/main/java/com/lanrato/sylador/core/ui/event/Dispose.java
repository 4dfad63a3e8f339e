/*
 * Contract for undoing a registration; both listener classes here implement it.
 */
package com.lanrato.sylador.core.ui.event;

public interface Dispose {
    void dispose();
}
