/*
 * Runs a console loop that reads one line at a time from standard input, parses it with libSBML as
 * MathML into an ASTNode tree, and prints that tree written back out as MathML. An empty line ends
 * the loop, and a read error skips to the next prompt.
 */
package jp.garsaza.celldesigner.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.sbml.libsbml.ASTNode;
import org.sbml.libsbml.libsbml;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TranslateMath {
    public static void main(String argv[]) {
        // the libSBML binding works only once its native library is loaded
        System.loadLibrary("sbmlj");
        DocumentBuilder builder;
        Document doc;

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            ASTNode mDoc;
            builder = factory.newDocumentBuilder();
            doc = builder.newDocument();

            //
            // read input from the terminal and write output
            //
            String string;

            BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
            OutputFormat format = new OutputFormat();
            format.setIndenting(true);
            format.setIndent(2);
            XMLSerializer out = new XMLSerializer(System.out, format);

            while (true) {
                // a document can hold only one root element
                if (doc.getDocumentElement() != null)
                    doc.removeChild(doc.getDocumentElement());
                Element root = doc.createElement("root");
                doc.appendChild(root);

                System.out.println("\nEnter infix formula (Ctrl-C to quit)");
                System.out.print("\n> ");
                try {
                    // string and mathString hold the same line. At end of input readLine returns
                    // null, so the length check throws, and the outer catch ends the program
                    // without printing anything.
                    String mathString = (string = br.readLine());
                    // The check runs before parsing, so an empty line exits rather than going to
                    // libSBML.
                    if (string.length() == 0)
                        break;
                    // readMathMLFromString builds the tree from MathML text, and
                    // writeMathMLToString serialises it again, so the printed result shows the
                    // input as libSBML read it.
                    mDoc = libsbml.readMathMLFromString(mathString);
                    System.out.println("Result:" + libsbml.writeMathMLToString(mDoc));

                }
                catch (IOException e) {
                }
            }
        }
        catch (Exception fce) {
        }
    }
}
