// Stand-in for the Newland reader SDK (not served): the audio reader's card read: which reader saw the card, and its tracks.
package com.newland.mtype.module.external.me11;

import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.swiper.SwipResult;

public class ME11SwipResult extends SwipResult {
	private final ModuleType[] readModels;

	public ME11SwipResult(ModuleType[] readModels, SwipResult tracks) {
		super(tracks.getRsltType(), tracks.getSecondTrackData(), tracks.getThirdTrackData(), tracks.getValidDate(),
				tracks.getServiceCode(), tracks.getAccount().getAcctNo());
		this.readModels = readModels;
	}

	public ModuleType[] getReadModels() {
		return readModels;
	}
}
