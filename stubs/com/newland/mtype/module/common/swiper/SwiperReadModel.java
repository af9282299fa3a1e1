// Stand-in for the Newland reader SDK (not served): which track a read returns.
package com.newland.mtype.module.common.swiper;

public enum SwiperReadModel {
	READ_SECOND_TRACK, READ_THIRD_TRACK, READ_IC_SECOND_TRACK
}
