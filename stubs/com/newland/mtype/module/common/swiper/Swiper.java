// Stand-in for the Newland reader SDK (not served): the magnetic/IC track reader, reading the simulated card (standin.SimCard).
package com.newland.mtype.module.common.swiper;

import com.newland.mtype.Module;
import com.newland.mtype.module.common.pin.WorkingKey;

import java.nio.charset.StandardCharsets;

import standin.SimCard;

public class Swiper implements Module {

	public SwipResult readEncryptResult(SwiperReadModel[] models, WorkingKey key, String mode) {
		return read(models);
	}

	public SwipResult readSimposResult(SwiperReadModel[] models, TrackSecurityPaddingType padding, WorkingKey key,
			String mode, byte[] random, byte[] extInfo) {
		return read(models);
	}

	/** The tracks asked for, from the simulated card (standin.SimCard); FAILED when it has no track 2. */
	public static SwipResult read(SwiperReadModel[] models) {
		if (SimCard.track2 == null) {
			return new SwipResult(SwipResultType.FAILED, null, null, null, null, null);
		}
		byte[] second = null;
		byte[] third = null;
		for (SwiperReadModel m : models) {
			if (m == SwiperReadModel.READ_THIRD_TRACK) {
				if (SimCard.track3 != null && SimCard.track3.length() > 0) {
					third = SimCard.track3.getBytes(StandardCharsets.US_ASCII);
				}
			} else {
				second = SimCard.track2.getBytes(StandardCharsets.US_ASCII);
			}
		}
		return new SwipResult(SwipResultType.SUCCESS, second, third, SimCard.expiry, SimCard.serviceCode,
				SimCard.pan);
	}
}
