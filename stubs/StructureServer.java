// Stand-in for the print server and the cleaning service, on localhost: POST /print with mol text
// draws its bonds and atom names into a GIF and answers that GIF's URL; /clean?<URL-encoded mol
// text> answers the structure moved to centre 0,0 and scaled to bonds 1.5 long on average.
import com.sun.net.httpserver.HttpServer;
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.*;
import java.util.*;
import javax.imageio.ImageIO;

public class StructureServer
{
  static int number(String line, int from)
  {
    return Integer.parseInt(line.substring(from, from + 3).trim());
  }

  public static void main(String[] args) throws Exception
  {
    List<byte[]> pictures = new ArrayList<>();
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
    server.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      byte[] answer;
      if (path.endsWith(".gif")) {
        answer = pictures.get(Integer.parseInt(path.substring(1, path.length() - 4)));
      } else {
        String[] lines = (path.equals("/print") ? new String(exchange.getRequestBody().readAllBytes()) : URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8")).split("\n");
        int atoms = number(lines[3], 0), bonds = number(lines[3], 3);
        double[] x = new double[atoms], y = new double[atoms];
        double centreX = 0, centreY = 0, length = 0;
        for (int i = 0; i < atoms; i++) {
          x[i] = Double.parseDouble(lines[4 + i].substring(0, 10));
          y[i] = Double.parseDouble(lines[4 + i].substring(10, 20));
          centreX += x[i] / atoms;
          centreY += y[i] / atoms;
        }
        for (int i = 4 + atoms; i < 4 + atoms + bonds; i++) {
          length += Math.hypot(x[number(lines[i], 0) - 1] - x[number(lines[i], 3) - 1], y[number(lines[i], 0) - 1] - y[number(lines[i], 3) - 1]) / bonds;
        }
        BufferedImage picture = new BufferedImage(300, 300, BufferedImage.TYPE_BYTE_INDEXED);
        Graphics g = picture.getGraphics();
        g.fillRect(0, 0, 300, 300);
        g.setColor(Color.BLACK);
        g.translate(150, 150);
        for (int i = 0; i < atoms; i++) {
          x[i] = (x[i] - centreX) * (length > 0 ? 1.5 / length : 1);
          y[i] = (centreY - y[i]) * (length > 0 ? 1.5 / length : 1);
          lines[4 + i] = String.format(Locale.US, "%10.4f%10.4f", x[i], -y[i]) + lines[4 + i].substring(20);
          g.drawString(lines[4 + i].substring(31, 34), (int)(x[i] * 30) - 5, (int)(y[i] * 30) + 5);
        }
        for (int i = 4 + atoms; i < 4 + atoms + bonds; i++) {
          g.drawLine((int)(x[number(lines[i], 0) - 1] * 30), (int)(y[number(lines[i], 0) - 1] * 30), (int)(x[number(lines[i], 3) - 1] * 30), (int)(y[number(lines[i], 3) - 1] * 30));
        }
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        ImageIO.write(picture, "gif", gif);
        pictures.add(gif.toByteArray());
        answer = (path.equals("/print") ? "http://localhost:" + args[0] + "/" + (pictures.size() - 1) + ".gif" : String.join("\n", lines)).getBytes();
      }
      exchange.sendResponseHeaders(200, answer.length);
      exchange.getResponseBody().write(answer);
      exchange.close();
    });
    server.start();
  }
}
