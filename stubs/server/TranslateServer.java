// Stands in for the machine-translation service: word-for-word translation from stubs/server/words.txt.
package server;

import com.sun.net.httpserver.*;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

/** POST /translate with q, from, to; unknown words stay as they are. */
final class TranslateServer {
    /** A unit: one Han character, one word, or one other non-space character. */
    private static final Pattern UNIT = Pattern.compile("\\p{IsHan}|[\\p{L}\\p{N}'&&[^\\p{IsHan}]]+|\\S");
    private static final Map<String, String> dict = new HashMap<>(); // "from>to>units" -> translation
    private static int longest = 1;

    /** Lines "from to source target" ("_" stands for a space); each line serves both directions. */
    static synchronized void load() throws IOException {
        dict.clear();
        for (String line : Files.readAllLines(Path.of("stubs/server/words.txt"))) {
            String[] p = line.trim().split("\\s+");
            if (p.length != 4 || p[0].startsWith("#")) continue;
            String a = p[2].replace('_', ' '), b = p[3].replace('_', ' ');
            dict.putIfAbsent(p[0] + ">" + p[1] + ">" + key(units(a)), b);
            dict.putIfAbsent(p[1] + ">" + p[0] + ">" + key(units(b)), a);
            longest = Math.max(longest, Math.max(units(a).size(), units(b).size()));
        }
    }

    static void handle(HttpExchange x) throws IOException {
        Map<String, String> f = StubServers.form(x);
        String q = f.get("q"), to = f.get("to"), from = f.getOrDefault("from", "auto");
        if (q == null || q.isBlank()) {
            StubServers.send(x, StubServers.reply(400, "msg", "缺少参数 q"));
        } else if (to == null || to.isBlank()) {
            StubServers.send(x, StubServers.reply(400, "msg", "缺少参数 to"));
        } else {
            if (from.isBlank() || "auto".equals(from)) from = q.codePoints().anyMatch(TranslateServer::han) ? "zh" : "en";
            StubServers.send(x, StubServers.reply(200, "result", translate(q, from, to)));
        }
    }

    static synchronized String translate(String text, String from, String to) {
        List<String> u = units(text);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < u.size(); ) {
            String piece = u.get(i);
            int used = 1;
            for (int n = Math.min(longest, u.size() - i); n > 0; n--) {
                String t = dict.get(from + ">" + to + ">" + key(u.subList(i, i + n)));
                if (t != null) {
                    piece = t;
                    used = n;
                    break;
                }
            }
            if (out.length() > 0 && spaced(out.charAt(out.length() - 1), piece.charAt(0))) out.append(' ');
            out.append(piece);
            i += used;
        }
        return out.toString();
    }

    private static List<String> units(String s) {
        List<String> l = new ArrayList<>();
        Matcher m = UNIT.matcher(s);
        while (m.find()) l.add(m.group());
        return l;
    }

    private static String key(List<String> units) {
        return String.join(" ", units).toLowerCase(Locale.ROOT);
    }

    /** Words of spaced scripts are parted by a space, also after , . ! ? ; : */
    private static boolean spaced(char before, char next) {
        return !han(before) && !han(next) && Character.isLetterOrDigit(next)
                && (Character.isLetterOrDigit(before) || ",.!?;:".indexOf(before) >= 0);
    }

    private static boolean han(int c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }
}
