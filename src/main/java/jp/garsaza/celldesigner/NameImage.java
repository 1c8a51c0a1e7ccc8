/*
 * Draws a species or compartment name as text and works out the frame that text occupies. The name
 * is first converted by NameTranslator into a compact markup string, and both draw and
 * getFrameSize walk that string with the same rules for line breaks, superscript, subscript and
 * Greek letters. The frame is placed by setFramePosition, which defers to a CompartmentAlias
 * parent to adjust the point. A missing position is filled in lazily by reconfirmFramePosition on
 * every draw. The isInParent and getNearest* helpers walk a position step by step until the frame
 * fits inside the parent's shape. Several clone-based backup slots let callers restore earlier
 * positions.
 */
package jp.garsaza.celldesigner;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

import jp.caldatra.graphics.draw.GColor;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GFramed;
import jp.caldatra.graphics.draw.GPointedShape;
import jp.caldatra.graphics.draw.GResizeHandle;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GUtil;

/**
 * No size is stored: every bounds query measures sbexp again, so a changed string or font size
 * alters the frame at the next call.
 */
public class NameImage implements GElement, GFramed {
    /**
     * Raw name as supplied by the caller; getString returns it unchanged.
     */
    private String labelStr = "";
    /**
     * Translated form of labelStr that draw and getFrameSize actually walk; kept in step with
     * labelStr only through setString.
     */
    private String sbexp = "";
    /**
     * Bounds recorded by the last draw or update, so update can join the old and new areas.
     */
    private Rectangle2D.Double oldBound = null;
    /**
     * Top-left corner of the frame; null until a position is set, and draw does nothing while it
     * stays null.
     */
    private Point2D.Double pos = null;
    private GElement parent = null;
    /**
     * Copy made by backupPosition and used by restorePosition; never aliases pos because both
     * paths clone.
     */
    private Point2D.Double backupPos = null;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean isUodoRedo = false;
    /**
     * Insets used by isInParent and openedCompartmentIsInParent: blankForX trims only the right
     * edge, while blankForY trims both top and bottom.
     */
    private static final int blankForX = 5;
    private static final int blankForY = 8;
    /**
     * Separate backup slot so a compartment change can be cancelled without disturbing backupPos.
     */
    private Point2D.Double backupPosWhenBeforeChangeCompartment = null;
    /**
     * Optional ID text drawn by draw at id_x/id_y.
     */
    private String labelIDStr = "";

    // Position at which the ID string is drawn
    private int id_x = 0;
    /**
     * id_x and id_y are absolute drawing coordinates, not offsets from pos, so moving the frame
     * does not move the ID text.
     */
    private int id_y = 0;

    // Layer text font size
    private int iLayerTextFntSize = 11;
    // Get Layer text font size
    public int getLayerTextFontSize() {
        // Only stored and returned; neither draw nor getFrameSize reads this size.
        return this.iLayerTextFntSize;
    }
    // Set Layer text font size
    public void setLayerTextFontSize(int s) {
        this.iLayerTextFntSize = s;
    }

    // Species name font size
    private int iNameFntSize = Preference.speciesNameFont;
    // Get Species Name font size
    public int getNameFontSize() {
        // Applied by draw and getFrameSize only when the parent is not a CompartmentAlias;
        // compartment names keep the font already in the graphics context.
        return this.iNameFntSize;
    }
    // Set Species Name font size
    public void setNameFontSize(int s) {
        this.iNameFntSize = s;
    }

    /**
     * Can only become true for a CompartmentAlias parent, because setHighlighted forces false
     * otherwise.
     */
    protected boolean isHighlighted = false;
    /**
     * Applies only while parentIsInstanceofCompartmentAlias is true, and counts visible characters
     * only, so markup characters do not use up the limit.
     */
    private final static int iMaxNumbersOfDisplayingCharacters = 30;
    private static final Dimension dimVirtualMoveableNameImageFrame = new Dimension(30, 20);    // This value indicates max. width and height of NameImage's virtual moveable frame
    /************************************************************************
     * This method gets virtual moveable NameImage Frame Dimension            *
     ************************************************************************/
    public static Dimension getVirtualMoveableNameImageFrameDimension() {
        return (Dimension)dimVirtualMoveableNameImageFrame.clone();    // clone is being returned, because dimVirtualMoveableNameImageFrame must not be changed from outside
    }

    public NameImage() {
    }

    public NameImage(String nameString, GElement parent) {
        // The string is set before the parent is assigned; setString touches only labelStr and
        // sbexp, so the order does not matter.
        setString(nameString);
        this.parent = parent;
    }

    public void setString(String labelStr) {
        this.labelStr = labelStr;
        // sname2sbedit replaces each known `_key_` with its single dictionary character, prefixing
        // Greek entries with '$'. Every other character, including '~', '^' and '%', is copied as
        // is. Both fields must change together, or drawing and sizing would show a different name
        // from getString.
        sbexp = NameTranslator.translate(labelStr, NameTranslator.SNAME_RULE, NameTranslator.SBEDIT_RULE);
    }

    public void setIDString(String id) {
        // No translation is applied; the ID is drawn verbatim.
        this.labelIDStr = id;
    }

    public int getId_x() {
        return id_x;
    }

    public void setId_x(int id_x) {
        this.id_x = id_x;
    }

    public int getId_y() {
        return id_y;
    }

    public void setId_y(int id_y) {
        this.id_y = id_y;
    }

    public String getString() {
        return labelStr;
    }

    // Get name image size
    public Dimension getNameImageSize() {
        // Fractions are truncated; for a measured size of 20 x 21 the result is Dimension(20, 21).
        Point2D.Double size = getFrameSize();
        return new Dimension((int)size.getX(), (int)size.getY());
    }

    protected String getIDString() {
        return labelIDStr;
    }

    public void draw(Graphics2D graphics2d, int x, int y) {
        // setFramePosition may move the point given here when the parent is a CompartmentAlias, so
        // the text need not land exactly at (x, y).
        setFramePosition(x, y);
        draw(graphics2d);
    }

    public GElement createCopy() {
        // The copy shares the same parent reference and copies the ID, ID position and name font
        // size. Highlight state, backups and layer font size are not carried over.
        NameImage nameImage = new NameImage(labelStr, parent);
        nameImage.setIDString(labelIDStr);
        nameImage.setId_x(id_x);
        nameImage.setId_y(id_y);
        nameImage.setNameFontSize(iNameFntSize);

        // Must correspond pos to duplicated nameImage
        nameImage.setFramePosition(pos.x, pos.y);
        return nameImage;
    }

    public void draw(Graphics2D graphics2d) {
        // May compute pos on demand for compartment parents; if that fails, pos stays null and the
        // guard below skips drawing.
        reconfirmFramePosition();
        if (pos == null) {
            return;
        }

        // Hints, font and colour are saved here and restored at the end, so callers see the
        // graphics context unchanged.
        RenderingHints backup = graphics2d.getRenderingHints();
        graphics2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                   RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        Font fontOld = graphics2d.getFont();

        // Same font choice as getFrameSize, so the measured frame matches what is drawn when the
        // incoming font is the default.
        if (parent == null || !(parent instanceof CompartmentAlias)) {
            Font fontNew = new Font(fontOld.getName(),
                                    fontOld.getStyle(), getNameFontSize());
            graphics2d.setFont(fontNew);
        }
        FontMetrics fm = graphics2d.getFontMetrics();
        boolean isHigh = false;
        boolean isLow = false;
        boolean isGreek = false;
        // Vertical offsets within one line: with ascent 10, y_base is 14, superscript text sits 4
        // pixels higher at 10, and subscript text 4 lower at 18.
        int y_base = fm.getAscent() + 4;
        int y_upper = y_base - 4;
        int y_lower = y_base + 4;

        int x = 0;
        int w = 0;
        int h = 0;
        double xpos = pos.x;
        double ypos = pos.y;
        // Drawing walks sbexp, not labelStr, so markup characters act as commands here.
        char[] array = sbexp.toCharArray();
        Color originalcolor = graphics2d.getColor();
        graphics2d.setColor(Color.BLACK);

        // Highlighted compartment names get GColor.HIGHLIGHTED_COLOR instead of black. The stroke
        // is restored inside the block, so only the text colour change survives it.
        if (parent != null && parent instanceof CompartmentAlias) {
            if (isHighlighted) {
                BasicStroke org_stroke = (BasicStroke) graphics2d.getStroke();
                BasicStroke stroke = new BasicStroke(
                            1,
                            BasicStroke.CAP_BUTT,
                            BasicStroke.JOIN_MITER);
                graphics2d.setStroke(stroke);
                graphics2d.setColor(Color.MAGENTA);
                double dBoundsWidth = (double)getBounds().width;
                if (dBoundsWidth > (double)getVirtualMoveableNameImageFrameDimension().width) {
                    dBoundsWidth = (double)getVirtualMoveableNameImageFrameDimension().width;
                }
                int iX = (int)(getBounds().getCenterX() - dBoundsWidth/2);
                int iY = (int)(getBounds().y) + 2;
                int iW = (int)dBoundsWidth;
                int iH = (int)getBounds().height - 4;
                graphics2d.setColor(Color.ORANGE);
                graphics2d.setStroke(org_stroke);

                graphics2d.setColor(GColor.HIGHLIGHTED_COLOR);
            }
        }

        int iCharacterCounter = 0;
        for (int i = 0; i < array.length; i++) {
            // Names of compartments are limited to iMaxNumbersOfDisplayingCharacters characters
            if (parentIsInstanceofCompartmentAlias() && iCharacterCounter >= iMaxNumbersOfDisplayingCharacters) {
                break;
            }

            char c = array[i];
            // '~' starts a new line by resetting x and moving down one y_base. Superscript and
            // subscript state carry across the break.
            if (c == '~') {
                x = 0;
                h += y_base;
            } else if (c == '^') {
                // '^' and '%' toggle rather than open and close; a superscript wins over a
                // subscript if both are on.
                isHigh = !isHigh;
            } else if (c == '%') {
                isLow = !isLow;
            } else if (c == '$') {
                // '$' affects only the next visible character; isGreek is cleared after that
                // character is drawn.
                isGreek = true;
            } else {
                String str = "";
                // A Greek character is drawn as its dictionary printExp. With no entry nothing is
                // drawn, yet the character still counts and advances x.
                if (isGreek) {
                    NameExpression exp = NameExpressionDictionary.getEntry(c);
                    if (exp != null) {
                        str = exp.printExp;
                    }

                } else {
                    str = String.valueOf(c);
                }

                if (isHigh) {
                    graphics2d.drawString(str, (int) (xpos + x),
                                         (int) (ypos + h + y_upper));
                } else if (isLow) {
                    graphics2d.drawString(str, (int) (xpos + x),
                                         (int) (ypos + h + y_lower));
                } else {
                    graphics2d.drawString(str, (int) (xpos + x),
                                         (int) (ypos + h + y_base));
                }

                iCharacterCounter++;

                // Advances by the width of the markup character itself, not of the printed Greek
                // string, matching the measurement in getFrameSize.
                x += fm.charWidth(c);
                isGreek = false;
                if (x > w) {
                    w = x;
                }
            }
        }


        // Drawn in the current name font and colour at absolute coordinates, and independent of
        // the 30-character limit.
        if (!labelIDStr.equals("")) {
            graphics2d.drawString(labelIDStr, id_x, id_y);
        }


        // getFrameSize is called twice here, and each call measures the whole string again.
        oldBound = new Rectangle2D.Double(xpos, ypos,
                                          (double) getFrameSize().x,
                                          (double) getFrameSize().y);


        // Restoring in reverse of the setup means later elements drawn with this context are
        // unaffected.
        graphics2d.setFont(fontOld);
        graphics2d.setColor(originalcolor);
        graphics2d.setRenderingHints(backup);
    }

    public Rectangle2D.Double getBounds() {
        return getFrameBounds();
    }

    public String getName() {
        return "";
    }

    public Rectangle2D.Double getRepaintBounds() {
        // Adds 4 pixels to width and height only, extending right and down; returns null while pos
        // is unset.
        Rectangle2D.Double bounds = getBounds();
        if (bounds == null) {
            return null;
        }

        return new Rectangle2D.Double(bounds.getX(), bounds.getY(),
                                      bounds.getWidth() + 4, bounds.getHeight() + 4);
    }

    public boolean inShape(double x, double y) {
        Rectangle2D.Double bounds = getBounds();

        if (bounds == null) {
            return false;
        }

        // Uses the measured frame rectangle, so a click anywhere in the text box, even between
        // glyphs, counts as inside.
        return bounds.contains(x, y);
    }

    public boolean intersects(Rectangle2D.Double selectArea) {
        Rectangle2D.Double bounds = getBounds();

        if (bounds == null) {
            return false;
        }

        return bounds.intersects(selectArea);
    }

    public boolean onEdge(double x, double y) {
        if (pos == null) {
            return false;
        } else {
            double xpos = pos.x;
            double ypos = pos.y;
            // Each test truncates the query coordinate to int and compares it for equality with
            // one edge line, then checks the other coordinate lies within that edge's span. Order:
            // left, top, right, bottom.
            if (((int) x == xpos && y >= ypos
                                 && y <= ypos + getFrameSize().getY()) == true) {
                return true;
            }

            if (((int) y == ypos && x >= xpos
                                 && x <= xpos + getFrameSize().getX()) == true) {
                return true;
            }

            if ((((int) x == xpos + getFrameSize().getX()) &&
                 y >= ypos && y <= ypos + getFrameSize().getY()) == true) {
                return true;
            }

            if (((int) y == ypos + getFrameSize().getY() && x >= xpos && x <= xpos + getFrameSize().getX()) == true) {
                return true;
            }

        }

        return false;
    }

    public boolean popupAvailable() {
        return false;
    }

    public void setHighlighted(boolean highlight) {
        // Only names of compartments can be highlighted; any other parent always resets the flag
        // to false.
        if (parent != null && parent instanceof CompartmentAlias) {
            isHighlighted = highlight;
        } else {
            isHighlighted = false;
        }
    }

    public boolean isHighlighted() {
        return isHighlighted;
    }

    public void setName(String name) {

    }

    public void showPopup(MouseEvent e, double x, double y,
                          GStructure structure) {
    }

    public Rectangle2D update() {
        Rectangle2D.Double newBound = getBounds();
        // The previous bounds and the current ones are combined via GUtil.union, and the current
        // bounds become the new oldBound for the next call.
        Rectangle2D.Double union = GUtil.union(oldBound, newBound);
        oldBound = newBound;

        if (this.parent == null) {
            return union;

        } else {
            if (this.parent instanceof CompartmentAlias) {
                CompartmentAlias parent = (CompartmentAlias) this.parent;
                if (newBound == null) {
                    return union;
                }
            }
        }

        return union;
    }

    public Rectangle2D.Double getFrameBounds() {
        if (pos == null) {
            return null;
        }
        Point2D.Double size = getFrameSize();
        Rectangle2D.Double bounds = new Rectangle2D.Double(pos.x, pos.y,
                size.x, size.y);
        return bounds;
    }

    public Point2D.Double getFramePosition() {
        return this.pos;
    }

    public Point2D.Double getFrameSize() {
        // Measurement uses a throwaway 1x1 image, so the size can be computed without any screen
        // graphics and before the first draw.
        Point2D.Double size = new Point2D.Double(0, 0);
        BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = img.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                   RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        Font fontOld = g2.getFont();

        // Must mirror the font choice in draw, or the frame and the drawn text would differ in
        // size.
        if (parent == null || !(parent instanceof CompartmentAlias)) {
            Font fontNew = new Font(fontOld.getName(),
                                    fontOld.getStyle(), getNameFontSize());
            g2.setFont(fontNew);
        }

        FontMetrics fm = g2.getFontMetrics();

        int y_base = fm.getAscent() + 4;
        int y_lower = y_base + 4;
        int x = 0;
        int w = 0;
        int h = 0;
        char[] array = sbexp.toCharArray();
        int iCharacterCounter = 0;
        for (int i = 0; i < array.length; i++) {
            // Names of compartments are limited to iMaxNumbersOfDisplayingCharacters characters
            if (parentIsInstanceofCompartmentAlias() && iCharacterCounter >= iMaxNumbersOfDisplayingCharacters) {
                break;
            }

            char c = array[i];
            // Same line rule as draw; '^', '%' and '$' take no width, and superscript or subscript
            // do not change the measured height.
            if (c == '~') {
                x = 0;
                h += y_base;
            } else if (c == '^' || c == '%' || c == '$') {
                //do nothing
            } else {
                iCharacterCounter++;
                x += fm.charWidth(c);
                if (x > w) {
                    w = x;
                }
            }
        }

        g2.setFont(fontOld);
        // Width gets 2 pixels of padding. Height is every line break plus y_lower and the descent.
        // Example: ascent 10 and descent 3 for "ab~c" gives h = 14, so the height is 14 + 18 + 3 =
        // 35.
        size.setLocation(w + 2, h + y_lower + fm.getDescent());
        return size;
    }

    public void reconfirmFramePosition() {
        if (pos == null) {
            if (getNameImageSize() == null) {
                return;
            }
            if (parent == null) {
                return;
            }

            // Set pos
            if (parent instanceof OpenedCompartmentAlias || parent instanceof ClosedCompartmentAlias) {
                try {
                    // Any exception from this lookup chain, or a null structure, leaves pos null,
                    // so draw skips this name until a later call succeeds.
                    GStructure gstructure = MainWindow.getLastInstance().getCurrentModel().getSBModel().getGStructure();

                    if (gstructure == null) {
                        return;
                    }

                    if (parent instanceof OpenedCompartmentAlias) {
                        OpenedCompartmentAlias compartment = (OpenedCompartmentAlias)parent;
                        this.pos = compartment.getDefaultCompartmentNamePostion();
                    } else if (parent instanceof ClosedCompartmentAlias) {
                        ClosedCompartmentAlias compartment = (ClosedCompartmentAlias)parent;
                        // getNameImageSize builds a new Dimension on each call, so narrowing it
                        // below does not touch any shared state.
                        Dimension nameImageSize = getNameImageSize();
                        // Clone true nameImageSize
                        Dimension realNameImageSize = (Dimension)nameImageSize.clone();
                        // Make virtual moveable frame
                        if (nameImageSize.width > getVirtualMoveableNameImageFrameDimension().width) {
                            // The movable frame is at most 30 wide. A 70-wide name passes 70 as
                            // the real size and 30 as the movable size.
                            nameImageSize.width = getVirtualMoveableNameImageFrameDimension().width;
                        }
                        Dimension movableareaNameImageSize = (Dimension)nameImageSize.clone();
                        this.pos = compartment.setNameImagePositionWithOffset(
                                            compartment.getDefaultCompartmentNamePostion(),
                                            realNameImageSize,
                                            movableareaNameImageSize);
                    } else {
                        return;
                    }
                } catch(Exception myErr) {
                    // The failure is swallowed on purpose of returning quietly: pos stays null and
                    // draw treats the name as not yet placed.
                    return;
                }
            } else {    // Other except CompartmentAlias(e.g. Species)
                return;
            }


        }
        // Runs even when pos already existed, so every draw passes the current point through the
        // parent's recalculation again.
        setFramePosition(pos.x, pos.y);
    }

    public void setFramePosition(double x, double y) {
        // Compartment parents may adjust the point through recalCompartmentNameDisplayPostion. A
        // highlighted or target-highlighted closed compartment keeps the point as given, so the
        // name does not jump while it is being dragged or dropped on.
        if (parent instanceof CompartmentAlias) {
            CompartmentAlias p = (CompartmentAlias) parent;
            // Highlighted closed compartments keep the position as given
            boolean bRecal = true;
            if (p instanceof ClosedCompartmentAlias) {
                if (((ClosedCompartmentAlias)p).isHighlighted()) {
                    bRecal = false;
                } else if (((ClosedCompartmentAlias)p).isHighlightedAsTarget()) {
                    bRecal = false;
                }
            }
            if (bRecal) {
                pos = p.recalCompartmentNameDisplayPostion(
                        new Point2D.Double(x,y));
            } else {
                pos = new Point2D.Double(x,y);
            }
        } else {
            pos = new Point2D.Double(x, y);
        }

    }

    public void setFrameSize(double width, double height) {

    }

    public void activateHandle(boolean active) {

    }

    public GResizeHandle getHandle(double x, double y) {

        return null;

    }

    /**
     * Only a CompartmentAlias parent can contain the frame; any other parent yields false, and
     * opened compartments use their own test.
     */
    private boolean isInParent(Point2D.Double pos) {
        if (!(parent instanceof CompartmentAlias)) {
            return false;
        }

        if (parent instanceof OpenedCompartmentAlias) {
            return openedCompartmentIsInParent(pos);
        }

        double thickness = 0;
        CompartmentSymbol symbol = (CompartmentSymbol) ((CompartmentAlias)
                parent).getSymbol();
        thickness = symbol.getThickness();

        Point2D.Double size = getFrameSize();
        Point2D.Double[] edges = new Point2D.Double[4];
        // Corners are widened by the border thickness, with the blank insets applied. For pos
        // (100,50), size (40,20) and thickness 2, the tested points are (98,56), (137,56), (98,64)
        // and (137,64).
        edges[0] = new Point2D.Double(pos.x - thickness,
                                      pos.y - thickness + blankForY);
        edges[1] = new Point2D.Double(pos.x + size.x + thickness - blankForX,
                                      pos.y - thickness + blankForY);
        edges[2] = new Point2D.Double(pos.x - thickness,
                                      pos.y + size.y + thickness - blankForY);
        edges[3] = new Point2D.Double(pos.x + size.x + thickness - blankForX,
                                      pos.y + size.y + thickness - blankForY);

        for (int i = 0; i < 4; i++) {
            if (!parent.inShape(edges[i].x, edges[i].y)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Tests the same four inset corners as isInParent, without border thickness, against a region
     * chosen by the compartment's handle location.
     */
    private boolean openedCompartmentIsInParent(Point2D.Double pos) {
        if (!(parent instanceof OpenedCompartmentAlias)) {
            return false;
        }

        Point2D.Double[] edges = new Point2D.Double[4];
        Point2D.Double size = getFrameSize();
        edges[0] = new Point2D.Double(pos.x, pos.y +
                                      NameImage.blankForY);
        edges[1] = new Point2D.Double(pos.x + size.x - NameImage.blankForX,
                                      pos.y + NameImage.blankForY);
        edges[2] = new Point2D.Double(pos.x,
                                      pos.y + size.y -
                                      NameImage.blankForY);
        edges[3] = new Point2D.Double(pos.x + size.x -
                                      NameImage.blankForX,
                                      pos.y + size.y -
                                      NameImage.blankForY);

        OpenedCompartmentAlias openCompartment = (OpenedCompartmentAlias) parent;
        int location = ((GPointedShape) openCompartment.getSymbol()).getHandleLocation();
        Rectangle2D.Double bounds = openCompartment.getInnerBound();

        // Locations 1 to 4 pass if all four points lie in the corner rectangles; otherwise every
        // point must be inside the inner bound rounded with 40-pixel arcs.
        switch (location) {
        case 1:
        case 2:
        case 3:
        case 4: {
            Rectangle2D.Double[] corners = openCompartment.
                                           getCornerExceptWhichIsCircle();
            boolean cornerContains = true;

            for (int i = 0; i < 4; i++) {
                if ((corners[0].contains(edges[i].x, edges[i].y)) ||
                    corners[1].contains(edges[i].x, edges[i].y)) {
                    continue;
                }

                cornerContains = false;

                break;
            }

            if (cornerContains) {
                return true;
            } else {
                RoundRectangle2D.Double roundRect = new RoundRectangle2D.
                                                    Double(bounds.x, bounds.y,
                        bounds.width, bounds.height, 40, 40);

                for (int i = 0; i < 4; i++) {
                    if (!roundRect.contains(edges[i].x, edges[i].y)) {
                        return false;
                    }
                }
            }

            break;
        }

        // Locations 5 to 8 use the plain inner bound rectangle. Any other location skips both
        // tests and returns true.
        case 5:
        case 6:
        case 7:
        case 8:

            for (int i = 0; i < 4; i++) {
                if (!bounds.contains(edges[i].x, edges[i].y)) {
                    return false;
                }
            }

            break;
        }

        return true;
    }

    /**
     * For a CompartmentAlias parent, the centre of its inner bound replaces the frame's own
     * centre.
     */
    private Point2D.Double getCenterPoint() {
        double centerx =
                getFramePosition().x + getFrameSize().x / 2;
        double centery =
                getFramePosition().y + getFrameSize().y / 2;

        if (parent instanceof CompartmentAlias) {
            Rectangle2D.Double bounds = ((CompartmentAlias) parent).
                                        getInnerBound();
            centerx = bounds.x + bounds.width / 2;
            centery = bounds.y + bounds.height / 2;
        }

        return new Point2D.Double(centerx, centery);
    }

    /**
     * Steps one unit at a time from pos.x toward the centre, keeping y fixed. The first x whose
     * frame fits the parent is returned.
     */
    private double getNearestX(Point2D.Double pos) {
        Point2D.Double centerPoint = getCenterPoint();
        double absolute = Math.abs(centerPoint.x - pos.x);
        double plusOrMinus = (centerPoint.x - pos.x) / absolute;
        double nearestX = pos.x;

        for (int i = 0; i <= absolute; i++) {
            nearestX = pos.x + i * plusOrMinus;

            if (isInParent(new Point2D.Double(nearestX, pos.y))) {
                return nearestX;
            }
        }

        // If no step fits, the frame is centred horizontally on the centre point.
        return centerPoint.x - getFrameSize().x / 2;
    }

    private double getNearestY(Point2D.Double pos) {
        Point2D.Double centerPoint = getCenterPoint();
        double absolute = Math.abs(centerPoint.y - pos.y);
        double plusOrMinus = (centerPoint.y - pos.y) / absolute;
        double nearestY = pos.y;

        for (int i = 0; i <= absolute; i++) {
            nearestY = pos.y + i * plusOrMinus;

            if (isInParent(new Point2D.Double(pos.x, nearestY))) {
                return nearestY;
            }
        }

        return centerPoint.y - getFrameSize().y / 2;
    }

    /**
     * Compartment parents get the point back unchanged; only other parents go through the search.
     */
    public Point2D.Double getNearestPointInParent(Point2D.Double pos) {
        if (parent instanceof CompartmentAlias) {
            return pos;
        }

        if (isInParent(pos)) {
            return pos;
        }

        // The top-left that would centre the frame on the centre point; also the fallback result.
        int centerx = (int) (getCenterPoint().x - getFrameSize().x / 2);
        int centery = (int) (getCenterPoint().y - getFrameSize().y / 2);

        // When pos already lines up with that centred top-left on one axis, only the other axis is
        // searched.
        if ((centerx == (int) pos.x) || (centery == (int) pos.y)) {
            if (centerx == (int) pos.x) {
                return new Point2D.Double(centerx,
                                          getNearestY(new Point2D.Double(
                        centerx, pos.y)));
            } else {
                return new Point2D.Double(getNearestX(new
                        Point2D.Double(pos.x, centery)),
                                          centery);
            }
        } else {
            // Walks in unit steps along the straight line from the frame's centre to the centre
            // point. For centre (100,100), frame 20x10 and pos (40,55), the walk starts at
            // (50,60), and each step moves the top-left by about (0.78, 0.62) until a fitting spot
            // is found.
            double x0 = getCenterPoint().x;
            double y0 = getCenterPoint().y;
            double x1 = pos.x + getFrameSize().x / 2;
            double y1 = pos.y + getFrameSize().y / 2;
            double distance = Math.sqrt((x0 - x1) * (x0 - x1) +
                                        (y0 - y1) * (y0 - y1));
            double sin = (y0 - y1) / distance;
            double cos = (x0 - x1) / distance;
            double newx = x1;
            double newy = y1;

            for (int i = 0; i < distance; i++) {
                newx = x1 + i * cos - getFrameSize().x / 2;
                newy = y1 + i * sin - getFrameSize().y / 2;

                if (isInParent(new Point2D.Double(newx, newy))) {
                    return new Point2D.Double(newx, newy);
                }
            }

            return new Point2D.Double(centerx, centery);
        }
    }

    /**
     * Returns the bounds unchanged when the frame already fits; otherwise it moves the frame and
     * returns the repaint area from update.
     */
    public Rectangle2D resetPosition() {
        Point2D.Double point = this.getFramePosition();

        if (isInParent(point)) {
            return this.getBounds();
        } else {
            point = getNearestPointInParent(point);

            this.setFramePosition(point.x, point.y);

            return this.update();
        }
    }

    public void backupPosition() {
        // Requires a set position; the clone keeps later moves from changing the backup.
        this.backupPos = (Point2D.Double) pos.clone();
    }

    public Rectangle2D restorePosition() {
        // Returns null when nothing was backed up; otherwise the stored point goes through
        // setFramePosition, so a compartment parent may adjust it.
        if (this.backupPos == null) {
            return null;
        }

        this.setFramePosition(backupPos.x, backupPos.y);

        return this.update();
    }

    public Point2D.Double getBackupPosition() {
        return this.backupPos;
    }

    public void setBackupPosition(Point2D.Double backupPosition) {
        // Stored as a clone, so later changes to the caller's point do not alter the backup.
        this.backupPos = (Point2D.Double) backupPosition.clone();
    }

    public boolean getUndoRedoFlg() {
        return this.isUodoRedo;
    }

    public void setUndoRedoFlg(boolean flg) {
        this.isUodoRedo = flg;
    }

    public Object getNameImageParent() {
        return this.parent;
    }

    /**
     * Stores null when unplaced, which makes the matching restore return null instead of moving
     * the name.
     */
    public void backupPositionBeforeChangeCompartment() {
        if (pos == null) {
            this.backupPosWhenBeforeChangeCompartment = null;
        } else {
            this.backupPosWhenBeforeChangeCompartment = (Point2D.Double)pos.clone();
        }
    }

    public Rectangle2D restorePositionAfterChangeCompartmentCancled() {
        if (this.backupPosWhenBeforeChangeCompartment == null) {
            return null;
        }

        this.setFramePosition(this.backupPosWhenBeforeChangeCompartment.x, this.backupPosWhenBeforeChangeCompartment.y);

        return this.update();
    }

    public void setFramePositionWithoutRecalcPostion(double x, double y) {
            // Sets pos directly, bypassing the parent's recalculation and highlight rules in
            // setFramePosition.
            this.pos = new Point2D.Double(x, y);
    }

    public boolean parentIsInstanceofCompartmentAlias() {
        // Matches only the opened and closed subclasses, unlike the broader CompartmentAlias
        // checks elsewhere, and it governs the 30-character limit.
        if (parent != null && (parent instanceof OpenedCompartmentAlias || parent instanceof ClosedCompartmentAlias)) {
            return true;
        }
        return false;
    }
}
