// Stand-in for the Newland reader SDK (not served): the EMV callbacks the app implements.
package com.newland.mtype.module.common.emv;

public interface EmvControllerListener {
	void onError(EmvTransController controller, Exception e);

	void onRequestOnline(EmvTransController controller, EmvTransInfo info) throws Exception;

	void onEmvFinished(boolean success, EmvTransInfo info) throws Exception;

	void onFallback(EmvTransInfo info) throws Exception;

	void onRequestPinEntry(EmvTransController controller, EmvTransInfo info) throws Exception;

	void onRequestSelectApplication(EmvTransController controller, EmvTransInfo info) throws Exception;

	void onRequestTransferConfirm(EmvTransController controller, EmvTransInfo info) throws Exception;
}
