/*
 * Fills a bean's fields from a JSONObject by reflection, recursing into nested objects and into
 * arrays or lists of beans. Each field from AutoFillHelper.getAllFields uses its own name as the
 * key unless an AutoFill annotation renames it, walks a path of nested objects first, or marks it
 * ignored. Types that AutoFillHelper.isPrimitiveType accepts are copied as they are; other types
 * are created with newInstance and filled recursively. A Necessary field left null, or one whose
 * handling throws, makes the whole call return null, while a missing optional key still passes
 * null to AutoFillHelper.setValue.
 */
package com.garlavo.common.parser.reflect;

import com.garlavo.common.parser.CommonParser;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONAutoFill {

	public static Object fill(Object object, JSONObject jobj) {
		Object obj = object;

		// Returning null here lets a nested call handle a missing sub-object: optJSONObject yields
		// null, and that field simply gets null.
		if (obj == null || jobj == null) {
			CommonParser.getLogger().warn("JSONAutoFill -> fill error. parameter should not be null.");
			return null;
		}

		CommonParser.getLogger().info("JSONAutoFill -> objectClass:{}, jsonObject:{}", object.getClass().getName(), jobj.getClass().getName());

		Class<? extends Object> objClass = obj.getClass();
		Field[] fields = AutoFillHelper.getAllFields(objClass);

		for (Field field : fields) {
			CommonParser.getLogger().info("JSONAutoFill -> parsing field:{}", field == null ? null : field.getName());

			try {
				Object val = null;
				JSONObject targrtJsonObj = jobj;
				String keyName = field.getName();

				boolean necessary = (field.getAnnotation(Necessary.class) == null) ? false : true;
				AutoFill autoFill = field.getAnnotation(AutoFill.class);

				if (autoFill != null) {
					if (!autoFill.ignore()) {
						String key = autoFill.key();
						String[] path = autoFill.path();

						// sPath is built only for the log line; a path of {"a","b"} logs as
						// "\a\b".
						String sPath = null;
						if (path != null) {
							sPath = "";
							for (int i = 0; i < path.length; i++) {
								sPath += "\\" + path[i];
							}
						}

						CommonParser.getLogger().info("JSONAutoFill -> AutoFill key:{}, path:{}", key, sPath);

						if (key != null && key.length() > 0) {
							keyName = key;
						}

						// Descends one nested object per path entry, so path {"data","user"} with
						// key "id" reads jobj.data.user.id. A missing level makes targrtJsonObj
						// null, and the field then gets no value.
						for (int i = 0; i < path.length; i++) {
							targrtJsonObj = targrtJsonObj.optJSONObject(path[i]);
							if (targrtJsonObj == null) {
								break;
							}
						}

						CommonParser.getLogger().info("JSONAutoFill -> AutoFill. new field name and targetJsonObject. fieldName:{}, targetJsonObject:{}", keyName, targrtJsonObj);

					} else {
						CommonParser.getLogger().info("JSONAutoFill -> AutoFill ignore:true, Continue");

						// Clearing both values skips the lookup below, so val stays null; an
						// ignored field that is also Necessary therefore makes the whole result
						// null.
						keyName = null;
						targrtJsonObj = null;
					}
				}

				if (keyName != null && targrtJsonObj != null && targrtJsonObj.has(keyName)) {
					Class<?> fieldClass = field.getType();

					if (fieldClass.isArray()) {
						JSONArray array = targrtJsonObj.optJSONArray(keyName);
						if (array != null) {
							int size = array.length();

							if (size > 0) {
								Class<?> componetClass = fieldClass.getComponentType();
								// The array takes the JSON array's length; an empty or absent
								// array leaves val null.
								Object objArray = Array.newInstance(componetClass, size);

								Object objAry = null;
								for (int i = 0; i < size; i++) {
									if (AutoFillHelper.isPrimitiveType(componetClass)) {
										objAry = array.opt(i);
									} else {
										// Element types need a no-arg constructor that newInstance
										// can call. An entry that is not an object gives null from
										// optJSONObject, so the recursive fill stores null in that
										// slot.
										objAry = componetClass.newInstance();
										JSONObject arrayObj = array.optJSONObject(i);
										objAry = JSONAutoFill.fill(objAry, arrayObj);
									}

									Array.set(objArray, i, objAry);
								}

								val = objArray;
							}
						}
					} else if (ArrayList.class == fieldClass || List.class == fieldClass) {
						JSONArray array = targrtJsonObj.optJSONArray(keyName);
						if (array != null) {
							int size = array.length();

							if (size > 0) {
								// The list's element class comes from the field's generic
								// declaration through AutoFillHelper.
								Class<?> componetClass = AutoFillHelper.getListComponentType(field);
								List<Object> objList = new ArrayList<Object>(size);

								Object listObj = null;
								for (int i = 0; i < size; i++) {
									if (AutoFillHelper.isPrimitiveType(componetClass)) {
										listObj = array.opt(i);
									} else {
										listObj = componetClass.newInstance();
										JSONObject arrayObj = array.optJSONObject(i);
										listObj = JSONAutoFill.fill(listObj, arrayObj);
									}

									objList.add(listObj);
								}

								val = objList;
							}
						}
					} else if (AutoFillHelper.isPrimitiveType(fieldClass)) {
						val = targrtJsonObj.opt(keyName);
					} else {
						Object fieldObj = fieldClass.newInstance();
						JSONObject sonJobj = targrtJsonObj.optJSONObject(keyName);
						val = JSONAutoFill.fill(fieldObj, sonJobj);
					}
				} else {
					CommonParser.getLogger().warn("JSONAutoFill -> field or targrtJsonObj is NULL. AutoFill key or path can not be found.");
				}

				// Besides returning null, the break also stops any remaining fields from being
				// filled.
				if (necessary && val == null) {
					CommonParser.getLogger().warn("JSONAutoFill -> Necessary field can not be found. return null");
					obj = null;
					break;
				}

				AutoFillHelper.setValue(obj, field, val);
				CommonParser.getLogger().info("JSONAutoFill -> set value. object:{}, field:{}, value:{}", obj.getClass() + "@" + obj.hashCode(), field.getName(),
						val == null ? null : val.getClass() + "@" + val.hashCode());
			} catch (Exception e) {
				CommonParser.getLogger().warn("JSONAutoFill -> parser error, exception caught", e);
				// An exception aborts the whole fill only for a Necessary field. For an optional
				// field, setValue is skipped and the loop moves on to the next field.
				if (field != null && field.getAnnotation(Necessary.class) != null) {
					obj = null;
					break;
				}
			}
		}

		return obj;
	}
}
