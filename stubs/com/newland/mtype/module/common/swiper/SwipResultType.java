// Stand-in for the Newland reader SDK (not served): outcome of a track read.
package com.newland.mtype.module.common.swiper;

public enum SwipResultType {
	SUCCESS, FAILED
}
