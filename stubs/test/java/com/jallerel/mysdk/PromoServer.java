package com.jallerel.mysdk;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

/**
 * Stand-in for the maker's promotion server (Config.JSON_URL): a JDK HttpServer on 127.0.0.1
 * that serves the sample list promo/list.json and its placeholder images from the test classpath.
 */
public class PromoServer {
	static String baseUrl;

	// 启动一次，返回基础地址 http://127.0.0.1:<port>/
	public static synchronized String start() throws IOException {
		if (baseUrl == null) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				InputStream in = PromoServer.class.getResourceAsStream("/promo" + exchange.getRequestURI().getPath());
				if (in == null) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					byte[] body = in.readAllBytes();
					in.close();
					exchange.sendResponseHeaders(200, body.length);
					exchange.getResponseBody().write(body);
				}
				exchange.close();
			});
			server.start();
			baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		}
		return baseUrl;
	}

	// 把列表地址写入SDK的设置，创建MainActivity之前调用
	public static void useFor(Context context) throws IOException {
		context.getSharedPreferences(Config.SHARE_FILE, Context.MODE_PRIVATE).edit()
				.putString(Config.SERVER_ADDR, start() + "list.json").commit();
	}
}
