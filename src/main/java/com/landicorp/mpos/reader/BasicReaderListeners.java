package com.landicorp.mpos.reader;

/**
 * The listeners a reader's callers hand in, one per operation. Only the ones the reader calls
 * declare members.
 */
public class BasicReaderListeners {

	public interface OpenDeviceListener {
		void openSucc();

		void onError(int code, String message);
	}

	public interface CloseDeviceListener {
		void closeSucc();
	}

	public interface CancleTradeListener {
		void onCancleTradeSucc();
	}

	/**
	 * Gets the reply to one command given to BasicReader.exchange, its progress, or its error.
	 */
	public interface ExchangeListener {
		void onReceive(byte[] data);

		void onProgress(byte[] data);

		void onError(int code, String message);
	}

	public interface AcquireKeyLoadRequestDataListener {
	}

	public interface AcquireTerminalAuthenDataListener {
	}

	public interface AddAidListener {
	}

	public interface AddPubKeyListener {
	}

	public interface BackLightOffListener {
	}

	public interface BackLightOnListener {
	}

	public interface BeepListener {
	}

	public interface CalcMacListener {
	}

	public interface CheckICCardOnListener {
	}

	public interface ClearAidsListener {
	}

	public interface ClearPubKeysListener {
	}

	public interface ClearReversalListener {
	}

	public interface ClearScreenAndBackLightOffListener {
	}

	public interface ClearScreenListener {
	}

	public interface ConfigDolListener {
	}

	public interface DeleteAidListener {
	}

	public interface DeletePubKeyListener {
	}

	public interface DispatchServerAuthenDataListener {
	}

	public interface DisplayLinesListener {
	}

	public interface EMVCompleteListener {
	}

	public interface EMVContinueTradeListener {
	}

	public interface EMVProcessListener {
	}

	public interface EMVStopListener {
	}

	public interface EnterFirmwareUpdateModeListener {
	}

	public interface FinalSelectListener {
	}

	public interface GetDateTimeListener {
	}

	public interface GetDeviceCapabilityListener {
	}

	public interface GetDeviceElectricityListener {
	}

	public interface GetDeviceInfoListener {
	}

	public interface GetDeviceKeyBoardListener {
	}

	public interface GetDolDataListener {
	}

	public interface GetEncryptDataListener {
	}

	public interface GetPANCipherListener {
	}

	public interface GetPANListener {
	}

	public interface GetTrackCipherByPlainListener {
	}

	public interface GetTrackDataCipherListener {
	}

	public interface GetTrackDataPlainListener {
	}

	public interface GetUserDataListener {
	}

	public interface InputPinListener {
	}

	public interface LightOffListener {
	}

	public interface LightOnListener {
	}

	public interface LoadKey13Listener {
	}

	public interface LoadMacKeyListener {
	}

	public interface LoadMasterKeyListener {
	}

	public interface LoadPinKeyListener {
	}

	public interface LoadSessionDataListener {
	}

	public interface LoadSessionKeyListener {
	}

	public interface LoadTrackKeyListener {
	}

	public interface LoadX509CrtListener {
	}

	public interface PFCreateListener {
	}

	public interface PFReadRecCountListener {
	}

	public interface PFReadRecListener {
	}

	public interface PFUpdateListener {
	}

	public interface PFWriteListener {
	}

	public interface PowerDownICCardListener {
	}

	public interface PowerUpICCardListener {
	}

	public interface PrintListener {
	}

	public interface QuerryKeyInfoListener {
	}

	public interface ReadReversalListener {
	}

	public interface RequestRSAPinListener {
	}

	public interface ResetDeviceListener {
	}

	public interface SendAPDUListener {
	}

	public interface SetBackLightLevelListener {
	}

	public interface SetDateTimeListener {
	}

	public interface SetTLVListener {
	}

	public interface SetTerminalInfoListener {
	}

	public interface SetUserDataListener {
	}

	public interface StartEmvTradeListener {
	}

	public interface TestCommunicationLinkListener {
	}

	public interface UpdateMasterKeyListener {
	}

	public interface WaitingCardExListener {
	}

	public interface WaitingCardListener {
	}

	public interface WaitingCardUnplugListener {
	}

	public interface WriteReversalListener {
	}

	public interface getKey13EncListener {
	}
}
