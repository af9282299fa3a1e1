// Stand-in for the Newland reader SDK (not served): padding of encrypted tracks.
package com.newland.mtype.module.common.swiper;

public enum TrackSecurityPaddingType {
	NONE
}
