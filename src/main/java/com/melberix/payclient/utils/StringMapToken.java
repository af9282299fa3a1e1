/*
 * Carries the Map<String, String> type to Gson for JsonUtils.parseStringMap.
 */
package com.melberix.payclient.utils;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class StringMapToken extends TypeToken<Map<String, String>> {

}
