/*
 * Downloads a fight-card XML document and turns each bout element into a FightCard. parse(String)
 * fetches the text through DataService.getData, which accepts only http or https URLs, and returns
 * null for a null or blank body. Otherwise it builds a DOM and hands it to parse(Document), which
 * calls parse(Element) for every bout in document order. NotFoundException and ConnectionException
 * pass through unchanged, and any other failure, including malformed XML or a rejected URL, is
 * wrapped in ParserException.
 */
package com.garlavo.smartphone.ufc.android.tv.fightcard;

import com.garlavo.common.connection.exception.ConnectionException;
import com.garlavo.common.connection.exception.NotFoundException;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.smartphone.ufc.android.tv.util.DOMUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FightCardParser {
	public static ArrayList<FightCard> parse(String url) throws ConnectionException, ParserException, NotFoundException {
		InputStream inputStream = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Dropping comments and merging CDATA into the surrounding text leave the DOM with
			// elements and plain text only.
			factory.setIgnoringComments(true);
			factory.setIgnoringElementContentWhitespace(true);
			factory.setCoalescing(true);
			// refuse DOCTYPE declarations where the parser supports it
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {}
			String payloadXml = DataService.getData(url);
			if (payloadXml == null) {
				return null;
			}
			payloadXml = payloadXml.trim();
			if (payloadXml.length() == 0) {
				return null;
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			// The trimmed string is re-encoded with the platform default charset before parsing.
			inputStream = new ByteArrayInputStream(payloadXml.getBytes());
			Document doc = builder.parse(inputStream);
			return parse(doc);
		} catch (NotFoundException e) {
			throw e;
		} catch (ConnectionException e) {
			throw e;
		} catch (Exception e) {
			throw new ParserException(e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {}
			}
		}
	}

	private static ArrayList<FightCard> parse(Document doc) {
		ArrayList<FightCard> result = new ArrayList<FightCard>();
		Element topNode = doc.getDocumentElement();
		// getElementsByTagName matches bout elements at any depth below the root, not just its
		// direct children.
		NodeList nodeList = topNode.getElementsByTagName("bout");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node instanceof Element) {
				Element element = (Element) node;
				FightCard fightCard = parse(element);
				result.add(fightCard);
			}
		}
		return result;
	}

	private static FightCard parse(Element element) {
		FightCard fightCard = new FightCard();
		// getAttribute returns an empty string, not null, when the attribute is absent, so id and
		// r are never null.
		String id = element.getAttribute("id");
		fightCard.setId(id);
		
		String r = element.getAttribute("r");
		fightCard.setR(r);
		
		// The corner fields are filled only when the containsChild check passes; otherwise they
		// stay null.
		if (DOMUtil.containsChild(element, "blue")) {
			Element blueElement = (Element) DOMUtil.getChildNode(element, "blue");
			String fistName = blueElement.getAttribute("f");
			String lastName = blueElement.getAttribute("l");
			String userName = blueElement.getAttribute("u");
			String idString = blueElement.getAttribute("id");
			fightCard.setBlueFirstName(fistName);
			fightCard.setBlueLastName(lastName);
			fightCard.setBlueUserName(userName);
			fightCard.setBlueId(idString);
		}
		
		if (DOMUtil.containsChild(element, "red")) {
			Element redElement = (Element) DOMUtil.getChildNode(element, "red");
			String fistName = redElement.getAttribute("f");
			String lastName = redElement.getAttribute("l");
			String userName = redElement.getAttribute("u");
			String idString = redElement.getAttribute("id");
			fightCard.setRedFirstName(fistName);
			fightCard.setRedLastName(lastName);
			fightCard.setRedUserName(userName);
			fightCard.setRedId(idString);
		}
		return fightCard;
	}
}
