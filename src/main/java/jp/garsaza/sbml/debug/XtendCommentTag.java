/*
 * Holds one free-text comment as an Any extension element, written as
 * <xtend:comment>text</xtend:comment> and read back from that same child element. The comment is
 * exposed as a single attribute for table display. An empty comment counts as having no value, and
 * null is never stored. The DOM-tree methods and setParentSBase do nothing, so only readXML and
 * writeXML move the data.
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
 * ModelDialog用に拡張したComment
 */
public class XtendCommentTag implements Any {
  /**
   * Never null, because setComment turns null into an empty string, which hasValue reports as no
   * value.
   */
  String comment = "";

  public XtendCommentTag() {
    super();
  }

  public XtendCommentTag(String aString) {
    setComment(aString);
  }

  public void setComment(String aString) {
    if (aString == null) {
      comment = "";
    } else {
      comment = aString;
    }
  }

  public String getComment() {
    return comment;
  }

  //
  // - Implementation of Any -
  //

  public String getTagName() {
    return "xtend:comment";
  }
  
  public String[] getAttributeNames() {
    // The four attribute arrays run in parallel, with one entry each at index 0: name, short name,
    // column width 110 and the current value.
    String[] names = { "comment" };
    return names;
  }

  public String[] getAttributeShortNames() {
    String[] names = { "comme." };
    return names;
  }

  public int[] getAttributeColumnSizes() {
    int[] sizes = { 110 };
    return sizes;
  }

  public String[] getAttributeValues() {
    String[] values = { comment };
    return values;
  }
  
  public boolean hasValue() {
    return !comment.equals("");
  }

  public HashMap getLocalNS() {
    // Returns null, declaring no local namespaces.
    return null;
  }

  public void readXML(Node aNode) throws Exception {
    // 子ノード<xtend:comment>を探す
    Node n = XMLUtil.getChildNode(aNode, "xtend:comment");
    if (n != null) {
      // コメントエントリの<xtend:comment>直下のテキストを読み込む
      Node child = n.getFirstChild();
      // Only the first child node is read, so text split across several nodes keeps just its first
      // part.
      String comment_temp = (child == null) ? "" : child.getNodeValue();
      // XMLタグで囲まれた部分のコメント文字列のみをcommentにセットする
      setComment(comment_temp);
    } else {
      throw new Exception("XtendCommentTag: lack of <xtend:comment> tag");
    }
  }

  public void readDOMTree(Element aNode) throws Exception {
    // 未実装
  }

  public void writeXML(String indent, PrintWriter aWriter) {
    String tmp = "";
    tmp += "<xtend:comment>";
    // The text is written with XML escaping of &, < and >.
    tmp += comment.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    tmp += "</xtend:comment>";
    // The caller's indent goes before the element, and println ends the line.
    aWriter.println(indent + tmp);
  }
  
  public void writeDOMTree(Node topNode) {
      // 未実装
  }
  
  public void releaseAllMembers() {
    // 解放するメンバはない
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
