// Stand-in for the Newland reader SDK (not served): the audio reader's combined swipe/insert wait on the simulated card.
package com.newland.mtype.module.external.me11;

import com.newland.mtype.Module;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;

import java.util.concurrent.TimeUnit;

import standin.SimCard;

public class ME11External implements Module {

	/** The simulated card: a chip card reports COMMON_ICCARD (no tracks), a stripe COMMON_SWIPER with its tracks; null (timeout) with no card. */
	public ME11SwipResult swipCard(byte[] dateTime, long timeout, TimeUnit unit) {
		if (SimCard.pan == null) {
			return null;
		}
		if (SimCard.ic) {
			SwipResult none = new SwipResult(SwipResultType.SUCCESS, null, null, null, null, SimCard.pan);
			return new ME11SwipResult(new ModuleType[]{ModuleType.COMMON_ICCARD}, none);
		}
		SwipResult tracks = Swiper.read(
				new SwiperReadModel[]{SwiperReadModel.READ_SECOND_TRACK, SwiperReadModel.READ_THIRD_TRACK});
		return new ME11SwipResult(new ModuleType[]{ModuleType.COMMON_SWIPER}, tracks);
	}
}
