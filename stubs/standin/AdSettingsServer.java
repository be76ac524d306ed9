// Stand-in for the app's ad settings server: a small HTTP server on this machine. It answers the
// app's POST with {"response": <encrypted settings>}, the settings read from a JSON file of the
// {"data":[{"config":[{"key":..,"value":..}]}]} form, encrypted as ConfigDecryptor decrypts.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AdSettingsServer {
    public static final int PORT = 8089;
    public static final String KEY = "YOUR_CONFIG_DECRYPTION_KEY";

    private final HttpServer server;
    public volatile String lastRequest;

    public AdSettingsServer(File settings) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/ads", exchange -> {
            lastRequest = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body;
            int status = 200;
            try {
                String plain = new String(Files.readAllBytes(settings.toPath()), StandardCharsets.UTF_8);
                body = ("{\"response\":\"" + encrypt(plain, KEY) + "\"}").getBytes(StandardCharsets.UTF_8);
            } catch (GeneralSecurityException | IOException e) {
                status = 500;
                body = e.toString().getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Base64 of salt, IV and AES/CBC cipher text, the key PBKDF2WithHmacSHA256 of the key string. */
    public static String encrypt(String plain, String key) throws GeneralSecurityException {
        SecureRandom random = new SecureRandom();
        byte[] salt = new byte[16];
        byte[] iv = new byte[16];
        random.nextBytes(salt);
        random.nextBytes(iv);
        byte[] keyBytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(new PBEKeySpec(key.toCharArray(), salt, 10000, 256)).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] all = new byte[32 + encrypted.length];
        System.arraycopy(salt, 0, all, 0, 16);
        System.arraycopy(iv, 0, all, 16, 16);
        System.arraycopy(encrypted, 0, all, 32, encrypted.length);
        return Base64.getEncoder().encodeToString(all);
    }
}
