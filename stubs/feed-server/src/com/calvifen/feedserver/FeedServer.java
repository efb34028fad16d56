/*
 * Stand-in for the news feed server of each country's site (m.<site>) and of the common portal:
 * the real servers are outside the project, so runs and tests point the
 * app's JVM at this HTTP proxy (http.proxyHost/http.proxyPort) and it answers the app's own URLs
 * from a data file, plus generated PNG images for every image URL and an empty 200 for the story
 * pages' tracking calls (track.crowdleap.com), which it records.
 */
package com.calvifen.feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * HTTP proxy that answers every request itself: the absolute URL's host (or the Host header)
 * selects the site of the data file, the path the feed.
 */
public class FeedServer {

    private static final Pattern IMAGE_PATH = Pattern.compile("(?i).*\\.(jpe?g|png|gif|webp)$");
    private static final Pattern IMAGE_SIZE = Pattern.compile("(\\d{1,4})x(\\d{1,4})");
    private static final int MAX_IMAGE_SIDE = 2048;
    /** Host of the tracking calls that story pages make and StoryFragment replays. */
    private static final String TRACKING_HOST = "track.crowdleap.com";

    private final Feeds feeds;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<String> tracked = new CopyOnWriteArrayList<>();

    private FeedServer(Feeds feeds, int port) throws IOException {
        this.feeds = feeds;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /**
     * Reads the data file and starts serving on the port (0 = any free port).
     */
    public static FeedServer start(File dataFile, int port) {
        try {
            return new FeedServer(new Feeds(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)), port);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the feed server", e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The tracking calls received, each as "METHOD absolute-url", oldest first.
     */
    public List<String> getTracked() {
        return tracked;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Usage: FeedServer &lt;data file&gt; [port]
     */
    public static void main(String[] args) {
        FeedServer feedServer = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Feed server (HTTP proxy) on 127.0.0.1:" + feedServer.getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                String header = exchange.getRequestHeaders().getFirst("Host");
                host = header == null ? "" : header.replaceFirst(":\\d+$", "");
            }
            String path = uri.getRawPath() == null ? "" : uri.getRawPath();
            String location = feeds.shortLink(host.toLowerCase() + path);
            if (location != null) {
                exchange.getResponseHeaders().set("Location", location);
                send(exchange, 301, "text/plain", location.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (host.equalsIgnoreCase(TRACKING_HOST)) {
                tracked.add(exchange.getRequestMethod() + " " + uri);
                send(exchange, 200, "text/plain", new byte[0]);
                return;
            }
            if (IMAGE_PATH.matcher(path).matches()) {
                send(exchange, 200, "image/png", image(path));
                return;
            }
            Object answer = feeds.answer(host.toLowerCase(), path, query(uri.getRawQuery()));
            if (answer == null) {
                send(exchange, 404, "text/plain", ("No route for " + host + path).getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof String) {
                send(exchange, 200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.sendResponseHeaders(code, -1);
        } else {
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    /**
     * A solid PNG: the size is the last "WIDTHxHEIGHT" of the file name, else the data's default;
     * the colour comes from the path, so different images differ.
     */
    private byte[] image(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        Matcher matcher = IMAGE_SIZE.matcher(name);
        String size = feeds.defaultImageSize();
        while (matcher.find()) {
            size = matcher.group();
        }
        int width = Math.max(1, Math.min(MAX_IMAGE_SIDE, Integer.parseInt(size.split("x")[0])));
        int height = Math.max(1, Math.min(MAX_IMAGE_SIDE, Integer.parseInt(size.split("x")[1])));
        return png(width, height, path.hashCode() & 0xFFFFFF);
    }

    static byte[] png(int width, int height, int rgb) throws IOException {
        byte[] row = new byte[1 + 3 * width];
        for (int x = 0; x < width; x++) {
            row[1 + 3 * x] = (byte) (rgb >> 16);
            row[2 + 3 * x] = (byte) (rgb >> 8);
            row[3 + 3 * x] = (byte) rgb;
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                deflater.write(row);
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream ihdr = new DataOutputStream(header);
        ihdr.writeInt(width);
        ihdr.writeInt(height);
        // 8 bits per channel, colour type 2 (RGB), default compression, filter and interlace.
        ihdr.write(new byte[] {8, 2, 0, 0, 0});

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] content) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(content);
        out.writeInt(content.length);
        out.write(typeBytes);
        out.write(content);
        out.writeInt((int) crc.getValue());
    }
}
