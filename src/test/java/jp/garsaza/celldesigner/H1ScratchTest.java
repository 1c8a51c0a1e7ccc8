package jp.garsaza.celldesigner;

import java.io.File;
import java.awt.event.MouseEvent;
import org.junit.Test;

public class H1ScratchTest {
    @Test
    public void scratch() throws Exception {
        MainWindow mw = EditorFixture.start();
        SBModelFrame frame = EditorFixture.newModel("cplx");
        DrawnModel.palette("COMPLEX");
        DrawnModel.mouse(frame, MouseEvent.MOUSE_PRESSED, 300, 200);
        DrawnModel.mouse(frame, MouseEvent.MOUSE_RELEASED, 300, 200);
        org.sbml.libsbml.Model m = frame.getSBModel().getModel();
        System.out.println("H1 after complex species=" + m.getNumSpecies() + "\n" + DrawnModel.layout(frame));
        for (Object o : frame.getSBModel().getGStructure().getContainableAtoms()) System.out.println("H1 catom " + o.getClass().getSimpleName() + " " + ((jp.caldatra.graphics.draw.GFramed)o).getFrameBounds());
        DrawnModel.species(frame, 100, 300);
        DrawnModel.species(frame, 500, 300);
        DrawnModel.palette("SELECT_MODE");
        double[][] moves = {{100, 300, 290, 195}, {500, 300, 300, 215}};
        for (double[] mv : moves) {
            DrawnModel.mouse(frame, MouseEvent.MOUSE_MOVED, mv[0], mv[1]);
            DrawnModel.mouse(frame, MouseEvent.MOUSE_PRESSED, mv[0], mv[1]);
            for (int i = 1; i <= 10; i++) DrawnModel.mouse(frame, MouseEvent.MOUSE_DRAGGED, mv[0] + (mv[2]-mv[0])*i/10, mv[1] + (mv[3]-mv[1])*i/10);
            DrawnModel.mouse(frame, MouseEvent.MOUSE_RELEASED, mv[2], mv[3]);
        }
        for (int i = 0; i < m.getNumSpecies(); i++) System.out.println("H1 sp " + m.getSpecies(i).getId() + " " + m.getSpecies(i).getAnnotationString().replace("\n", " "));
        System.out.println("H1 species=" + m.getNumSpecies() + "\n" + DrawnModel.layout(frame));
        for (Object o : frame.getSBModel().getGStructure().getAtoms()) System.out.println("H1 atom " + o.getClass().getSimpleName() + " " + ((jp.caldatra.graphics.draw.GFramed)o).getFrameBounds());
        File f = new File("/tmp/h1rich/cplx.xml");
        mw.getMyFileManager().saveXmlFile(frame, f, false);
        EditorFixture.onEdt(() -> mw.getMyFileManager().getOpenCommand(f));
        SBModelFrame o = mw.getCurrentModel();
        System.out.println("H1 reopened species=" + o.getSBModel().getModel().getNumSpecies() + " same=" + DrawnModel.layout(frame).equals(DrawnModel.layout(o)) + "\n" + DrawnModel.layout(o));
        for (Object a : o.getSBModel().getGStructure().getAtoms()) System.out.println("H1 atom " + a.getClass().getSimpleName() + " " + ((jp.caldatra.graphics.draw.GFramed)a).getFrameBounds());
    }
}
