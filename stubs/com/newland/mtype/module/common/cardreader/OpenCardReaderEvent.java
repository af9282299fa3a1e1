// Stand-in for the Newland reader SDK (not served): sent when a card reaches one of the opened readers.
package com.newland.mtype.module.common.cardreader;

import com.newland.mtype.ModuleType;
import com.newland.mtype.event.AbstractProcessDeviceEvent;

public class OpenCardReaderEvent extends AbstractProcessDeviceEvent {
	private final ModuleType[] openedCardReaders;
	private final CardResultType cardResultType;

	public OpenCardReaderEvent(ProcessState state, Throwable exception, ModuleType[] openedCardReaders,
			CardResultType cardResultType) {
		super(state, exception);
		this.openedCardReaders = openedCardReaders;
		this.cardResultType = cardResultType;
	}

	public ModuleType[] getOpenedCardReaders() {
		return openedCardReaders;
	}

	public CardResultType getCardResultType() {
		return cardResultType;
	}
}
