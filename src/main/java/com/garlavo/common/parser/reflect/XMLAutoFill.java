package com.garlavo.common.parser.reflect;

import com.garlavo.common.parser.CommonParser;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * Auto set values by taking advantage of field name or key/path.
 *
 */
public class XMLAutoFill {

    /**
     * Fill data in the element to the object.
     * The data is looked up in the element, or in the child element reached by the
     * path of {@link AutoFill}.
     * <p/>
     * Validation: If the field in the objectClass is annotated with {@link Necessary},
     * object will get back null if the field has no effective parsing data from
     * the element.
     *
     * @param object  the object will be filled
     * @param element {@link Element}, we get the data from it
     * @return the object which is same as the parameter object.
     * if fill error, it will return null
     */
    public static Object fill(Object object, Element element) {
        // A null input gives the same null result as a missing Necessary field, so callers cannot
        // tell the two apart.
        if (object == null || element == null) {
            CommonParser.getLogger().warn("XMLAutoFill -> fill error. parameter should not be null.");
            return null;
        }

        Class<?> objectClass = object.getClass();
        CommonParser.getLogger().info("XMLAutoFill -> objectClass:{}, jsonObject:{}",
                objectClass.getName(), element.getClass().getName());
        // Every field returned here is visited; a failure on one field never stops the loop, only
        // a missing Necessary value does.
        Field[] fields = AutoFillHelper.getAllFields(objectClass);
        for (Field field : fields) {
            CommonParser.getLogger().info("XMLAutoFill -> parsing field:{}", field == null ? null : field.getName());
            try {
                Object value = null;
                Element targetElement = element;
                String fieldName = field.getName();
                // This is read before the ignore check, so an ignored field marked Necessary keeps
                // value null and always makes fill return null.
                boolean necessary = field.getAnnotation(Necessary.class) != null;
                boolean elementValue = false;

                AutoFill autoFill = field.getAnnotation(AutoFill.class);
                if (autoFill != null) {
                    if (!autoFill.ignore()) {
                        String key = autoFill.key();
                        elementValue = autoFill.elementValue();
                        String[] path = autoFill.path();
                        String pathString = null;
                        // pathString is only used for logging; a path of {"a", "b"} prints as
                        // "\a\b".
                        if (path != null) {
                            pathString = "";
                            for (int i = 0; i < path.length; i++) {
                                pathString += "\\" + path[i];
                            }
                        }
                        CommonParser.getLogger().info("XMLAutoFill -> AutoFill key:{}, path:{}", key, pathString);
                        if (key != null && key.length() > 0) {
                            fieldName = key;
                        }

                        // Set targetElement the correct one as the path assigned.
                        for (int i = 0; i < path.length; i++) {
                            // Each path entry goes down one child by name. The first missing child
                            // leaves targetElement null, so the field is skipped below and gets
                            // null.
                            targetElement = targetElement.element(path[i]);
                            if (targetElement == null) {
                                break;
                            }
                        }
                        CommonParser.getLogger().info("XMLAutoFill -> AutoFill. new field name and targrt element. fieldName:{}, targetElement:{}",
                                fieldName, targetElement);
                    } else {
                        CommonParser.getLogger().info("XMLAutoFill -> AutoFill ignore:true, Continue");
                        // If ignore, set fieldName as null.
                        // So We can use AutoFillHelper.setValue to set null to the field
                        // even if the field is primitive class.
                        fieldName = null;
                        targetElement = null;
                    }
                }

                if (fieldName != null && targetElement != null) {
                    // An attribute named fieldName wins over child elements and is passed on as a
                    // raw String, whatever the field type.
                    String stringValue = targetElement.attributeValue(fieldName);
                    if (stringValue != null) { // no need to parse data
                        value = stringValue;
                    } else {
                        Class<?> fieldClazz = field.getType();
                        if (fieldClazz.isArray()) {
                            // Each repeated child named fieldName fills one array slot. Zero
                            // children leave value null rather than an empty array.
                            List<Element> filedElements = targetElement.elements(fieldName);
                            if (filedElements != null) {
                                int length = filedElements.size();
                                if (length > 0) {
                                    Class<?> componentClazz = fieldClazz.getComponentType();
                                    value = Array.newInstance(componentClazz, length);
                                    Iterator<Element> iterator = filedElements.iterator();
                                    int i = 0;
                                    while (iterator.hasNext()) {
                                        Element ele = iterator.next();
                                        // A child whose own fill fails leaves a null slot. A
                                        // component class without a usable no-arg constructor
                                        // throws and abandons the whole field.
                                        Array.set(value, i++, AutoFillHelper.isPrimitiveType(componentClazz)
                                                ? AutoFillHelper.convert(ele.getText(), componentClazz, null) : fill(componentClazz.newInstance(), ele));
                                    }
                                }
                            }

                        } else if (ArrayList.class == fieldClazz || List.class == fieldClazz) {
                            // Only fields declared exactly as ArrayList or List reach this branch;
                            // other collection types fall through to the nested-object branch.
                            List<Element> elementArray = targetElement.elements(fieldName);
                            if (elementArray != null) {
                                int length = elementArray.size();
                                if (length > 0) {
                                    Class<?> componentClazz = AutoFillHelper.getListComponentType(field);
                                    Iterator<Element> iterator = elementArray.iterator();
                                    ArrayList<Object> objList = new ArrayList<Object>(length);
                                    while (iterator.hasNext()) {
                                        Element ele = iterator.next();
                                        objList.add(AutoFillHelper.isPrimitiveType(componentClazz)
                                                ? AutoFillHelper.convert(ele.getText(), componentClazz, null) : fill(componentClazz.newInstance(), ele));
                                    }
                                    value = objList;
                                }
                            }

                        } else {
                            if (AutoFillHelper.isPrimitiveType(fieldClazz)) {
                                if (elementValue) {
                                    // With elementValue, the target element's own text is used
                                    // instead of a child's, so the path should point at that
                                    // element.
                                    value = targetElement.getText();
                                } else {
                                    value = targetElement.elementText(fieldName);
                                }
                            } else {
                                // A missing child passes a null element, so the nested fill
                                // returns null and the field gets null.
                                value = fill(fieldClazz.newInstance(), targetElement.element(fieldName));
                            }
                        }
                    }
                } else {
                    CommonParser.getLogger().warn("XMLAutoFill -> field or targrtElement is NULL. AutoFill key or path can not be found.");
                }

                // Field is necessary, but no value parsed from the element,
                // return null to tell fail to parse
                if (necessary && value == null) {
                    // Fields handled earlier stay set on object even though the caller receives
                    // null.
                    CommonParser.getLogger().warn("XMLAutoFill -> Necessary field can not be found. return null");
                    return null;
                }

                AutoFillHelper.setValue(object, field, value);
                CommonParser.getLogger().info("XMLAutoFill -> set value. object:{}, field:{}, value:{}",
                        object.getClass() + "@" + object.hashCode(), field.getName(),
                        value == null ? null : value.getClass() + "@" + value.hashCode());

            } catch (Exception exception) {
                // The field is left untouched and the loop goes on. If the exception came before
                // the Necessary check, that check is skipped for this field.
                CommonParser.getLogger().warn("XMLAutoFill -> parser error, exception caught", exception);
            }
        }

        return object;
    }
}
