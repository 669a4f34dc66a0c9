// Stand-in for the print server and the cleaning service, on localhost: POST /print with mol text
// draws its bonds and atom names into a GIF, keeps it and answers its URL; /clean?<URL-encoded mol
// text> answers the structure with its centre at 0,0 and its bonds 1.5 long on average.
import com.sun.net.httpserver.HttpServer;
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.*;
import java.util.*;
import javax.imageio.ImageIO;

public class StructureServer
{
  public static void main(String[] args) throws Exception
  {
    Map<String, byte[]> pictures = new HashMap<>();
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
    server.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      byte[] answer = pictures.get(path);
      if (answer == null) {
        String[] lines = (path.equals("/print") ? new String(exchange.getRequestBody().readAllBytes()) : URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8")).split("\n");
        int atoms = Integer.parseInt(lines[3].substring(0, 3).trim());
        int bonds = Integer.parseInt(lines[3].substring(3, 6).trim());
        double[] x = new double[atoms], y = new double[atoms];
        int[] ends = new int[2 * bonds];
        double centreX = 0, centreY = 0, length = 0;
        for (int i = 0; i < atoms; i++) {
          x[i] = Double.parseDouble(lines[4 + i].substring(0, 10));
          y[i] = Double.parseDouble(lines[4 + i].substring(10, 20));
          centreX += x[i] / atoms;
          centreY += y[i] / atoms;
        }
        for (int i = 0; i < 2 * bonds; i++) {
          ends[i] = Integer.parseInt(lines[4 + atoms + i / 2].substring(i % 2 * 3, i % 2 * 3 + 3).trim()) - 1;
          length += i % 2 == 0 ? 0 : Math.hypot(x[ends[i]] - x[ends[i - 1]], y[ends[i]] - y[ends[i - 1]]) / bonds;
        }
        BufferedImage picture = new BufferedImage(300, 300, BufferedImage.TYPE_BYTE_INDEXED);
        Graphics g = picture.getGraphics();
        g.fillRect(0, 0, 300, 300);
        g.setColor(Color.BLACK);
        for (int i = 0; i < atoms; i++) {
          x[i] = (x[i] - centreX) * (length > 0 ? 1.5 / length : 1);
          y[i] = (y[i] - centreY) * (length > 0 ? 1.5 / length : 1);
          lines[4 + i] = String.format(Locale.US, "%10.4f%10.4f", x[i], y[i]) + lines[4 + i].substring(20);
          g.drawString(lines[4 + i].substring(31, 34).trim(), 146 + (int)(x[i] * 30), 155 - (int)(y[i] * 30));
        }
        for (int i = 0; i < 2 * bonds; i += 2) {
          g.drawLine(150 + (int)(x[ends[i]] * 30), 150 - (int)(y[ends[i]] * 30), 150 + (int)(x[ends[i + 1]] * 30), 150 - (int)(y[ends[i + 1]] * 30));
        }
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        ImageIO.write(picture, "gif", gif);
        pictures.put("/" + pictures.size() + ".gif", gif.toByteArray());
        answer = (path.equals("/print") ? "http://localhost:" + args[0] + "/" + (pictures.size() - 1) + ".gif" : String.join("\n", lines)).getBytes();
      }
      exchange.sendResponseHeaders(200, answer.length);
      exchange.getResponseBody().write(answer);
      exchange.close();
    });
    server.start();
  }
}
