/*
 * Adds two callbacks to the EMV controller listener: one for a cancelled card-reader open and one
 * that delivers a magnetic swipe result.
 */
package com.melberix.payclient.newland.controller;

import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.swiper.SwipResult;

public interface TransferListener extends EmvControllerListener{


        void onOpenCardreaderCanceled();

        void onSwipMagneticCard(SwipResult swipResult);
}
