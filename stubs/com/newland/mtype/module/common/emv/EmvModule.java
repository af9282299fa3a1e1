// Stand-in for the Newland reader SDK (not served): the reader's EMV kernel.
package com.newland.mtype.module.common.emv;

import com.newland.mtype.Module;

public class EmvModule implements Module {
	public EmvTransController getEmvTransController(EmvControllerListener listener) {
		return new EmvTransController(listener);
	}
}
