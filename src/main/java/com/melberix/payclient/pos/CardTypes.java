/*
 * Pairs the int codes 0 and 1 with string labels for the magnetic and IC card types.
 */
package com.melberix.payclient.pos;

public class CardTypes {
    public static final int MAGNETIC_CARD_TYPE = 0;
    public static final int IC_CARD_TYPE = 1;
    public static String MAGNETIC_CARD_LABEL = "MAGNETIC_CARD";
    public static String IC_CARD_LABEL = "IC_CARD";
}
