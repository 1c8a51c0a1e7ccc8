package jp.co.melrodex.celldesigner.simulation.util;

import java.io.File;
import java.util.Properties;

/**
 * The working folders and file names of the simulation: the model is written to input_path
 * before a run and results go to result_path, both under simDirPath.
 */
public class SimulationProperties {

    /** the simulation working folder */
    public static String simDirPath = System.getProperty("user.home")
            + System.getProperty("file.separator") + ".celldesigner"
            + System.getProperty("file.separator") + "simulation";

    static {
        // The folders are there before the first model is written into them (e.g. by the COPASI
        // GUI, which does not make them itself).
        new File(simDirPath, "input").mkdirs();
        new File(simDirPath, "result").mkdirs();
    }

    /**
     * Made on first use by getInstance; the synchronized getter keeps it to one instance across
     * threads.
     */
    private static SimulationProperties instance = null;

    private Properties initParameters = new Properties();

    /**
     * The paths are read from simDirPath once, here; a later change to simDirPath does not change
     * them, and the folders were made for the value at class load.
     */
    private SimulationProperties() {
        String sep = System.getProperty("file.separator");
        initParameters.setProperty("input_path", simDirPath + sep + "input");
        initParameters.setProperty("result_path", simDirPath + sep + "result");
        initParameters.setProperty("input_file_name", "input.xml");
        initParameters.setProperty("result_file_name", "result.txt");
        initParameters.setProperty("result_image_file_name", "result.png");
    }

    public static synchronized SimulationProperties getInstance() {
        if (instance == null) {
            instance = new SimulationProperties();
        }
        return instance;
    }

    /**
     * @param name input_path, result_path, input_file_name, result_file_name or
     *            result_image_file_name
     * @return the value, or null for another name
     */
    public String getInitParameter(String name) {
        return initParameters.getProperty(name);
    }
}
