/*
 * Exception carrying a server-style error code and message, which can be filled from a JSON body
 * with RETURNCODE and RETURNCON keys and written back out in that shape.
 */
package com.melberix.payclient.http.impl;

import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class UserFriendlyException extends Exception {

	private static final long serialVersionUID = -3387516993128229949L;
	private String error_code;

	public String getErrorCode() {
		return error_code;
	}

	public void setErrorCode(String error_code) {
		this.error_code = error_code;
	}

	private String error;

	public String getErrorInfo() {
		return error;
	}

	public void setErrorInfo(String error) {
		this.error = error;
	}

	public String toJson() {
		// Builds single-quoted, JSON-like text by plain concatenation, so unset fields appear as
		// the word null.
		return "{" + "RETURNCON:'" + getErrorInfo() + "',RETURNCODE:'"
				+  getErrorCode() + "'}";
	}

	public UserFriendlyException() {
		super();
	}

	public UserFriendlyException(Throwable throwable) {
		super(throwable);
	}

	public UserFriendlyException(String error) {
		super(error);
		setErrorInfo(error);
	}

	public UserFriendlyException(String error, Throwable throwable) {
		super(error, throwable);
		setErrorInfo(error);
	}

	public void readFromJson(String strJsonError) {
		try {
			JsonParser jParser = new JsonParser();
			JsonObject job = jParser.parse(strJsonError)
					.getAsJsonObject();
			// Any problem, such as non-object input or a missing key, is caught and logged and
			// leaves earlier values in place; if RETURNCODE is present but RETURNCON is missing,
			// the code has already been set.
			setErrorCode(job.get("RETURNCODE").getAsString());
			setErrorInfo(job.get("RETURNCON").getAsString());
		} catch (Exception e) {
			Log.e("无法读取异常信息", e.getMessage());
		}
	}

}
