/*
 * Fetches a URL through DataService and turns the XML reply into a ServerResponse. The main parse
 * method gets the body, decodes it as UTF-8 bytes into a DOM Document and reads the root's code
 * and data children. It then copies any cookie the server returned into the response's session.
 * The shorter overloads pass a null cookie or an empty parameter list and delegate to it. Failures
 * are printed and mapped onto three checked exceptions: ConnectionException, NotFoundException and
 * ParserException.
 */
package com.garlavo.smartphone.ufc.android.tv.assist;

import com.garlavo.common.connection.exception.ConnectionException;
import com.garlavo.common.connection.exception.NotFoundException;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.smartphone.ufc.android.tv.fightcard.DataService;
import com.garlavo.smartphone.ufc.android.tv.util.DOMUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.HttpHostConnectException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ServerResponseParser
{
    public final static String TAG = "UFC";

    public static ServerResponse parse(String urlString, String cookie, List<NameValuePair> params)
            throws ConnectionException, NotFoundException, ParserException
    {
        try
        {
            DataService.MyHttpResponse res = null;
            // A null cookie selects the DataService call without a cookie argument.
            if (cookie == null)
            {
                res = DataService.getResponse(urlString, params);
            }
            else
            {
                res = DataService.getResponse(urlString, params, cookie);
            }

            String response = res.getData();
            // The body string is turned back into UTF-8 bytes because DOMUtil.parse reads a
            // stream.
            ByteArrayInputStream bais = new ByteArrayInputStream(response.getBytes("UTF-8"));

            Document doc = DOMUtil.parse(bais);
            ServerResponse sr = parse(doc);
            String retSession = res.getCookie();

            // The session is set only when the server sent a cookie; otherwise it is left
            // untouched.
            if (retSession != null)
            {
                sr.setSession(retSession);
            }
            return sr;
        }
        catch (HttpResponseException e)
        {
            e.printStackTrace();
            throw new NotFoundException(e);
        }
        catch (ConnectionException e)
        {
            e.printStackTrace();
            Throwable throwable = e.getCause();
            // Only a connection failure caused by HttpHostConnectException stays a
            // ConnectionException. Every other ConnectionException is reported as
            // NotFoundException, as HTTP status errors are.
            if (throwable instanceof HttpHostConnectException)
            {
                throw e;
            }
            else
            {
                throw new NotFoundException(e);
            }
        }
        catch (NotFoundException e)
        {
            e.printStackTrace();
            throw e;
        }
        catch (UnsupportedEncodingException e)
        {
            // This handler must stay before the IOException one, because
            // UnsupportedEncodingException extends IOException and Java rejects the reversed order
            // as an unreachable catch.
            e.printStackTrace();
            throw new ParserException(e);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw new ParserException(e);
        }
        catch (SAXException e)
        {
            e.printStackTrace();
            throw new ParserException(e);
        }
    }

    public static ServerResponse parse(String urlString) throws ConnectionException, NotFoundException,
            ParserException
    {
        return parse(urlString, null, new ArrayList<NameValuePair>());

    }

    public static ServerResponse parse(String urlString, String session) throws ConnectionException,
            NotFoundException, ParserException
    {
        return parse(urlString, session, new ArrayList<NameValuePair>());
    }

    public static ServerResponse parse(String url, List<NameValuePair> params) throws ConnectionException,
            NotFoundException, ParserException
    {
        return parse(url, null, params);
    }

    /**
     * Builds the response from the root element alone. The text of the code child becomes the
     * code, and each element directly under data becomes a map entry from tag name to text. A
     * reply with neither child yields a response with no code and no map set.
     */
    private static ServerResponse parse(Document doc)
    {
        Element root = doc.getDocumentElement();

        ServerResponse res = new ServerResponse();
        HashMap<String, String> map = new HashMap<String, String>();

        if (DOMUtil.containsChild(root, "code"))
        {
            Element codeElement = (Element) DOMUtil.getChildNode(root, "code");

            String code = DOMUtil.getTextValue(codeElement);
            res.setCode(code);
        }

        if (DOMUtil.containsChild(root, "data"))
        {
            Element dataElement = (Element) DOMUtil.getChildNode(root, "data");

            NodeList nodeList = dataElement.getChildNodes();
            String tagName;
            String value;
            for (int i = 0; i < nodeList.getLength(); i++)
            {
                Node node = nodeList.item(i);
                // Text and other non-element children of data, such as whitespace between tags,
                // are skipped.
                if (node instanceof Element)
                {
                    Element element = (Element) node;
                    tagName = element.getTagName();
                    value = DOMUtil.getTextValue(element);
                    // A repeated tag name keeps the last value; two <item> children leave only the
                    // second one's text.
                    map.put(tagName, value);
                }
            }

            res.setMap(map);
        }

        return res;
    }
}
