/*
 * Base class for elements drawn as a framed shape. It keeps the frame's top-left position and
 * size, four resize handles, a highlight state and an optional information box. update() pushes
 * the position and size into the GFramedShape and returns the area that needs repainting, so
 * setFramePosition and setFrameSize should come before it. Sizes and inner positions are stored
 * per view number in two maps, and changeView swaps the live size and inner position for the
 * stored ones. Tag aliases and tag links read from a listOfSpeciesTag element are collected in two
 * temporary lists, and appendXMLTagOfTagLink writes links like them back out.
 */
package jp.caldatra.graphics.draw;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.ElementSpeciesAlias;
import jp.garsaza.celldesigner.InformationBox;
import jp.garsaza.celldesigner.SBFactory;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionLink;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerTagFreeLineSymbol;
import jp.garsaza.celldesigner.layer.symbol.species.LayerMonoSpeciesShape;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;
import jp.garsaza.celldesigner.layer.symbol.species.LayerTagSymbol;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class GAtomImpl extends GElementImpl implements GAtom {

  /**
   * Filled by the instance initializer below, one handle per corner. update() refreshes all four,
   * and they are drawn and hit-tested only while isHandleActive is true.
   */
  protected GFrameHandle[] handles = new GFrameHandle[4];
  protected GContainer container = null;
  // frame のコンテナ内での座標
  protected Point2D.Double innerPosition = null;
  protected boolean isHighlightedAsContainerTarget = false;

  /**
   * Stays null until setFramePosition is called. While it is null, getFrameBounds and targetPoint
   * return null, update does nothing, and clone does not copy a position.
   */
  protected Point2D.Double position = null; // frameの左上コーナーの座標
  /**
   * After setFrameSize or changeView this is the same object as the reservoir entry for the
   * current view. Changing it in place therefore also changes that stored entry.
   */
  protected Point2D.Double size = new Point2D.Double(0.0, 0.0);

  protected GFramedShape framedShape = null;
  protected boolean isHighlighted = false;
  /**
   * A 4x4 rectangle that update() centres inside the frame.
   */
  protected Rectangle2D.Double midRect = new Rectangle2D.Double(
    0.0, 0.0, 4.0, 4.0);
  /**
   * The region returned by framedShape.updateShape on the last update(). It is null until the
   * first update with a position and a shape.
   */
  protected Rectangle2D.Double bounds = null;
  protected String name = "";

  // 種の状態などを表示する箱(なければ null)
  protected InformationBox infoBox = null;

  // 大きさ変更のハンドルを表示しているかどうか
  private boolean isHandleActive = false;

  {
    // handles[i] は location i+1 (左上、右上、左下、右下) の角に置かれる。
    for (int i = 0; i < handles.length; i++) {
      handles[i] = new GFrameHandle(this, i + 1);
    }
  }

  /**
   * View number, mapped to a name by getViewString: 0 usual, 1 brief, 2 complexnoborder, 3
   * complexparentbrief.
   */
  protected int currentView = 0;
  /**
   * Shared by every instance. It holds the views the constructor seeds and the views that
   * changeView() cycles through.
   */
  private static HashSet viewSet = null;
  /**
   * Frame size per view number. Only the keys in viewSet exist until setFrameSize stores another
   * view.
   */
  private HashMap<Integer, Point2D.Double> sizeReservoir
  = new HashMap<Integer, Point2D.Double>();
  private HashMap<Integer, Point2D.Double> innerPositionReservoir
  = new HashMap<Integer, Point2D.Double>();

  // Used only while building tags by reading from a DOM tree.
  private Vector vectTagAliasUsingOnlyWhenBuidTagByReadFromDOMTree = new Vector();
  private Vector vectTagLinkUsingOnlyWhenBuidTagByReadFromDOMTree = new Vector();;


  static {
    // Only views 0 and 1 are listed here, so views 2 and 3 get no entries in the reservoirs at
    // construction.
    viewSet = new HashSet<Integer>();
    viewSet.add(new Integer(0));
    viewSet.add(new Integer(1));
  }

  /**
   * Seeds a zero size and a zero inner position for each view in viewSet, so getFrameSize(0 or 1)
   * and changeView(0 or 1) find an entry. For any other view that was never stored, they give
   * null.
   */
  public GAtomImpl() {
    Iterator<Integer> it = viewSet.iterator();
    while (it.hasNext()) {
      Integer key = it.next();
      sizeReservoir.put(key, new Point2D.Double(0.0, 0.0));
      innerPositionReservoir.put(key, new Point2D.Double(0.0, 0.0));
    }
  }

  @Override
  public Object clone() {
    // The copy is built by reflection, so the concrete class needs an accessible no-argument
    // constructor. If that fails, null is returned.
    GAtom copy = null;
    try {
      copy = (GAtom) this.getClass().newInstance();
      if (copy instanceof GAtomImpl) {
        ((GAtomImpl) copy)
          .setAutoCreatedDummyObjectFlg(this.isAutoCreatedDummyObject);
      }
    }
    catch (Exception e) {
      return copy;
    }
    // The shape is copied with createCopy, the position by value, and the reservoirs are
    // deep-copied.
    if (this.framedShape != null) {
      copy.setGFramedShape(this.framedShape.createCopy());
    }
    if (this.position != null) {
      copy.setFramePosition(this.position.x, this.position.y);
    }

    // This has to run before the view change below, so that the copy's size and innerPosition are
    // taken from its own copied entries.
    this.copyReservoirsTo((GAtomImpl) copy);

    // Complex species are switched through changeComplexView. View 3 is passed as 1, so a complex
    // shown as complexparentbrief is copied as brief.
    if (this instanceof ComplexSpeciesAlias) {
      int tempView = this.currentView;
      if (tempView==3) {  // complexparentbrief
        tempView=1;
      }
      ((ComplexSpeciesAlias) copy)
        .changeComplexView(new Integer(tempView));
      return (ComplexSpeciesAlias) copy;
    }
    // Element species copies skip changeView. They stay at view 0 with their initial zero size
    // until a caller such as createCopy sets a size.
    if (!(this instanceof ElementSpeciesAlias)) {
      ((GAtom) copy).changeView(new Integer(this.currentView));
    }
    return copy;
  }

  /**
   * clone の写しを同じ位置と大きさで作り直すので、写しの形もすぐに描ける(種の形は記号を持つ)。
   */
  public GElement createCopy() {
    // setFrameSize stores this element's size into the copy's current-view slot. update() then
    // fills the copy's bounds, so getBounds returns the shape region and not just the frame.
    GAtomImpl copy = (GAtomImpl) clone();
    if (copy != null && this.position != null) {
      copy.setFrameSize(this.size.x, this.size.y);
      copy.update();
    }
    return copy;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public boolean isHighlighted() {
    return isHighlighted;
  }

  public void setHighlighted(boolean flag) {
    this.isHighlighted = flag;
  }

  public GContainer getContainer() {
    return container;
  }

  public void setContainer(GContainer container) {
    this.container = container;
  }

  public boolean isHighlightedAsTarget() {
    return isHighlightedAsContainerTarget;
  }

  public void setHighlightedAsTarget(boolean flag) {
    this.isHighlightedAsContainerTarget = flag;
  }

  /**
   * 今の表示の位置と大きさの枠。位置が未設定なら null。
   */
  public Rectangle2D.Double getFrameBounds() {
    if (position == null || size == null) {
      return null;
    }
    return new Rectangle2D.Double(position.x, position.y, size.x, size.y);
  }

  /**
   * 最後の update で形が返した領域の写し。まだ update していなければ枠(位置も未設定なら null)。
   */
  public Rectangle2D.Double getBounds() {
    if (bounds == null) {
      return getFrameBounds();
    }
    // A copy is returned, so callers cannot change the stored bounds.
    return (Rectangle2D.Double) bounds.clone();
  }

  /**
   * 形の領域に、表示中のハンドルを合わせたもの。
   */
  public Rectangle2D.Double getRepaintBounds() {
    // Adds the handle areas only while they are shown. Repainting this area after
    // activateHandle(false) also clears the handles left on screen.
    Rectangle2D.Double area = getBounds();
    if (isHandleActive) {
      for (int i = 0; i < handles.length; i++) {
        area = GUtil.union(area, handles[i].getBounds());
      }
    }
    return area;
  }

  public Rectangle2D.Double getBoundsAsTarget() {
    return getBounds();
  }

  /**
   * 強調表示なら状態 3、入れ物の中身として強調されていれば状態 2 で形を描き、
   * ハンドルを表示中ならその上に描き、情報ボックスがあれば最後に描く。
   */
  public void draw(Graphics2D g2) {
    if (framedShape == null) {
      return;
    }
    int state = 1;
    // Plain highlighting wins over container-target highlighting when both flags are set.
    if (isHighlighted) {
      state = 3;
    }
    else if (isHighlightedAsContainerTarget) {
      state = 2;
    }
    framedShape.drawShape(g2, state);
    if (isHandleActive) {
      for (int i = 0; i < handles.length; i++) {
        handles[i].draw(g2);
      }
    }
    if (infoBox != null) {
      infoBox.draw(g2);
    }
  }

  public boolean inShape(double x, double y) {
    // Without a shape, no point is inside.
    return framedShape != null && framedShape.inShape(x, y);
  }

  public boolean inShapeAsTarget(double x, double y) {
    return inShape(x, y);
  }

  public boolean intersects(Rectangle2D.Double rect) {
    Rectangle2D.Double b = getBounds();
    // False while there are no bounds, which is the case while no position has been set.
    return b != null && b.intersects(rect);
  }

  /**
   * 枠の中心。位置が未設定なら null。
   */
  public Point2D.Double targetPoint() {
    Rectangle2D.Double frame = getFrameBounds();
    if (frame == null) {
      return null;
    }
    return new Point2D.Double(frame.getCenterX(), frame.getCenterY());
  }

  /**
   * Affects draw, getHandle and getRepaintBounds.
   */
  public void activateHandle(boolean activated) {
    this.isHandleActive = activated;
  }

  /**
   * ハンドルを表示中のときだけ、(x, y) にあるハンドルを返す。
   */
  public GResizeHandle getHandle(double x, double y) {
    if (!isHandleActive) {
      return null;
    }
    for (int i = 0; i < handles.length; i++) {
      if (handles[i].inShape(x, y)) {
        return handles[i];
      }
    }
    return null;
  }

  public void showLinkAnchors(GLinkPositionInfo lpi, boolean drawOnlyActive) {
    // These four delegations dereference the shape directly, so a framed shape must be set first.
    this.getGFramedShape().showLinkAnchors(lpi, drawOnlyActive);
  }

  public void hideLinkAnchors() {
    this.getGFramedShape().hideLinkAnchors();
  }

  public GLinkPositionInfo getPointedLinkPosition(double x, double y) {
    return this.getGFramedShape().getPointedLinkPosition(x, y);
  }

  public Point2D.Double getCoordinatesOfLinkPosition(GLinkPositionInfo lpi) {
    return this.getGFramedShape().getCoordinatesOfLinkPosition(lpi);
  }

  public Point2D.Double getFramePosition() {
    // Returns the live object. Changes made through it move the frame.
    return this.position;
  }

  public Point2D.Double getFrameSize() {
    // Returns the live object, which is shared with the reservoir entry for the current view.
    return this.size;
  }

  public Point2D.Double getFrameSize(int view) {
    // Returns null for a view that has never been stored.
    return (Point2D.Double) this.sizeReservoir.get(new Integer(view));
  }

  public void setFramePosition(double x, double y) {
    // The existing point is reused once it exists, so references obtained from getFramePosition
    // follow later moves.
    if (this.position == null) {
      this.position = new Point2D.Double(x, y);
    }
    else {
      this.position.x = x;
      this.position.y = y;
    }
  }

  public void setFrameSize(double width, double height) {
    this.size.x = width;
    this.size.y = height;

    // Stores the same object, not a copy, so the current view's slot tracks size. For example, in
    // view 1 setFrameSize(80, 40) makes slot 1 hold (80, 40). After changeView(0), size becomes
    // slot 0's object and slot 1 keeps (80, 40).
    sizeReservoir.put(new Integer(currentView), this.size);
  }

  public void setFrameSize(int view, double width, double height) {
    // Writes only the stored entry and never touches the live size, even for the current view. For
    // example, in view 0 setFrameSize(0, 50, 30) takes effect only at the next changeView(0).
    Point2D.Double stored = (Point2D.Double) this.sizeReservoir.get(new Integer(
      view));
    if (stored == null || stored.x != width || stored.y != height) {
      sizeReservoir.put(new Integer(view), new Point2D.Double(width, height));
    }
  }

  public GFramedShape getGFramedShape() {
    return this.framedShape;
  }

  public void setGFramedShape(GFramedShape framedShape) {
    this.framedShape = framedShape;
  }

  public Rectangle2D update() {
    // Returns the area to repaint. The first update returns the new bounds. An update with
    // unchanged bounds returns null. Otherwise it returns the union of the old and new bounds,
    // e.g. old (0,0,10,10) and new (5,0,10,10) give (0,0,15,10).
    if (this.position != null && this.framedShape != null) {
      Rectangle2D old_rect = this.bounds;

      this.bounds = this.framedShape.updateShape(this.position.x,
        this.position.y,
        this.size.x,
        this.size.y);
      // The handles are refreshed after the new bounds are stored.
      handles[0].updateRect();
      handles[1].updateRect();
      handles[2].updateRect();
      handles[3].updateRect();

      // Example: position (10,20), size (40,30) and width 4 give midRect x = 10+(40-4)/2 = 28 and
      // y = 20+(30-4)/2 = 33.
      this.midRect.x = this.position.x + (this.size.x - this.midRect.width) / 2.;
      this.midRect.y = this.position.y + (this.size.y - this.midRect.height) / 2.;

      if (old_rect == null) {
        return this.bounds;
      }
      else {
        if (old_rect.equals(this.bounds)) {
          return null;
        }
        else {
          return GUtil.union(old_rect, this.bounds);
        }
      }
    }
    return null;
  }

  public int getCurrentView() {
    return currentView;
  }

  public String getCurrentViewString() {
    return getViewString(currentView);
  }

  public String getViewString(int view) {
    // Inverse of getViewConstant. Numbers outside 0 to 3 give "none".
    switch (view) {
      case 0:
        return "usual";
      case 1:
        return "brief";
      case 2:
        return "complexnoborder";
      case 3:
        return "complexparentbrief";
    }
    return "none";
  }

  public int getViewConstant(String viewString) {
    // Unknown names give -1. A null name throws because equals is called on it.
    if (viewString.equals("usual")) {
      return 0;
    }
    if (viewString.equals("brief")) {
      return 1;
    }
    if (viewString.equals("complexnoborder")) {
      return 2;
    }
    if (viewString.equals("complexparentbrief")) {
      return 3;
    }
    return -1;
  }

  public void changeView(Integer viewint) {
    currentView = viewint.intValue();

    // complexnoborder has no entries of its own. It shares view 0's size and inner position
    // objects, so resizing in view 2 also resizes view 0.
    if (currentView == 2) { // 'complexnoborder' GUI View.
      size = (Point2D.Double) sizeReservoir.get(new Integer(0));
      innerPosition = (Point2D.Double) innerPositionReservoir.get(new Integer(0));
    }
    else {
      // A view with no stored entry leaves size and innerPosition null.
      size = (Point2D.Double) sizeReservoir.get(viewint);
      innerPosition = (Point2D.Double) innerPositionReservoir.get(viewint);
    }

    return;
  }

  public void changeView() {
    // Finds currentView in viewSet's iteration and moves on to the next element. If currentView is
    // the last element or is not in the set, as with views 2 and 3, it restarts at the first. With
    // the views 0 and 1 this toggles between them.
    Iterator it = viewSet.iterator();
    while (it.hasNext()) {
      Integer tmpInt = (Integer) it.next();
      if (tmpInt.intValue() == currentView) {
        break;
      }
    }
    if (!it.hasNext()) {
      it = viewSet.iterator();
    }
    Integer key = (Integer) it.next();
    changeView(key);
  }

  public Point2D.Double getInnerPosition() {
    return innerPosition;
  }

  public void setInnerPosition(Point2D.Double innerPosition) {
    this.innerPosition = innerPosition;
    // The object itself, not a copy, is stored under the current view.
    innerPositionReservoir.put(new Integer(currentView), innerPosition);

    if (this instanceof ComplexSpeciesAlias && innerPosition != null) {
      // In view 2, changeView reads slot 0, so a copy is also written there to keep a complex's
      // complexnoborder position in step.
      if (currentView == 2) { // 'complexnoborder' GUI View.
        setInnerPosition(0, innerPosition);
      }
    }
  }

  public Point2D.Double getInnerPosition(int view) {
    return (Point2D.Double) innerPositionReservoir.get(new Integer(view));
  }

  public void setInnerPosition(int view, Point2D.Double innerPos) {
    Point2D.Double stored
    = (Point2D.Double) innerPositionReservoir.get(new Integer(view));
    // Stores a copy, and only when the value differs. innerPos must not be null because its fields
    // are read.
    if (stored == null || stored.x != innerPos.x || stored.y != innerPos.y) {
      innerPositionReservoir.put(new Integer(view),
        new Point2D.Double(innerPos.x, innerPos.y));
    }
  }

  /**
   * Each entry gets its own new point, so moving the copy never moves the original. Null inner
   * positions stay null, while size entries are assumed non-null.
   */
  private void copyReservoirsTo(GAtomImpl copy) {
    Iterator<Integer> it = this.sizeReservoir.keySet().iterator();
    while (it.hasNext()) {
      Integer key = it.next();
      Point2D.Double tmpSize = (Point2D.Double) this.sizeReservoir.get(key);
      copy.sizeReservoir.put(key, new Point2D.Double(tmpSize.x, tmpSize.y));
    }
    it = this.innerPositionReservoir.keySet().iterator();
    while (it.hasNext()) {
      Integer key = it.next();
      Point2D.Double tmpInnerPos
      = (Point2D.Double) this.innerPositionReservoir.get(key);
      if (tmpInnerPos == null) {
        copy.innerPositionReservoir.put(key, null);
      }
      else {
        copy.innerPositionReservoir.put(key,
          new Point2D.Double(tmpInnerPos.x,
          tmpInnerPos.y));
      }
    }
  }

  /**
   * Lazily recreates the list. Null is ignored and duplicates are kept.
   */
  public void addTempTagAlias(Object alias) {
    if (this.vectTagAliasUsingOnlyWhenBuidTagByReadFromDOMTree == null) {
      this.vectTagAliasUsingOnlyWhenBuidTagByReadFromDOMTree = new Vector();
    }


    if (alias == null) {
      return;
    }

    this.vectTagAliasUsingOnlyWhenBuidTagByReadFromDOMTree.addElement(alias);
  }

  public void removeTempTagAlias(Object alias) {

    if (this.vectTagAliasUsingOnlyWhenBuidTagByReadFromDOMTree == null) {
      this.vectTagAliasUsingOnlyWhenBuidTagByReadFromDOMTree = new Vector();
    }

    if (alias == null) {
      return;
    }

    // Removes only the first matching entry.
    this.vectTagAliasUsingOnlyWhenBuidTagByReadFromDOMTree.removeElement(alias);
  }

  public Vector getVectTagAliasUsingOnlyWhenBuidTagByReadFromDOMTree() {
    if (this.vectTagAliasUsingOnlyWhenBuidTagByReadFromDOMTree == null) {
      this.vectTagAliasUsingOnlyWhenBuidTagByReadFromDOMTree = new Vector();
    }

    // Returns the live list, not a copy.
    return vectTagAliasUsingOnlyWhenBuidTagByReadFromDOMTree;
  }

  public void clearVectTagAliasUsingOnlyWhenBuidTagByReadFromDOMTree() {
    // Replaces the list rather than emptying it, so a list returned earlier keeps its contents.
    this.vectTagAliasUsingOnlyWhenBuidTagByReadFromDOMTree = new Vector();
  }

  public void addTempTagLink(Object link) {
    if (this.vectTagLinkUsingOnlyWhenBuidTagByReadFromDOMTree == null) {
      this.vectTagLinkUsingOnlyWhenBuidTagByReadFromDOMTree = new Vector();
    }

    if (link == null) {
      return;
    }

    // Each successful tag read adds one alias and then one link, so within one read the two lists
    // stay index-aligned.
    this.vectTagLinkUsingOnlyWhenBuidTagByReadFromDOMTree.addElement(link);
  }

  public void removeTempTagLink(Object link) {
    if (this.vectTagLinkUsingOnlyWhenBuidTagByReadFromDOMTree == null) {
      this.vectTagLinkUsingOnlyWhenBuidTagByReadFromDOMTree = new Vector();
    }

    if (link == null) {
      return;
    }

    this.vectTagLinkUsingOnlyWhenBuidTagByReadFromDOMTree.removeElement(link);
  }

  public Vector getVectTagLinkUsingOnlyWhenBuidTagByReadFromDOMTree() {
    if (this.vectTagLinkUsingOnlyWhenBuidTagByReadFromDOMTree == null) {
      this.vectTagLinkUsingOnlyWhenBuidTagByReadFromDOMTree = new Vector();
    }

    return vectTagLinkUsingOnlyWhenBuidTagByReadFromDOMTree;
  }

  public void clearVectTagLinkUsingOnlyWhenBuidTagByReadFromDOMTree() {
    this.vectTagLinkUsingOnlyWhenBuidTagByReadFromDOMTree = new Vector();
  }

  // Set XML tag of LayerMonoSpeciesShape to buf.
  protected static void appendXMLTagOfTagLink(StringBuffer buf, Vector vTagLinks) {
    // A null or empty list writes nothing at all, not even the enclosing listOfSpeciesTag element.
    if (vTagLinks == null || vTagLinks.size() <= 0) {
      // Nothing to do.
      return;
    }


    if (buf == null) {
      buf = new StringBuffer();
    }

    buf.append("<celldesigner:listOfSpeciesTag>\n");


    for (int i = 0; i < vTagLinks.size(); i++) {
      LayerReactionLink linkTag = null;
      LayerSpeciesAlias aliasTag = null;
      LayerMonoSpeciesShape monoTagShape = null;
      Rectangle2D.Double boundsTag = null;
      LayerTagSymbol tag = null;

      // Each entry must be a LayerReactionLink whose target 0 is a LayerSpeciesAlias with a
      // LayerMonoSpeciesShape and a LayerTagSymbol. An entry that fails any of these casts is
      // skipped.
      try {
        linkTag = (LayerReactionLink) vTagLinks.get(i);
        aliasTag = (LayerSpeciesAlias) linkTag.getTargetAt(0);
        monoTagShape = (LayerMonoSpeciesShape) aliasTag.getGFramedShape();
        boundsTag = monoTagShape.getFrameBounds();
        tag = (LayerTagSymbol) monoTagShape.getSpeciesSymbol();
      }
      catch (Exception myErr) {
        continue;
      }

      buf.append("<celldesigner:SpeciesTag>\n");
      // The name is escaped through StringTool.toEscape, while the direction value is written as
      // it is.
      buf.append("<celldesigner:KeyInfo name=\"" + StringTool.toEscape(aliasTag.getText()) + "\" " + "direct" + "=\"" + tag.getTagDirect() + "\"/>\n");

      buf.append("<celldesigner:TagBounds x=\"" + boundsTag.x + "\" y=\"" + boundsTag.y + "\" w=\"" + boundsTag.width + "\" h=\"" + boundsTag.height + "\"/>\n");

      buf.append("<celldesigner:TagEdgeLine width=\"" + monoTagShape.getSpeciesShapePainting().getLineWidth() + "\"/>\n");
      // The colour is written as hex of the ARGB int including alpha. For example, opaque red
      // gives "ffff0000", which the reader below parses with Long.parseLong(…, 16) and casts back
      // to int (-65536) for Color(int, true).
      buf.append("<celldesigner:TagFramePaint color=\"" + Integer.toHexString(monoTagShape.getSpeciesShapePainting().getColor().getRGB())
        + "\" scheme=\"" + monoTagShape.getSpeciesShapePainting().getPaintScheme().getCode() + "\"/>\n");

      buf.append("</celldesigner:SpeciesTag>\n");
    }

    buf.append("</celldesigner:listOfSpeciesTag>\n");

    return;
  }

  // Create tags and tag links of alias from the listOfSpeciesTag node of an SBML file.
  protected void readSubXmlNodeOfDOMTreeFromAppVer4(GAtomImpl alias, NodeList childlist) {

    try {

      if (alias == null) {
        throw new Exception();
      }

      // Fail if no CHILD NODE.
      if (childlist == null) {
        throw new Exception();
      }

      int childsize = childlist.getLength();
      for (int i = 0; i < childsize; i++) {
        Node node = childlist.item(i);

        if ( (node.getNodeType() == Node.ELEMENT_NODE) && node.getNamespaceURI().equals(
          "http://www.sbml.org/2001/ns/celldesigner")) {
          String localName = node.getLocalName();

          if (localName.equals("listOfSpeciesTag")) {
            // listOfSpeciesTag property Found.

            // Process nodeTag
            // SpeciesTag List of speciesTag Tags.
            NodeList nodelistTagList = node.getChildNodes();

            // Return if no CHILD NODE(i.e. nodeTag).
            if (nodelistTagList == null || nodelistTagList.getLength() <= 0) {
              // An empty listOfSpeciesTag ends the search without adding anything and without
              // clearing the lists.
              break;
            }

            for (int j = 0; j < nodelistTagList.getLength(); j++) {
              Node nodeTag  = nodelistTagList.item(j);

              NodeList nodeTagPropertyList = nodeTag.getChildNodes();

              // Skip if no CHILD NODE(i.e. nodePropety).
              if (nodeTagPropertyList == null ||
                nodeTagPropertyList.getLength() <= 0) {
                // Nodes without children, such as whitespace text between tags, are skipped and
                // add neither an alias nor a link.
                continue;
              }

              String temp, sid, name, direct;
              temp = sid = name = direct = "";
              double x, y, w,
                h, framelinewidth;
              // These defaults apply when a property element is absent: zero bounds and a line
              // width of 1.0.
              x = y = w = h = 0.0;
              framelinewidth = 1.0;
              String str_color, str_scheme;
              str_color = str_scheme = "";

              for (int k = 0; k < nodeTagPropertyList.getLength(); k++) {
                // Process nodePropety
                Node nodeTagProperty = nodeTagPropertyList.item(k);
                if ( (nodeTagProperty.getNodeType() == Node.ELEMENT_NODE) &&
                    nodeTagProperty.getNamespaceURI().equals(
                  "http://www.sbml.org/2001/ns/celldesigner")) {
                  String localPropertyName = nodeTagProperty.getLocalName();
                  if (localPropertyName.equals("KeyInfo")) {
                    // KeyInfo Property found.
                    name = ( (Element) nodeTagProperty).getAttributeNS(null,
                      "name");
                    direct = ( (Element) nodeTagProperty).getAttributeNS(null,
                      "direct");
                  }
                  else if (localPropertyName.equals("TagBounds")) {
                    // TagBounds Property found.
                    temp = ( (Element) nodeTagProperty).getAttributeNS(null,
                      "x");
                    x = Double.parseDouble(temp);
                    temp = ( (Element) nodeTagProperty).getAttributeNS(null,
                      "y");
                    y = Double.parseDouble(temp);
                    temp = ( (Element) nodeTagProperty).getAttributeNS(null,
                      "w");
                    w = Double.parseDouble(temp);
                    temp = ( (Element) nodeTagProperty).getAttributeNS(null,
                      "h");
                    h = Double.parseDouble(temp);
                  }
                  else if (localPropertyName.equals("TagEdgeLine")) {
                    // TagEdgeLine Property found.
                    temp = ( (Element) nodeTagProperty).getAttributeNS(null,
                      "width");
                    framelinewidth = Double.parseDouble(temp);
                  }
                  else if (localPropertyName.equals("TagFramePaint")) {
                    // TagFramePaint Property found.
                    str_color = ( (Element) nodeTagProperty).
                      getAttributeNS(null,
                        "color");
                    str_scheme = ( (Element) nodeTagProperty).
                      getAttributeNS(null, "scheme");
                  }
                }
              }

              // The tag alias is placed by TagBounds, given the KeyInfo name as both name and
              // text, pointed at alias, and put on layer -99. update() runs before the symbol is
              // reset, so the shape already has its bounds.
              LayerMonoSpeciesShape mono = new LayerMonoSpeciesShape("TAG");
              mono.setLineWidth(framelinewidth);
              LayerSpeciesAlias tag = new LayerSpeciesAlias();
              tag.setGFramedShape(mono);
              tag.setFramePosition(x, y);
              tag.setFrameSize(w, h);
              tag.setSid(sid);
              tag.setName(name);
              tag.setText(name);
              tag.setTargetAlias(alias);
              tag.setBelong_layer_id(-99);
              tag.update();

              // This cast assumes a "TAG" shape yields a LayerTagSymbol. Any other symbol throws
              // and clears the lists.
              LayerTagSymbol tagSymbol = (LayerTagSymbol)mono.getSpeciesSymbol();
              tagSymbol.resetSymbolBounds(x, y,  w, h, direct);

              // fill color.
              long l = Long.parseLong(str_color, 16);
              // A missing TagFramePaint leaves str_color empty, so parseLong throws and the whole
              // read is discarded.
              mono.setColor(new Color( (int) l, true));

              // painting scheme.
              mono.setPaintScheme(PaintSchemeFactory.createByCode(str_scheme));

              // registor the tag.
              alias.addTempTagAlias(tag);

                //
                // create link.
                //

                SBSymbol rSymbol = SBFactory.createSymbol( ("TAG_LINE"));
                // The link is sized from the TAG_LINE symbol's own source and destination counts.
                int iS = ( (LayerTagFreeLineSymbol) rSymbol).
                sourceSize();
                int iT = ( (LayerTagFreeLineSymbol) rSymbol).
                destinationSize();

                // add link to list.
                LayerReactionLink taglink = new LayerReactionLink(iS, iT);
                taglink.setSymbol(rSymbol);

                // Set link positions of the alias side and the tag side by the tag direction.
                GLinkPositionInfo linkPosition = new GLinkPositionInfo(4, 0.0);
                // Both ends default to 4 when direct is not one of the four known values. Each
                // known direction swaps the pair, e.g. UP gives 8 on the alias and 0 on the tag.
                GLinkPositionInfo posinfTargetTmp = new GLinkPositionInfo(4, 0.0);

                if ( direct.equals("UP")) {
                              linkPosition = new GLinkPositionInfo(8, 0.0);
                              posinfTargetTmp = new GLinkPositionInfo(0, 0.0);
                  }
                else if ( direct.equals("DOWN")) {
                                  linkPosition = new GLinkPositionInfo(0, 0.0);
                                  posinfTargetTmp = new GLinkPositionInfo(8, 0.0);

                  }
                else if ( direct.equals("RIGHT")) {
                                  linkPosition = new GLinkPositionInfo(12, 0.0);
                                  posinfTargetTmp = new GLinkPositionInfo(4, 0.0);

                  }
                else if ( direct.equals("LEFT")) {
                                  linkPosition = new GLinkPositionInfo(4, 0.0);
                                  posinfTargetTmp = new GLinkPositionInfo(12, 0.0);
                  }
                // Target 0 is the tag and target 1 is the alias. This matches
                // appendXMLTagOfTagLink, which reads the tag from getTargetAt(0).
                taglink.setTargetAt(tag, 0, posinfTargetTmp);
                taglink.setTargetAt(alias, 1, linkPosition);

                taglink.setBelong_layer_id(-99);

              alias.addTempTagLink(taglink);
            }
            // Later listOfSpeciesTag elements are never read.
            return;
          }
        }
      }
    }
    catch (Exception myErr) {
      if (alias != null) {
        // Only reached through an exception. Both lists are emptied together so no alias is left
        // without its link.
        alias.clearVectTagAliasUsingOnlyWhenBuidTagByReadFromDOMTree();
        alias.clearVectTagLinkUsingOnlyWhenBuidTagByReadFromDOMTree();
      }
    }
  }

  /**
   * Copied by clone to the new instance.
   */
  private boolean isAutoCreatedDummyObject = false;// 自動作成されたダミーオブジェクトを示すフラグ。
  public static final String DefaultCompartmentNameOfAutoCreatedDummyObject =
    "default";
  
  public boolean isAutoCreatedDummyObject() {
      return this.isAutoCreatedDummyObject;
  }
  
  public void setAutoCreatedDummyObjectFlg(boolean val) {
      this.isAutoCreatedDummyObject = val;
  }  
}
