// Stands in for the app's backend: generated placeholder pictures (one solid shape each, no fetched art).
package backend;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Images {
	private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

	private Images() {
	}

	/** A 120x120 PNG: a light ground with one solid disc whose colour comes from the name. */
	static byte[] png(String name) {
		return CACHE.computeIfAbsent(name, n -> {
			int h = n.hashCode();
			BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(0xEEEEEE));
			g.fillRect(0, 0, 120, 120);
			g.setColor(Color.getHSBColor((h & 0xFF) / 255f, 0.55f, 0.85f));
			g.fillOval(20, 20, 80, 80);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, "png", out);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return out.toByteArray();
		});
	}
}
