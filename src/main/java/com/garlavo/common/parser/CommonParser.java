package com.garlavo.common.parser;

import com.garlavo.common.connection.HttpDataService;
import com.garlavo.common.connection.exception.ConnectionException;
import com.garlavo.common.connection.exception.NotFoundException;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reflect.JSONAutoFill;
import com.garlavo.common.parser.reflect.XMLAutoFill;

import org.apache.http.NameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Entry point of the parsers: fetches a feed and fills a bean with it, according to the kind of
 * bean ({@link IJSONObject}, {@link IXMLObject}, or {@link ISpecialObject} which parses itself).
 */
public final class CommonParser {

    private static final Logger LOGGER = LoggerFactory.getLogger("CommonParser");

    /** A bean filled from a JSON object. */
    public interface IJSONObject {
    }

    /** A bean filled from an XML element. */
    public interface IXMLObject {
    }

    /** A bean that parses the raw data itself. */
    public interface ISpecialObject {
        void parse(String data) throws NotFoundException, ParserException;
    }

    private CommonParser() {
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    /** Fetches the URL (GET) and fills the object with the data. */
    public static <T> T parse(String url, T object) throws ConnectionException, NotFoundException, ParserException {
        return parse(url, null, object);
    }

    /** Fetches the URL (POST with the parameters when they are given) and fills the object. */
    public static <T> T parse(String url, List<NameValuePair> parameters, T object)
            throws ConnectionException, NotFoundException, ParserException {
        if (url == null || url.length() == 0) {
            throw new ParserException("URL cannot be null or empty.");
        }
        String data = parameters == null ? HttpDataService.getRemoteData(url) : HttpDataService.getRemoteData(url, parameters);
        return fill(data, object);
    }

    /** Fills the object with the data (JSON or XML text as the object's kind requires). */
    @SuppressWarnings("unchecked")
    public static <T> T fill(String data, T object) throws NotFoundException, ParserException {
        if (data == null) {
            throw new NotFoundException("No data.");
        }
        if (object instanceof ISpecialObject) {
            ((ISpecialObject) object).parse(data);
            return object;
        }
        if (object instanceof IXMLObject) {
            return (T) XMLAutoFill.fill(object, DOMParser.parseFromXml(data).getRootElement());
        }
        return (T) JSONAutoFill.fill(object, JSONParser.parseObjectFromJSON(data));
    }

    /** Parses text into a new instance of the class (see {@link Parser}). */
    public static <T> T parseObject(String content, Class<T> clazz) throws ParserException {
        return Parser.getInstance().parseObject(content, clazz);
    }

    /** Parses text into a new instance of the class given as a type. */
    public static Object parse(String content, Type type) throws ParserException {
        if (!(type instanceof Class)) {
            throw new ParserException("Unsupported type: " + type);
        }
        return parseObject(content, (Class<?>) type);
    }
}
