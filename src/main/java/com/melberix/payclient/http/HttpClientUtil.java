/*
 * Posts form-style key/value data through SimpleHttpsClient and returns the response body, and
 * reads single values from &-separated key=value strings. sendAndRecv turns a raw query string
 * plus a two-digit charset code into the parameter map that the post needs, while getValue parses
 * the same format without any network call.
 */
package com.melberix.payclient.http;

import java.util.HashMap;
import java.util.Map;

public class HttpClientUtil {

	/**
	 *
	 * @param reqURL   服务请求地址
	 * @param inMap 请求所需信息Map
	 * @param charset  字符集编码  
	 * @return 返回信息
	 */
	public static String sendAndRecvMap(String reqURL,Map<String,String> inMap,String charset)
	{
		  return new SimpleHttpsClient().postRequest(reqURL, inMap,20000, 20000,charset)
		            .getResponseBody();
	}
	
	/**
	 *
	 * @param reqURL 服务请求地址
	 * @param strIndata 请求所需信息字符串
	 * @param charSet  字符集编码代码（00:GBK，01:GB2312，02:UTF-8）  	 
	 * @return 返回信息
	 */
	public  static String sendAndRecv(String reqURL,String strIndata,String charSet)
	{
        // Each &-separated piece is split at its first '=', so "a=1&b=x=y" gives a→"1" and
        // b→"x=y"; pieces without '=' are dropped and a repeated key keeps its last value.
        String [] arySigndata=strIndata.split("&") ;
        // Any code other than 00, 01 or 02, including null, falls back to UTF-8.
        String charset="UTF-8";
        Map<String,String> inMap=new HashMap<String,String>();
        if("00".equals(charSet))
        {
        	charset="GBK";
        }
        else if("01".equals(charSet))
        {
        	charset="GB2312";
        }
        else if("02".equals(charSet))
        {
        	charset="UTF-8";
        }
		    for(String stritem:arySigndata)
		    {
		    	int i=stritem.indexOf('=');
			    if(i==-1){continue;}
			    inMap.put(stritem.substring(0, i),stritem.substring(i+1));

		    }

	  return new SimpleHttpsClient().postRequest(reqURL, inMap,20000, 20000,charset)
            .getResponseBody();
	}

	/**
	 * 从url中取值
	 * @param url   以&分隔的键值对字符串
	 * @param key   键
	 * @return 对应的值，不存在时返回空串
	 */
	public static String getValue(String url , String key){
		String [] split = url.split("&");
		Map<String,String> urlmap = new HashMap<String, String>();
		for(String urlKV : split){
			int i = urlKV.indexOf("=");
			if(i==-1){continue;}
			urlmap.put(urlKV.substring(0, i),urlKV.substring(i+1));
		}
		// A missing key, such as asking "a=1" for "b", yields "" rather than null.
		return urlmap.get(key)==null?"":urlmap.get(key);
	}
}
