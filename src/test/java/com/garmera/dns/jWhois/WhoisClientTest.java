/*
 * Runs the client end to end against local whois server processes, one listening on port 43 and
 * one on 4343. Both are started once for the class and destroyed afterwards. Each test calls
 * MainTest.run, which resolves server names through stubs/hosts. The tests then match the printed
 * query, redirect and server header lines with regular expressions, using \d+ for the varying msec
 * timings.
 */
package com.garmera.dns.jWhois;

import static com.garmera.dns.jWhois.MainTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

// Runs the program against the stand-in whois servers of stubs/, started on port 43 and on port 4343.
public class WhoisClientTest {
	/**
	 * These stay null if startup failed before assignment, which is why stopServers checks them.
	 */
	static Process server, serverOtherPort;

	static Process startServer(String port) throws Exception {
		Process p = new ProcessBuilder(MainTest.JAVA, "stubs/WhoisServer.java", port)
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// This blocks until the server prints its first line, so no test starts before all of its
		// sockets are bound. Any other first line fails setup.
		assertEquals("Listening on port " + port, new BufferedReader(new InputStreamReader(p.getInputStream())).readLine());
		return p;
	}

	@BeforeClass
	public static void startServers() throws Exception {
		server = startServer("43");
		serverOtherPort = startServer("4343");
	}

	@AfterClass
	public static void stopServers() {
		if (server != null) server.destroy();
		if (serverOtherPort != null) serverOtherPort.destroy();
	}

	@Test
	public void followsReferralsToRegistrar() throws Exception {
		// The referral chain goes from IANA to the registry and then to the registrar. Only the
		// last record is printed, so the referral fields of the earlier hops must not appear.
		String out = run("example.com");
		assertTrue(out, out.startsWith("[Querying example.com]\n[Redirected to whois.verisign-grs.com] - "));
		assertTrue(out, out.matches("(?s).*\n\\[Redirected to whois.registrar.example\\] - \\d+ msec\n\\[Querying example.com\\]\n"
				+ "\\[whois.registrar.example\\] - \\d+ msec\nDomain Name: EXAMPLE.COM\n.*Example Holder of example.com\n.*"));
		assertFalse(out, out.contains("whois:") || out.contains("Whois Server:"));
		// A domain that no record covers gets the server's own answer, printed like any reply.
		assertTrue(run("nosuch.org").matches("\\[Querying nosuch.org\\]\n\\[whois.iana.org\\] - \\d+ msec\nNo match for \"nosuch.org\".\n\n"));
	}

	@Test
	public void noRedirectShowsIanaRecordAlone() throws Exception {
		// With --no-redirect, the IANA record is printed alone, including its own whois: referral
		// line.
		String out = run("--no-redirect", "example.com");
		assertTrue(out, out.matches("\\[Querying example.com\\]\n\\[whois.iana.org\\] - \\d+ msec\n(?s).*whois:        whois.verisign-grs.com\n.*"));
		assertFalse(out, out.contains("Redirected"));
	}

	@Test
	public void displayRedirectionsShowsEachHop() throws Exception {
		// With -i, each hop's record is printed after its header line, so all three records appear
		// in order.
		String out = run("-i", "example.net");
		assertTrue(out, out.matches("(?s)\\[Querying example.net\\]\n\\[whois.iana.org\\] - \\d+ msec\n.*whois:        whois.verisign-grs.com\n.*"
				+ "\\[Redirected to whois.verisign-grs.com\\] - .*\\[whois.verisign-grs.com\\] - \\d+ msec\n   Domain Name: EXAMPLE.NET\n.*"
				+ "\\[Redirected to whois.registrar.example\\] - .*\\[whois.registrar.example\\] - \\d+ msec\nDomain Name: EXAMPLE.NET\n.*"));
	}

	@Test
	public void hostAndPortAskThatServerAlone() throws Exception {
		// An explicit host and port are queried directly, and any referrals in the reply are not
		// followed.
		String out = run("--host=whois.registrar.example", "-p", "4343", "example.net");
		assertTrue(out, out.matches("\\[Querying example.net\\]\n\\[whois.registrar.example\\] - \\d+ msec\nDomain Name: EXAMPLE.NET\n(?s).*"));
		assertFalse(out, out.contains("Redirected"));
	}

	@Test
	public void jpReplyIsDecodedFromIso2022jp() throws Exception {
		// The reply must come out as readable Japanese text.
		String out = run("example.jp");
		assertTrue(out, out.contains("[Redirected to whois.jprs.jp] - "));
		assertTrue(out, out.contains("\n[登録者名]         例示株式会社\n"));
	}

	@Test
	public void serverThatDoesNotAnswerIsReported() throws Exception {
		// Nothing listens on 4399, so the connection fails. The exception text must still be
		// printed, and the output ends with the server header and a blank line.
		String out = run("-h", "whois.registrar.example", "-p", "4399", "example.com");
		assertTrue(out, out.contains("java.net.ConnectException"));
		assertTrue(out, out.matches("(?s).*\\[whois.registrar.example\\] - \\d+ msec\n\n"));
	}
}
