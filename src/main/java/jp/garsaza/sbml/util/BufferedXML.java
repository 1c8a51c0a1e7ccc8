/*
 * Collects XML text in memory: println appends each string to a buffer without any line break, and
 * getXMLString returns everything appended so far.
 */
package jp.garsaza.sbml.util;

import java.io.PrintWriter;

public final class BufferedXML extends PrintWriter{

	StringBuffer bufXML=new StringBuffer();

	public BufferedXML(FakeOutputStream fOut){
		super(fOut);
	}

/**
 * 文字列を改行なしでバッファに追記する
 * @param XMLString String
 */
	public void println(String XMLString){
		bufXML.append(XMLString);
	}
/**
 * バッファ内のString文字列をそのまま戻す
 * @return String
 */
	public String getXMLString(){
		return(bufXML.toString());
	}
}
