// Stand-in of the OSS object store (its servers cannot be reached here): HTTPS on 127.0.0.1:443,
// which the hosts file of the run maps the bucket hosts to. It takes PUT /<key> on
// Host: <bucket>.<endpoint host>, checks the request's OSS signature against the STS keys of the
// setting oss.sts (accessKeyId:accessKeySecret:securityToken), and stores the bytes under
// <oss.folder>/<bucket>/<key>. It answers 200, or 403 when the signature or token do not match.
package io.flutter.host;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public final class OssServer {
    private OssServer() {}

    /** Starts the server once per process; the TLS provider is the one the run installed (Conscrypt). */
    public static synchronized void start() throws Exception {
        if (System.getProperty("oss.started") != null) return;
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("oss.keystore"))) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        SSLServerSocket server = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443));
        System.setProperty("oss.started", "true");
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    Thread connection = new Thread(() -> serve(socket), "oss-connection");
                    connection.setDaemon(true);
                    connection.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "oss-server");
        accept.setDaemon(true);
        accept.start();
    }

    private static void serve(Socket socket) {
        try (Socket s = socket; InputStream in = new BufferedInputStream(s.getInputStream()); OutputStream out = s.getOutputStream()) {
            String requestLine;
            while ((requestLine = line(in)) != null && !requestLine.isEmpty()) {
                Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (String header; !(header = line(in)).isEmpty(); ) {
                    headers.put(header.substring(0, header.indexOf(':')).trim(), header.substring(header.indexOf(':') + 1).trim());
                }
                byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("Content-Length", "0")));
                String[] request = requestLine.split(" ");
                String bucket = headers.getOrDefault("Host", "").split("\\.")[0];
                String key = java.net.URLDecoder.decode(request[1].substring(1).split("\\?")[0], "UTF-8");
                // Only PUT is served and every other verb gets 405, while OSS also serves GET,
                // HEAD, DELETE and the rest of its object API.
                if (!request[0].equals("PUT")) {
                    answer(out, 405, "MethodNotAllowed", null);
                } else if (!signed(request[0], bucket, key, headers)) {
                    answer(out, 403, "SignatureDoesNotMatch", null);
                } else {
                    File file = new File(new File(System.getProperty("oss.folder"), bucket), key);
                    file.getParentFile().mkdirs();
                    Files.write(file.toPath(), body);
                    answer(out, 200, null, hex(MessageDigest.getInstance("MD5").digest(body)));
                }
            }
        } catch (Exception e) {
            // the client went away
        }
    }

    /** OSS's header signature: HMAC-SHA1 of verb, Content-MD5, Content-Type, Date, x-oss- headers and resource. */
    private static boolean signed(String verb, String bucket, String key, Map<String, String> headers) throws Exception {
        String[] sts = System.getProperty("oss.sts", "").split(":");
        if (sts.length != 3) return false;
        // Date and Content-MD5 are only signed: OSS also refuses a request whose time is too far
        // from its clock, and a Content-MD5 that does not match the body, and neither is checked
        // here.
        StringBuilder text = new StringBuilder(verb + "\n" + headers.getOrDefault("Content-MD5", "") + "\n"
                + headers.getOrDefault("Content-Type", "") + "\n" + headers.getOrDefault("Date", "") + "\n");
        Map<String, String> ossHeaders = new TreeMap<>();
        headers.forEach((name, value) -> {
            if (name.toLowerCase().startsWith("x-oss-")) ossHeaders.put(name.toLowerCase(), value);
        });
        ossHeaders.forEach((name, value) -> text.append(name).append(':').append(value).append('\n'));
        // The key loses its query string, so the query's sub-resources, which OSS adds to the
        // signed resource, are left out and such requests fail here.
        text.append('/').append(bucket).append('/').append(key);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(sts[1].getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String signature = Base64.getEncoder().encodeToString(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8)));
        // Only the Authorization header is checked, so a request signed in its URL query, which
        // OSS accepts, fails here with 403.
        return ("OSS " + sts[0] + ":" + signature).equals(headers.get("Authorization"))
                && sts[2].equals(headers.get("x-oss-security-token"));
    }

    private static void answer(OutputStream out, int status, String error, String etag) throws IOException {
        byte[] body = error == null ? new byte[0] : ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + error
                + "</Code><Message>" + error + "</Message><RequestId>local</RequestId><HostId>127.0.0.1</HostId></Error>")
                .getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\n"
                + "x-oss-request-id: local-" + System.nanoTime() + "\r\n"
                + (etag != null ? "ETag: \"" + etag + "\"\r\n" : "")
                + (error != null ? "Content-Type: application/xml\r\n" : "")
                + "Content-Length: " + body.length + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c == -1) return line.size() == 0 ? null : line.toString("ISO-8859-1");
            if (c != '\r') line.write(c);
        }
        return line.toString("ISO-8859-1");
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02X", b));
        return hex.toString();
    }
}
