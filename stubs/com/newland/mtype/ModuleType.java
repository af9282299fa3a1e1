// Stand-in for the Newland reader SDK (not served): the reader's modules.
package com.newland.mtype;

public enum ModuleType {
	COMMON_SWIPER, COMMON_ICCARD, COMMON_CARDREADER, COMMON_PININPUT, COMMON_EMV, EXTERNAL_ME11
}
