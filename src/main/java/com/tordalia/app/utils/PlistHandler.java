/*
 * Parsing runs through the SAX callbacks: startElement opens a container for each dict or array,
 * characters gathers text, and endElement records a key, closes a container or turns a leaf into a
 * value. mStack holds the open containers from the root inwards. mKeys keeps each outer level's
 * pending dict key while a nested container is open, so the nested one is added under it.
 * getArrayResult stays null until the outermost container closes, and also when the root is a
 * dict.
 */
package com.tordalia.app.utils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * SAX reader of a property list (plist) XML file whose root is an array. A dict becomes a
 * HashMap&lt;String, Object&gt;, an array an ArrayList&lt;Object&gt;, true/false a Boolean and every
 * other value (string, integer, real, date) its text as a String.
 */
public class PlistHandler extends DefaultHandler {
	private Stack<Object> mStack = new Stack<Object>();
	private Stack<String> mKeys = new Stack<String>();
	private ArrayList<Object> mArrayResult;
	private StringBuilder mText = new StringBuilder();
	private String mKey;

	public ArrayList<?> getArrayResult() {
		return mArrayResult;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		mText.setLength(0);
		String name = getName(localName, qName);
		if ("dict".equals(name) || "array".equals(name)) {
			Object container = "dict".equals(name) ? new HashMap<String, Object>() : new ArrayList<Object>();
			mKeys.push(mKey == null ? "" : mKey);
			mKey = null;
			mStack.push(container);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		mText.append(ch, start, length);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String name = getName(localName, qName);
		if ("key".equals(name)) {
			mKey = mText.toString();
		} else if ("dict".equals(name) || "array".equals(name)) {
			Object container = mStack.pop();
			mKey = mKeys.pop();
			if (mStack.isEmpty()) {
				if (container instanceof ArrayList) {
					mArrayResult = (ArrayList<Object>) container;
				}
			} else {
				addValue(container);
			}
		} else if ("true".equals(name) || "false".equals(name)) {
			// Boolean.valueOf gives TRUE for the element name "true" and FALSE for "false"; such
			// elements carry no text.
			addValue(Boolean.valueOf(name));
		} else if (!"plist".equals(name) && !mStack.isEmpty()) {
			// The plist root and any text outside a container are skipped.
			addValue(mText.toString());
		}
		mText.setLength(0);
	}

	@SuppressWarnings("unchecked")
	private void addValue(Object value) {
		Object parent = mStack.peek();
		if (parent instanceof HashMap) {
			((HashMap<String, Object>) parent).put(mKey, value);
			mKey = null;
		} else {
			((ArrayList<Object>) parent).add(value);
		}
	}

	private String getName(String localName, String qName) {
		return localName == null || localName.length() == 0 ? qName : localName;
	}
}
