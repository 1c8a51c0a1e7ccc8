package jp.garsaza.celldesigner;

import org.junit.Test;

public class H1ScratchTest {
    @Test
    public void scratch() throws Exception {
        EditorFixture.start();
        SBModelFrame frame = EditorFixture.newModel("scratch");
        DrawnModel.draw(frame);
        org.sbml.libsbml.Model m = frame.getSBModel().getModel();
        System.out.println("H1 comps=" + m.getNumCompartments() + " species=" + m.getNumSpecies() + " reactions=" + m.getNumReactions());
        for (int i = 0; i < m.getNumSpecies(); i++) System.out.println("H1 sp " + m.getSpecies(i).getId() + " in " + m.getSpecies(i).getCompartment());
        java.io.File f = java.io.File.createTempFile("h1", ".xml"); f.delete();
        frame.getSBModel();
        MainWindow.getLastInstance().getMyFileManager().saveXmlFile(frame, f, false);
        System.out.println(new String(java.nio.file.Files.readAllBytes(f.toPath())));
        new java.awt.Robot();
        Thread.sleep(500);
    }
}
