/*
 * Converts JSON text, elements and arrays into entity objects of type T, either through Gson or
 * through a caller-supplied adapter. Every failure is wrapped in a ParserException that also reads
 * RETURNCODE and RETURNCON from the raw JSON. Fields marked with JsonField are skipped by Gson but
 * recorded in the shared jsonFieldsCache while Gson inspects a class. After conversion, fromJson
 * fills each such field with the text of its nested JSON object. The string and array overloads
 * parse first and then delegate to fromJson(JsonElement, Class).
 */
package com.melberix.payclient.http.impl;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.melberix.payclient.utils.JsonField;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.tsz.afinal.annotation.sqlite.ManyToOne;
import net.tsz.afinal.annotation.sqlite.OneToMany;

public class EntityParser<T> { 
	JsonParser jsonParser = new JsonParser();
	Gson gson = createGson();
	IPaserAdapter<T> adapter;
	
	public static Gson createGson(){
		// Dates are read and written with the 14-digit yyyyMMddHHmmss pattern; fields carrying
		// OneToMany, ManyToOne or JsonField are left out of both parsing and serializing.
		return  new GsonBuilder().setDateFormat("yyyyMMddHHmmss").setExclusionStrategies(new ExclusionStrategy() {
			@Override
			public boolean shouldSkipField(FieldAttributes f) {
				// Fields with no annotations at all are never skipped, which bypasses every check
				// below.
				if (f.getAnnotations().size() == 0) {
					return false;
				}
				// 记录使用了JsonField标记的字段，反序列化后再以字符串方式赋值
				if(f.getAnnotation(JsonField.class) != null){
					Class<?> declaringClass = f.getDeclaringClass();
					// The lock keeps concurrent Gson instances from creating two lists for one
					// class or adding the same field twice.
					synchronized (jsonFieldsCache) {
						if(jsonFieldsCache.get(declaringClass) == null){
							jsonFieldsCache.put(declaringClass, new CopyOnWriteArrayList<FieldAttributes>());
						}
						if(!(jsonFieldsCache.get(declaringClass).contains(f))){
							jsonFieldsCache.get(declaringClass).add(f);
						}
					}
					
				}
				return f.getAnnotation(OneToMany.class) != null
						|| f.getAnnotation(ManyToOne.class) != null || f.getAnnotation(JsonField.class)!=null;
			}

			@Override
			public boolean shouldSkipClass(Class<?> arg0) {
				return false;
			}

		}).create();
	}
	
	/**
	 * Keyed by the class that declares each field and filled only when Gson examines that class,
	 * so a class seen only through an adapter has no entry.
	 */
	public static Hashtable<Class,List<FieldAttributes>>jsonFieldsCache = new Hashtable<Class, List<FieldAttributes>>();
	
	public EntityParser() {
		super();
	}
	public EntityParser(IPaserAdapter<T> adapter){
		super();
		this.adapter = adapter;
	}
	/**
	 * 将jsonElement节点中的数据转换为T类型对象
	 * 
	 * @throws ParserException
	 *             若在转换过程中发生异常，抛出该异常，并读取原始JSON字串
	 */
	public T fromJson(JsonElement jsonElement, Class<T> clazz)
			throws ParserException {
		T entity = null;

		if (adapter != null) {
			// The adapter path bypasses Gson and its exception wrapping entirely.
			entity = adapter.initEntity(jsonElement, clazz);
			adapter.afterEntityInit(jsonElement, entity);
		} else {
			try {
				entity = gson.fromJson(jsonElement, clazz);
			} catch (JsonSyntaxException e) {
				ParserException ex = new ParserException(e);
				ex.readFromJson(jsonElement.toString());
				throw ex;
			} catch (Exception e) {
				ParserException ex = new ParserException(e);
				ex.setErrorInfo("数据转换失败");
				ex.readFromJson(jsonElement.toString());
				throw ex;
			}
		}

		// 将json中使用了JsonField标记的字段，以字符串的方式赋值
		if (entity != null) {
			// A field is looked up under the entity's runtime class, so only fields declared
			// directly on that class qualify, and it is set only when its JSON value is an object;
			// arrays, strings and nulls leave it at its default.
			JsonObject jobj = jsonElement.getAsJsonObject();

			if (jsonFieldsCache.get(entity.getClass()) != null) {
				Iterator<FieldAttributes> jsonItr = jsonFieldsCache.get(
						entity.getClass()).iterator();
				while (jsonItr.hasNext()) {
					FieldAttributes fa = jsonItr.next();
					try {
						if (jobj.has(fa.getName())
								&& jobj.get(fa.getName()) != null
								&& jobj.get(fa.getName()).isJsonObject()) {
							Field f = entity.getClass().getDeclaredField(
									fa.getName());
							f.setAccessible(true);
							// The stored string is the nested object's JSON text, for example
							// {"a":1}.
							f.set(entity, jobj.get(fa.getName()).toString());
						}
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return entity;
	}

	/**
	 * 将JSON字符串转换为T类型对象
	 * 
	 * @throws ParserException
	 *             若在转换过程中发生异常，抛出该异常，并读取原始JSON字串
	 */
	public T fromJson(String strjson, Class<T> clazz) throws ParserException {
		try {
			JsonElement jsonElement = jsonParser.parse(strjson);
			return fromJson(jsonElement, clazz);
		} catch (JsonSyntaxException e) {
			ParserException ex = new ParserException(e);
			ex.readFromJson(strjson);
			throw ex;
		} catch (Exception e) {
			// This also catches a ParserException from the element overload and wraps it again;
			// because setErrorInfo runs before readFromJson, a RETURNCON in the payload replaces
			// the generic message.
			ParserException ex = new ParserException(e);
			ex.setErrorInfo("数据转换失败");
			ex.readFromJson(strjson);
			throw ex;
		}
	}

	/**
	 * 将jsonArray转换为T类型对象集
	 * 
	 * @throws ParserException
	 *             若在转换过程中发生异常，抛出该异常，并读取原始JSON字串
	 */
	public List<T> listFromJson(JsonArray jsonArray, Class<T> clazz)
			throws ParserException {
		List<T> list = new ArrayList<T>();
		// An empty array gives an empty list; the first element that fails aborts the whole
		// conversion.
		for (JsonElement ejson : jsonArray) {
			T t = fromJson(ejson, clazz);
			list.add(t);
		}
		return list;
	}

	/**
	 * 将JSON数组字符串转换为T类型对象集
	 * 
	 * @throws ParserException
	 *             若在转换过程中发生异常，抛出该异常，并读取原始JSON字串
	 */
	public List<T> listFromJson(String strjson, Class<T> clazz)
			throws ParserException {
		JsonArray jsonArray;
		try {
			jsonArray = jsonParser.parse(strjson).getAsJsonArray();
		} catch (JsonSyntaxException e) {
			ParserException ex = new ParserException(e);
			ex.readFromJson(strjson);
			throw ex;
		} catch (Exception e) {
			ParserException ex = new ParserException(e);
			ex.setErrorInfo("数据转换失败");
			ex.readFromJson(strjson);
			throw ex;
		}
		return listFromJson(jsonArray, clazz);
	}

	public String toJson(T entity) {
		return gson.toJson(entity);
	}

	public static void main(String[] args) {

	}
	
	public static class ParserException extends UserFriendlyException {

		private static final long serialVersionUID = -33875161931229949L;

		public ParserException(Throwable throwable) {
			super(throwable);
		}
	}
	public interface IPaserAdapter<T> {
		/**
		 * 依据Json中的数据，初始化T
		 */
		T initEntity(JsonElement jsonElement, Class<T> clazz);
		/**
		 * T初始化后的处理
		 */
		void afterEntityInit(JsonElement jsonElement,T entity);
	}
}
