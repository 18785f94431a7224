/*
 * Collects text from raw resources or streams into one buffer and replaces each ${key} placeholder
 * in it with a value given to put. Appends and puts may come in any order, since substitution runs
 * only in build, over the whole buffer at once. Build then empties both the buffer and the values,
 * so the instance can be reused.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.content.res.Resources;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 利用{@link #put(String, String)},
 * {@link #appendRawResource(Resources, int)} ,{@link #appendStream(InputStream)} 和
 * {@link #appendStreamWithCharset(InputStream, String)} ，基于纯文本来生成字符串：
 * <br/>
 * <pre>
 * 比如，有如下一段JSON字符串：
 * {
 *      "age": 28,
 *      "quantity": "1",
 *      "result": ${my_result}
 * }
 * 我们可以用以下方式来生成一段完整的字符串：
 * new DataBuilder()
 *      .put("my_result","true") //自定义的值
 *      .appendRawResource(getResources(), R.raw.my_json_str)
 *      .build()
 * </pre>
 */
public class DataBuilder{

    private final StringBuilder buffer;
    private final Map<String, String> values;

    public DataBuilder(){
        this.buffer = new StringBuilder();
        this.values = new HashMap<>();
    }

    /**
     * 添加自定义的键值对
     * @param key key for placeholder: ${key}
     * @param value value
     * @return builder
     */
    public DataBuilder put(String key, String value){
        values.put(key, value);
        return this;
    }

    public DataBuilder appendRawResource(Resources resources, int resource){
        InputStream is = resources.openRawResource(resource);
        return appendStream(is);
    }

    public DataBuilder appendStream(InputStream is){
        return appendStreamWithCharset(is, "UTF-8");
    }

    /**
     * A null stream is ignored. Reading goes in 1024-char chunks. An unknown charset raises
     * IllegalArgumentException and a read error raises IllegalStateException; in that case
     * whatever was read before the error stays in the buffer.
     */
    public DataBuilder appendStreamWithCharset(InputStream is, String charsetName){
        if (is != null) {
            InputStreamReader reader = null;
            try {
                reader = new InputStreamReader(is, charsetName);
                char[] tmp = new char[1024];
                int len;
                while ((len = reader.read(tmp)) != -1) {
                    buffer.append(tmp, 0, len);
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalArgumentException("Illegal charset.", e);
            } catch (IOException e) {
                throw new IllegalStateException("Failed to read stream.", e);
            } finally {
                // Closing the reader also closes the stream it wraps.
                closeQuietly(reader);
            }
        }
        return this;
    }

    private void closeQuietly(Closeable closeable){
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public DataBuilder clear(){
        buffer.setLength(0);
        values.clear();
        return this;
    }

    public String build(){
        substitutePlaceholders(buffer, values);
        String result = buffer.toString();
        // Because of this clear, a second build with no new appends returns an empty string.
        clear();
        return result;
    }

    private void substitutePlaceholders(StringBuilder stringBuilder, Map<String, String> values){
        int variableStart, variableEnd, searchFrom = 0;
        String variableName, variableValue;
        while (true) {
            variableStart = stringBuilder.indexOf("${", searchFrom);
            if (variableStart == -1) {
                break;
            }
            // The name runs to the first } after ${. With no closing brace the loop stops and the
            // rest of the text, including this ${, is left as is.
            variableEnd = stringBuilder.indexOf("}", variableStart + 2);
            if (variableEnd == -1) {
                break;
            }
            variableName = stringBuilder.substring(variableStart + 2, variableEnd);
            variableValue = values.get(variableName);
            // An unknown key yields an empty value, so its placeholder is simply removed.
            if (variableValue == null) {
                variableValue = "";
            }
            stringBuilder.replace(variableStart, variableEnd + 1, variableValue);
            // Searching resumes after the inserted value, so values are never expanded themselves.
            // Example: "a${k}b" with k = "XY" has start 1 and end 4, becomes "aXYb", and the next
            // search starts at 3.
            searchFrom = variableStart + variableValue.length();
        }
    }

}
