package jp.garsaza.celldesigner;

import java.io.File;
import org.junit.Test;

public class H1ScratchTest {
    @Test
    public void scratch() throws Exception {
        MainWindow mw = EditorFixture.start();
        File in = new File("/tmp/h1rich/rich.xml");
        javax.swing.SwingUtilities.invokeLater(() -> mw.getMyFileManager().getOpenCommand(in));
        Thread.sleep(4000);
        for (java.awt.Window w : java.awt.Window.getWindows()) if (w.isShowing()) { System.out.println("H1 window " + w.getClass() + " " + (w instanceof java.awt.Dialog ? ((java.awt.Dialog)w).getTitle() : ""));
          javax.swing.JOptionPane op = EditorFixture.find(w, javax.swing.JOptionPane.class, null); if (op != null) System.out.println("H1 msg " + op.getMessage());
          javax.swing.JTextArea ta = EditorFixture.find(w, javax.swing.JTextArea.class, null); if (ta != null) System.out.println("H1 text " + ta.getText().length()); }
        EditorFixture.clickLater(EditorFixture.waitWindow("SBML Consistency"), "OK");
        Thread.sleep(3000);
        for (java.awt.Window w : java.awt.Window.getWindows()) if (w.isShowing()) { System.out.println("H1 window2 " + w.getClass() + " " + (w instanceof java.awt.Dialog ? ((java.awt.Dialog)w).getTitle() : ""));}
        SBModelFrame o = mw.getCurrentModel();
        System.out.println("H1 opened " + o.getFilename());
        File f = new File("/tmp/h1rich/saved.xml");
        mw.getMyFileManager().saveXmlFile(o, f, false);
    }
}
