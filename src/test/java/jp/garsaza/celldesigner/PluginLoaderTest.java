/*
 * Tests plugin loading and the plugin API types. One test copies the sample plugin's class files
 * from the test classpath into a jar under ./plugin. It makes MainWindow rebuild its Plugin menu
 * by reflection, deletes the jar, and then runs the plugin's menu items on a new model. The other
 * tests build PluginMenu trees directly. They also convert libSBML species into PluginSpecies, one
 * with an empty annotation and one read from a CellDesigner file that has modifications and a
 * structural state.
 */
package jp.garsaza.celldesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JMenuBar;

import org.junit.Test;
import org.sbml.libsbml.Species;

import jp.garsaza.celldesigner.plugin.PluginAction;
import jp.garsaza.celldesigner.plugin.PluginMenu;
import jp.garsaza.celldesigner.plugin.PluginMenuItem;
import jp.garsaza.celldesigner.plugin.PluginSBaseConverter;
import jp.garsaza.celldesigner.plugin.PluginSpecies;
import jp.garsaza.celldesigner.plugin.PluginStructuralState;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import plugin.annotationsample.AnnotationSamplePlugin;

/**
 * A plugin jar in ./plugin is loaded by the editor's own loader, adds its menu, and its actions
 * work on the current model.
 */
public class PluginLoaderTest {

    /**
     * Each name is a classpath resource path, used both as the jar entry name and to read the
     * class bytes, so the jar keeps the package layout; a name not on the classpath yields a null
     * stream and a NullPointerException at transferTo.
     */
    private static void writeJar(File jar, String... classFiles) throws Exception {
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        for (String name : classFiles) {
            out.putNextEntry(new JarEntry(name));
            InputStream in = PluginLoaderTest.class.getClassLoader().getResourceAsStream(name);
            in.transferTo(out);
            in.close();
            out.closeEntry();
        }
        out.close();
    }

    @Test
    public void loadsTheSamplePluginJarAndRunsItsMenuItems() throws Exception {
        final MainWindow mw = EditorFixture.start();
        File dir = new File("plugin");
        // mkdir returns false when ./plugin already exists; only a folder made here is deleted
        // afterwards.
        boolean madeDir = dir.mkdir();
        File jar = new File(dir, "annotationsample-test.jar");
        try {
            writeJar(jar, "plugin/annotationsample/AnnotationSamplePlugin.class",
                    "plugin/annotationsample/AnnotationSamplePluginAction.class");
            // The start ran the loader on the folder as it was; run it again as the start does, in
            // place of the menu it built then.
            EditorFixture.onEdt(() -> {
                try {
                    JMenuBar bar = mw.getJMenuBar();
                    // This confirms the index really holds the Plugin menu before it is removed.
                    assertEquals("Plugin", bar.getMenu(MainWindow.PLUGIN_MENU_INDEX).getText());
                    bar.remove(MainWindow.PLUGIN_MENU_INDEX);
                    // createPluginMenu is private, so it is reached through reflection with
                    // setAccessible.
                    Method load = MainWindow.class.getDeclaredMethod("createPluginMenu");
                    load.setAccessible(true);
                    load.invoke(mw);
                } catch (Exception e) {
                    // Reflection's checked exceptions are wrapped so they can leave the lambda and
                    // fail the test.
                    throw new RuntimeException(e);
                }
            });
        } finally {
            // The jar, and the folder if it was made here, are removed even when loading throws.
            jar.delete();
            if (madeDir) {
                dir.delete();
            }
        }
        boolean loaded = false;
        for (Object p : mw.getListOfPlugin()) {
            // The |= keeps the result true once any listed plugin is the sample plugin.
            loaded |= p instanceof AnnotationSamplePlugin;
        }
        assertTrue(loaded);

        SBModelFrame frame = EditorFixture.newModel("plugin_test");
        EditorFixture.menu("Plugin", "AnnotationSample", "Add SBase with Annotation (String)");
        // The count is taken after the add item has run, so the delete is measured against it:
        // exactly one species must go.
        long species = frame.getSBModel().getModel().getNumSpecies();
        assertTrue(species > 0);
        assertTrue(frame.getSBModel().getModel().getNumReactions() > 0);
        EditorFixture.menu("Plugin", "AnnotationSample", "Delete Species");
        assertEquals(species - 1, frame.getSBModel().getModel().getNumSpecies());
    }

    @Test
    public void aSubmenuIsGivenBackAsItsPluginMenu() throws Exception {
        PluginMenu menu = new PluginMenu("Outer");
        PluginMenu sub = new PluginMenu("Inner");
        menu.add(sub);
        // assertSame requires the submenu object itself, not some other component standing in for
        // it.
        assertSame(sub, menu.getMenuComponent(0));
    }

    @Test
    public void everyAddedChildIsGivenBackByItsIndex() throws Exception {
        PluginAction action = new PluginAction() {
            public void myActionPerformed(java.awt.event.ActionEvent e) {
            }
        };
        PluginMenu menu = new PluginMenu("Outer");
        PluginMenuItem first = new PluginMenuItem("First", action);
        PluginMenuItem second = new PluginMenuItem("Second", action);
        menu.add(first);
        menu.add(second);
        assertSame(first, menu.getMenuComponent(0));
        assertSame(second, menu.getMenuComponent(1));
        // getComponents must list the same two items in the order they were added.
        assertEquals(java.util.List.of(first, second), java.util.List.of(menu.getComponents()));
    }

    @Test
    public void aSpeciesWhoseAnnotationHasNoIdentityIsConverted() throws Exception {
        EditorFixture.start();
        Species sp = new Species(2, 4);
        sp.setId("s1");
        sp.setName("S one");
        // A new SpeciesAnnotation carries no species identity; conversion must still copy the id
        // and name.
        PluginSpecies psp = PluginSBaseConverter.convertToPluginSpecies(sp, new SpeciesAnnotation());
        assertEquals("s1", psp.getId());
        assertEquals("S one", psp.getName());
    }

    @Test
    public void aProteinAliasKeepsItsStructuralStatesOnce() throws Exception {
        EditorFixture.start();
        String cd = "http://www.sbml.org/2001/ns/celldesigner";
        File file = File.createTempFile("states", ".xml");
        // The file holds one protein pr1 with residues rs1 and rs2, and one species A with one
        // alias sa0; A references pr1 with two modifications and one structural state, "open".
        java.nio.file.Files.writeString(file.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<sbml xmlns=\"http://www.sbml.org/sbml/level2/version4\" xmlns:celldesigner=\"" + cd + "\" level=\"2\" version=\"4\">\n"
                + "<model id=\"states\"><annotation><celldesigner:extension>\n"
                + "<celldesigner:modelVersion>4.0</celldesigner:modelVersion>\n"
                + "<celldesigner:listOfSpeciesAliases><celldesigner:speciesAlias id=\"sa0\" species=\"A\">\n"
                + "<celldesigner:bounds x=\"100\" y=\"50\" w=\"80\" h=\"40\"/><celldesigner:view state=\"usual\"/><celldesigner:usualView>\n"
                + "<celldesigner:boxSize width=\"80\" height=\"40\"/><celldesigner:paint color=\"ffccffcc\" scheme=\"Color\"/></celldesigner:usualView>\n"
                + "</celldesigner:speciesAlias></celldesigner:listOfSpeciesAliases>\n"
                + "<celldesigner:listOfProteins><celldesigner:protein id=\"pr1\" name=\"A\" type=\"GENERIC\"><celldesigner:listOfModificationResidues>\n"
                + "<celldesigner:modificationResidue id=\"rs1\" name=\"S1\"/><celldesigner:modificationResidue id=\"rs2\" name=\"K2\"/>\n"
                + "</celldesigner:listOfModificationResidues></celldesigner:protein></celldesigner:listOfProteins>\n"
                + "</celldesigner:extension></annotation>\n"
                + "<listOfCompartments><compartment id=\"default\" size=\"1\"/></listOfCompartments>\n"
                + "<listOfSpecies><species id=\"A\" name=\"A\" compartment=\"default\" initialAmount=\"1\"><annotation><celldesigner:extension>\n"
                + "<celldesigner:positionToCompartment>inside</celldesigner:positionToCompartment><celldesigner:speciesIdentity>\n"
                + "<celldesigner:class>PROTEIN</celldesigner:class><celldesigner:proteinReference>pr1</celldesigner:proteinReference><celldesigner:state>\n"
                + "<celldesigner:listOfModifications><celldesigner:modification residue=\"rs1\" state=\"phosphorylated\"/>\n"
                + "<celldesigner:modification residue=\"rs2\" state=\"acetylated\"/></celldesigner:listOfModifications>\n"
                + "<celldesigner:listOfStructuralStates><celldesigner:structuralState structuralState=\"open\"/></celldesigner:listOfStructuralStates>\n"
                + "</celldesigner:state></celldesigner:speciesIdentity></celldesigner:extension></annotation></species></listOfSpecies>\n"
                + "</model></sbml>\n");
        try {
            SBModel sbModel = EditorFixture.open(file).getSBModel();
            Species sp = sbModel.getModel().getSpecies("A");
            PluginSpecies psp = PluginSBaseConverter.convertToPluginSpecies(sp,
                    (SpeciesAnnotation) jp.garsaza.sbml.util.LibSBMLUtil.getAnnotation(sbModel, sp, null));
            jp.garsaza.celldesigner.plugin.PluginListOf states = psp.getSpeciesAlias(0).getPluginListOfStructuralStates();
            assertEquals(2, psp.getSpeciesAlias(0).getModifications().size());
            // The file has a single structural state, and the alias must list it exactly once.
            assertEquals(1, states.size());
            assertEquals("open", ((PluginStructuralState) states.get(0)).getState());
        } finally {
            file.delete();
            // Closing in finally keeps the opened model's window from lingering into later tests
            // when an assertion fails.
            EditorFixture.closeAll();
        }
    }
}
