/*
 * Stand-in for the game's anti-cheat list server (torchwood.example and checker.example, which
 * can't be had here): an HTTP server on 127.0.0.1 that the JVM's http.proxyHost and
 * http.proxyPort settings reach. From a list file of process names, one a line, it serves
 * getTime.php (the list's modification stamp) and getXml.php, indented (each name as an item,
 * and the jhs tag: the MD5 of the names joined by ';').
 */
package com.rentevo.host;

import com.rentevo.nexus2.xml.Base64Nexus2;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ListServer {
	public static final File DEFAULT_LIST = new File("stubs/host/checklist.txt");

	private final File list;
	private HttpServer server;
	private final AtomicInteger listRequests = new AtomicInteger();

	public ListServer(File _list) {
		list = _list;
	}

	public ListServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort", 18080)), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange _exchange) throws IOException {
				String _path = _exchange.getRequestURI().getPath();
				String _body = null;
				try {
					if (_path.endsWith("/getTime.php")) {
						_body = String.valueOf(list.lastModified());
					} else if (_path.endsWith("/getXml.php")) {
						listRequests.incrementAndGet();
						_body = listXml();
					}
				} catch (Exception e) {
					_body = null;
				}
				byte[] _bytes = _body == null ? new byte[0] : _body.getBytes(StandardCharsets.UTF_8);
				_exchange.sendResponseHeaders(_body == null ? 404 : 200, _bytes.length == 0 ? -1 : _bytes.length);
				_exchange.getResponseBody().write(_bytes);
				_exchange.close();
			}
		});
		server.start();
		return this;
	}

	/** how often the list was served */
	public int getListRequests() {
		return listRequests.get();
	}

	public void stop() {
		server.stop(0);
	}

	private String listXml() throws Exception {
		List<String> _names = new ArrayList<String>();
		for (String _line : Files.readAllLines(list.toPath(), StandardCharsets.UTF_8)) {
			if (!_line.trim().isEmpty()) {
				_names.add(_line.trim());
			}
		}
		StringBuilder _xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><list>");
		for (String _name : _names) {
			_xml.append("\n  <item>").append(_name).append("</item>");
		}
		_xml.append("\n  <jhs>").append(Base64Nexus2.calcMD5(String.join(";", _names))).append("</jhs>\n</list>\n");
		return _xml.toString();
	}
}
