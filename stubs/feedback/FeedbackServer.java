/*
 * Stand-in for the vendor's feedback server, which receives the app's error reports (UploadDialog).
 * Run: java stubs/feedback/FeedbackServer.java PORT AESKEY DIR
 *
 * It listens on 127.0.0.1:PORT for a form POST of encodedKey, encodedData and remark (the fields of
 * com.dalbelia.crypto.EncodedPayload). encodedKey is the Base64 of the app's public key; encodedData
 * is the Base64 of the AES-encrypted (ECB, PKCS#7 padding, key AESKEY) UTF-8 JSON
 * {"fileName": ..., "image": Base64 of the picture}. The picture is saved in DIR under its file
 * name, and the answer is {"code":0,"message":"success"}. What cannot be decoded or decrypted is
 * refused with HTTP 400 and code 1.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class FeedbackServer {

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: java FeedbackServer.java PORT AESKEY DIR");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        byte[] aesKey = args[1].getBytes(StandardCharsets.UTF_8);
        Path dir = Paths.get(args[2]);
        Files.createDirectories(dir);

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String publicKey = new String(Base64.getDecoder().decode(form.get("encodedKey")), StandardCharsets.UTF_8);
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
                String json = new String(cipher.doFinal(Base64.getDecoder().decode(form.get("encodedData"))), StandardCharsets.UTF_8);
                byte[] picture = Base64.getDecoder().decode(jsonString(json, "image"));
                Path file = dir.resolve(Paths.get(jsonString(json, "fileName")).getFileName());
                Files.write(file, picture);
                System.out.println("report from " + publicKey + ": saved " + file + " (" + picture.length + " bytes)");
                answer(exchange, 200, "{\"code\":0,\"message\":\"success\"}");
            } catch (Exception e) {
                System.out.println("refused: " + e);
                answer(exchange, 400, "{\"code\":1,\"message\":\"refused\"}");
            }
        });
        server.start();
        System.out.println("FeedbackServer listening on 127.0.0.1:" + port);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** The string value of a top-level key in a flat JSON object. */
    private static String jsonString(String json, String key) {
        int at = json.indexOf("\"" + key + "\"");
        at = json.indexOf('"', json.indexOf(':', at) + 1);
        StringBuilder value = new StringBuilder();
        for (int i = at + 1; json.charAt(i) != '"'; i++) {
            char c = json.charAt(i);
            if (c == '\\') {
                c = json.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(json.substring(i + 1, i + 5), 16);
                    i += 4;
                } else if (c == 'n') {
                    c = '\n';
                } else if (c == 't') {
                    c = '\t';
                } else if (c == 'r') {
                    c = '\r';
                }
            }
            value.append(c);
        }
        return value.toString();
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
