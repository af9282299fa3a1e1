/*
 * Carries the List<Map<String, Object>> type to Gson for JsonUtils.parseObjectMapList.
 */
package com.melberix.payclient.utils;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

class ObjectMapListToken extends TypeToken<List<Map<String, Object>>> {

}
