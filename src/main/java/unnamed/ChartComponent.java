/*
 * Draws a line chart of daily short values under a title formatted from a MessageBundle, with
 * y-axis labels, a grey grid, and month and year rows under the x-axis. paint fills the background
 * and passes an inset area to the static drawChart, which can draw on any Graphics2D. drawChart
 * measures every label first, derives the plot area from those sizes, then draws the grid, the
 * series and the axis rows, calling drawMonthLabels once per row. Until setValues supplies an
 * array, paint draws nothing and runs the onReady callback once. drawChart clamps the values it is
 * given in place, so the caller's array changes.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.UIManager;

public class ChartComponent extends JComponent
{
    /**
     * Null until setValues is called; paint treats null as "no data yet" and draws nothing.
     */
    private short[] values = null;
    /**
     * Run at most once, from the first paint that finds no values, and then cleared.
     */
    private Runnable onReady;
    /**
     * Supplies the locale, the clamp bounds, the y-axis step, the label text and the title format.
     */
    private MessageBundle scale;
    public final String title;

    // ------------------------------------------------------------
    public ChartComponent(String title, Runnable onReady,
        MessageBundle scale)
    {
        this.title = title;
        this.onReady = onReady;
        this.scale = scale;
    }

    // ------------------------------------------------------------
    public void setValues(short[] values)
    {
        // Stored without copying; drawChart later clamps its entries in place.
        this.values = values;
        repaint();
    }

    // ------------------------------------------------------------
    public void paint(Graphics g)
    {
        if (values == null) {
            // Cleared after running so repaints before setValues do not run the callback again.
            if (onReady != null) {
                onReady.run();
                onReady = null;
            }
            return;
        }
        // The whole component is filled before the 4-pixel translate; drawChart then gets an area
        // 8 pixels smaller in each direction, leaving a 4-pixel margin.
        g.setColor(UIManager.getColor("org.garbefen.stdBg"));
        g.fillRect(0, 0, getWidth(), getHeight());
        g.translate(4, 4);
        g.setFont(UIManager.getFont("Label.font"));
        drawChart(g, getWidth() - 8, getHeight() - 8, values, title, scale);
    }

    // ------------------------------------------------------------
    public static void drawChart(Graphics g, int width, int height,
        short[] values, String title, MessageBundle scale)
    {
        int days = values.length;
        // Needs a Graphics2D; the rendering hints are set on the caller's Graphics and remain
        // after return.
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
            RenderingHints.VALUE_STROKE_PURE);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
            RenderingHints.VALUE_FRACTIONALMETRICS_ON);

        Font font = g2.getFont();

        // Draw the title.
        Calendar endDate = Calendar.getInstance(scale.locale);
        Calendar startDate = (Calendar) endDate.clone();
        // The covered span ends now and starts one day earlier per value, e.g. 30 values give a
        // 30-day range.
        startDate.add(Calendar.DAY_OF_YEAR, -days);
        // The message key depends on whether there is more than one value; both keys get the title
        // and the start and end dates.
        String text =
            scale.format(values.length > 1 ? -669080760 : -669080759, 
                new Object[] { title, startDate.getTime(), endDate.getTime()});
        Rectangle2D textBounds;
        textBounds = font.getStringBounds(text, g2.getFontRenderContext());
        g2.setColor(Color.black);
        // Centred horizontally; subtracting minY puts the top of the text at y 0.
        g2.drawString(text, (float) ((width - textBounds.getWidth()) * 0.5 - textBounds
            .getMinX()), (float) -textBounds.getMinY());

        // With one value or none, only the title is drawn.
        if (values.length <= 1)
            return;

        // Figure out where to put the month label stuff.
        ArrayList months = new ArrayList();
        ArrayList monthNames = new ArrayList();
        ArrayList monthBounds = new ArrayList();
        ArrayList years = new ArrayList();
        ArrayList yearNames = new ArrayList();
        ArrayList yearBounds = new ArrayList();
        // start keeps the range start with its hour set to zero; the calendar is then moved to the
        // first of that month so month ticks fall on month boundaries.
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        Date end = endDate.getTime();
        Date start = startDate.getTime();
        startDate.set(Calendar.DATE, 1);

        int lastYear = -1;
        double lineHeight = 0;
        double baseline = 0;
        DateFormatSymbols symbols = new DateFormatSymbols(scale.locale);
        // Each pass records the first day of one month before end, with its short name and bounds;
        // a range from 20 March to 5 May records 1 March, 1 April and 1 May.
        while (startDate.getTime().compareTo(end) < 0) {
            months.add(startDate.getTime());
            String name = symbols.getShortMonths()[startDate.get(Calendar.MONTH)];
            monthNames.add(name);
            textBounds =
                font.getStringBounds(name, g2.getFontRenderContext());
            monthBounds.add(textBounds);
            // lineHeight and baseline track the tallest label and the largest ascent (most
            // negative minY) across both rows.
            if (textBounds.getHeight() > lineHeight)
                lineHeight = textBounds.getHeight();
            if (textBounds.getMinY() < baseline)
                baseline = textBounds.getMinY();

            // The first month opens a year entry since lastYear starts at -1; each later change of
            // calendar year adds another.
            if (startDate.get(Calendar.YEAR) != lastYear) {
                lastYear = startDate.get(Calendar.YEAR);
                years.add(startDate.getTime());
                name = Integer.toString(lastYear);
                yearNames.add(name);
                textBounds =
                    font.getStringBounds(name,
                        g2.getFontRenderContext());
                yearBounds.add(textBounds);
                if (textBounds.getHeight() > lineHeight)
                    lineHeight = textBounds.getHeight();
                if (textBounds.getMinY() < baseline)
                    baseline = textBounds.getMinY();
            }
            startDate.add(Calendar.MONTH, 1);
        }

        // Turn the lowest label top into a positive ascent.
        baseline = -baseline;

        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < days; i++) {
            // Entries equal to 32767 are left out of the range here and break the line when it is
            // drawn.
            if (values[i] != 32767) {
                // Clamped in place between getMaxLength() as the lower bound and getFlags() as the
                // upper bound.
                values[i] =
                    (short) Math.min(Math.max(values[i], scale.getMaxLength()),
                        scale.getFlags());
                if (values[i] > max)
                    max = values[i];
                if (values[i] < min)
                    min = values[i];
            }
        }

        // A flat series is widened by one so the rounded axis spans at least one interval, e.g.
        // min = max = 20 with interval 10 gives an axis from 20 to 30.
        if (min == max)
            max++;
        int interval = scale.getCount();
        // Rounds outward to interval multiples, e.g. min 13, max 47, interval 10 gives 10 and 50,
        // so 253 sizes the arrays for five labels: 10, 20, 30, 40, 50.
        int fixedMin = (int) (interval * Math.floor((double) min / interval));
        int fixedMax = (int) (interval * Math.ceil((double) max / interval));

        // Calculate the maximum width for the y-axis.
        double labelWidth = 0;
        String[] labels = new String[(fixedMax - fixedMin) / interval + 1];
        Rectangle2D[] bounds =
            new Rectangle2D[(fixedMax - fixedMin) / interval + 1];
        double labelHeight = 0;
        int labelIndex = 0;
        // All labels are measured before drawing so the widest one sets the left margin.
        for (int i = fixedMin; i <= fixedMax; i += interval) {
            labels[labelIndex] = scale.getLabel(i);
            bounds[labelIndex++] =
                font.getStringBounds(labels[labelIndex - 1],
                    g2.getFontRenderContext());
            if (bounds[labelIndex - 1].getWidth() > labelWidth)
                labelWidth = bounds[labelIndex - 1].getWidth();
            if (bounds[labelIndex - 1].getHeight() > labelHeight)
                labelHeight = bounds[labelIndex - 1].getHeight();
        }

        // Calculate the available width and height.
        int minx = (int) Math.ceil(labelWidth) + 2;
        // miny is the height of textBounds plus 2, the space kept above the plot.
        int miny = (int) Math.ceil(textBounds.getHeight()) + 2;
        // From here on width and height describe only the plot area, whose corner is at (minx,
        // miny).
        width -= minx;
        height -= miny;

        // Leave space for the months and years on the x-axis.
        height -= (int) Math.ceil(lineHeight * 2) + 4;

        // Fill in the background.
        g2.fillRect(minx, miny, width, height);

        // Draw the y axis and labels.
        if (days == 0)
            return;
        // The first day sits on the left edge and the last on the right, e.g. width 301 and 31
        // days give 10 pixels per day.
        float rwidth = (width - 1F) / (days - 1);
        float xoffset = minx + 0.5F;
        // Negative, so larger values are drawn higher; with yoffset, fixedMax maps to miny + 0.5
        // and fixedMin to miny + height - 0.5, half-pixel offsets that centre 1-pixel strokes on
        // pixel rows.
        float rheight = (height - 1F) / (fixedMin - fixedMax);
        float yoffset = miny - fixedMax * rheight + 0.5F;
        GeneralPath grid = new GeneralPath(GeneralPath.WIND_EVEN_ODD, days);
        BasicStroke stroker = new BasicStroke(1F);

        labelIndex = 0;
        for (int i = fixedMin; i <= fixedMax; i += interval) {
            // One horizontal grid line per label, across the full plot width.
            grid.moveTo(xoffset, i * rheight + yoffset);
            grid.lineTo(width - 1F + xoffset, i * rheight + yoffset);

            // Right-aligned against labelWidth and shifted down by half the ascent, so the text
            // sits roughly centred on its grid line.
            g2.drawString(labels[labelIndex], (float) (labelWidth - bounds[labelIndex]
                .getMaxX()), (float) (i * rheight + yoffset - bounds[labelIndex]
                .getMinY() * 0.5));
            labelIndex++;
        }

        // Draw the grid.
        g2.setColor(new Color(0.5F, 0.5F, 0.5F));
        g2.fill(stroker.createStrokedShape(grid));

        // Draw the line.
        grid.reset();
        // moved is true while the path is between runs: at the start and after each 32767 entry.
        boolean moved = true;
        grid.moveTo(xoffset, values[0] * rheight + yoffset);
        for (int i = 0; i < days; i++) {
            if (values[i] == 32767) {
                if (!moved) {
                    // A run that ends at a gap is extended a quarter step past its last point, at
                    // that point's height.
                    grid.lineTo(xoffset + (i - 0.75F) * rwidth, values[i - 1]
                        * rheight + yoffset);
                    moved = true;
                }
            } else {
                if (moved) {
                    // A run restarts a quarter step left of its first point, or at the left edge
                    // for day 0; a lone value between gaps becomes a level segment half a step
                    // wide, from i - 0.25 to i + 0.25.
                    grid.moveTo(xoffset + (i == 0 ? 0
                        : (i - 0.25F) * rwidth), values[i] * rheight + yoffset);
                    moved = false;
                } else
                    grid.lineTo(xoffset + i * rwidth, values[i] * rheight
                        + yoffset);
            }
        }
        // When the last run began on the final day, this finishes its quarter-step stub; otherwise
        // it repeats the last point.
        if (!moved && days > 1) {
            grid.lineTo(xoffset + (days - 1) * rwidth, values[days - 1] * rheight
                + yoffset);
        }
        g2.setColor(Color.green);
        g2.fill(stroker.createStrokedShape(grid));

        g2.setColor(Color.black);
        // Month row: ticks one label line plus 2.5 tall hang below the plot, with names on the
        // first line; passing years lets it leave out ticks at year starts.
        drawMonthLabels(g2, stroker, minx + 0.5F, miny + height - 0.5F, width
            - 1F, (float) (baseline + 2.5), (float) (lineHeight + 2.5), months,
            monthNames, monthBounds, years, start.getTime(), end.getTime());

        // Year row: names on the second line, ticks long enough to cross both rows; with null
        // years every boundary but the first gets a tick.
        drawMonthLabels(g2, stroker, minx + 0.5F, miny + height + -0.5F,
            width - 1F, (float) (baseline + lineHeight + 4.5),
            (float) (lineHeight * 2 + 4.5), years, yearNames, yearBounds, null,
            start.getTime(), end.getTime());

        // Draw the frame around the chart.
        g2.setColor(Color.white);
        // The frame is drawn last, over the edges of the grid and the line.
        g2.fill(stroker.createStrokedShape(new Rectangle2D.Float(minx + 0.5F, miny + 0.5F,
            width - 1F, height - 1F)));
    }

    // ------------------------------------------------------------
    private static void drawMonthLabels(Graphics2D g, BasicStroke stroker,
        float xoffset, float yoffset, float monthWidth, float lineOffset,
        float lineLength, ArrayList months, ArrayList monthNames,
        ArrayList monthBounds, ArrayList years, long start, long end)
    {
        // Ticks are collected into one path and filled once at the end.
        GeneralPath grid = new GeneralPath();
        // A lone entry is centred across the width and gets no tick.
        if (months.size() == 1) {
            Rectangle2D bounds = (Rectangle2D) monthBounds.get(0);
            g.drawString((String) monthNames.get(0),
                (float) (xoffset + (monthWidth
                    - bounds.getWidth())
                    * 0.5 - bounds.getMinX()), yoffset + lineOffset);
            return;
        }

        int yearVal = 0;
        long year = 0L;
        // With more than one year start, year holds the latest start not yet matched; the
        // right-to-left walk below meets them in that order.
        if (years != null && years.size() > 1) {
            yearVal = years.size() - 1;
            year = ((Date) years.get(yearVal)).getTime();
        }

        float lastx = 0F;
        // Walks from the rightmost entry, so lastx holds the tick of the entry to the right when
        // an entry is checked.
        for (int i = months.size() - 1; i >= 0; i--) {
            long monthTime;
            // The first entry can begin before the range, so its position is clamped to start, the
            // left edge.
            if (i == 0)
                monthTime = start;
            else
                monthTime = ((Date) months.get(i)).getTime();
            // Position is the fraction of the range elapsed, e.g. a month starting halfway through
            // with monthWidth 400 lands at xoffset + 200.
            float x =
                xoffset + (float) (monthTime - start)
                    / (end - start)
                    * monthWidth;
            // A month that begins a year gets no short tick, since the year row draws a longer one
            // at that x; the match moves year back to the previous year start.
            if (year == monthTime) {
                if (--yearVal >= 0)
                    year = ((Date) years.get(yearVal)).getTime();
            } else if (i > 0) {
                grid.moveTo(x, yoffset);
                grid.lineTo(x, yoffset + lineLength);
            }

            Rectangle2D bounds = (Rectangle2D) monthBounds.get(i);
            // Names go 2 pixels right of their tick and are dropped if they would pass the right
            // edge; the first name must also end 3 pixels before the next tick.
            if (x + 2 + bounds.getMaxX() < xoffset + monthWidth
                && (i > 0 || x + 3 + bounds.getMaxX() < lastx)) {
                g.drawString((String) monthNames.get(i), x + 2, yoffset
                    + lineOffset);
            }
            lastx = x;
        }

        g.fill(stroker.createStrokedShape(grid));
    }
}
