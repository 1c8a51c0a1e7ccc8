/*
 * Holds one type string for a species as an Any extension element, written as
 * <xtend:type>text</xtend:type> and read back from that child element. It follows the same pattern
 * as XtendCommentTag: one display attribute, empty meaning no value, null stored as empty, and
 * DOM-tree and parent methods that do nothing. writeXML puts the stored text between the tags as
 * it is.
 */
package jp.garsaza.sbml.debug;

import java.io.PrintWriter;
import java.util.HashMap;

import jp.garsaza.sbml.Any;
import jp.garsaza.sbml.util.XMLUtil;

import org.sbml.libsbml.SBase;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * SpeciesDialog用に拡張したType
 */
public class XtendTypeTag implements Any {
  /**
   * Never null, because setType turns null into an empty string, which hasValue reports as no
   * value.
   */
  String type = "";

  public XtendTypeTag() {
    super();
  }

  public XtendTypeTag(String aString) {
    setType(aString);
  }

  public void setType(String aString) {
    if (aString == null) {
      type = "";
    } else {
      type = aString;
    }
  }

  public String getType() {
    return type;
  }

  //
  // Implementation of Any 
  //

  public String[] getAttributeNames() {
    String[] names = { "type" };
    return names;
  }

  public String[] getAttributeShortNames() {
    String[] names = { "type" };
    return names;
  }

  public int[] getAttributeColumnSizes() {
    // A single column 110 wide, matching the one attribute name and value.
    int[] sizes = { 110 };
    return sizes;
  }

  public String[] getAttributeValues() {
    String[] values = { type };
    return values;
  }

  public boolean hasValue() {
    return !type.equals("");
  }

  public HashMap getLocalNS() {
    return null;
  }

  public void readXML(Node aNode) throws Exception {
    // 子ノード<xtend:type>を探す
    Node n = XMLUtil.getChildNode(aNode, "xtend:type");
    if (n != null) {
      // typeエントリの<xtend:type>直下のテキストを読み込む
      String type_temp = n.getFirstChild() == null ? null : n.getFirstChild().getNodeValue();
      // XMLタグで囲まれた部分のtype文字列のみをtypeにセットする
      setType(type_temp);
    } else {
      throw new Exception("XtendTypeTag: lack of <xtend:type> tag");
    }
  }

  public void writeXML(String indent, PrintWriter aWriter) {
    String tmp = "";
    tmp += "<xtend:type>";
    // The stored type is written between the tags exactly as held.
    tmp += type;
    tmp += "</xtend:type>";
    aWriter.println(indent + tmp);
  }
  
  public void writeDOMTree(Node topNode) {
      // 未実装
  }
  
  public void releaseAllMembers() {
    // 解放するメンバはない
  }
  
  public void readDOMTree(Element aNode) throws Exception {
    // 未実装
  }

  /**
   * Anyを保持するtopLevelObjectが親SBaseを設定する。 相対パラメータなどがSBaseを保持するのに使う。
   * 
   * @param sb
   */
  public void setParentSBase(SBase sb) {
      // ignore
  }
}
