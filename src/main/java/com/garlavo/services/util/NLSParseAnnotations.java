package com.garlavo.services.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * To place extra information on fields that are parsed by {@code NLSParseUtil}.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface NLSParseAnnotations {

	/**
	 * Returns the tag of the list item, including the array structure.
	 * <p/>
	 * <pre>
	 * Example:
	 * <user>
	 *     <description><![CDATA[ConnecticutN]]></description>
	 *     <lists>
	 *         <item>
	 *             <list_id>1</list_id>
	 *             <list_type><![CDATA[event]]></list_type>
	 *         </item>
	 *         <item>
	 *             <list_id>2</list_id>
	 *             <list_type><![CDATA[event2]]></list_type>
	 *         </item>
	 *     </lists>
	 * </user>
	 * </pre>
	 * <p/>
	 * {@code listItem} is "list/item", which indicate the {@code ArrayList UserInfo.listItems} is a {@code List} and
	 * its item is an {@code Object} as a {@code item} element.
	 */
	String listItem() default "";

}
