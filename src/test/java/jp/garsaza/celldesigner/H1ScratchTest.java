package jp.garsaza.celldesigner;

import org.junit.Test;

public class H1ScratchTest {
    @Test
    public void scratch() throws Exception {
        EditorFixture.start();
        SBModelFrame frame = EditorFixture.newModel("scratch");
        DrawnModel.draw(frame);
        System.out.println(DrawnModel.layout(frame));
        java.io.File f = java.io.File.createTempFile("h1x", ".xml"); f.delete();
        MainWindow.getLastInstance().getMyFileManager().saveXmlFile(frame, f, false);
        String s = new String(java.nio.file.Files.readAllBytes(f.toPath()));
        System.out.println(s.substring(s.indexOf("<reaction metaid=\"re2")));
    }
}
