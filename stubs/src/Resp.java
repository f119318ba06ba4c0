// Stand-in of the school's servers for this project's tests and tries: own code written from the app's calls.
// One answer: HTTP status, content type and bytes. Handlers may also return a JSON String or a Gson
// JsonElement, which become a 200 JSON answer.

import com.google.gson.JsonElement;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;

public final class Resp {
    public final int status;
    public final String type;
    public final byte[] bytes;

    public Resp(int status, String type, byte[] bytes) { this.status = status; this.type = type; this.bytes = bytes; }

    public static Resp json(int status, String json) {
        return new Resp(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    public static Resp json(int status, JsonElement json) { return json(status, StandIn.GSON.toJson(json)); }

    public static Resp text(int status, String text) {
        return new Resp(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Resp file(String type, byte[] bytes) { return new Resp(200, type, bytes); }

    static Resp of(Object o) {
        if (o instanceof Resp r) return r;
        if (o instanceof JsonElement e) return json(200, e);
        if (o instanceof String s) return json(200, s);
        throw new IllegalStateException("handler returned " + o);
    }

    /** Content type from a file name's extension. */
    static String typeOf(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".json")) return "application/json";
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        return "text/plain; charset=utf-8";
    }

    /** A small made-up file for a name the seed data refers to: an image, a one-page PDF or a text. */
    static Resp generated(String name) throws IOException {
        String type = typeOf(name);
        if (type.startsWith("image/")) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f)));
            g.fillRect(0, 0, 64, 64);
            g.setColor(Color.WHITE);
            g.fillOval(16, 16, 32, 32);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, type.equals("image/jpeg") ? "jpg" : type.equals("image/gif") ? "gif" : "png", out);
            return file(type, out.toByteArray());
        }
        if (type.equals("application/pdf")) return file(type, pdf("Stand-in file " + name));
        return file(type, ("Stand-in file " + name + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** A minimal valid one-page PDF showing one line of text. */
    static byte[] pdf(String line) {
        String text = "BT /F1 14 Tf 40 780 Td (" + line.replaceAll("[()\\\\]", "_") + ") Tj ET";
        String[] objs = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) sb.append(String.format("%010d 00000 n \n", off));
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
