/*
 * Draws stones and board markings for one pixel size, either shaded by a per-pixel lighting model
 * or flat. Each instance prerenders eight stone sprites with shadows and ten board-line overlays
 * into images, and builds four stroked mark shapes and two label fonts. Instances are shared
 * through a static cache keyed by size and shading. drawWithFlags decodes bit flags into an
 * overlay, a stone sprite, an optional smaller inner stone taken from another cached instance, and
 * a mark or label on top.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Random;

import org.garbefen.go.StoneUtils;

public class StoneImage extends StoneUtils {
	private static final Random random = new Random();
		
	/**
	 * get can return null for a key stored earlier once its value has been collected, which
	 * getOrCreate handles by building a new instance.
	 */
	private static final unnamed.ReferenceCache imageCache =
		new unnamed.ReferenceCache();

	private Shape triangleShape;
	private Shape crossShape;
	/**Holds the precomputed shapes.*/
	private Shape circleShape;
	private Shape squareShape;

	/** 0-7: stone sprites, 8-17: board line overlays*/
	private final BufferedImage[] images =
		new BufferedImage[18];

	/** size of stone*/
	public final int size;

	public final boolean shaded;
	/** exact, possibly fractional, size of stone*/
	protected final double exactSize;

	private final Font smallFont;
	private final Font largeFont;
	
	/** offset of shadow*/
	public final int shadowSize;
	
	/**
	 * Created lazily by drawInner through getOrCreate, so it is shared with any other stone of
	 * that size and shading.
	 */
	private StoneImage innerStone = null;

	/**
	 * The light vector is of unit length, since 1/8 + 1/8 + 3/4 = 1, and shade is brightest toward
	 * the upper left, where x1 and y1 are positive.
	 */
	private static final double lightX = Math.sqrt(((1.0 / 8.0)));
	private static final double lightY = Math.sqrt(((1.0 / 8.0)));
	private static final double lightZ = Math.sqrt(((3.0 / 4.0)));
	
	private static final Font baseFont = new Font("SansSerif", Font.PLAIN, 1);
	private static final FontRenderContext renderContext = 
		new FontRenderContext(new AffineTransform(), true, true);
	
	private static final double shortTextSize = measureText("00");
	private static final double longTextSize = measureText("000");

	/** offset of the shadow, relative to the size of the stone*/
	public static final double shadowRatio =
		(1 - Math.sqrt(3.0 / 4.0)) * lightX / lightZ;

 /** returns the StoneImage of the given size, shaded or flat as the
	  * settings say.*/
	public static StoneImage getStone(int size) {
		return getOrCreate(
			size,
			Settings.get("d][N'B&\"", true));
	}
	
	public static StoneImage getOrCreate(int size, boolean shaded) {
		// Flat stones are keyed by the negated size so both variants of one size can be cached at
		// once.
		Integer id =
			new Integer(shaded ? size : -size);
		StoneImage s = (StoneImage) imageCache.get(id);
		if (s == null) {
			s = new StoneImage(size, shaded);
			imageCache.put(id, s);
		}
		return s;
	}

	protected StoneImage(double size, boolean shaded) {
		this.size = (int) size;
		this.shaded = shaded;
		exactSize = size;
		// shadowRatio is about 0.055 (0.134 x 0.408); for size 40 the sprites get ceil(2.19) = 3
		// extra pixels, which createShadow needs set before it runs.
		shadowSize = (int) Math.ceil(size * shadowRatio);
		createShadow();
		createOverlays();
		createShapes(size);
		// Dividing by the measured unit diagonals makes a two- or three-character label's diagonal
		// span 0.9 of the stone size.
		smallFont =
			baseFont.deriveFont((float) (size * 0.9 / shortTextSize));
		largeFont =
			baseFont.deriveFont((float) (size * 0.9 / longTextSize));
	}

	private void createShadow() {
		// Squared doubled radius for drawShaded's inside test: doubled pixel-center offsets up to
		// size + 2 count as inside, one pixel past the disc, so edge pixels get color before the
		// CLEAR fill trims them with antialiasing.
		final int sqrSize = (size + 2) * (size + 2); // approx.
		final Area im = new Area(new Ellipse2D.Double(0, 0, size, size));

		final Shape clip =
			new Rectangle2D.Double(
				0,
				0,
				size + shadowSize,
				size + shadowSize);
		// bounds is the whole sprite except the stone disc; each sprite fills it with CLEAR to cut
		// away what lies outside the stone.
		final Area bounds = new Area(clip);
		bounds.subtract(im);

		BufferedImage maskImage = new BufferedImage(
			size + shadowSize,
			size + shadowSize,
			BufferedImage.TYPE_INT_ARGB);
		final Graphics2D maskGraphics = maskImage.createGraphics();
		// The mask starts as half-transparent black everywhere; the CLEAR fill below removes all
		// of it but the crescent of the shifted disc.
		for (int y = 0; y < size + shadowSize; y++)
			for (int x = 0; x < size + shadowSize; x++)
				maskImage.setRGB(x, y, 0x80000000);
		maskGraphics.setRenderingHint(
			RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);
		maskGraphics.setRenderingHint(
			RenderingHints.KEY_STROKE_CONTROL,
			RenderingHints.VALUE_STROKE_PURE);
		maskGraphics.setRenderingHint(
			RenderingHints.KEY_COLOR_RENDERING,
			RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		maskGraphics.setRenderingHint(
			RenderingHints.KEY_ALPHA_INTERPOLATION,
			RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		maskGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR));

		// clear everything but the part of the shadow not under the stone
		Area maskArea = new Area(clip);
		// The shift is the fractional shadowRatio * size, while the image grows by its rounded-up
		// shadowSize, so the shifted disc fits.
		maskArea.subtract(
			im.createTransformedArea(
				AffineTransform.getTranslateInstance(
					shadowRatio * size,
					shadowRatio * size)));
		// Adding the stone disc to the cleared area keeps the mask zero under the stone, so
		// drawShaded leaves those pixels alone.
		maskArea.add(im);
		maskGraphics.fill(maskArea);
		maskGraphics.dispose();

		// Types 1 and 2 are half transparent and get no shadow; when shaded, types 2 to 7 get a
		// Particle grain, and when flat, types 0 and 1 are black and the rest white.
		for (int type = 0; type < 8; type++) {
			images[type] = new BufferedImage(
				size + shadowSize,
				size + shadowSize,
				BufferedImage.TYPE_INT_ARGB);
			final Graphics2D graphics = images[type].createGraphics();
			
			graphics.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
			graphics.setRenderingHint(
				RenderingHints.KEY_STROKE_CONTROL,
				RenderingHints.VALUE_STROKE_PURE);
			graphics.setRenderingHint(
				RenderingHints.KEY_COLOR_RENDERING,
				RenderingHints.VALUE_COLOR_RENDER_QUALITY);
			graphics.setRenderingHint(
				RenderingHints.KEY_ALPHA_INTERPOLATION,
				RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);

			if (shaded)
				drawShaded(
					images[type],
					graphics,
					type,
					bounds,
					maskImage,
					sqrSize);
			else
				drawFlat(images[type], graphics, type, bounds);
			graphics.dispose();
		}
	}

	/**Helper method for createShadow.  Draws the shaded stone, clears
	 * everything outside it and, except for types 1 and 2, adds the shadow
	 * from shadowImage.*/
	private void drawShaded(
		final BufferedImage image,
		Graphics2D graphics,
		int type,
		Shape clipping,
		BufferedImage shadowImage,
		int sqrSize) {

		// Built per call, so each sprite type drawn here gets its own Particle.
		final Particle particle = new Particle(size);

		// draw image of shaded stone
		for (int y = 0; y < size; y++) {
			// x2 and y2 are twice the offset of the pixel center from the disc center, keeping the
			// test in integers; e.g. size 10, x 0 gives x2 9.
			final int y2 = size - (2 * y + 1);
			final int y2sqr = y2 * y2;
			for (int x = 0; x < size; x++) {
				final int x2 = size - (2 * x + 1);
				if (x2 * x2 + y2sqr <= sqrSize) {
					switch (type) {
						case 0 :
							image.setRGB(
								x,
								y,
								0xff000000 | sampleColor(size, x, y, null));
							break;
						case 1 :
							image.setRGB(
								x,
								y,
								0x80000000 | sampleColor(size, x, y, null));
							break;
						case 2 :
							image.setRGB(
								x,
								y,
								0x80000000 | sampleColor(size, x, y, particle));
							break;
						default :
							image.setRGB(
								x,
								y,
								0xFF000000
									| sampleColor(size, x, y, particle));
							break;
					}
				}
			}
		}

		// clear everything outside the stone
		graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR));
		graphics.fill(clipping);

		//  add shadow by drawing shadow image with alpha compositing
		if ((type != 1) && (type != 2)) {
			for (int y = 0; y < size + shadowSize; y++) {
				for (int x = 0; x < size + shadowSize; x++) {
					int shadowPixel = shadowImage.getRGB(x, y);
					// Zero mask pixels, including all under the stone, leave the sprite pixel
					// unchanged.
					if (shadowPixel != 0) {
						int shadowAlpha = (shadowPixel >> 24) & 0xff;
						int imagePixel = image.getRGB(x, y);
						int imageAlpha = (imagePixel >> 24) & 0xff;
						// Alphas add up to at most 255, and each channel is scaled by imageAlpha /
						// (imageAlpha + shadowAlpha) with rounding, so cleared pixels become the
						// mask's half-transparent black. E.g. imageAlpha 192 and shadowAlpha 128
						// cut shadowAlpha to 63, giving alpha 255 and channel c becoming (192c +
						// 127) / 255.
						if (shadowAlpha + imageAlpha > 0xff)
							shadowAlpha = 0xff - imageAlpha;
						int pixel = (shadowAlpha + imageAlpha) << 24;
						for (int i = 0; i < 3; i++) {
							pixel |=
								(((((imagePixel >> (i * 8)) & 0xff) * imageAlpha)
									+ ((imageAlpha + shadowAlpha) >> 1))
									/ (imageAlpha + shadowAlpha))
									<< (i * 8);
						}
						image.setRGB(x, y, pixel);
					}
				}
			}
		}
	}

	/** Flat version of drawShaded: black for types 0 and 1, white with a
	 * black rim otherwise; types 1 and 2 are half transparent.  */
	private void drawFlat(BufferedImage image, Graphics2D graphics, int type, Shape clipping) {
		graphics.setColor(Color.black);
		// Fills the whole square black; the white disc inset by 5% leaves a black rim, and the
		// final CLEAR fill removes the corners outside the stone.
		graphics.fillRect(0, 0, size, size);

		if ((type != 0) && (type != 1)) {
			graphics.setColor(Color.white);
			graphics.fill(
				new Ellipse2D.Double(
					size * 0.05,
					size * 0.05,
					size * 0.9,
					size * 0.9));
		}
		// Masking the alpha byte with 0x80 turns opaque pixels half transparent (0xff & 0x80 =
		// 0x80) and keeps the color bytes.
		if ((type == 1) || (type == 2))
			for (int x = 0; x < size; x++)
				for (int y = 0; y < size; y++)
					image.setRGB(x, y, image.getRGB(x, y) & 0x80ffffff);
		graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR));
		graphics.fill(clipping);
	}

	/**Sets triangleShape, crossShape, circleShape and squareShape this stone
	 * should use.*/
	protected void createShapes(double size) {
		// Indices 0, 1, 3 and 4 pick circle, cross, triangle and square in createShape.
		circleShape = createShape(size, 0);
		crossShape = createShape(size, 1);
		triangleShape = createShape(size, 3);
		squareShape = createShape(size, 4);
	}

	private static Shape createShape(double size, int type) {
		Shape toReturn = null;
		new GeneralPath(GeneralPath.WIND_NON_ZERO);
		switch (type) {
			case 0 :
				toReturn = (new Ellipse2D.Double(
					size * 0.25,
					size * 0.25,
					size * 0.50,
					size * 0.50));
				break;
			case 1 :
				GeneralPath temp = new GeneralPath();
				temp.moveTo(
					(float) (size * 0.25), (float) (size * 0.25));
				temp.lineTo(
					(float) (size * 0.75), (float) (size * 0.75));
				temp.moveTo(
					(float) (size * 0.25), (float) (size * 0.75));
				temp.lineTo(
					(float) (size * 0.75), (float) (size * 0.25));
				toReturn = temp;
				break;
			case 3 :
				temp = new GeneralPath();
				// A 0.025 half-width stroke at a 60-degree corner extends its miter 0.025 / sin(30
				// degrees) = 0.05, so with r = 0.45 each outer tip reaches radius 0.5, the stone
				// edge.
				final double r = 0.5 - 0.025/Math.sin(Math.PI/6);
				final double x = 0.5 + r*Math.cos(5.759586531581287);
				final double y = 0.5 - r*Math.sin(5.759586531581287);
				final double x2 = 0.5 + r*Math.cos(3.665191429188092);
				final double y2 = 0.5 - r*Math.sin(3.665191429188092);
				temp.moveTo(
					(float) (size * 0.5), (float) (size * (0.5-r)));
				temp.lineTo(
					(float) (size * x), (float) (size * y));
				temp.lineTo(
					(float) (size * x2), (float) (size * y2));
				temp.closePath();

				toReturn = temp;
				break;
			case 4 :
				// The square's outer stroke edge is side + 0.05 = sqrt(2)/2 wide and centered
				// (inset + side/2 = 0.5), so its outer corners lie on the stone's circle.
				final double inset = 0.5 - 0.25 * Math.sqrt(2.0) + 0.025;
				final double side = 0.5 * Math.sqrt(2.0) - 0.05;
				toReturn =
					new Rectangle2D.Double(
						size * inset,
						size * inset,
						size * side,
						size * side);
				break;
			default :
				break;
		}
		// Every shape is returned as its outline stroked at 5% of the size, so fill draws lines or
		// a ring rather than a solid figure.
		return (new BasicStroke((float) (size * 0.05)))
			.createStrokedShape(toReturn);
	}

	public static int sampleColor(
		final int size,
		final int x,
		final int y,
		final Particle particle) {
			
		// average the shade at four sample points inside the pixel
		int i =
			(int) ((
				shade(size, x + 0.25, y + 0.25, particle)
					+ shade(size, x + 0.75, y + 0.25, particle)
					+ shade(size, x + 0.25, y + 0.75, particle)
					+ shade(size, x + 0.75, y + 0.75, particle))
				* 0.25);
		// Copies the averaged gray into the red, green and blue bytes; callers OR in the alpha.
		return i | (i << 8) | (i << 16);
	}

	/**Computes the brightness, from 0 to 255.9, of the stone surface at
	 * (x, y); a non-null particle adds a grain texture.*/
	public static double shade(int size, double x, double y, final Particle particle) {
		// x1 and y1 are doubled offsets from the center, and z1 uses a sphere of radius 2 * size
		// in these units; inside the sprite square x1^2 + y1^2 <= 2 * size^2, so z1 >= sqrt(2) *
		// size and depth is 0 at the center.
		final double x1 = (size - (x + x));
		final double y1 = (size - (y + y));
		final int diameter = size + size;
		final double z1 = Math.sqrt(diameter * diameter - x1 * x1 - y1 * y1);

		final double depth = 1.0 - z1 / diameter;
		// brightness is the dot product of the unit normal with the light; reflection is the z
		// part of the light mirrored about that normal, so its high powers give a tight highlight
		// where the mirror ray points at the viewer.
		final double brightness = (x1 * lightX + y1 * lightY + z1 * lightZ) / diameter;
		final double reflection = 2.0 * z1 * brightness / diameter - lightZ;
		final double reflection2 = reflection * reflection;
		final double reflection4 = reflection2 * reflection2;
		double toAdd;

		if (particle == null) {
			toAdd =
				reflection4 * 165.0 + brightness * 10.0
				- 5.0;
		} else {

			final double reflection8 = reflection4 * reflection4;
			final double reflection16 = reflection8 * reflection8;
			final double reflection32 = reflection16 * reflection16;
			
			final double phase =
				x * particle.getCosPhase()
					- y * particle.getSinPhase()
					+ particle.getStartRadius();
			final double wave =
				phase + particle.getFade() * Math.cos(phase / 4.0);
			double ringCount;
			// Java's % keeps the dividend's sign, so the fraction lies in [0, 1) for a
			// non-negative sum and is negative otherwise.
			if (particle.getLength() == 0.0)
				ringCount = 1.5;
			else
				ringCount =
					(wave
						+ depth * depth * depth
							* particle.getLifetime()
							* particle.getLength()) % particle.getLength()
					/ particle.getLength();
			// Negative values are folded up by a factor of two and the result is capped at 1, so
			// the grain dims the base shade by at most 15%.
			double totalBrightness = ringCount * particle.getScale() - 0.5;
			if (totalBrightness < 0)
				totalBrightness = -2 * totalBrightness;
			if (totalBrightness > 1)
				totalBrightness = 1;

			toAdd =
				reflection32 * 70.0 + (totalBrightness * 0.15 + 0.85)
						* (brightness * 120.0 + 110.0);
		}
		// Kept just under 256 so the int truncation in sampleColor stays within one byte.
		if (toAdd > 255.9)
			toAdd = 255.9;
		if (toAdd < 0)
			toAdd = 0;
		return toAdd;
	}

	/** minimum value returned by randomSize*/
	private static final int MIN_RANDOM_SIZE = 3;
	/** limits the range of randomSize, such that the size will be no bigger
	 *  than MIN_RANDOM_SIZE + RANDOM_RANGE - 1 */
	private static final int RANDOM_RANGE = 5;
	public static int randomSize() {
		// Yields 3 to 7 inclusive.
		return MIN_RANDOM_SIZE + random.nextInt(RANDOM_RANGE);
	}
	
	/** returns the size for the given level, for level>=0 */
	public static int sizeOf(int level) {
		// E.g. level 7 gives 3 + 2 = 5; levels cycle through the same five values as randomSize.
		return MIN_RANDOM_SIZE + level % RANDOM_RANGE;
	}
	
	public static final int nextIndex(int index) {
		return index+1;
	}

 /**Draws the stone at this point together with its markings.
  * @param offset bit flags of the point, choosing the stone colors and the
  * mark drawn
  * @param sprite sprite index used for stones of type 1
  * @param label the text drawn for a label
  * @param overlay index of the image drawn first*/
	public void drawWithFlags(
		Graphics2D graphics,
		int type,
		int offset,
		int sprite,
		String label,
		int overlay) {
		// Bit 0x2000 forces type 0 and, failing that, 0x4000 forces type 1, whatever type was
		// passed.
		if ((offset & 0x2000) != 0)
			type = 0;
		else if ((offset & 0x4000) != 0)
			type = 1;

		// The overlay image is drawn only when overlay is non-zero and either type is 2 with
		// offset other than exactly 2, or one of bits 0x20, 0x40 and 0x80 is set.
		if (
			(overlay != 0)
				&& ((type == 2) && offset != 2 
				|| (offset & 0xe0) != 0))
			graphics.drawImage(images[overlay], 0, 0, null);

		int innerColor;

		// The inner stone is inset by borderSize on every side; e.g. size 30 gives border 8 and a
		// 14-pixel inner stone at (8, 8).
		final int borderSize = (size + 2) / 4;
		final int innerSize = size - 2 * borderSize;

		if ((offset & 0x200) != 0)
			innerColor = 0;
		else if ((offset & 0x400) != 0)
			innerColor = 1;
		else
			innerColor = 2;
		final boolean isLastMove = (offset & 0x80) != 0;
		// With any of 0xe0 set and no explicit inner color, the stone color moves to innerColor
		// and type becomes 2, so the half-transparent sprite nextIndex(color) is drawn; e.g. type
		// 0 becomes sprite 1.
		if ((offset & 0xe0) != 0 && innerColor == 2) {
			innerColor = type;
			type = 2;
		}
		final boolean isBold = (offset & 1) != 0;

		// Skipped only when both type and innerColor are 2.
		if (type != 2
			|| innerColor != 2) {
			int drawType;
			if (type == 2)
				drawType = nextIndex(innerColor);
			else if (type == 1)
				drawType = sprite;
			else
				// type == 0
				drawType = 0;
			drawSprite(graphics, drawType);
		}

		if ((offset & 0x20) != 0) {
			if ((innerColor == 2)|| (type == 2))
				drawInner(graphics, 0, borderSize);
		} else if ((offset & 0x40) != 0) {
			if ((innerColor == 2)|| (type == 2))
				drawInner(graphics, sprite, borderSize);
		}

		// Clears bits 1, 0x20, 0x40, 0x80, 0x200 and 0x400, handled above, so the lowest remaining
		// bit picks the mark; e.g. offset 0x0C yields 4, a triangle, while 0x2000 or 0x4000 as the
		// lowest bit matches no case.
		final int usefulOffset =
			offset & ~0x6e1;
		// keep only the lowest set bit
		int realOffset = (usefulOffset == 0) ?
			0 :
			(usefulOffset & ~(usefulOffset - 1));
		if ((realOffset != 0) || isBold) {
			graphics.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

			if (isLastMove)
				graphics.setComposite(
					AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .5f));
			graphics.setRenderingHint(
				RenderingHints.KEY_STROKE_CONTROL,
				RenderingHints.VALUE_STROKE_PURE);
			// White on type 0 stones and black on the rest, including type 2 after the swap above.
			graphics.setColor(type == 0 ? Color.white : Color.black);
			// Bit 0x1000 is drawn as the circle mark.
			if (realOffset == 4096)
				realOffset = 16;
			switch (realOffset & ~0x1001) {
				case 4 :
					graphics.fill(triangleShape);
					break;
				case 2048 :
					graphics.fill(crossShape);
					break;
				case 16 :
					graphics.fill(circleShape);
					break;
				case 8 :
				case 256 :
					graphics.fill(squareShape);
					break;
				case 2 :
					// label is dereferenced here, so it must be non-null whenever bit 2 is the
					// chosen mark.
					GlyphVector glyphs =
						(label.length() <= 2 ? smallFont : largeFont)
							.createGlyphVector(
							renderContext,
							label);
					// Centers the outline's bounding box on the stone center, using exactSize so
					// fractional sizes stay centered.
					Rectangle2D bounds = glyphs.getOutline().getBounds2D();
					graphics.drawGlyphVector(
						glyphs,
						(float) (exactSize * 0.5 - bounds.getCenterX()),
						(float) (exactSize * 0.5 - bounds.getCenterY()));
					break;
				default :
					break;
			}
			if (isBold)
				graphics.fill(crossShape);
			// Restores plain source-over after the half-alpha marks of a 0x80 point.
			if (isLastMove)
				graphics.setComposite(AlphaComposite.SrcOver);
		}

		// Reached when 0x200 or 0x400 set an inner color and type is not 2; the inner sprite
		// nextIndex(opponent(type)) is drawn last, over any mark.
		if (innerColor != 2
			&& type != 2) {
			drawInner(graphics, nextIndex(opponent(type)), borderSize);
		}
	}

	private void createInnerStone() {
		final int borderSize = (size + 2) / 4;
		final int innerSize = size - 2 * borderSize;
		// Clamped to 1 so tiny stones still get an inner image.
		innerStone = getOrCreate(
				innerSize < 1 ? 1 : innerSize,
				shaded);
	}

	/** draws the given sprite*/
	protected void drawSprite(Graphics2D graphics, int sprite) {
		graphics.drawImage(images[sprite], 0, 0, null);
	}

	/** draws the given stone*/
	protected void drawInner(Graphics2D graphics, int type, int borderSize) {
		// Built on first use, so creating one stone does not chain into building every smaller
		// inner size.
		if (innerStone == null)
			createInnerStone();

		graphics.drawImage(
			innerStone.images[type],
			borderSize,
			borderSize,
			null);
	}

	/** used for resizing text properly*/	
	private static double measureText(String s) {
		// Measures at size 1000 for precision, then scales back to a unit font size.
		GlyphVector glyphs = baseFont.deriveFont(1000.0f).createGlyphVector(renderContext, s);
		Rectangle2D bounds = glyphs.getOutline().getBounds2D();
		double width = bounds.getWidth();
		double height = bounds.getHeight();
		return Math.sqrt(width * width + height * height) / 1000.0;
	}
	
	private void createOverlays() {
		final Area[] areas = new Area[10];
		for (int i = 0; i < 10; i++)
			areas[i] = new Area();

		// lineWidth is half the line thickness, which is size / 30; thin lines get a half-pixel
		// center, e.g. size 24 gives 12.5, centering the line on a pixel column.
		final float lineWidth = size / (20.0f * 3.0f);
		float lineBounds = size / 2.0f;
		if (lineWidth < 1)
			lineBounds = (float) Math.floor(lineBounds) + 0.5f;

		// left half of the horizontal line
		final Area y =
			new Area(
				new Rectangle2D.Float(
					0,
					lineBounds - lineWidth,
					lineBounds + lineWidth,
					lineWidth * 2));
		// Overlay i is a grid piece with column i % 3 and row i / 3: column 0 lacks the left half,
		// column 2 the right, row 0 the upper and row 2 the lower; overlay 9 keeps all four, and
		// overlay 0 has only right and lower halves.
		for (int i = 0; i < 10; i++) {
			if ((i == 9) || (i % 3 != 0))
				areas[i].add(y);
		}

		// upper half of the vertical line
		final Area x =
			new Area(
				new Rectangle2D.Float(
					lineBounds - lineWidth,
					0,
					lineWidth * 2,
					lineBounds + lineWidth));
		for (int i = 3; i < 10; i++) {
			areas[i].add(x);
		}

		// right half of the horizontal line
		final Area lr =
			new Area(
				new Rectangle2D.Float(
					lineBounds - lineWidth,
					lineBounds - lineWidth,
					size,
					lineWidth * 2));
		for (int i = 0; i < 10; i++) {
			if (i % 3 != 2)
				areas[i].add(lr);
		}

		// lower half of the vertical line
		final Area ud =
			new Area(
				new Rectangle2D.Float(
					lineBounds - lineWidth,
					lineBounds - lineWidth,
					lineWidth * 2,
					size));
		for (int i = 0; i < 10; i++) {
			if (i / 3 != 2)
				areas[i].add(ud);
		}

		// star point
		final float starRad = lineWidth * 4.5714283f;
		// Only overlay 9 gets the filled disc on top of its full cross.
		areas[9].add(
			new Area(
				new Ellipse2D.Double(
					lineBounds - starRad,
					lineBounds - starRad,
					starRad * 2,
					starRad * 2)));

		for (int i = 0; i < 10; i++) {
			final BufferedImage image =
				new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
			// Overlays fill slots 8 to 17 and are size by size, without the shadow margin of the
			// stone sprites.
			images[i + 8] = image;
			Graphics2D graphics = image.createGraphics();
			graphics.setColor(Color.black);
			graphics.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
			graphics.setRenderingHint(
				RenderingHints.KEY_STROKE_CONTROL,
				RenderingHints.VALUE_STROKE_PURE);
			graphics.setRenderingHint(
				RenderingHints.KEY_COLOR_RENDERING,
				RenderingHints.VALUE_COLOR_RENDER_QUALITY);
			graphics.setRenderingHint(
				RenderingHints.KEY_ALPHA_INTERPOLATION,
				RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);

			graphics.fill(areas[i]);
			graphics.dispose();
		}
	}

	/**
	 * Hands package code the class's single Random, the one randomSize draws from.
	 */
	static Random getRandom() {
		return random;
	}
		
}
