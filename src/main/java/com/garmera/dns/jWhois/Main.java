/*
 * Turns command-line arguments into a WhoisClient's settings and starts it on its own thread only
 * when there is exactly one query and no error. Options starting with two dashes and with one dash
 * are handled in separate branches. The first bare argument becomes the query, and any later bare
 * argument is rejected. Each failure sets an error code and stops parsing.
 */
package com.garmera.dns.jWhois;

public class Main {

	public static void main(String[] args) {

		if (args.length == 0) {
			PrintHelp(false);
			return;
		}

		WhoisClient wc = new WhoisClient();
		int cnt = 0, err = 0;
		for (int i=0; i<args.length; i++) {
			if (args[i].startsWith("--")) {
				if ("--help".equals(args[i])) {
					PrintHelp(false);
					return;
				} else if ("--version".equals(args[i])) {
					PrintHelp(true);
					return;
				} else if ("--no-redirect".equals(args[i])) {
					wc.setFlagRedirect(false);
				} else if ("--display-redirections".equals(args[i])) {
					wc.setFlagDisplayRedirect(true);
				} else if ((args[i].length() >= 8) && ("--host=".equals(args[i].substring(0, 7)))) {
					wc.setServerName(args[i].substring(7));
				} else {
					System.out.println("Invalid option: " + args[i]);
					PrintHelp(false);
					err = 9199;
					break;
				}
				
			} else if (args[i].startsWith("-")) {
				if ("-p".equals(args[i])) {
					// A value-taking option given as the last argument stops parsing with 9101 for
					// -p or 9102 for -h, without printing help.
					if (i+1 == args.length) {err = 9101; break;}
					i++;
					try { wc.setServerPort(Integer.parseInt(args[i])); }
					catch (NumberFormatException e) {
						System.out.println("Invalid option: " + args[i]);
						PrintHelp(false);
						err = 9299;
						break;
					}
				} else if ("-h".equals(args[i])) {
					if (i+1 == args.length) {err = 9102; break;}
					i++;
					wc.setServerName(args[i]);
				} else if ("-n".equals(args[i])) {
					wc.setFlagRedirect(false);
				} else if ("-i".equals(args[i])) {
					wc.setFlagDisplayRedirect(true);
				} else {
					System.out.println("Invalid option: " + args[i]);
					PrintHelp(false);
					err = 9299;
					break;
				}
			} else {
				if (cnt == 0) {
					wc.setQueryDomain(args[i]);
				} else {
					System.out.println("Invalid option: " + args[i]);
					PrintHelp(false);
					err = 9399;
					break;
				}
				cnt++;
			}
		}

		// This check runs even after an earlier error, so a missing query replaces that code with
		// 9000 and prints help.
		if ((wc.getQueryDomain() == null) || ("".equals(wc.getQueryDomain()))) {
			PrintHelp(false);
			err = 9000; 
		}
		if (err != 0) {
			// Codes ending in 99 come from branches that already printed a message and help (for
			// example 9299 % 100 = 99). Only 9000, 9101 and 9102 print a code here.
			if (err % 100 != 99) System.out.println("Command Line Error Code: " + err);
			return;
		}
		// start runs WhoisClient.run on a new thread, and main returns while the query goes on.
		wc.start();
	}

	private static void PrintHelp(boolean versionOnly) {
		System.out.println(Constant.PG_NAME + " version " + Constant.PG_VERSION + "-" + Constant.PG_RELEASE + ", Copyright (C) 2012 Alex Doe.");
		System.out.println("");
		// --version stops after the banner and blank line.
		if (versionOnly) return;
		System.out.println("Usage: java -jar jWhois.jar  [OPTIONS] [QUERY]");
		System.out.println("	  --version                  display version number and patch level");
		System.out.println("	  --help                     display this help");
		System.out.println("	  -h HOST, --host=HOST       explicitly query HOST");
		System.out.println("	  -n, --no-redirect          disable content redirection");
		System.out.println("	  -i, --display-redirections display all redirects instead of hiding them");
		System.out.println("	  -p PORT                    use port number PORT (in conjunction with HOST)");
		System.out.println("");
		System.out.println("");
		System.out.println("	Report bugs to maintainer@jwhois.example");
	}

}
