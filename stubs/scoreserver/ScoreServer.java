// Stand-in for the game's score server: records submitted scores in memory and lists the best ten.
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the two requests the game makes, in the proxy form the emulator sends them in:
 * scoresubmission.asp records an entry, globalhighscore1.asp lists a game's ten best scores.
 * Started as: java stubs/scoreserver/ScoreServer.java PORT
 */
public final class ScoreServer
{
    private static final List<String[]> entries = new ArrayList<>(); // game, name, score

    public static void main(String[] args) throws Exception
    {
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress()))
        {
            while (true)
            {
                try (Socket socket = server.accept())
                {
                    answer(socket);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }

    private static void answer(Socket socket) throws Exception
    {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
        String line = in.readLine();
        if (line == null)
        {
            return;
        }
        while (in.readLine().length() != 0)
        {
            // the headers are not needed
        }

        // The target may hold raw spaces (the game sends the name unencoded in the list request).
        String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
        int query = target.indexOf('?');
        String path = query < 0 ? target : target.substring(0, query);
        Map<String, String> params = parse(query < 0 ? "" : target.substring(query + 1));

        String status = "200 OK";
        String body;
        if (path.endsWith("/backend/scoresubmission.asp"))
        {
            Integer.parseInt(params.get("score"));
            entries.add(new String[] { params.get("game"), params.get("name"), params.get("score") });
            body = "OK";
        }
        else if (path.endsWith("/backend/globalhighscore1.asp"))
        {
            body = escape(list(params.get("game")));
        }
        else
        {
            status = "404 Not Found";
            body = "";
        }

        byte[] bytes = body.getBytes(StandardCharsets.US_ASCII);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/plain\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    /**
     * Decodes name=value pairs as UTF-8 percent-encoding.
     */
    private static Map<String, String> parse(String query)
    {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq > 0)
            {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /**
     * Ten rows joined by "~~", highest score first; a rank with no entry yet gets a row of dashes.
     */
    private static String list(String game)
    {
        List<String[]> best = new ArrayList<>();
        for (String[] entry : entries)
        {
            if (entry[0].equals(game))
            {
                best.add(entry);
            }
        }
        best.sort((a, b) -> Integer.parseInt(b[2]) - Integer.parseInt(a[2]));

        StringBuilder rows = new StringBuilder();
        for (int rank = 1; rank <= 10; rank++)
        {
            if (rank > 1)
            {
                rows.append("~~");
            }
            rows.append(rank).append(". ");
            if (rank <= best.size())
            {
                rows.append(best.get(rank - 1)[1]).append("  ").append(best.get(rank - 1)[2]);
            }
            else
            {
                rows.append("---");
            }
        }
        return rows.toString();
    }

    /**
     * Characters past ASCII go out as backslash-u escapes.
     */
    private static String escape(String text)
    {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray())
        {
            out.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return out.toString();
    }
}
