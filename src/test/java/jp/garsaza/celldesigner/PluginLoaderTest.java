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
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import plugin.annotationsample.AnnotationSamplePlugin;

/**
 * A plugin jar in ./plugin is loaded by the editor's own loader, adds its menu, and its actions
 * work on the current model.
 */
public class PluginLoaderTest {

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
                    assertEquals("Plugin", bar.getMenu(MainWindow.PLUGIN_MENU_INDEX).getText());
                    bar.remove(MainWindow.PLUGIN_MENU_INDEX);
                    Method load = MainWindow.class.getDeclaredMethod("createPluginMenu");
                    load.setAccessible(true);
                    load.invoke(mw);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        } finally {
            jar.delete();
            if (madeDir) {
                dir.delete();
            }
        }
        boolean loaded = false;
        for (Object p : mw.getListOfPlugin()) {
            loaded |= p instanceof AnnotationSamplePlugin;
        }
        assertTrue(loaded);

        SBModelFrame frame = EditorFixture.newModel("plugin_test");
        EditorFixture.menu("Plugin", "AnnotationSample", "Add SBase with Annotation (String)");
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
        assertEquals(java.util.List.of(first, second), java.util.List.of(menu.getComponents()));
    }

    @Test
    public void aSpeciesWhoseAnnotationHasNoIdentityIsConverted() throws Exception {
        EditorFixture.start();
        Species sp = new Species(2, 4);
        sp.setId("s1");
        sp.setName("S one");
        PluginSpecies psp = PluginSBaseConverter.convertToPluginSpecies(sp, new SpeciesAnnotation());
        assertEquals("s1", psp.getId());
        assertEquals("S one", psp.getName());
    }
}
