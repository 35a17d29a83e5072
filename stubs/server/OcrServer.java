// Stands in for the OCR service: reads an uploaded image's text with tesseract (chi_sim+eng).
package server;

import com.sun.net.httpserver.*;
import java.io.*;
import java.nio.charset.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

/** POST /ocr, multipart/form-data with a text field "type" and a file part "image". */
final class OcrServer {
    private static final Set<String> TYPES = Set.of("general", "card", "document", "receipt", "handwriting", "formula");
    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");

    static void handle(HttpExchange x) throws IOException {
        try {
            StubServers.send(x, StubServers.reply(200, "text", recognize(x)));
        } catch (IllegalArgumentException e) {
            StubServers.send(x, StubServers.reply(400, "msg", e.getMessage()));
        } catch (IOException | InterruptedException e) {
            StubServers.send(x, StubServers.reply(500, "msg", "识别失败: " + e.getMessage()));
        }
    }

    private static String recognize(HttpExchange x) throws IOException, InterruptedException {
        String ct = x.getRequestHeaders().getFirst("Content-Type");
        int b = ct == null ? -1 : ct.indexOf("boundary=");
        if (b < 0) throw new IllegalArgumentException("需要 multipart/form-data");
        String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String boundary = "--" + ct.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] image = null;
        String type = "general";
        for (String part : body.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher m = NAME.matcher(head < 0 ? "" : part.substring(0, head));
            if (!m.find() || !part.endsWith("\r\n")) continue;
            byte[] data = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if ("image".equals(m.group(1))) image = data;
            if ("type".equals(m.group(1))) type = new String(data, StandardCharsets.UTF_8).trim();
        }
        if (!TYPES.contains(type)) throw new IllegalArgumentException("不支持的识别类型 " + type);
        if (image == null || image.length == 0) throw new IllegalArgumentException("缺少图片 image");
        Path file = Files.createTempFile("ocr", ".img");
        try {
            Files.write(file, image);
            Process p = new ProcessBuilder("tesseract", file.toString(), "stdout", "-l", "chi_sim+eng")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IOException("tesseract 无法读取图片");
            // tesseract parts Chinese characters with spaces; join them again
            return text.replaceAll("(?<=\\p{IsHan}) +(?=\\p{IsHan})", "").trim();
        } finally {
            Files.deleteIfExists(file);
        }
    }
}
