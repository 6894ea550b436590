/*
 * Supplies a Swing Metal look-and-feel theme whose colours are fixed constants and whose text is
 * one plain SansSerif font, with the point size given at construction. Each colour getter returns
 * one of the shared constants below. All six text-font getters (control, system, user, menu,
 * window title and sub text) return the same font instance, so every text role in the theme has
 * the same size and style.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 Theme for drawing the KGS GUI.
 */
class KgsMetalTheme extends DefaultMetalTheme {
    /**
     * Built once in the constructor and then never replaced. Because it is a FontUIResource, Swing
     * treats it as a look-and-feel default, so it can be swapped out when the theme or look and
     * feel changes.
     */
    private FontUIResource textFont;

    /**
     * The three primary shades step from darkest (1) to lightest (3). The secondary shades follow
     * the same order, and each secondary shade has equal red, green and blue parts, which makes it
     * a grey.
     */
    public static final ColorUIResource primary1Color = new ColorUIResource(
        102, 102, 153
    );

    private final ColorUIResource primary2Color = new ColorUIResource(
        153, 153, 204
    );

    private static final ColorUIResource primary3Color =
        new ColorUIResource(204, 204, 255);

    private static final ColorUIResource secondary1Color =
        new ColorUIResource(102, 102, 102);

    public static final ColorUIResource secondary2Color =
        new ColorUIResource(153, 153, 153);

    public static final ColorUIResource secondary3Color =
        new ColorUIResource(204, 204, 204);

    public static final ColorUIResource whiteColor =
        new ColorUIResource(Color.white);

    /**
     * The size sets every text font the theme reports; the colours do not depend on it.
     */
    public KgsMetalTheme(int sz) {
        super();
        this.textFont = new FontUIResource("SansSerif", Font.PLAIN, sz);
    }

    @Override public FontUIResource getControlTextFont() {
        return this.textFont;
    }

    @Override public String getName() { return "KGS"; }

    @Override protected ColorUIResource getWhite() { return whiteColor; }

    @Override protected ColorUIResource getPrimary1() {
        return primary1Color;
    }

    @Override protected ColorUIResource getPrimary2() {
        return primary2Color;
    }

    @Override protected ColorUIResource getPrimary3() {
        return primary3Color;
    }

    @Override protected ColorUIResource getSecondary1() {
        return secondary1Color;
    }

    @Override protected ColorUIResource getSecondary2() {
        return secondary2Color;
    }

    @Override protected ColorUIResource getSecondary3() {
        return secondary3Color;
    }

    @Override public FontUIResource getSystemTextFont() {
        return this.textFont;
    }

    @Override public FontUIResource getUserTextFont() {
        return this.textFont;
    }

    @Override public FontUIResource getMenuTextFont() {
        return this.textFont;
    }

    @Override public FontUIResource getWindowTitleFont() {
        return this.textFont;
    }

    @Override public FontUIResource getSubTextFont() {
        return this.textFont;
    }
}

// end of KgsMetalTheme class
