package com.prirotor.abroad.manager.bean;

/**
 * A pay order as the Lua pay command sends it: PayOrder's fields and the coin count.
 */
public class YinPayInfo extends PayOrder {

    public int coinNum;
}
