// Stand-in for the Newland reader SDK (not served): what a working key is for.
package com.newland.mtype.module.common.pin;

public enum WorkingKeyType {
	PININPUT, MAC, DATAENCRYPT
}
