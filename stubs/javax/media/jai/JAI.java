/*
 * Stand-in for Java Advanced Imaging (javax.media.jai.JAI), which no package registry serves.
 * Only the operation the project calls is here: create("url", URL) reads the image at the URL.
 */
package javax.media.jai;

import java.awt.image.RenderedImage;
import java.net.URL;

import javax.imageio.ImageIO;

public final class JAI
{
	private JAI()
	{
	}

	public static RenderedImage create(String opName, Object param)
	{
		// Only "url" works here; the real JAI.create also runs its other registered operations,
		// such as "scale".
		if (!"url".equalsIgnoreCase(opName)) {
			throw new IllegalArgumentException("JAI stand-in: operation not available: " + opName);
		}
		try {
			RenderedImage img = ImageIO.read((URL) param);
			if (img == null) {
				throw new IllegalArgumentException("JAI stand-in: no readable image at " + param);
			}
			return img;
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}
}
