package com.melberix.payclient.utils;

import com.melberix.payclient.config.NetConfig;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melberix.payclient.http.HttpSendResult;
import com.melberix.payclient.http.SimpleHttpsClient;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * http方式连接 服务器
 */
public class HttpUtils {

	private static final String TAG = "HTTPUtil";
	/**
	 * Both limits are 20 000 ms. sendRequest and uploadFile apply both to their client, and
	 * uploadFiles uses SOCKET_TIMEOUT as its read timeout.
	 */
	public static final int CONNECT_TIMEOUT = 20 * 1000;
	public static final int SOCKET_TIMEOUT = 20 * 1000;
	/**
	 * Shared across calls. It is filled from a JSESSIONID cookie or a JSESSIONID key in a reply,
	 * and sendRequest sends it back as a cookie.
	 */
	public static String sessionId = null;
    /**
     * When not null, sendRequest sends it as the APP_F5_COOKIE cookie.
     */
    public static String f5Cookie = null;
	/**
	 * Reply keys whose values sendSecureRequest copies into SimpleHttpsClient.
	 */
	private static String F5_COOKIE_KEY = "APP_F5_COOKIE";
	private static String F5_COOKIE_GW_KEY = "APP_F5_COOKIE_GW";

	@SuppressWarnings("deprecation")
	public static Map<String, Object> sendRequest(String url,
	        Map<String, String> params, int connectionTimeout, int soTimeout) {
		Map<String, Object> result = null;
		// A null or empty url returns null before any request is made.
		if(url==null || "".equals(url)){
			return result;
		}
		if(params == null){
			params = new HashMap<String, String>();
		}
		// Adds CONTTYPE to the caller's own map, so the caller sees the extra entry afterwards.
		params.put("CONTTYPE", "text/html");
		String requestUrl = NetConfig.mcaServerUrl + url;
		// Passes the raw url, not requestUrl, because sendSecureRequest adds the server prefix and
		// ".dom" itself.
		if(requestUrl.indexOf("http://")==0 || requestUrl.indexOf("https://")==0 ){
			return sendSecureRequest(url,params,connectionTimeout,soTimeout);
		}
		HttpPost request = new HttpPost(requestUrl);
		String cookie="";
		// With both values set the header reads "APP_F5_COOKIE=<f5>;JSESSIONID=<id>". With
		// neither, the header is sent empty.
		if(f5Cookie != null) {
            cookie="APP_F5_COOKIE="+f5Cookie;
        }
		if(sessionId != null){
            if(CommonUtils.isBlank(cookie)){            	
            	cookie="JSESSIONID="+sessionId;
            }else {
            	cookie+=";JSESSIONID="+sessionId;
            }
			
		}
		if(cookie != null){
			request.setHeader("Cookie", cookie);
		}
		LogUtils.debug(TAG, requestUrl);
        LogUtils.debug(TAG, params.toString());
        LogUtils.debug(TAG, "JSESSID:"+(sessionId != null ? "******" : null));
        String returnValue = null;
		try {

			if (params != null && params.size() > 0) {
				List<NameValuePair> nameValueParams = new ArrayList<NameValuePair>();
				Iterator<String> iterator = params.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					// String.valueOf turns a null value into the text "null".
					nameValueParams.add(new BasicNameValuePair(key,String.valueOf(params.get(key))));
				}
				// Sent as a form-urlencoded body in UTF-8.
				request.setEntity(new UrlEncodedFormEntity(nameValueParams,"UTF-8"));
			}
			/* 建立HTTPContext的值 */
			HttpContext mHttpContext = new BasicHttpContext();
			mHttpContext.setAttribute(ClientContext.COOKIE_STORE,
					new BasicCookieStore());

			/* 取得默认的HttpClient */
			DefaultHttpClient httpClient = new DefaultHttpClient();

			/* 请求超时 */
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECT_TIMEOUT);
			/* 读取超时 */
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, SOCKET_TIMEOUT);

			/* 取得HttpResponse */
			HttpResponse httpResponse = httpClient.execute(request,mHttpContext);

			
            LogUtils.debug(TAG,"http.status="+httpResponse.getStatusLine().getStatusCode());
            /* 若状态码为200 ok */
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                returnValue = EntityUtils.toString(httpResponse.getEntity());

                List<Cookie> cookies = httpClient.getCookieStore().getCookies();
                for (int i = 0; i < cookies.size(); i++) {
                    // Keeps the first JSESSIONID cookie found.
                    if ("JSESSIONID".equals(cookies.get(i).getName())) {
                        sessionId = cookies.get(i).getValue();
                        break;
                    }
                }
                
                LogUtils.debug(TAG, "http.returnValue="+returnValue);
            } else {
                // Any status other than 200 leaves returnValue null, so the method returns null.
                // The same happens when an exception is caught below.
                returnValue = null;
            }
		} catch (Exception e) {
			LogUtils.debug(TAG, "http.Exception="+e.getMessage());
			e.printStackTrace();
		}
		
		if (returnValue != null) {
		    // A JSESSIONID key in the JSON body is applied after the cookie, so it wins when both
		    // are present.
		    result = JsonUtils.parseObjectMap(returnValue);
		    if(result.containsKey("JSESSIONID")){
		    	sessionId = (String)result.get("JSESSIONID");
		    }
		}
		
		return result;
	}
	public static Map<String, Object> sendSecureRequest(String url,
	        Map<String, String> params, int connectionTimeout, int soTimeout) {
		Map<String, Object> result = null;

		if(url==null || "".equals(url)){
			return result;
		}
		if(params == null){
			params = new HashMap<String, String>();
		}
		// A url of "x" becomes mcaServerUrl + "x.dom".
		url= NetConfig.mcaServerUrl + url +".dom";
		LogUtils.debug(TAG, url);
        LogUtils.debug(TAG, params.toString());
        String returnValue = null;
		try {
			SimpleHttpsClient client = new SimpleHttpsClient();
			if(params.containsKey("char_set")){
				String authType =params.get("char_set");
				if("01".equals(authType) ){
				}else if("02".equals(authType) ){
				}
			}
			
			// Unlike sendRequest, this path uses the caller's timeouts.
			HttpSendResult hr = client.postRequest(url, params, connectionTimeout, soTimeout, "UTF-8");
            LogUtils.debug(TAG,"http.status="+hr.getStatus());
            /* 若状态码为200 ok */
            if (hr.getStatus() == 200) {
                returnValue = hr.getResponseBody();
                LogUtils.debug(TAG, "http.returnValue="+returnValue);
            } else {
                returnValue = null;
            }
		} catch (Exception e) {
			LogUtils.debug(TAG, "http.Exception="+e.getMessage());
			e.printStackTrace();
		}
		
		if (returnValue != null) {
		    result = JsonUtils.parseObjectMap(returnValue);
		    // Session and cookie values from the reply go into SimpleHttpsClient's static fields,
		    // not into sessionId. The logs show only whether each one is set.
		    if(result.containsKey("JSESSIONID")){
		    	SimpleHttpsClient.JSESSID = (String)result.get("JSESSIONID");
		    }
            if (result.containsKey(F5_COOKIE_KEY)) {
                SimpleHttpsClient.F5_JSESSID = (String)result.get(F5_COOKIE_KEY);
            }
            if (result.containsKey(F5_COOKIE_GW_KEY)) {
                SimpleHttpsClient.F5_JSESSID_GW = (String)result.get(F5_COOKIE_GW_KEY);
            }
            LogUtils.debug(TAG, "JSESSID222:" + (SimpleHttpsClient.JSESSID != null ? "******" : null));
            LogUtils.debug(TAG, "F5_JSESSID:" + (SimpleHttpsClient.F5_JSESSID != null ? "******" : null));
            LogUtils.debug(TAG, "F5_JSESSID_GW:" + (SimpleHttpsClient.F5_JSESSID_GW != null ? "******" : null));
		}
		
		return result;
	}

	public static Map<String, Object> uploadFiles(String url,
			Map<String, String> params, Map<String, File> files)
			throws IOException {
		// A random UUID serves as the multipart boundary for this request.
		String BOUNDARY = UUID.randomUUID().toString();
		String PREFIX = "--", LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data"; // 内容类型
		url= NetConfig.mcaServerUrl + url +".dom";
		LogUtils.debug(TAG, "url:"+url);
		URL mUrl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
		conn.setReadTimeout(SOCKET_TIMEOUT); // 读取超时
		conn.setDoInput(true); // 允许输入
		conn.setDoOutput(true); // 允许输出
		conn.setUseCaches(false); // 不允许使用缓存
		conn.setRequestMethod("POST"); // 请求方式
		conn.setRequestProperty("connection", "keep-alive");
		conn.setRequestProperty("Charsert", "UTF-8");
		conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary="
				+ BOUNDARY);

		StringBuilder sb = new StringBuilder();
		// Each field becomes a part: "--" plus the boundary, a Content-Disposition line naming the
		// key, two header lines, a blank line, the value and CRLF. params must not be null here.
		for (Map.Entry<String, String> entry : params.entrySet()) {// 构建表单字段内容
			sb.append(PREFIX);
			sb.append(BOUNDARY);
			sb.append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\""
					+ entry.getKey() + "\"" + LINE_END);
			sb.append("Content-Type: text/plain; charset=" + "GBK" + LINE_END);
			sb.append("Content-Transfer-Encoding: 8bit" + LINE_END);
			sb.append(LINE_END);
			sb.append(entry.getValue());
			sb.append(LINE_END);
		}
		LogUtils.debug(TAG, "params:"+sb.toString());
		DataOutputStream outStream = null;
		BufferedReader br = null;
		try {
		outStream = new DataOutputStream(
				conn.getOutputStream());
		outStream.write(sb.toString().getBytes());
		// 发送文件数据

		if (files != null)
			for (Map.Entry<String, File> file : files.entrySet()) {
				// files may be null. Each part is sent under the field name "uploadfile" with the
				// file's own name, so the map keys are never transmitted.
				StringBuilder fileSb = new StringBuilder();
				fileSb.append(PREFIX);
				fileSb.append(BOUNDARY);
				fileSb.append(LINE_END);
				/**
				 * 这里重点注意： name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件
				 * filename是文件的名字，包含后缀名的 比如:abc.png
				 */
				fileSb.append("Content-Disposition: form-data; name="
						+ "\"uploadfile\"" + "; filename=\""
						+ file.getValue().getName() + "\"" + LINE_END);
				fileSb.append("Content-Type: application/octet-stream; charset="
						+ "GBK" + LINE_END);
				fileSb.append(LINE_END);
				outStream.write(fileSb.toString().getBytes());
				InputStream is = new FileInputStream(file.getValue());
				try {
				byte[] buffer = new byte[1024];
				int len = 0;
				// Copies the file in 1024-byte chunks; the input is closed even if reading fails.
				while ((len = is.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}

				} finally {
					is.close();
				}
				outStream.write(LINE_END.getBytes());
			}

		// 请求结束标志
		byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
		// The closing delimiter is "--" plus the boundary plus "--" and CRLF.
		outStream.write(end_data);
		outStream.flush();
		// 得到响应码
		int res = conn.getResponseCode();
		// For error statuses HttpURLConnection throws here, and the IOException reaches the
		// caller. Other non-200 codes leave the body empty, which parses to null.
		InputStream in = conn.getInputStream();
		StringBuilder sb2 = new StringBuilder();
		br = new BufferedReader(new InputStreamReader(in,"GBK"));
		LogUtils.debug(TAG, "res:"+res);
		if (res == 200) {
			int ch;
			while ((ch = br.read()) != -1) {
				sb2.append((char) ch);
			}
		}
		 

		return JsonUtils.parseObjectMap(sb2.toString());
		} finally {
			// Runs on both success and failure: closes the reader and the stream, then
			// disconnects.
			if (br != null) {
				br.close();
			}
			if (outStream != null) {
				outStream.close();
			}
			conn.disconnect();
		}
	}

    /**
     * Returns false for a null context or when no active network is reported.
     */
    public static boolean isNetworkAvailable(Context context) {
    	boolean netOk = false;
    	if(context !=null){
    		ConnectivityManager connectivityManager = (ConnectivityManager) context
    				.getSystemService(Context.CONNECTIVITY_SERVICE);
    		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    		if (activeNetworkInfo != null) {
    			netOk = activeNetworkInfo.isAvailable();
    		}
    	}
    	return netOk;
    }

    private static Map<String, String> readParams(InputStream istr) {
        return null;
    }

    private static String createRequestId(String userId) {
        StringBuffer sb = new StringBuffer();
        if (userId != null) {
            sb.append(userId);
        }
        sb.append(System.currentTimeMillis());
        sb.append(CommonUtils.generateUniqueId());
        sb.append(CommonUtils.generateUniqueId());
        return sb.toString();
    }

    public static Map<String, Object> uploadFile(String url, Map<String, String> params, File file)
            throws IOException {

        // Uses NetConfig.serverUrl with no ".dom" suffix, unlike the methods above.
        url = NetConfig.serverUrl + url;

        HttpPost request = new HttpPost(url);
        MultipartEntity entity = new MultipartEntity();

        String returnValue = null;

        try {
            // The file goes in a part named "file", and each parameter becomes a UTF-8 text part.
            entity.addPart("file", new FileBody(file));

            if (params != null && params.size() > 0) {
                Iterator<String> iterator = params.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    entity.addPart(key, new StringBody(params.get(key), Charset.forName("UTF-8")));
                }
            }

            request.setEntity(entity);

            /* 建立HTTPContext的值 */
            BasicCookieStore cookieStore = new BasicCookieStore();
            HttpContext mHttpContext = new BasicHttpContext();
            mHttpContext.setAttribute(ClientContext.COOKIE_STORE,
                    cookieStore);

            /* 取得默认的HttpClient */
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // The same store is set on the client and on the context, so the cookie read below
            // sees cookies from this response.
            httpClient.setCookieStore(cookieStore);

            /* 请求超时 */
            httpClient.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECT_TIMEOUT);
            /* 读取超时 */
            httpClient.getParams().setParameter(
                    CoreConnectionPNames.SO_TIMEOUT, SOCKET_TIMEOUT);

            /* 取得HttpResponse */
            HttpResponse httpResponse = httpClient.execute(request,
                    mHttpContext);

            LogUtils.debug(TAG,
                    "http.status="
                            + httpResponse.getStatusLine().getStatusCode());
            /* 若状态码为200 ok */
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                returnValue = EntityUtils.toString(httpResponse.getEntity());

                List<Cookie> cookies = httpClient.getCookieStore().getCookies();
                for (int i = 0; i < cookies.size(); i++) {
                    if ("JSESSIONID".equals(cookies.get(i).getName())) {
                        sessionId = cookies.get(i).getValue();
                        break;
                    }
                }

                LogUtils.debug(TAG, "http.returnValue=" + returnValue);
            } else {
                returnValue = null;
            }
        } catch (Exception e) {
            // Request failures are caught here, so a failed upload returns null rather than
            // throwing.
            e.printStackTrace();
        }

        Map<String, Object> result = null;
        if (returnValue != null) {
            result = JsonUtils.parseObjectMap(returnValue);
            // As in sendRequest, a JSESSIONID in the body overrides the cookie value.
            if (result.containsKey("JSESSIONID")) {
                sessionId = (String) result.get("JSESSIONID");
            }
        }

        return result;
    }
}
