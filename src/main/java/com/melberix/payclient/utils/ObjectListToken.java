/*
 * Carries the List<Object> type to Gson for JsonUtils.parseObjectList.
 */
package com.melberix.payclient.utils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ObjectListToken extends TypeToken<List<Object>> {

}
