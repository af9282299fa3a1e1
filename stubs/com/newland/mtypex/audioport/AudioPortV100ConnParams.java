// Stand-in for the Newland reader SDK (not served): link to a reader on the audio jack.
package com.newland.mtypex.audioport;

import com.newland.mtype.conn.DeviceConnParams;

public class AudioPortV100ConnParams implements DeviceConnParams {
	@Override
	public String getAddress() {
		return "audio";
	}
}
