// Stand-in for the Newland reader SDK (not served): which card readers to open.
package com.newland.mtype.module.common.cardreader;

public enum OpenCardType {
	SWIPER, ICCARD, NCCARD
}
