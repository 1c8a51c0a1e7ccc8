package jp.garsaza.celldesigner;

import java.awt.event.MouseEvent;

import org.junit.Test;
import org.sbml.libsbml.Model;

public class CanvasSweepTest {
    @Test
    public void sweep() throws Exception {
        EditorFixture.start();
        String[] macros = {"Macro01", "Macro02", "Macro03", "Macro04", "Macro05", "Macro06", "Macro07", "Macro08", "Macro09", "Macro11", "Macro12", "Macro13", "Macro14"};
        for (String mc : macros) {
            SBModelFrame f = EditorFixture.newModel("sweep_" + mc);
            Model m = f.getSBModel().getModel();
            System.err.println("=== " + mc);
            CanvasDrawTest.palette(mc);
            CanvasDrawTest.click(f, 100, 100);
            java.awt.Dialog dd = CanvasDrawTest.modal();
            if (dd != null) { System.out.println("DLG " + dd.getTitle() + " " + CanvasDrawTest.texts(dd)); break; }
            String t = CanvasDrawTest.answer();
            CanvasDrawTest.click(f, 300, 200);
            String t2 = CanvasDrawTest.answer();
            System.out.println("MAC " + mc + " " + t + "/" + t2 + " species=" + m.getNumSpecies() + " reactions=" + m.getNumReactions() + " atoms=" + f.getSBModel().getGStructure().getAtoms().size() + " links=" + f.getSBModel().getGStructure().getLinks().size());
            CanvasDrawTest.palette("SELECT_MODE");
        }
        String[] reactions = {"STATE_TRANSITION", "KNOWN_TRANSITION_OMITTED", "UNKNOWN_TRANSITION", "TRANSCRIPTION", "TRANSLATION", "TRANSPORT", "HETERODIMER_ASSOCIATION", "DISSOCIATION", "TRUNCATION", "CATALYSIS", "UNKNOWN_CATALYSIS", "INHIBITION", "UNKNOWN_INHIBITION", "PHYSICAL_STIMULATION", "MODULATION", "TRIGGER", "BOOLEAN_LOGIC_GATE_AND", "ADD_REACTANT", "ADD_PRODUCT"};
        SBModelFrame f = EditorFixture.newModel("sweep_reactions");
        Model m = f.getSBModel().getModel();
        for (String r : reactions) {
            System.err.println("=== " + r);
            int y = 30 + 20 * 0;
            // fresh species row for each reaction
            f = EditorFixture.newModel("sweep_" + r);
            m = f.getSBModel().getModel();
            CanvasDrawTest.place(f, "GENERIC", 100, 100);
            CanvasDrawTest.place(f, "GENERIC", 300, 100);
            CanvasDrawTest.place(f, "GENERIC", 100, 250);
            CanvasDrawTest.place(f, "GENERIC", 300, 250);
            boolean modifier = r.contains("CATALYSIS") || r.contains("INHIBITION") || r.equals("PHYSICAL_STIMULATION") || r.equals("MODULATION") || r.equals("TRIGGER") || r.startsWith("ADD_") || r.startsWith("BOOLEAN");
            if (modifier) {
                CanvasDrawTest.palette("STATE_TRANSITION");
                CanvasDrawTest.click(f, 135, 100);
                CanvasDrawTest.click(f, 265, 100);
            }
            CanvasDrawTest.palette(r);
            if (r.equals("HETERODIMER_ASSOCIATION")) {
                CanvasDrawTest.click(f, 100, 100); CanvasDrawTest.click(f, 100, 250); CanvasDrawTest.click(f, 300, 100);
            } else if (r.equals("DISSOCIATION") || r.equals("TRUNCATION")) {
                CanvasDrawTest.click(f, 100, 100); CanvasDrawTest.click(f, 300, 100); CanvasDrawTest.click(f, 300, 250);
            } else if (r.startsWith("BOOLEAN")) {
                CanvasDrawTest.click(f, 100, 250); CanvasDrawTest.click(f, 300, 250); CanvasDrawTest.click(f, 200, 100);
            } else if (modifier) {
                CanvasDrawTest.click(f, 100, 250); CanvasDrawTest.click(f, 200, 100);
            } else {
                CanvasDrawTest.click(f, 100, 100); CanvasDrawTest.click(f, 300, 100);
            }
            String t = CanvasDrawTest.answer();
            System.out.println("REA " + r + " " + t + " species=" + m.getNumSpecies() + " reactions=" + m.getNumReactions() + (m.getNumReactions() > 0 ? " r0: reac=" + m.getReaction(0).getNumReactants() + " prod=" + m.getReaction(0).getNumProducts() + " mod=" + m.getReaction(0).getNumModifiers() : "") + " links=" + f.getSBModel().getGStructure().getLinks().size());
            CanvasDrawTest.palette("SELECT_MODE");
        }
    }
}
