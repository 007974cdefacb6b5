// Stand-in for the blog's web site, which can't be had here; main_domain points the app at it.
// It serves the RSS file it is given at /feed (read anew on each request) and answers the app's
// version check at /version?v=INSTALLED by comparing INSTALLED with the newest version it is given:
// "major;INSTALLED;NEWEST", "minor;..." or "micro;..." by the first part that is newer, or nothing.
// Start it alone: java stubs/BlogSite.java FEED.xml NEWEST_VERSION [PORT, 8642 by default]
package com.pelmevan.blogg.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class BlogSite {
	private static final String[] LEVELS = {"major", "minor", "micro"};

	public static void main(String[] args) throws IOException {
		int port = args.length > 2 ? Integer.parseInt(args[2]) : 8642;
		start(port, Path.of(args[0]), args[1]);
		System.out.println("Blog site stand-in on http://localhost:" + port + "/ serving " + args[0] + ", newest version " + args[1]);
	}

	public static HttpServer start(int port, Path feed, String newest) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/feed", exchange -> send(exchange, "application/rss+xml", Files.readAllBytes(feed)));
		server.createContext("/version", exchange -> {
			String installed = URLDecoder.decode(exchange.getRequestURI().getRawQuery().replaceFirst("^v=", ""), StandardCharsets.UTF_8);
			send(exchange, "text/plain", answer(installed, newest).getBytes(StandardCharsets.UTF_8));
		});
		server.start();
		return server;
	}

	static String answer(String installed, String newest) {
		String[] have = installed.split("\\."), last = newest.split("\\.");
		for (int i = 0; i < LEVELS.length; i++) {
			int a = i < have.length ? Integer.parseInt(have[i]) : 0, b = i < last.length ? Integer.parseInt(last[i]) : 0;
			if (a != b)
				return b > a ? LEVELS[i] + ";" + installed + ";" + newest : "";
		}
		return "";
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
