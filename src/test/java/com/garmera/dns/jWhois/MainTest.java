/*
 * Tests the command-line front end by launching Main in a separate JVM, the way a user would, and
 * checking the text it prints. Each test calls run with the arguments to try and compares the
 * combined stdout and stderr it gets back. The tests cover help, version, unknown options and
 * missing or invalid option values, and they also check that errors stop the program before it
 * sends any query.
 */
package com.garmera.dns.jWhois;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MainTest {
	static final String JAVA = System.getProperty("java.home") + "/bin/java";
	static final String BANNER = "jWhois version 0.9.2-20121204, Copyright (C) 2012 Alex Doe.";

	// Runs Main in its own java process, as a user would, and returns what it printed on both streams.
	static String run(String... args) throws Exception {
		// The hosts-file property makes the child JVM resolve host names from stubs/hosts. The
		// relative paths here mean the tests must run from the project root, after the classes
		// have been compiled into target/classes.
		List<String> cmd = new ArrayList<>(Arrays.asList(JAVA, "-Djdk.net.hosts.file=stubs/hosts", "-Dfile.encoding=UTF-8", "-Dstdout.encoding=UTF-8",
				"-cp", "target/classes", "com.garmera.dns.jWhois.Main"));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// The output is read to the end before waitFor, so the child never blocks on a full pipe.
		// Because stderr is merged into stdout, one read captures both streams.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor();
		return out;
	}

	@Test
	public void helpPrintsBannerAndUsage() throws Exception {
		// Running with no arguments must behave exactly like --help.
		for (String out : new String[] {run(), run("--help")}) {
			assertTrue(out, out.startsWith(BANNER));
			assertTrue(out, out.contains("Usage: java -jar jWhois.jar  [OPTIONS] [QUERY]"));
		}
	}

	@Test
	public void versionPrintsBannerAlone() throws Exception {
		// Exact equality: the banner and a blank line, with nothing else printed.
		assertEquals(BANNER + "\n\n", run("--version"));
	}

	@Test
	public void commandLineErrorsSendNoQuery() throws Exception {
		// An unknown option, or a second bare word after the query, is reported before the banner.
		// It prints no error code and sends no query.
		for (String bad : new String[] {"-x", "--bogus", "x"}) {
			String out = run("example.com", bad);
			assertTrue(out, out.startsWith("Invalid option: " + bad + "\n" + BANNER));
			assertFalse(out, out.contains("Command Line Error Code"));
			assertFalse(out, out.contains("[Querying"));
		}
		// These two arrays are paired by index. For example, -p given last with no value must end
		// with code 9101.
		String[][] codes = {{"example.com", "-p"}, {"example.com", "-h"}, {"-n"}};
		String[] expected = {"9101", "9102", "9000"};
		for (int i = 0; i < codes.length; i++) {
			String out = run(codes[i]);
			assertTrue(out, out.endsWith("Command Line Error Code: " + expected[i] + "\n"));
			assertFalse(out, out.contains("[Querying"));
		}
	}
}
