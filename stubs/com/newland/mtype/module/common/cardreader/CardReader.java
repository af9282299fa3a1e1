// Stand-in for the Newland reader SDK (not served): reports which reader took the simulated card (standin.SimCard).
package com.newland.mtype.module.common.cardreader;

import com.newland.mtype.DeviceRTException;
import com.newland.mtype.Module;
import com.newland.mtype.ModuleType;
import com.newland.mtype.event.AbstractProcessDeviceEvent;
import com.newland.mtype.event.AbstractProcessDeviceEvent.ProcessState;
import com.newland.mtype.event.DeviceEventListener;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.SimCard;

public class CardReader implements Module {

	/** Sends the listener the reader that took the card; a failure (timeout) when no opened reader has one. */
	public void openCardReader(OpenCardType[] types, long timeout, TimeUnit unit, String msg, CardRule rule,
			DeviceEventListener<OpenCardReaderEvent> listener) {
		List<OpenCardType> open = Arrays.asList(types);
		OpenCardReaderEvent event;
		if (SimCard.pan != null && SimCard.ic && open.contains(OpenCardType.ICCARD)) {
			event = new OpenCardReaderEvent(ProcessState.SUCCESS, null, new ModuleType[]{ModuleType.COMMON_ICCARD},
					CardResultType.ICCARD_INSERTED);
		} else if (SimCard.pan != null && !SimCard.ic && open.contains(OpenCardType.SWIPER)) {
			CardResultType result = SimCard.track2 == null ? CardResultType.SWIPE_CARD_FAILED
					: CardResultType.SWIPE_CARD_SUCCESS;
			event = new OpenCardReaderEvent(ProcessState.SUCCESS, null, new ModuleType[]{ModuleType.COMMON_SWIPER},
					result);
		} else {
			event = new OpenCardReaderEvent(ProcessState.FAILED,
					new DeviceRTException(-3, "no card within " + timeout + " " + unit), null, null);
		}
		AbstractProcessDeviceEvent.deliver(listener, event);
	}
}
