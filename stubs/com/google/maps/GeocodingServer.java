// Stand-in for Google's web Geocoding API (reverse geocoding, geocode/json?latlng=LAT,LNG): a small
// HTTP server on this machine that answers in the same JSON shape with the nearest place of its
// own table. Point the app's "geocode_url" setting at getUrl().
package com.google.maps;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class GeocodingServer implements Runnable {
    // name, region, country, latitude, longitude
    private static final Object[][] PLACES = {
            {"Beijing", "Beijing", "China", 39.9042, 116.4074},
            {"Shanghai", "Shanghai", "China", 31.2304, 121.4737},
            {"Taipei", "Taipei City", "Taiwan", 25.0330, 121.5654},
            {"London", "England", "United Kingdom", 51.5074, -0.1278},
            {"New York", "New York", "United States", 40.7128, -74.0060},
            {"Mountain View", "California", "United States", 37.3861, -122.0839},
            {"Sydney", "New South Wales", "Australia", -33.8688, 151.2093},
    };

    private final ServerSocket socket;

    private GeocodingServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    public static GeocodingServer start() throws IOException {
        GeocodingServer server = new GeocodingServer();
        Thread thread = new Thread(server, "GeocodingServer");
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/maps/api/geocode/json";
    }

    public void stop() throws IOException {
        socket.close();
    }

    public void run() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                String requestLine = in.readLine();
                String line;
                while ((line = in.readLine()) != null && !line.isEmpty()) {
                    // skip the headers
                }
                byte[] body = answer(requestLine).getBytes(StandardCharsets.UTF_8);
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=UTF-8\r\n"
                        + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                out.write(body);
                out.flush();
            } catch (IOException e) {
                // closed by stop(), or a broken request: go on with the next one
            }
        }
    }

    private static String answer(String requestLine) {
        double[] latLng = parseLatLng(requestLine);
        if (latLng == null) {
            return "{\"results\":[],\"status\":\"INVALID_REQUEST\"}";
        }
        Object[] place = PLACES[0];
        double best = Double.MAX_VALUE;
        double cos = Math.cos(Math.toRadians(latLng[0]));
        for (Object[] p : PLACES) {
            double dLat = (Double) p[3] - latLng[0];
            double dLng = ((Double) p[4] - latLng[1]) * cos;
            double d = dLat * dLat + dLng * dLng;
            if (d < best) {
                best = d;
                place = p;
            }
        }
        return String.format(Locale.US, "{\"results\":[{\"address_components\":["
                + "{\"long_name\":\"%1$s\",\"short_name\":\"%1$s\",\"types\":[\"locality\",\"political\"]},"
                + "{\"long_name\":\"%2$s\",\"short_name\":\"%2$s\",\"types\":[\"administrative_area_level_1\",\"political\"]},"
                + "{\"long_name\":\"%3$s\",\"short_name\":\"%3$s\",\"types\":[\"country\",\"political\"]}],"
                + "\"formatted_address\":\"%1$s, %2$s, %3$s\","
                + "\"geometry\":{\"location\":{\"lat\":%4$.4f,\"lng\":%5$.4f}},"
                + "\"types\":[\"locality\",\"political\"]}],\"status\":\"OK\"}",
                place[0], place[1], place[2], place[3], place[4]);
    }

    // "GET /maps/api/geocode/json?latlng=39.9,116.4&language=EN HTTP/1.1"
    private static double[] parseLatLng(String requestLine) {
        if (requestLine == null) {
            return null;
        }
        int start = requestLine.indexOf("latlng=");
        if (start < 0) {
            return null;
        }
        String value = requestLine.substring(start + 7).split("[& ]")[0];
        String[] parts = value.replace("%2C", ",").replace("%2c", ",").split(",");
        try {
            return new double[] {Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        } catch (RuntimeException e) {
            return null;
        }
    }
}
