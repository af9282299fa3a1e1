/*
 * Carries the Map<String, Object> type to Gson for JsonUtils.parseObjectMap.
 */
package com.melberix.payclient.utils;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class ObjectMapToken extends TypeToken<Map<String, Object>> {

}
