package com.garmera.dns.jWhois;

/* E: Tools */
public class WhoisTools {

	/* E: Parse TLD */
	public static String parseTLD(String string) {
		String tld = null;

		if ((string == null) || ("".equals(string))) return tld;
		if (string.indexOf(".") < 0) return string;

		String[] tld_list = string.split("\\.");
		// Last label, lowercased: "Example.JP" gives "jp"; a dotless name returns unchanged.
		tld = tld_list[tld_list.length-1].toLowerCase();

		return tld;
	}

}
