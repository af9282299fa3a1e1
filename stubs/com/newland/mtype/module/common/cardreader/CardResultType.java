// Stand-in for the Newland reader SDK (not served): how the card was presented.
package com.newland.mtype.module.common.cardreader;

public enum CardResultType {
	SWIPE_CARD_SUCCESS, SWIPE_CARD_FAILED, ICCARD_INSERTED
}
