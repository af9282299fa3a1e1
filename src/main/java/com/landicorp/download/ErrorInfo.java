package com.landicorp.download;

import com.landicorp.liu.comm.api.CommError;

/**
 * The link layer's error, whose result code the download handlers call its detail code.
 */
class ErrorInfo extends CommError
{
	ErrorInfo(int errorCode, String message)
	{
		super(errorCode, message);
	}

	void setDetailCode(int detailCode)
	{
		setResultCode(detailCode);
	}
}
