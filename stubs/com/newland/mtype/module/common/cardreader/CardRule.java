// Stand-in for the Newland reader SDK (not served): card rule passed when opening the readers.
package com.newland.mtype.module.common.cardreader;

public enum CardRule {
	ALLOW_LOWER
}
