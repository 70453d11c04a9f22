/*
 * Extracts a domain's top-level label, which the client uses to choose the reply charset.
 */
package com.garmera.dns.jWhois;

/* E: Tools */
public class WhoisTools {

	/* E: Parse TLD */
	public static String parseTLD(String domain) {
		String tld = null;

		if ((domain == null) || ("".equals(domain))) return tld;
		// A name with no dot is returned as given, without lowercasing.
		if (domain.indexOf(".") < 0) return domain;

		String[] label_list = domain.split("\\.");
		// For example, "Example.JP" splits into ["Example", "JP"] and yields "jp".
		tld = label_list[label_list.length-1].toLowerCase();

		return tld;
	}

}
