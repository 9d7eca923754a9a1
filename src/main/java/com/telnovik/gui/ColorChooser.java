/*
 * Provides one color-picking dialog whose three tabs all edit one shared SimpleColorModel: a fixed
 * swatch grid, RGB sliders with number fields, and HSB sliders with number fields. Every model
 * setter recomputes the other color space and pushes the result into the active ColorWell, so the
 * row of wells under the tabs shows each edit as it happens. showDialog builds the single static
 * instance on first use, loads the given color into the leftmost well and the model, and refreshes
 * the slider tabs before handing over to the inherited showDialog(String). getChosenColor and
 * getChosenColorRGB then read the model. freeDialog saves the window position, the eight extra
 * well colors and the selected tab to BuilderPreferences, where the constructor and addComponents
 * read them back, and it drops the shared static images.
 */
package com.telnovik.gui;

import com.telnovik.Client;
import com.telnovik.devkit.preferences.BuilderPreferences;
import com.telnovik.devkit.properties.Props;
import com.telnovik.gui.plaf.BLookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.MemoryImageSource;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A ColorChooser class.
 */
public class ColorChooser extends OkCancelDialog implements ChangeListener {
  /**
   * The one live dialog instance. It is null until showDialog first builds it and null again after
   * freeDialog; the static getters dereference it, so they may only be called while a dialog
   * exists.
   */
  private static ColorChooser colorChooser = null;

  /**
   * Constraints handed to addComponents, kept so the tab panels' constructors can reuse and
   * rewrite the same object. It must be assigned before any of those panels is created.
   */
  private GridBagConstraints constraints;

  /**
   * The single model every tab reads and writes. It is package-visible so the nested panels and
   * sliders reach it through their owner.
   */
  SimpleColorModel colorModel = new SimpleColorModel();
  /**
   * Tabs in the order swatches, RGB, HSB; the stored ColorChooser.chooser index 0..2 refers to
   * that order.
   */
  private JTabbedPane choosers;
  private SwatchesChooser swatchesChooser;
  private RgbChooser rgbChooser;
  private HsbChooser hsbChooser;
  /**
   * Leftmost well, which showDialog loads with the color passed in.
   */
  private ColorWell oldColor;
  /**
   * The well that receives every model change. Exactly one well has its active flag set, and it
   * starts as oldColor.
   */
  private ColorWell activeColorWell;

  /**
   * Number of extra wells, persisted as ColorChooser.colorWell0 through ColorChooser.colorWell7.
   */
  private static final int COLORWELL_COUNT = 8;
  private ColorWell[] colorWells;
  /**
   * A 24 by 24 checkerboard shared by all wells and built by the first one constructed, so
   * translucent colors show the checks through them; freeDialog flushes it.
   */
  private static Image colorWellBackgroundImage = null;

  /* Shared pixel buffer and image source used by the gradient sliders. */
  private static int[] pixels = null;
  /**
   * Reads from the shared pixels buffer; each slider paint builds a fresh Image from it after
   * rewriting the buffer.
   */
  private static MemoryImageSource imageSource;
  /**
   * A 224 by 16 checkerboard drawn behind the alpha slider's gradient, built by the first alpha
   * slider.
   */
  private static Image alphaBackgroundImage = null;

  /**
   * Creates a ColorChooser object.
   */
  private ColorChooser() {
    super(Props.props);

    // -1000 marks a coordinate that was never stored, and setLocation is called only when both
    // were saved. A stored value that is not a number makes parseInt throw.
    int x = Integer.parseInt(BuilderPreferences.props.getProperty("ColorChooser.x", "-1000"));
    int y = Integer.parseInt(BuilderPreferences.props.getProperty("ColorChooser.y", "-1000"));

    if (x != -1000 && y != -1000) setLocation(x, y);

    setResizable(false);
  }

  /**
   * Makes the given well the target of edits and loads its color into the model. activeColorWell
   * must switch before colorModel.setColor, because that setter writes the color back into
   * activeColorWell; in the other order the new well's color would be copied over the old well.
   * Clicking the well that is already active does nothing, and the swatches tab has no state to
   * refresh.
   */
  private void activateColorWell(ColorWell colorWell) {
    if (colorWell != activeColorWell) {
      activeColorWell.setActive(false);
      this.activeColorWell = colorWell;
      activeColorWell.setActive(true);

      colorModel.setColor(activeColorWell.getColor());

      rgbChooser.refresh();
      hsbChooser.refresh();
    }
  }

  /**
   * Adds Swing components.
   */
  protected void addComponents(JPanel panel, GridBagLayout gridbag,
                               GridBagConstraints constraints) {
    // Stored first because the three tab panels created below place their own children with this
    // same object. GridBagLayout.setConstraints keeps a copy, so rewriting the fields before each
    // component is placed leaves earlier placements alone.
    this.constraints = constraints;

    choosers = new JTabbedPane();

    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1;
    constraints.weighty = 1;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.insets = new Insets(0, 0, 6, 0);
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.fill = GridBagConstraints.BOTH;

    gridbag.setConstraints(choosers, constraints);
    panel.add(choosers);

    // Each tab panel changes these shared constraints in its constructor; every field is reset
    // again before the well panel is placed below.
    swatchesChooser = new SwatchesChooser(this);

    choosers.addTab(Client.bundle.getString("COLORCHOOSER_SWATCHES_TAB"), swatchesChooser);

    rgbChooser = new RgbChooser(this);

    choosers.addTab(Client.bundle.getString("COLORCHOOSER_RGB_TAB"), rgbChooser);

    hsbChooser = new HsbChooser(this);

    choosers.addTab(Client.bundle.getString("COLORCHOOSER_HSB_TAB"), hsbChooser);

    // Restores the last selected tab. A stored index outside 0..2 is ignored, which leaves the
    // first tab selected.
    int c = Integer.parseInt(BuilderPreferences.props.getProperty("ColorChooser.chooser", "0"));

    if (c >= 0 && c <= 2) choosers.setSelectedIndex(c);

    // Added only after the restore above, so restoring the tab does not trigger a refresh.
    choosers.addChangeListener(this);

    // Second row of the dialog: a nested grid holding oldColor at column 0 and the eight stored
    // wells in columns 1..8.
    JPanel wellPanel = new JPanel();
    GridBagLayout wellbag = new GridBagLayout();

    wellPanel.setLayout(wellbag);

    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.weightx = 1;
    constraints.weighty = 0;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.insets = new Insets(0, 0, 0, 0);
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.fill = GridBagConstraints.HORIZONTAL;

    gridbag.setConstraints(wellPanel, constraints);
    panel.add(wellPanel);

    // One listener serves all nine wells; it takes the clicked well from the event source.
    ColorWellListener listener = new ColorWellListener(this);

    // Starts as opaque black and active; showDialog later overwrites its color.
    oldColor = new ColorWell(this, 0xff000000);

    oldColor.addMouseListener(listener);

    activeColorWell = oldColor;
    // The flag is set directly here, not through activateColorWell, because there is no previous
    // active well to clear yet.
    activeColorWell.setActive(true);

    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1;
    constraints.weighty = 0;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.insets = new Insets(0, 0, 0, 0);
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.NONE;

    wellbag.setConstraints(oldColor, constraints);
    wellPanel.add(oldColor);

    // The extra wells keep their colors across dialog sessions through BuilderPreferences.
    colorWells = new ColorWell[COLORWELL_COUNT];

    for (int i = 0; i < COLORWELL_COUNT; i += 1) {
      // The default -16777216 is the signed int form of 0xff000000, opaque black, which is the
      // same format freeDialog writes back through Color.getRGB. A stored value that is not a
      // number makes parseInt throw.
      int rgb = Integer.parseInt(BuilderPreferences.props.getProperty("ColorChooser.colorWell" + i, "-16777216"));

      colorWells[i] = new ColorWell(this, rgb);

      colorWells[i].addMouseListener(listener);

      // These wells take no horizontal weight and sit 6 pixels apart. oldColor has weight 1 and a
      // WEST anchor, so its cell absorbs the spare width and the other wells are pushed to the
      // right.
      constraints.gridx = i + 1;
      constraints.gridy = 0;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(0, 6, 0, 0);
      constraints.anchor = GridBagConstraints.EAST;
      constraints.fill = GridBagConstraints.NONE;

      wellbag.setConstraints(colorWells[i], constraints);
      wellPanel.add(colorWells[i]);
    }
  }

  /**
   * Fills an int array.
   */
  private void fillRect(int[] array, int width, int x, int y, int w, int h, int color) {
    // Writes color into the w by h rectangle at (x, y) of a row-major image whose rows are width
    // pixels long, so pixel (u, v) is at u + v * width. Nothing is clipped and the rectangle must
    // lie inside the array; for example, in a 24-wide image, x 18 with w 6 reaches column 23 and
    // no further.
    for (int v = y; v < y + h; v += 1)
      for (int u = x; u < x + w; u += 1)
        array[u + v * width] = color;
  }

  /**
   * Deletes the dialog.
   */
  public static void freeDialog() {
    // Does nothing when no dialog exists, so repeated calls are harmless. The tab listener is
    // removed first so that tab changes no longer call stateChanged once the fields below are
    // cleared.
    if (colorChooser != null) {
      colorChooser.choosers.removeChangeListener(colorChooser);

      Point point = colorChooser.getLocation();

      BuilderPreferences.props.setProperty("ColorChooser.x", String.valueOf(point.x));
      BuilderPreferences.props.setProperty("ColorChooser.y", String.valueOf(point.y));

      // Each extra well's color is stored as a signed decimal ARGB int, the format addComponents
      // parses.
      for (int i = 0; i < COLORWELL_COUNT; i += 1)
        BuilderPreferences.props.setProperty("ColorChooser.colorWell" + i, String.valueOf(colorChooser.colorWells[i].getColor().getRGB()));

      BuilderPreferences.props.setProperty("ColorChooser.chooser", String.valueOf(colorChooser.choosers.getSelectedIndex()));

      // Dropping the instance references means the next showDialog builds a fresh dialog rather
      // than reusing this one.
      colorChooser.constraints = null;
      colorChooser.colorModel = null;
      colorChooser.choosers = null;
      colorChooser.swatchesChooser = null;
      colorChooser.rgbChooser = null;
      colorChooser.hsbChooser = null;
      colorChooser.oldColor = null;
      colorChooser.activeColorWell = null;
      colorChooser.colorWells = null;

      // The static images belong to the class, not the instance, so they are flushed and dropped
      // here too; the next wells and alpha slider rebuild them.
      colorWellBackgroundImage.flush();
      colorWellBackgroundImage = null;

      // With pixels null, the next GradientSlider allocates a new buffer and image source.
      pixels = null;

      imageSource = null;

      alphaBackgroundImage.flush();
      alphaBackgroundImage = null;

      colorChooser.free();
      colorChooser = null;
    }
  }

  /**
   * Returns the chosen color.
   */
  public static Color getChosenColor() {
    // Reads the model, which holds the last edit even after the dialog closes. A dialog must
    // exist.
    return colorChooser.colorModel.getColor();
  }

  /**
   * Returns the chosen color (as an int).
   */
  public static int getChosenColorRGB() {
    // The same value as getChosenColor, packed as ARGB; opaque pure red gives 0xffff0000.
    return colorChooser.colorModel.getColorRGB();
  }

  /**
   * Returns the help text.
   */
  public String getHelpText() {
    return Client.bundle.getString("COLORCHOOSER_HELP");
  }

  /**
   * Shows the dialog.
   */
  public static boolean showDialog(String title, int color) {
    // The second argument of the Color constructor keeps the top byte as alpha instead of forcing
    // the color opaque.
    return showDialog(title, new Color(color, true));
  }

  /**
   * Shows the dialog.
   */
  public static boolean showDialog(String title, Color color) {
    // Reuses the one instance, so earlier well colors and the selected tab carry over between
    // calls.
    if (colorChooser == null) colorChooser = new ColorChooser();

    // Switching back to oldColor first makes the following setColor land in that well rather than
    // in whichever well was clicked last time.
    colorChooser.activateColorWell(colorChooser.oldColor);

    colorChooser.colorModel.setColor(color);

    // Sliders and fields follow the model only through refresh, so both tabs are brought in line
    // before the dialog shows.
    colorChooser.rgbChooser.refresh();
    colorChooser.hsbChooser.refresh();

    // Returns the inherited showDialog(String) result unchanged.
    return colorChooser.showDialog(title);
  }

  /**
   * Handles the change event.
   */
  public void stateChanged(ChangeEvent event) {
    // Called when the selected tab changes. Edits from the swatches tab do not touch the slider
    // tabs, so the newly shown tab is brought up to date here; the swatches tab has nothing to
    // refresh.
    Component component = choosers.getSelectedComponent();

    if (component == rgbChooser)
      rgbChooser.refresh();
    else if (component == hsbChooser)
      hsbChooser.refresh();
  }

  /**
   * A colorChooser model class.
   */
  class SimpleColorModel {
    /**
     * Hue is in whole degrees 0..359, and saturation and brightness are percentages 0..100. Both
     * color spaces are stored, and every setter recomputes the one it was not given.
     */
    private int hue;
    private int saturation;
    private int brightness;
    private int red;
    private int green;
    private int blue;
    /**
     * A transparency percentage, the reverse of Color's alpha: 0 is opaque and 100 is fully
     * transparent, matching the alpha sliders and fields.
     */
    private int alpha;

    /**
     * Creates a SimpleColorModel object.
     */
    public SimpleColorModel() {
    }

    /**
     * Returns the alpha value.
     */
    public int getAlpha() {
      return alpha;
    }

    /**
     * Returns the blue value.
     */
    public int getBlue() {
      return blue;
    }

    /**
     * Returns the brightness.
     */
    public int getBrightness() {
      return brightness;
    }

    /**
     * Returns the color.
     */
    public Color getColor() {
      // Converts the percentage back to a 0..255 alpha with integer math: alpha 0 gives 255, 50
      // gives 255 - 127 = 128, and 100 gives 0.
      return new Color(red, green, blue, 255 - (alpha * 255 / 100));
    }

    /**
     * Returns the color (as an int).
     */
    public int getColorRGB() {
      // Packs the same alpha as getColor above the RGB bytes. An alpha byte of 128 or more makes
      // the int negative, which is the usual signed form.
      return ((255 - (alpha * 255 / 100)) << 24) | (red << 16) | (green << 8) | blue;
    }

    /**
     * Returns the green value.
     */
    public int getGreen() {
      return green;
    }

    /**
     * Returns the hue.
     */
    public int getHue() {
      return hue;
    }

    /**
     * Returns the red value.
     */
    public int getRed() {
      return red;
    }

    /**
     * Returns the saturation.
     */
    public int getSaturation() {
      return saturation;
    }

    /**
     * Sets the color.
     */
    public void setColor(int rgb) {
      // Unpacks ARGB and turns the alpha byte into a transparency percentage: byte 255 gives 100 -
      // 100 = 0, byte 128 gives 100 - 12800 / 255 = 50, and byte 0 gives 100. Several bytes map to
      // one percentage, so a round trip can shift alpha slightly; byte 200 becomes 22 percent and
      // returns as 199.
      setColorRGB((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff, 100 - ((rgb >> 24) & 0xff) * 100 / 255);
    }

    /**
     * Sets the color.
     */
    public void setColor(Color color) {
      // The same conversion as the int form, with the channels read from a Color.
      setColorRGB(color.getRed(), color.getGreen(), color.getBlue(), 100 - color.getAlpha() * 100 / 255);
    }

    /**
     * Sets the color (HSB).
     */
    public void setColorHSB(int h, int s, int b, int a) {
      // Stores the HSB values exactly as given, then derives RGB. The given hue is kept rather
      // than recomputed, so a gray with saturation 0 still remembers where the hue slider was. For
      // example, h 0, s 0 and b 50 give brightness 0.5 and RGB 128, 128, 128.
      hue = h;
      saturation = s;
      brightness = b;
      alpha = a;

      int tmp = Color.HSBtoRGB(hue / 359.0f, saturation / 100.0f, brightness / 100.0f);

      red = (tmp >> 16) & 0xff;
      green = (tmp >> 8) & 0xff;
      blue = tmp & 0xff;

      // Pushes the result into whichever well is active; every edit path reaches the visible wells
      // this way.
      activeColorWell.setColor(colorModel.getColor());
    }

    /**
     * Sets the color (RGB).
     */
    public void setColorRGB(int r, int g, int b, int a) {
      // Stores RGB and alpha as given; the HSB fields are recomputed below and may round.
      red = r;
      blue = b;
      green = g;
      alpha = a;

      float hsb[] = new float[3];

      // Color.RGBtoHSB gives fractions in 0..1, which are scaled and rounded to the model's
      // integer ranges. For example, 0, 255, 0 gives a hue fraction of one third, so hue =
      // (int)(0.5 + 119.67) = 120, with saturation 100 and brightness 100.
      Color.RGBtoHSB(r, g, b, hsb);

      hue = (int) (0.5 + hsb[0] * 359.0f);
      saturation = (int) (0.5 + hsb[1] * 100.0f);
      brightness = (int) (0.5 + hsb[2] * 100.0f);

      hsb = null;

      // As in setColorHSB, the new color goes straight to the active well.
      activeColorWell.setColor(colorModel.getColor());
    }
  }

  /**
   * A color well class.
   */
  static class ColorWell extends JComponent {
    private final ColorChooser owner;
    private Color color;
    private boolean isActive;

    /**
     * Creates a ColorWell object.
     */
    public ColorWell(ColorChooser colorChooser, int rgb) {
      this.owner = colorChooser;

      // The second Color argument keeps the stored alpha, so translucent well colors are kept as
      // they are.
      color = new Color(rgb, true);
      isActive = false;

      setBorder(null);
      setOpaque(true);

      // Fixed at 26 by 26: a 24 by 24 fill inside a one-pixel edge on every side.
      setMinimumSize(new Dimension(26, 26));
      setPreferredSize(new Dimension(26, 26));
      setMaximumSize(new Dimension(26, 26));

      // Built once for all wells. Each 12 by 12 step paints two black and two white 6 by 6 squares
      // on the diagonals, which gives an alternating 24 by 24 checkerboard.
      if (colorWellBackgroundImage == null) {
        int[] pixels = new int[24 * 24];

        for (int v = 0; v < 24; v += 12) {
          for (int u = 0; u < 24; u += 12) {
            colorChooser.fillRect(pixels, 24, u, v, 6, 6, 0xff000000);
            colorChooser.fillRect(pixels, 24, u + 6, v + 6, 6, 6, 0xff000000);

            colorChooser.fillRect(pixels, 24, u + 6, v, 6, 6, 0xffffffff);
            colorChooser.fillRect(pixels, 24, u, v + 6, 6, 6, 0xffffffff);
          }
        }

        colorWellBackgroundImage = createImage(new MemoryImageSource(24, 24, pixels, 0, 24));

        pixels = null;
      }
    }

    /**
     * Returns the color.
     */
    public Color getColor() {
      return color;
    }

    /**
     * Paints the color well.
     */
    protected void paintComponent(Graphics graphics) {
      super.paintComponent(graphics);

      // Size comes from layout; with the fixed 26 by 26 size the fill below is 24 by 24.
      int colorWellWidth = getWidth();
      int colorWellHeight = getHeight();

      // The checkerboard goes down first and the color is filled over the same area, so it shows
      // only through translucent colors.
      graphics.drawImage(colorWellBackgroundImage, 1, 1, null, null);

      graphics.setColor(color);

      graphics.fillRect(1, 1, colorWellWidth - 2, colorWellHeight - 2);

      // The active well swaps its edge shades: very dark inner and medium outer lines on the top
      // and left with lightest on the bottom and right. An inactive well has lightest on the top
      // and left and very dark on the bottom and right, so the selected well stands out.
      if (isActive) {
        graphics.setColor(BLookAndFeel.getGuiVeryDark());

        graphics.drawLine(1, 1, 1, colorWellHeight - 3);
        graphics.drawLine(2, 1, colorWellWidth - 3, 1);

        graphics.setColor(BLookAndFeel.getGuiMedium());
      } else
        graphics.setColor(BLookAndFeel.getGuiLightest());

      graphics.drawLine(0, 0, 0, colorWellHeight - 2);
      graphics.drawLine(1, 0, colorWellWidth - 2, 0);

      if (isActive)
        graphics.setColor(BLookAndFeel.getGuiLightest());
      else
        graphics.setColor(BLookAndFeel.getGuiVeryDark());

      // The bottom and right edges use the opposite shade to the top and left.
      graphics.drawLine(0, colorWellHeight - 1, colorWellWidth - 1, colorWellHeight - 1);
      graphics.drawLine(colorWellWidth - 1, 0, colorWellWidth - 1, colorWellHeight - 1);
    }

    /**
     * Sets this color well as active.
     */
    public void setActive(boolean b) {
      isActive = b;

      repaint();
    }

    /**
     * Sets the color.
     */
    public void setColor(Color color) {
      this.color = color;

      // repaint only schedules a paint, so the new color shows on the next paint pass.
      repaint();
    }
  }

  /**
   * A color well listener class.
   */
  private static class ColorWellListener extends MouseAdapter {
    private final ColorChooser owner;

    /**
     * Creates a ColorWellListener object.
     */
    ColorWellListener(ColorChooser colorChooser) {
      this.owner = colorChooser;
    }

    /**
     * Fires on release over any well, including oldColor. The source is always a ColorWell because
     * the listener is added only to wells.
     */
    public void mouseReleased(MouseEvent event) {
      owner.activateColorWell((ColorWell) event.getSource());
    }
  }

  /**
   * A swatches chooser class.
   */
  private static class SwatchesChooser extends JPanel {
    private final ColorChooser owner;

    /**
     * Creates a SwatchesChooser object.
     */
    public SwatchesChooser(ColorChooser colorChooser) {
      this.owner = colorChooser;

      GridBagLayout gridbag = new GridBagLayout();

      setLayout(gridbag);

      // Centers the fixed-size swatch grid in the tab without stretching it. It uses the dialog's
      // shared constraints, which must already be set.
      SwatchesPanel labelPanel = new SwatchesPanel(colorChooser);

      colorChooser.constraints.gridx = 0;
      colorChooser.constraints.gridy = 0;
      colorChooser.constraints.weightx = 1;
      colorChooser.constraints.weighty = 1;
      colorChooser.constraints.gridwidth = 1;
      colorChooser.constraints.gridheight = 1;
      colorChooser.constraints.insets = new Insets(2, 2, 0, 0);
      colorChooser.constraints.anchor = GridBagConstraints.CENTER;
      colorChooser.constraints.fill = GridBagConstraints.NONE;

      gridbag.setConstraints(labelPanel, colorChooser.constraints);
      add(labelPanel);
    }
  }

  /**
   * A swatches panel class.
   */
  static class SwatchesPanel extends JPanel {
    final ColorChooser owner;
    /**
     * 20 columns by 6 rows of 14-pixel squares make a 280 by 84 image, which matches the 120 RGB
     * triples in palette.
     */
    private final int HOR_SWATCHES = 20;
    private final int VER_SWATCHES = 6;
    private final int SWATCH_WIDTH = 14;
    private final int SWATCH_HEIGHT = 14;
    private final int WIDTH = HOR_SWATCHES * SWATCH_WIDTH;
    private final int HEIGHT = VER_SWATCHES * SWATCH_HEIGHT;

    /* RGB triples, one per swatch, row by row. */
    short[] palette = {
            255, 255, 255,
            230, 230, 230,
            217, 217, 217,
            204, 204, 204,
            191, 191, 191,
            179, 179, 179,
            166, 166, 166,
            153, 153, 153,
            140, 140, 140,
            128, 128, 128,
            115, 115, 115,
            102, 102, 102,
             89,  89,  89,
             77,  77,  77,
             64,  64,  64,
             51,  51,  51,
             38,  38,  38,
             26,  26,  26,
             13,  13,  13,
              0,   0,   0,

            255,   0,   0,
            255,   0, 255,
            243, 158, 119,
            246, 181, 128,
            249, 205, 138,
            255, 249, 157,
            199, 225, 158,
            168, 213, 157,
            137, 202, 157,
            140, 204, 202,
            141, 207, 244,
            148, 170, 214,
            149, 149, 198,
            150, 129, 183,
            174, 136, 184,
            199, 144, 186,
            244, 160, 189,
            244, 159, 155,
            203, 185, 156,
            200, 164, 110,

            255, 255,   0,
            128, 128,   0,
            234, 107,  72,
            240, 148,  80,
            245, 183,  87,
            253, 246, 102,
            169, 212, 109,
            120, 196, 112,
             47, 180, 114,
             60, 184, 181,
             63, 187, 239,
             95, 138, 197,
            102, 110, 176,
            106,  79, 154,
            142,  86, 155,
            175,  93, 156,
            237, 107, 158,
            236, 107, 118,
            158, 139, 117,
            169, 131,  79,

              0, 255,   0,
              0, 128,   0,
            223,   0,  41,
            231, 101,  26,
            238, 156,   0,
            249, 244,   0,
            125, 198,  34,
              0, 176,  59,
              0, 159,  98,
              0, 164, 158,
              0, 178, 235,
              0, 105, 179,
             50,  67, 149,
             61,  17, 123,
            102,   9, 123,
            146,   0, 123,
            226,   0, 127,
            225,   0,  87,
            118, 100,  85,
            140, 102,  54,

              0, 255, 255,
              0, 128, 128,
            150,   0,  24,
            155,  65,  14,
            160, 104,   0,
            168, 164,   0,
             82, 132,  19,
              0, 117,  36,
              0, 105,  63,
              0, 109, 105,
              0, 119, 158,
              0,  68, 119,
             30,  42,  99,
             38,   7,  81,
             66,   4,  81,
             97,   0,  81,
            152,   0,  83,
            151,   0,  56,
             82,  68,  60,
            115,  77,  34,

              0,   0, 255,
              0,   0, 128,
            108,   0,  14,
            112,  45,   7,
            116,  74,   0,
            122, 119,   0,
             58,  95,  11,
              0,  84,  24,
              0,  75,  44,
              0,  78,  75,
              0,  85, 114,
              0,  47,  85,
             19,  28,  70,
             25,   4,  57,
             46,   2,  57,
             68,   0,  57,
            110,   0,  59,
            109,   0,  38,
             51,  42,  41,
             91,  55,  20,
    };

    /**
     * The pre-rendered grid, drawn one pixel in from the border.
     */
    private Image swatchesImage;

    public SwatchesPanel(ColorChooser colorChooser) {
      this.owner = colorChooser;

      setBorder(new ThinBevelBorder(1));

      int[] pixels = new int[SWATCH_WIDTH * HOR_SWATCHES * SWATCH_HEIGHT * VER_SWATCHES];

      int index = 0;

      // Swatches are read from palette in row order, three entries each. Java evaluates the three
      // index++ operands left to right, so they take red, green and blue in turn, and << binds
      // tighter than |. Swatch u, v covers pixels u * 14 to u * 14 + 13 across and v * 14 to v *
      // 14 + 13 down.
      for (int v = 0; v < VER_SWATCHES; v += 1) {
        for (int u = 0; u < HOR_SWATCHES; u += 1)
          colorChooser.fillRect(pixels, SWATCH_WIDTH * HOR_SWATCHES, u * SWATCH_WIDTH, v * SWATCH_HEIGHT, SWATCH_WIDTH, SWATCH_HEIGHT, 0xff000000 | palette[index++] << 16 | palette[index++] << 8 | palette[index++]);
      }

      swatchesImage = createImage(new MemoryImageSource(WIDTH, HEIGHT, pixels, 0, WIDTH));

      pixels = null;

      addMouseListener(new MouseAdapter() {
        public void mousePressed(MouseEvent event) {
          // Accepts only points inside the one-pixel border: x from 1 to 280 and y from 1 to 84,
          // so the largest cell reached is column 19, row 5.
          if (event.getX() > 0 && event.getX() < WIDTH + 1 && event.getY() > 0 && event.getY() < HEIGHT + 1) {
            // Removes the border offset, divides to get the cell and multiplies by 3 for its
            // triple. A click at x 15, y 1 gives column 1, row 0 and palette index 3, the 230,
            // 230, 230 gray.
            int index = (((event.getX() - 1) / SWATCH_WIDTH) + ((event.getY() - 1) / SWATCH_HEIGHT) * HOR_SWATCHES) * 3;

            // Swatch picks are always opaque (alpha 0). Only the active well changes here; the RGB
            // and HSB tabs catch up when selected.
            owner.colorModel.setColorRGB(palette[index], palette[index + 1], palette[index + 2], 0);
          }
        }
      });

      // The image plus one pixel of border on each side.
      setMinimumSize(new Dimension(WIDTH + 2, HEIGHT + 2));
      setPreferredSize(new Dimension(WIDTH + 2, HEIGHT + 2));
      setMaximumSize(new Dimension(WIDTH + 2, HEIGHT + 2));
    }

    protected void paintComponent(Graphics graphics) {
      graphics.drawImage(swatchesImage, 1, 1, null, null);
    }
  }

  /**
   * A rgb color model chooser class.
   */
  private static class RgbChooser extends JPanel implements ActionListener, ChangeListener, FocusListener {
    private final ColorChooser owner;

    /**
     * Each channel pairs a slider with a number field. Both mirror the model and are kept in step
     * by refresh.
     */
    private GradientSlider red;
    private LimitedWholeNumberField redInput;
    private GradientSlider blue;
    private LimitedWholeNumberField blueInput;
    private GradientSlider green;
    private LimitedWholeNumberField greenInput;
    private GradientSlider alpha;
    private LimitedWholeNumberField alphaInput;

    /**
     * Creates a RgbChooser object.
     */
    public RgbChooser(ColorChooser colorChooser) {
      this.owner = colorChooser;

      // Four rows of label, slider and field. Each row starts with gridy += 1 and its later cells
      // use gridy += 0, so they stay on that row; this works because the shared constraints still
      // hold the previous row when the next one is placed.
      GridBagLayout gridbag = new GridBagLayout();

      setLayout(gridbag);

      JLabel label;

      label = new JLabel(Client.bundle.getString("COLORCHOOSER_RED"));

      colorChooser.constraints.gridx = 0;
      colorChooser.constraints.gridy = 0;
      colorChooser.constraints.weightx = 0;
      colorChooser.constraints.weighty = 1;
      colorChooser.constraints.gridwidth = 1;
      colorChooser.constraints.gridheight = 1;
      colorChooser.constraints.insets = new Insets(4, 4, 0, 6);
      colorChooser.constraints.anchor = GridBagConstraints.CENTER;
      colorChooser.constraints.fill = GridBagConstraints.HORIZONTAL;

      gridbag.setConstraints(label, colorChooser.constraints);
      add(label);

      red = new GradientSlider(colorChooser, GradientSlider.RED_SLIDER);

      // A placeholder value only; showDialog calls refresh before the dialog is shown.
      red.setValue(255);
      red.addChangeListener(this);

      colorChooser.constraints.gridx = 1;
      colorChooser.constraints.gridy += 0;
      colorChooser.constraints.weightx = 1;
      colorChooser.constraints.weighty = 1;
      colorChooser.constraints.gridwidth = 1;
      colorChooser.constraints.gridheight = 1;
      colorChooser.constraints.insets = new Insets(4, 0, 0, 6);
      colorChooser.constraints.anchor = GridBagConstraints.EAST;
      colorChooser.constraints.fill = GridBagConstraints.NONE;

      gridbag.setConstraints(red, colorChooser.constraints);
      add(red);

      redInput = new LimitedWholeNumberField(3, 0, 255);

      redInput.setValue(255);
      redInput.addActionListener(this);
      redInput.addFocusListener(this);

      colorChooser.constraints.gridx = 2;
      colorChooser.constraints.gridy += 0;
      colorChooser.constraints.weightx = 0;
      colorChooser.constraints.weighty = 1;
      colorChooser.constraints.gridwidth = 1;
      colorChooser.constraints.gridheight = 1;
      colorChooser.constraints.insets = new Insets(4, 0, 0, 4);
      colorChooser.constraints.anchor = GridBagConstraints.EAST;
      colorChooser.constraints.fill = GridBagConstraints.HORIZONTAL;

      gridbag.setConstraints(redInput, colorChooser.constraints);
      add(redInput);

      label = new JLabel(Client.bundle.getString("COLORCHOOSER_GREEN"));

      colorChooser.constraints.gridx = 0;
      colorChooser.constraints.gridy += 1;
      colorChooser.constraints.weightx = 0;
      colorChooser.constraints.weighty = 1;
      colorChooser.constraints.gridwidth = 1;
      colorChooser.constraints.gridheight = 1;
      colorChooser.constraints.insets = new Insets(4, 4, 0, 6);
      colorChooser.constraints.anchor = GridBagConstraints.CENTER;
      colorChooser.constraints.fill = GridBagConstraints.HORIZONTAL;

      gridbag.setConstraints(label, colorChooser.constraints);
      add(label);

      green = new GradientSlider(colorChooser, GradientSlider.GREEN_SLIDER);

      green.setValue(255);
      green.addChangeListener(this);

      colorChooser.constraints.gridx = 1;
      colorChooser.constraints.gridy += 0;
      colorChooser.constraints.weightx = 1;
      colorChooser.constraints.weighty = 1;
      colorChooser.constraints.gridwidth = 1;
      colorChooser.constraints.gridheight = 1;
      colorChooser.constraints.insets = new Insets(4, 0, 0, 6);
      colorChooser.constraints.anchor = GridBagConstraints.EAST;
      colorChooser.constraints.fill = GridBagConstraints.NONE;

      gridbag.setConstraints(green, colorChooser.constraints);
      add(green);

      greenInput = new LimitedWholeNumberField(3, 0, 255);

      greenInput.setValue(255);
      greenInput.addActionListener(this);
      greenInput.addFocusListener(this);

      colorChooser.constraints.gridx = 2;
      colorChooser.constraints.gridy += 0;
      colorChooser.constraints.weightx = 0;
      colorChooser.constraints.weighty = 1;
      colorChooser.constraints.gridwidth = 1;
      colorChooser.constraints.gridheight = 1;
      colorChooser.constraints.insets = new Insets(4, 0, 0, 4);
      colorChooser.constraints.anchor = GridBagConstraints.EAST;
      colorChooser.constraints.fill = GridBagConstraints.HORIZONTAL;

      gridbag.setConstraints(greenInput, colorChooser.constraints);
      add(greenInput);

      label = new JLabel(Client.bundle.getString("COLORCHOOSER_BLUE"));

      colorChooser.constraints.gridx = 0;
      colorChooser.constraints.gridy += 1;
      colorChooser.constraints.weightx = 0;
      colorChooser.constraints.weighty = 1;
      colorChooser.constraints.gridwidth = 1;
      colorChooser.constraints.gridheight = 1;
      colorChooser.constraints.insets = new Insets(4, 4, 0, 6);
      colorChooser.constraints.anchor = GridBagConstraints.CENTER;
      colorChooser.constraints.fill = GridBagConstraints.HORIZONTAL;

      gridbag.setConstraints(label, colorChooser.constraints);
      add(label);

      blue = new GradientSlider(colorChooser, GradientSlider.BLUE_SLIDER);

      blue.setValue(255);
      blue.addChangeListener(this);

      colorChooser.constraints.gridx = 1;
      colorChooser.constraints.gridy += 0;
      colorChooser.constraints.weightx = 1;
      colorChooser.constraints.weighty = 1;
      colorChooser.constraints.gridwidth = 1;
      colorChooser.constraints.gridheight = 1;
      colorChooser.constraints.insets = new Insets(4, 0, 0, 6);
      colorChooser.constraints.anchor = GridBagConstraints.EAST;
      colorChooser.constraints.fill = GridBagConstraints.NONE;

      gridbag.setConstraints(blue, colorChooser.constraints);
      add(blue);

      blueInput = new LimitedWholeNumberField(3, 0, 255);

      blueInput.setValue(255);
      blueInput.addActionListener(this);
      blueInput.addFocusListener(this);

      colorChooser.constraints.gridx = 2;
      colorChooser.constraints.gridy += 0;
      colorChooser.constraints.weightx = 0;
      colorChooser.constraints.weighty = 1;
      colorChooser.constraints.gridwidth = 1;
      colorChooser.constraints.gridheight = 1;
      colorChooser.constraints.insets = new Insets(4, 0, 0, 4);
      colorChooser.constraints.anchor = GridBagConstraints.EAST;
      colorChooser.constraints.fill = GridBagConstraints.HORIZONTAL;

      gridbag.setConstraints(blueInput, colorChooser.constraints);
      add(blueInput);

      label = new JLabel(Client.bundle.getString("COLORCHOOSER_ALPHA"));

      colorChooser.constraints.gridx = 0;
      colorChooser.constraints.gridy += 1;
      colorChooser.constraints.weightx = 0;
      colorChooser.constraints.weighty = 1;
      colorChooser.constraints.gridwidth = 1;
      colorChooser.constraints.gridheight = 1;
      colorChooser.constraints.insets = new Insets(4, 4, 3, 6);
      colorChooser.constraints.anchor = GridBagConstraints.CENTER;
      colorChooser.constraints.fill = GridBagConstraints.HORIZONTAL;

      gridbag.setConstraints(label, colorChooser.constraints);
      add(label);

      // The alpha row edits the model's transparency percentage 0..100, not Color's 0..255 alpha;
      // a bottom inset of 3 pads the last row.
      alpha = new GradientSlider(colorChooser, GradientSlider.ALPHA_SLIDER);

      alpha.setValue(100);
      alpha.addChangeListener(this);

      colorChooser.constraints.gridx = 1;
      colorChooser.constraints.gridy += 0;
      colorChooser.constraints.weightx = 1;
      colorChooser.constraints.weighty = 1;
      colorChooser.constraints.gridwidth = 1;
      colorChooser.constraints.gridheight = 1;
      colorChooser.constraints.insets = new Insets(4, 0, 3, 6);
      colorChooser.constraints.anchor = GridBagConstraints.EAST;
      colorChooser.constraints.fill = GridBagConstraints.NONE;

      gridbag.setConstraints(alpha, colorChooser.constraints);
      add(alpha);

      alphaInput = new LimitedWholeNumberField(3, 0, 100);

      alphaInput.setValue(100);
      alphaInput.addActionListener(this);
      alphaInput.addFocusListener(this);

      colorChooser.constraints.gridx = 2;
      colorChooser.constraints.gridy += 0;
      colorChooser.constraints.weightx = 0;
      colorChooser.constraints.weighty = 1;
      colorChooser.constraints.gridwidth = 1;
      colorChooser.constraints.gridheight = 1;
      colorChooser.constraints.insets = new Insets(4, 0, 3, 4);
      colorChooser.constraints.anchor = GridBagConstraints.EAST;
      colorChooser.constraints.fill = GridBagConstraints.HORIZONTAL;

      gridbag.setConstraints(alphaInput, colorChooser.constraints);
      add(alphaInput);
    }

    /**
     * Handles the action event.
     */
    public void actionPerformed(ActionEvent event) {
      // Enter in a field commits its value through the same path as leaving the field.
      readInputField(event.getSource());
    }

    /**
     * Handles the focus event.
     */
    public final void focusGained(FocusEvent event) {
      // Selects the whole entry on focus so that typing replaces it.
      Object object = event.getSource();

      if (object instanceof JTextField) {
        JTextField textField = (JTextField) object;

        textField.selectAll();
      }
    }

    /**
     * Handles the focus event.
     */
    public void focusLost(FocusEvent event) {
      Object object = event.getSource();

      if (object instanceof JTextField) {
        JTextField textField = (JTextField) object;

        // Collapses the selection so the field does not stay highlighted after focus moves away.
        textField.select(-1, -1);
      }

      // Runs after the selection is cleared, committing whatever was typed even without Enter.
      readInputField(event.getSource());
    }

    /**
     * Reads the text fields and updates the color model
     * and refreshes its components.
     */
    private void readInputField(Object object) {
      // Only the four fields are handled; events from anything else return without touching the
      // model. The field that fired has enforceRange called before any value is read, and then the
      // whole color is rebuilt from the fields, not the sliders.
      if (object == redInput)
        redInput.enforceRange();
      else if (object == greenInput)
        greenInput.enforceRange();
      else if (object == blueInput)
        blueInput.enforceRange();
      else if (object == alphaInput)
        alphaInput.enforceRange();
      else return;

      owner.colorModel.setColorRGB(redInput.getValue(), greenInput.getValue(), blueInput.getValue(), alphaInput.getValue());

      // Copies the model back so the sliders, and the fields themselves, show what the model
      // stored.
      refresh();
    }

    /**
     * Refreshes the color chooser's components.
     */
    public void refresh() {
      // Listeners come off before setValue because JSlider fires a change event when its value
      // changes. Left attached, each update here would re-enter stateChanged, rebuild the model
      // from sliders not yet updated, and call refresh again.
      red.removeChangeListener(this);
      green.removeChangeListener(this);
      blue.removeChangeListener(this);
      alpha.removeChangeListener(this);

      // All four values are read before any slider changes.
      int r = owner.colorModel.getRed();
      int g = owner.colorModel.getGreen();
      int b = owner.colorModel.getBlue();
      int a = owner.colorModel.getAlpha();

      red.setValue(r);
      // repaint is needed even when a value is unchanged, because each gradient depends on the
      // other channels.
      red.repaint();
      green.setValue(g);
      green.repaint();
      blue.setValue(b);
      blue.repaint();
      alpha.setValue(a);
      alpha.repaint();

      red.addChangeListener(this);
      green.addChangeListener(this);
      blue.addChangeListener(this);
      alpha.addChangeListener(this);

      // The fields are set after the listeners return; only slider events are held back here.
      redInput.setValue(r);
      greenInput.setValue(g);
      blueInput.setValue(b);
      alphaInput.setValue(a);
    }

    /**
     * Handles the change event.
     */
    public void stateChanged(ChangeEvent event) {
      // Any slider move rebuilds the model from all four sliders and then brings the fields in
      // line.
      owner.colorModel.setColorRGB(red.getValue(), green.getValue(), blue.getValue(), alpha.getValue());

      refresh();
    }
  }

  /**
   * A hsb color model chooser class.
   */
  private static class HsbChooser extends JPanel implements ActionListener, ChangeListener, FocusListener {
    private final ColorChooser owner;

    /**
     * The same layout and event flow as RgbChooser, but these rows edit hue 0..359, saturation and
     * brightness 0..100, and the transparency percentage, through setColorHSB.
     */
    private GradientSlider hue;
    private LimitedWholeNumberField hueInput;
    private GradientSlider saturation;
    private LimitedWholeNumberField saturationInput;
    private GradientSlider brightness;
    private LimitedWholeNumberField brightnessInput;
    private GradientSlider alpha;
    private LimitedWholeNumberField alphaInput;

    /**
     * Creates a HsbChooser object.
     */
    public HsbChooser(ColorChooser colorChooser) {
      this.owner = colorChooser;

      GridBagLayout gridbag = new GridBagLayout();

      setLayout(gridbag);

      JLabel label;

      label = new JLabel(Client.bundle.getString("COLORCHOOSER_HUE"));

      colorChooser.constraints.gridx = 0;
      colorChooser.constraints.gridy = 0;
      colorChooser.constraints.weightx = 0;
      colorChooser.constraints.weighty = 1;
      colorChooser.constraints.gridwidth = 1;
      colorChooser.constraints.gridheight = 1;
      colorChooser.constraints.insets = new Insets(4, 4, 0, 6);
      colorChooser.constraints.anchor = GridBagConstraints.CENTER;
      colorChooser.constraints.fill = GridBagConstraints.HORIZONTAL;

      gridbag.setConstraints(label, colorChooser.constraints);
      add(label);

      hue = new GradientSlider(colorChooser, GradientSlider.HUE_SLIDER);

      // A placeholder value until the first refresh.
      hue.setValue(359);
      hue.addChangeListener(this);

      colorChooser.constraints.gridx = 1;
      colorChooser.constraints.gridy += 0;
      colorChooser.constraints.weightx = 1;
      colorChooser.constraints.weighty = 1;
      colorChooser.constraints.gridwidth = 1;
      colorChooser.constraints.gridheight = 1;
      colorChooser.constraints.insets = new Insets(4, 0, 0, 6);
      colorChooser.constraints.anchor = GridBagConstraints.EAST;
      colorChooser.constraints.fill = GridBagConstraints.NONE;

      gridbag.setConstraints(hue, colorChooser.constraints);
      add(hue);

      hueInput = new LimitedWholeNumberField(3, 0, 359);

      hueInput.setValue(359);
      hueInput.addActionListener(this);
      hueInput.addFocusListener(this);

      colorChooser.constraints.gridx = 2;
      colorChooser.constraints.gridy += 0;
      colorChooser.constraints.weightx = 0;
      colorChooser.constraints.weighty = 1;
      colorChooser.constraints.gridwidth = 1;
      colorChooser.constraints.gridheight = 1;
      colorChooser.constraints.insets = new Insets(4, 0, 0, 4);
      colorChooser.constraints.anchor = GridBagConstraints.EAST;
      colorChooser.constraints.fill = GridBagConstraints.HORIZONTAL;

      gridbag.setConstraints(hueInput, colorChooser.constraints);
      add(hueInput);

      label = new JLabel(Client.bundle.getString("COLORCHOOSER_SATURATION"));

      colorChooser.constraints.gridx = 0;
      colorChooser.constraints.gridy += 1;
      colorChooser.constraints.weightx = 0;
      colorChooser.constraints.weighty = 1;
      colorChooser.constraints.gridwidth = 1;
      colorChooser.constraints.gridheight = 1;
      colorChooser.constraints.insets = new Insets(4, 4, 0, 6);
      colorChooser.constraints.anchor = GridBagConstraints.CENTER;
      colorChooser.constraints.fill = GridBagConstraints.HORIZONTAL;

      gridbag.setConstraints(label, colorChooser.constraints);
      add(label);

      saturation = new GradientSlider(colorChooser, GradientSlider.SATURATION_SLIDER);

      saturation.setValue(100);
      saturation.addChangeListener(this);

      colorChooser.constraints.gridx = 1;
      colorChooser.constraints.gridy += 0;
      colorChooser.constraints.weightx = 1;
      colorChooser.constraints.weighty = 1;
      colorChooser.constraints.gridwidth = 1;
      colorChooser.constraints.gridheight = 1;
      colorChooser.constraints.insets = new Insets(4, 0, 0, 6);
      colorChooser.constraints.anchor = GridBagConstraints.EAST;
      colorChooser.constraints.fill = GridBagConstraints.NONE;

      gridbag.setConstraints(saturation, colorChooser.constraints);
      add(saturation);

      saturationInput = new LimitedWholeNumberField(3, 0, 100);

      saturationInput.setValue(100);
      saturationInput.addActionListener(this);
      saturationInput.addFocusListener(this);

      colorChooser.constraints.gridx = 2;
      colorChooser.constraints.gridy += 0;
      colorChooser.constraints.weightx = 0;
      colorChooser.constraints.weighty = 1;
      colorChooser.constraints.gridwidth = 1;
      colorChooser.constraints.gridheight = 1;
      colorChooser.constraints.insets = new Insets(4, 0, 0, 4);
      colorChooser.constraints.anchor = GridBagConstraints.EAST;
      colorChooser.constraints.fill = GridBagConstraints.HORIZONTAL;

      gridbag.setConstraints(saturationInput, colorChooser.constraints);
      add(saturationInput);

      label = new JLabel(Client.bundle.getString("COLORCHOOSER_BRIGHTNESS"));

      colorChooser.constraints.gridx = 0;
      colorChooser.constraints.gridy += 1;
      colorChooser.constraints.weightx = 0;
      colorChooser.constraints.weighty = 1;
      colorChooser.constraints.gridwidth = 1;
      colorChooser.constraints.gridheight = 1;
      colorChooser.constraints.insets = new Insets(4, 4, 0, 6);
      colorChooser.constraints.anchor = GridBagConstraints.CENTER;
      colorChooser.constraints.fill = GridBagConstraints.HORIZONTAL;

      gridbag.setConstraints(label, colorChooser.constraints);
      add(label);

      brightness = new GradientSlider(colorChooser, GradientSlider.BRIGHTNESS_SLIDER);

      brightness.setValue(100);
      brightness.addChangeListener(this);

      colorChooser.constraints.gridx = 1;
      colorChooser.constraints.gridy += 0;
      colorChooser.constraints.weightx = 1;
      colorChooser.constraints.weighty = 1;
      colorChooser.constraints.gridwidth = 1;
      colorChooser.constraints.gridheight = 1;
      colorChooser.constraints.insets = new Insets(4, 0, 0, 6);
      colorChooser.constraints.anchor = GridBagConstraints.EAST;
      colorChooser.constraints.fill = GridBagConstraints.NONE;

      gridbag.setConstraints(brightness, colorChooser.constraints);
      add(brightness);

      brightnessInput = new LimitedWholeNumberField(3, 0, 100);

      brightnessInput.setValue(100);
      brightnessInput.addActionListener(this);
      brightnessInput.addFocusListener(this);

      colorChooser.constraints.gridx = 2;
      colorChooser.constraints.gridy += 0;
      colorChooser.constraints.weightx = 0;
      colorChooser.constraints.weighty = 1;
      colorChooser.constraints.gridwidth = 1;
      colorChooser.constraints.gridheight = 1;
      colorChooser.constraints.insets = new Insets(4, 0, 0, 4);
      colorChooser.constraints.anchor = GridBagConstraints.EAST;
      colorChooser.constraints.fill = GridBagConstraints.HORIZONTAL;

      gridbag.setConstraints(brightnessInput, colorChooser.constraints);
      add(brightnessInput);

      label = new JLabel(Client.bundle.getString("COLORCHOOSER_ALPHA"));

      colorChooser.constraints.gridx = 0;
      colorChooser.constraints.gridy += 1;
      colorChooser.constraints.weightx = 0;
      colorChooser.constraints.weighty = 1;
      colorChooser.constraints.gridwidth = 1;
      colorChooser.constraints.gridheight = 1;
      colorChooser.constraints.insets = new Insets(4, 4, 3, 6);
      colorChooser.constraints.anchor = GridBagConstraints.CENTER;
      colorChooser.constraints.fill = GridBagConstraints.HORIZONTAL;

      gridbag.setConstraints(label, colorChooser.constraints);
      add(label);

      alpha = new GradientSlider(colorChooser, GradientSlider.ALPHA_SLIDER);

      alpha.setValue(100);
      alpha.addChangeListener(this);

      colorChooser.constraints.gridx = 1;
      colorChooser.constraints.gridy += 0;
      colorChooser.constraints.weightx = 1;
      colorChooser.constraints.weighty = 1;
      colorChooser.constraints.gridwidth = 1;
      colorChooser.constraints.gridheight = 1;
      colorChooser.constraints.insets = new Insets(4, 0, 3, 6);
      colorChooser.constraints.anchor = GridBagConstraints.EAST;
      colorChooser.constraints.fill = GridBagConstraints.NONE;

      gridbag.setConstraints(alpha, colorChooser.constraints);
      add(alpha);

      alphaInput = new LimitedWholeNumberField(3, 0, 100);

      alphaInput.setValue(100);
      alphaInput.addActionListener(this);
      alphaInput.addFocusListener(this);

      colorChooser.constraints.gridx = 2;
      colorChooser.constraints.gridy += 0;
      colorChooser.constraints.weightx = 0;
      colorChooser.constraints.weighty = 1;
      colorChooser.constraints.gridwidth = 1;
      colorChooser.constraints.gridheight = 1;
      colorChooser.constraints.insets = new Insets(4, 0, 3, 4);
      colorChooser.constraints.anchor = GridBagConstraints.EAST;
      colorChooser.constraints.fill = GridBagConstraints.HORIZONTAL;

      gridbag.setConstraints(alphaInput, colorChooser.constraints);
      add(alphaInput);
    }

    /**
     * Handles the action event.
     */
    public void actionPerformed(ActionEvent event) {
      // Enter commits the field the same way as leaving it.
      readInputField(event.getSource());
    }

    /**
     * Handles the focus event.
     */
    public final void focusGained(FocusEvent event) {
      Object object = event.getSource();

      if (object instanceof JTextField) {
        JTextField textField = (JTextField) object;

        textField.selectAll();
      }
    }

    /**
     * Handles the focus event.
     */
    public void focusLost(FocusEvent event) {
      // Clears the selection, then commits the field's value.
      Object object = event.getSource();

      if (object instanceof JTextField) {
        JTextField textField = (JTextField) object;

        textField.select(-1, -1);
      }

      readInputField(event.getSource());
    }

    /**
     * Reads the text fields and updates the color model
     * and refreshes its components.
     */
    private void readInputField(Object object) {
      // Only the four fields are handled; anything else returns at once. The firing field has
      // enforceRange called, then the model is rebuilt in HSB from all four fields, which keeps
      // the typed hue even for grays.
      if (object == hueInput)
        hueInput.enforceRange();
      else if (object == saturationInput)
        saturationInput.enforceRange();
      else if (object == brightnessInput)
        brightnessInput.enforceRange();
      else if (object == alphaInput)
        alphaInput.enforceRange();
      else return;

      owner.colorModel.setColorHSB(hueInput.getValue(), saturationInput.getValue(), brightnessInput.getValue(), alphaInput.getValue());

      refresh();
    }

    /**
     * Refreshes the color chooser's components.
     */
    public void refresh() {
      // The sliders are detached first so setValue cannot re-enter stateChanged, as in
      // RgbChooser.refresh.
      hue.removeChangeListener(this);
      saturation.removeChangeListener(this);
      brightness.removeChangeListener(this);
      alpha.removeChangeListener(this);

      // Shows the stored hue, which setColorRGB derives by rounding; pure green, for example,
      // reads back as 120.
      int h = owner.colorModel.getHue();
      int s = owner.colorModel.getSaturation();
      int b = owner.colorModel.getBrightness();
      int a = owner.colorModel.getAlpha();

      hue.setValue(h);
      hue.repaint();
      saturation.setValue(s);
      saturation.repaint();
      brightness.setValue(b);
      brightness.repaint();
      alpha.setValue(a);
      alpha.repaint();

      hue.addChangeListener(this);
      saturation.addChangeListener(this);
      brightness.addChangeListener(this);
      alpha.addChangeListener(this);

      hueInput.setValue(h);
      saturationInput.setValue(s);
      brightnessInput.setValue(b);
      alphaInput.setValue(a);
    }

    /**
     * Handles the change event.
     */
    public void stateChanged(ChangeEvent event) {
      // Slider moves rebuild the model through setColorHSB, so dragging hue on a gray keeps the
      // hue value.
      owner.colorModel.setColorHSB(hue.getValue(), saturation.getValue(), brightness.getValue(), alpha.getValue());

      refresh();
    }
  }

  /**
   * A gradient slider class.
   */
  private static class GradientSlider extends JSlider {
    private final ColorChooser owner;
    /**
     * A gradient area of 224 by 16; the component is 2 pixels larger for its one-pixel border.
     */
    private final static int WIDTH = 256 - 32;
    private final static int HEIGHT = 16;
    /**
     * Kind codes passed to the constructor; they choose both the value range and the gradient that
     * is painted.
     */
    public static final int RED_SLIDER = 0;
    public static final int GREEN_SLIDER = 1;
    public static final int BLUE_SLIDER = 2;
    public static final int HUE_SLIDER = 3;
    public static final int SATURATION_SLIDER = 4;
    public static final int BRIGHTNESS_SLIDER = 5;
    public static final int ALPHA_SLIDER = 6;
    private int kind;

    /**
     * Creates a GradientSlider object.
     */
    public GradientSlider(ColorChooser colorChooser, int kind) {
      this.owner = colorChooser;
      this.kind = kind;

      // Red, green and blue run 0..255, hue runs 0..359, and saturation, brightness and alpha run
      // 0..100, the same ranges as the model.
      if (kind == RED_SLIDER || kind == GREEN_SLIDER || kind == BLUE_SLIDER) {
        setMinimum(0);
        setMaximum(255);
      } else if (kind == HUE_SLIDER) {
        setMinimum(0);
        setMaximum(359);
      } else {
        setMinimum(0);
        setMaximum(100);
      }

      // The built-in track is hidden and the component is not opaque, so the gradient drawn in
      // paintComponent takes the track's place.
      setPaintTrack(false);
      setBorder(new ThinBevelBorder(1));
      setOpaque(false);

      // One buffer and image source are shared by all sliders; each paint rewrites the whole
      // buffer before building its image from it.
      if (pixels == null) {
        pixels = new int[WIDTH * HEIGHT];
        imageSource = new MemoryImageSource(WIDTH, HEIGHT, pixels, 0, WIDTH);
      }

      if (kind == ALPHA_SLIDER && alphaBackgroundImage == null) {
        int[] background = new int[WIDTH * HEIGHT];

        // The same checkerboard pattern as the wells, but with 4-pixel squares in 8-pixel steps:
        // 28 steps across 224 and 2 steps down 16.
        for (int v = 0; v < HEIGHT; v += 8)
          for (int u = 0; u < WIDTH; u += 8) {
            colorChooser.fillRect(background, WIDTH, u, v, 4, 4, 0xff000000);
            colorChooser.fillRect(background, WIDTH, u + 4, v + 4, 4, 4, 0xff000000);
            colorChooser.fillRect(background, WIDTH, u + 4, v, 4, 4, 0xffffffff);
            colorChooser.fillRect(background, WIDTH, u, v + 4, 4, 4, 0xffffffff);
          }

        alphaBackgroundImage = createImage(new MemoryImageSource(WIDTH, HEIGHT, background, 0, WIDTH));
      }

      setMinimumSize(new Dimension(WIDTH + 2, HEIGHT + 2));
      setPreferredSize(new Dimension(WIDTH + 2, HEIGHT + 2));
      setMaximumSize(new Dimension(WIDTH + 2, HEIGHT + 2));
    }

    /**
     * Paints the slider.
     */
    protected void paintComponent(Graphics graphics) {
      // Fills row 0 of the shared buffer with this kind's gradient, holding the other components
      // at the model's current values. The RGB loops step u by 255 so that u / WIDTH equals i *
      // 255 / 224 in integer math for pixel i: pixel 0 gives 0, pixel 112 gives 127, and the last
      // pixel, 223, gives 253.
      if (kind == RED_SLIDER) {
        // An opaque base with the other two channels; the red byte is ORed in for each pixel.
        int base = 0xff000000 | owner.colorModel.getGreen() << 8 | owner.colorModel.getBlue();
        int index = 0;

        for (int u = 0; u < WIDTH * 255; u += 255) pixels[index++] = base | ((u / WIDTH) << 16);
      } else if (kind == GREEN_SLIDER) {
        int base = 0xff000000 | owner.colorModel.getRed() << 16 | owner.colorModel.getBlue();
        int index = 0;

        for (int u = 0; u < WIDTH * 255; u += 255) pixels[index++] = base | ((u / WIDTH) << 8);
      } else if (kind == BLUE_SLIDER) {
        int base = 0xff000000 | owner.colorModel.getRed() << 16 | owner.colorModel.getGreen() << 8;
        int index = 0;

        for (int u = 0; u < WIDTH * 255; u += 255) pixels[index++] = base | (u / WIDTH);
      } else if (kind == HUE_SLIDER) {
        // The HSB gradients sweep the varied component from 0 toward 1 as u / 224, with the other
        // two taken from the model, so pixel 112 is hue 0.5 on the hue slider.
        float saturation = owner.colorModel.getSaturation() / 100.0f;
        float brightness = owner.colorModel.getBrightness() / 100.0f;

        for (int u = 0; u < WIDTH; u += 1) pixels[u] = Color.HSBtoRGB(u / (float) WIDTH, saturation, brightness);
      } else if (kind == SATURATION_SLIDER) {
        float hue = owner.colorModel.getHue() / 359.0f;
        float brightness = owner.colorModel.getBrightness() / 100.0f;

        for (int u = 0; u < WIDTH; u += 1) pixels[u] = Color.HSBtoRGB(hue, u / (float) WIDTH, brightness);
      } else if (kind == BRIGHTNESS_SLIDER) {
        float hue = owner.colorModel.getHue() / 359.0f;
        float saturation = owner.colorModel.getSaturation() / 100.0f;

        for (int u = 0; u < WIDTH; u += 1) pixels[u] = Color.HSBtoRGB(hue, saturation, u / (float) WIDTH);
      } else if (kind == ALPHA_SLIDER) {
        // The checkerboard is drawn first, and the translucent gradient drawn next lets it show
        // through.
        graphics.drawImage(alphaBackgroundImage, 1, 1, null, null);

        int base = owner.colorModel.getRed() << 16 | owner.colorModel.getGreen() << 8 | owner.colorModel.getBlue();
        int index = 0;

        // Every pixel has the same color, with alpha falling from 255 at the left to 255 - 253 = 2
        // at the right, so the left end matches slider value 0, opaque. << binds tighter than |,
        // so only the alpha byte is shifted.
        for (int u = 0; u < WIDTH * 255; u += 255) pixels[index++] = base | (255 - (u / WIDTH)) << 24;
      }

      // Copies row 0 into rows 1..15, so only one row has to be computed for each paint.
      for (int v = 1; v < HEIGHT; v += 1) System.arraycopy(pixels, 0, pixels, v * (WIDTH), WIDTH);

      // createImage builds a new Image from the shared source on every paint, so it reflects the
      // buffer just written.
      graphics.drawImage(createImage(imageSource), 1, 1, null, null);

      // Called last so the slider's own UI, with its track turned off, draws over the gradient.
      super.paintComponent(graphics);
    }
  }

}
