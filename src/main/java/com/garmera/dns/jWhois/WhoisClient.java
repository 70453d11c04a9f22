/*
 * Sends one WHOIS query over TCP, prints the reply, and follows referral servers by starting a
 * fresh client thread for each hop. Settings come from the constructors or setters before start.
 * run then opens the socket, writes the query line and reads lines until the stream ends. While
 * reading, it scans each line for a referral field whose format depends on the server being asked.
 * If redirection is on and a referral was found, the reply is printed only when redirect display
 * is on, and a new client with the same flags queries the referral server; otherwise the reply is
 * printed.
 */
package com.garmera.dns.jWhois;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public class WhoisClient extends Thread {
	/**
	 * This is the default first server; its "whois: " reply line names the server to ask next.
	 */
	private String server_name = "whois.iana.org";
	private int    server_port = 43;
	private String query_domain = null;

	private long time_start = 0, time_end = 0;
	/**
	 * run sets this to the milliseconds from just before connecting to the end of reading, even
	 * when the attempt failed.
	 */
	public  long time_elapsed = 0;
	public int  received_size = 0;

	private boolean flag_redirect = true;
	private boolean flag_display_redirect = false;

	

	////// Constructor

	public WhoisClient() {}
	public WhoisClient(String name) { this.query_domain = name; }
	public WhoisClient(String name, String server) {
		this.query_domain = name;
		this.server_name = server;
	}
	public WhoisClient(String name, String server, int port) {
		this.query_domain = name;
		this.server_name = server;
		this.server_port = port;
	} 


	////// Setter / Getter

	public String getQueryDomain() { return query_domain; }
	public void setQueryDomain(String name) { query_domain = name; }
	public String getServerName() { return server_name; }
	public void setServerName(String name) { server_name = name; }
	public int getServerPort() { return server_port; }
	public void setServerPort(int port) { server_port = port; }


	public void setFlagRedirect(boolean flag) { flag_redirect = flag; }
	public void setFlagDisplayRedirect(boolean flag) { flag_display_redirect = flag; }


	////// Run

	@Override
	public void run() {
		// An unset or empty query ends the thread with no output.
		if ((query_domain == null) || ("".equals(query_domain))) return;

		time_start = System.currentTimeMillis();

		Socket socket = null;

		StringBuffer output = new StringBuffer();
		String tmpStr, redirect_whois_server=null;
		String	strTld = WhoisTools.parseTLD(query_domain), strCharset;

		System.out.println("[Querying " + query_domain + "]");

		try {
			//Create Socket
			socket = new Socket(server_name, server_port);

			//Get Stream
			OutputStream os_socket = socket.getOutputStream();
			InputStream  is_socket = socket.getInputStream();
			strCharset = "utf-8";
			// Replies for .jp names are decoded as ISO-2022-JP and all others as UTF-8. Only the
			// reader uses this charset; the writer uses the platform default.
			if ("jp".equals(strTld)) strCharset = "iso-2022-jp";

			BufferedWriter bufferW = new BufferedWriter(new OutputStreamWriter(os_socket));
			BufferedReader bufferR = new BufferedReader(new InputStreamReader(is_socket, strCharset));

			//Write Query to Output Stream			
			if (server_name.indexOf("whois.verisign-grs.com") >= 0) bufferW.write("domain ");
			bufferW.write(query_domain); 
			bufferW.write("\r\n");


			// Flushing sends the query; the loop then reads until the server closes the stream.
			bufferW.flush();

			while (true) {
				tmpStr = bufferR.readLine();
				if (tmpStr == null)  break;

				// Pick up the referral server announced by the registry
				if ("whois.iana.org".equals(server_name)) {
					// Takes the text after the 7-character "whois: " prefix, trimmed. A later
					// matching line overwrites an earlier one.
					if ((tmpStr.length() > 7) && tmpStr.indexOf("whois: ") == 0) redirect_whois_server = tmpStr.substring(7).trim();
				} else if ("whois.verisign-grs.com".equals(server_name)) {
					// The prefix is three spaces plus "Whois Server: ", 17 characters in all. The
					// referral is the trimmed remainder of the line.
					if ((tmpStr.length() > 17) && tmpStr.indexOf("   Whois Server: ") == 0) redirect_whois_server = tmpStr.substring(17).trim();
				} else if ("jobswhois.verisign-grs.com".equals(server_name)) {
					if ((tmpStr.length() > 17) && tmpStr.indexOf("   Whois Server: ") == 0) redirect_whois_server = tmpStr.substring(17).trim();
				} else if ("tvwhois.verisign-grs.com".equals(server_name)) {
					if ((tmpStr.length() > 17) && tmpStr.indexOf("   Whois Server: ") == 0) redirect_whois_server = tmpStr.substring(17).trim();
				} else if ("ccwhois.verisign-grs.com".equals(server_name)) {
					if ((tmpStr.length() > 17) && tmpStr.indexOf("   Whois Server: ") == 0) redirect_whois_server = tmpStr.substring(17).trim();
				} else if (server_name.indexOf("whois.verisign-grs.com") > 0) {
					if ((tmpStr.length() > 17) && tmpStr.indexOf("   Whois Server: ") == 0) redirect_whois_server = tmpStr.substring(17).trim();
				}

				// Lines are kept with their line breaks normalised to "\n".
				output.append(tmpStr);
				output.append("\n");

			}//while

			//Close All Resources
			bufferW.close();
			bufferR.close();
			socket.close();	

		} catch (UnknownHostException e) { e.printStackTrace();
		} catch (SocketException e) { e.printStackTrace();
		} catch (IOException e) { e.printStackTrace();
		} finally {
			// Closing the socket also closes its streams when writing or reading failed.
			try { if (socket != null) socket.close(); } catch (IOException e) { e.printStackTrace(); }
		}

		// Timing is recorded even after a connection or read failure, in which case output holds
		// only the lines that arrived.
		time_end = System.currentTimeMillis();
		time_elapsed = time_end - time_start;


		// Redirection being off, or a missing or blank referral, ends the chain at this server.
		if (flag_redirect && (redirect_whois_server != null) && (!"".equals(redirect_whois_server))) {
			if (flag_display_redirect) {
				System.out.println("[" + server_name + "] - " + time_elapsed + " msec");
				System.out.println(output);
			}

			System.out.println("[Redirected to " + redirect_whois_server + "] - " + time_elapsed + " msec");

			// The next hop runs on its own thread with the same flags and prints its own timing.
			// The chain ends at a server whose reply gives no referral under the rules above.
			WhoisClient wc = new WhoisClient(query_domain, redirect_whois_server);
			wc.setFlagDisplayRedirect(flag_display_redirect);
			wc.setFlagRedirect(flag_redirect);
			wc.start();
		} else {
			System.out.println("[" + server_name + "] - " + time_elapsed + " msec");
			System.out.println(output);
		}
	}
}
