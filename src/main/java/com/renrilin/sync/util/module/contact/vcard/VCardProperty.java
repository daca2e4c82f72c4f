package com.renrilin.sync.util.module.contact.vcard;

import java.util.ArrayList;
import java.util.List;

/**
 * One parsed property line: upper-case name, TYPE values, the decoded value text (rawValue), its
 * unescaped components (valueList) and, for BASE64/b or data: values, the bytes.
 */
public class VCardProperty {
	private String name;
	private final List<String> types = new ArrayList<String>();
	private String rawValue;
	private List<String> valueList = new ArrayList<String>();
	private byte[] byteValue;

	public String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	/** TYPE values as written (2.1 bare parameters count as TYPE), one per element. */
	public List<String> getTypes() {
		// A live list that the parser fills directly.
		return types;
	}

	public String getRawValue() {
		return rawValue;
	}

	public void setRawValue(String rawValue) {
		this.rawValue = rawValue;
	}

	public List<String> getValueList() {
		return valueList;
	}

	void setValueList(List<String> valueList) {
		this.valueList = valueList;
	}

	/** The components joined back with ';', i.e. the whole unescaped text. */
	public String getText() {
		// Comma-split values come back joined with ';', e.g. NICKNAME "a,b" gives "a;b".
		return String.join(";", valueList);
	}

	public byte[] getByteValue() {
		return byteValue;
	}

	void setByteValue(byte[] byteValue) {
		this.byteValue = byteValue;
	}
}
