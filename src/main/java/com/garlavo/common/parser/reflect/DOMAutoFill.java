/*
 * Copies a dom4j element's attributes, then its direct child elements, into same-named fields of a
 * bean by reflection, always as String values. Names containing '_' or '-' are converted to
 * camelCase first. A missing field or a failed set is skipped silently. Because attributes are
 * handled first, a child element that maps to the same field overwrites the attribute's value.
 */
package com.garlavo.common.parser.reflect;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class DOMAutoFill {

	/**
	 * Inject Bean with xml elements
	 * 
	 * @param obj
	 * @param rootElement
	 */
	public static void fill(Object obj, Element rootElement) {
		// getDeclaredField below only finds fields declared by this exact class, so inherited
		// fields are never filled.
		Class<? extends Object> objClass = obj.getClass();

		// fill Attribute
		List<Attribute> attributes = rootElement.attributes();
		if (attributes != null) {
			int attributeSize = attributes.size();
			for (int i = 0; i < attributeSize; i++) {
				Attribute attribute = attributes.get(i);
				if (attribute != null) {
					String preferencesKey = attribute.getName();
					String preferencesVal = attribute.getValue();
					String name = "";
					// A name without separators is used as it is, for example "userName".
					// Otherwise the name is split on '_' and then on '-', empty pieces are
					// dropped, and every letter after a piece's first is lowercased. The first
					// piece starts lowercase and later pieces start uppercase, so
					// "user_first-name" becomes "userFirstName" and "USER_ID" becomes "userId".
					if (preferencesKey.indexOf("_") == -1 && preferencesKey.indexOf("-") == -1) {
						name = preferencesKey;
					} else {
						String[] nameParts = preferencesKey.split("_");
						for (String namePart : nameParts) {
							if (namePart.length() == 0) {
								continue;
							}
							if (namePart.indexOf("-") != -1) {
								String[] s = namePart.split("-");
								for (String x : s) {
									if (x.length() == 0) {
										continue;
									}
									name += name.length() == 0 ? x.substring(0, 1).toLowerCase() : x.substring(0, 1).toUpperCase(Locale.ROOT);
									name += x.substring(1).toLowerCase();
								}
							} else {
								name += name.length() == 0 ? namePart.substring(0, 1).toLowerCase() : namePart.substring(0, 1).toUpperCase(Locale.ROOT);
								name += namePart.substring(1).toLowerCase();
							}
						}
					}

					// Any exception, such as no matching field or a non-String field that rejects
					// the string value, skips only this attribute.
					try {
						Field myField = objClass.getDeclaredField(name);
						myField.setAccessible(true);
						if (myField != null) {
							myField.set(obj, preferencesVal);
						}
					} catch (Exception e) {
						continue;
					}
				}
			}
		}

		// fill Elements
		List<Element> elements = rootElement.elements();
		if (elements == null) {
			return;
		}

		int elementSize = elements.size();
		for (int i = 0; i < elementSize; i++) {
			Element element = elements.get(i);
			if (element != null) {
				String preferencesKey = element.getName();
				// Each child is read with getText, so it maps to a single string value, and nested
				// elements are not filled recursively.
				String preferencesVal = element.getText();
				String name = "";
				// Uses the same name conversion as the attributes above.
				if (preferencesKey.indexOf("_") == -1 && preferencesKey.indexOf("-") == -1) {
					name = preferencesKey;
				} else {
					String[] nameParts = preferencesKey.split("_");
					for (String namePart : nameParts) {
						if (namePart.length() == 0) {
							continue;
						}
						if (namePart.indexOf("-") != -1) {
							String[] s = namePart.split("-");
							for (String x : s) {
								if (x.length() == 0) {
									continue;
								}
								name += name.length() == 0 ? x.substring(0, 1).toLowerCase() : x.substring(0, 1).toUpperCase(Locale.ROOT);
								name += x.substring(1).toLowerCase();
							}
						} else {
							name += name.length() == 0 ? namePart.substring(0, 1).toLowerCase() : namePart.substring(0, 1).toUpperCase(Locale.ROOT);
							name += namePart.substring(1).toLowerCase();
						}
					}
				}

				try {
					Field myField = objClass.getDeclaredField(name);
					myField.setAccessible(true);
					if (myField != null) {
						myField.set(obj, preferencesVal);
					}
				} catch (Exception e) {
					continue;
				}
			}
		}
	}
}
