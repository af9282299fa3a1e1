package com.melberix.payclient.http;

/**
 * 一次 HTTP 请求的结果：状态码和应答内容
 */
public class HttpSendResult {
	private final int status;
	private final String responseBody;

	public HttpSendResult(int status, String responseBody) {
		this.status = status;
		this.responseBody = responseBody;
	}

	public int getStatus() {
		return status;
	}

	public String getResponseBody() {
		return responseBody;
	}
}
