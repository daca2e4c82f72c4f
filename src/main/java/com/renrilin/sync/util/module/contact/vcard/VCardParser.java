package com.renrilin.sync.util.module.contact.vcard;

import android.util.Base64;

import com.renrilin.sync.util.module.contact.vcard.exception.VCardException;
import com.renrilin.sync.util.module.contact.vcard.exception.VCardInvalidLineException;

import ezvcard.io.text.VCardParseException;
import ezvcard.io.text.VCardRawLine;
import ezvcard.io.text.VCardRawReader;
import ezvcard.parameter.VCardParameters;
import ezvcard.util.org.apache.commons.codec.net.QuotedPrintableCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads vCard text (lines unfolded and split by ez-vcard's raw reader) and drives the registered
 * interpreters: onVCardStarted, then per BEGIN/END:VCARD onEntryStarted, one onPropertyCreated per
 * line and onEntryEnded, then onVCardEnded. Subclasses give the version's escapes.
 */
public abstract class VCardParser {
	private final List<VCardInterpreter> interpreters = new ArrayList<VCardInterpreter>();

	public void addInterpreter(VCardInterpreter interpreter) {
		interpreters.add(interpreter);
	}

	/** What "\c" stands for in this version. */
	protected abstract String unescape(char c);

	/**
	 * The stream is read in the default charset, the one VCardReader encodes with. onVCardEnded also runs after a bad line, so entries already
	 * ended are still handed on.
	 */
	public void parse(InputStream in) throws IOException, VCardException {
		VCardRawReader reader = new VCardRawReader(new InputStreamReader(in, Charset.defaultCharset()));
		for (VCardInterpreter interpreter : interpreters)
			interpreter.onVCardStarted();
		try {
			// Each nested BEGIN:VCARD raises the depth and fires onEntryStarted. An END with no
			// open card is ignored, and lines outside any card are dropped.
			int depth = 0;
			while (true) {
				VCardRawLine line;
				try {
					line = reader.readLine();
				} catch (VCardParseException e) {
					throw new VCardInvalidLineException(e.getMessage());
				}
				if (line == null)
					break;
				String name = line.getName().toUpperCase(Locale.US);
				// The value is trimmed and compared without case, so "begin:vcard " also counts.
				boolean card = "VCARD".equalsIgnoreCase(line.getValue().trim());
				if ("BEGIN".equals(name) && card) {
					depth++;
					for (VCardInterpreter interpreter : interpreters)
						interpreter.onEntryStarted();
				} else if ("END".equals(name) && card) {
					if (depth > 0) {
						depth--;
						for (VCardInterpreter interpreter : interpreters)
							interpreter.onEntryEnded();
					}
				} else if (depth > 0 && !"VERSION".equals(name)) {
					VCardProperty property = toProperty(name, line);
					for (VCardInterpreter interpreter : interpreters)
						interpreter.onPropertyCreated(property);
				}
			}
		} finally {
			for (VCardInterpreter interpreter : interpreters)
				interpreter.onVCardEnded();
		}
	}

	private VCardProperty toProperty(String name, VCardRawLine line) throws VCardException {
		VCardProperty property = new VCardProperty();
		property.setName(name);
		VCardParameters params = line.getParameters();
		// Bare 2.1 parameters (name null), as in "TEL;HOME;VOICE:", count as TYPE.
		List<String> typeValues = new ArrayList<String>(params.get("TYPE"));
		typeValues.addAll(params.get(null));
		for (String t : typeValues)
			for (String s : t.split(","))
				if (s.trim().length() > 0)
					property.getTypes().add(s.trim());
		String value = line.getValue();
		String encoding = params.first("ENCODING");
		if ("QUOTED-PRINTABLE".equalsIgnoreCase(encoding)) {
			try {
				String charset = params.first("CHARSET");
				// ISO-8859-1 maps each character to one byte. The bytes are then read in CHARSET,
				// or UTF-8 when there is none, and an unknown charset becomes a VCardException.
				byte[] bytes = QuotedPrintableCodec.decodeQuotedPrintable(value.getBytes(StandardCharsets.ISO_8859_1));
				value = new String(bytes, charset == null ? "UTF-8" : charset);
			} catch (Exception e) {
				throw new VCardException("quoted-printable: " + e.getMessage());
			}
		} else if ("BASE64".equalsIgnoreCase(encoding) || "B".equalsIgnoreCase(encoding)) {
			// The value stays as the base64 text, and only byteValue holds the bytes.
			property.setByteValue(Base64.decode(value, Base64.DEFAULT));
		} else if (value.startsWith("data:") && value.contains(";base64,")) {
			property.setByteValue(Base64.decode(value.substring(value.indexOf(";base64,") + 8), Base64.DEFAULT));
		}
		property.setRawValue(value);
		// CATEGORIES and NICKNAME split on commas, and every other property splits on semicolons.
		property.setValueList(split(value, "CATEGORIES".equals(name) || "NICKNAME".equals(name) ? ',' : ';'));
		return property;
	}

	private List<String> split(String value, char separator) {
		List<String> list = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// A lone trailing backslash is kept as is.
			if (c == '\\' && i + 1 < value.length()) {
				sb.append(unescape(value.charAt(++i)));
			} else if (c == separator) {
				list.add(sb.toString());
				sb.setLength(0);
			} else {
				sb.append(c);
			}
		}
		// The last piece is always added, so "" gives [""] and "a;" gives ["a", ""].
		list.add(sb.toString());
		return list;
	}
}
