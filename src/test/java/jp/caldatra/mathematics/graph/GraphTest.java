package jp.caldatra.mathematics.graph;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.garsaza.celldesigner.EditorFixture;

import org.junit.Test;

/** Reads a graph file the way the Graph_test tool does and checks the rings that GraphAnalyzer finds. */
public class GraphTest {

    private String runGraphTool(String edges, int nodes) throws Exception {
        File f = File.createTempFile("graph", ".txt");
        f.deleteOnExit();
        String[] lines = edges.split(",");
        // File layout: three header lines, then node and edge counts, one node id per line, then
        // one edge per line.
        StringBuilder sb = new StringBuilder("header\nheader\nheader\n" + nodes + " " + lines.length + "\n");
        for (int i = 1; i <= nodes; i++) sb.append(i).append('\n');
        for (String e : lines) sb.append(e.trim()).append('\n');
        FileWriter w = new FileWriter(f);
        w.write(sb.toString());
        w.close();
        // a JVM of its own for each file, as the tool is run: vertex ids count on from a static counter
        Process p = EditorFixture.java(Graph_test.class.getName(), f.getPath()).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // All output is read before waitFor, so a full pipe cannot stall the child.
        p.getInputStream().transferTo(out);
        assertEquals(0, p.waitFor());
        return out.toString("UTF-8");
    }

    private static String ringSizes(String output) {
        // Only the sizes are kept; ring numbers depend on the counter and are ignored.
        Matcher m = Pattern.compile("Ring: \\d+ size= (\\d+)").matcher(output);
        StringBuilder sizes = new StringBuilder();
        while (m.find()) sizes.append(sizes.length() == 0 ? "" : " ").append(m.group(1));
        return sizes.toString();
    }

    /** A triangle with a tail has one ring of three, an even cycle is closed through the next level, a tree has none. */
    @Test
    public void ringsOfEachGraph() throws Exception {
        assertEquals("3", ringSizes(runGraphTool("1 2, 2 3, 3 1, 3 4", 4)));
        assertEquals("4", ringSizes(runGraphTool("1 2, 2 3, 3 4, 4 1", 4)));
        // A tree has no ring, so no size is printed at all.
        assertEquals("", ringSizes(runGraphTool("1 2, 1 3, 3 4", 4)));
    }
}
