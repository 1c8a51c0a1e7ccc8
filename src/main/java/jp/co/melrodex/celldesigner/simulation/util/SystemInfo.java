package jp.co.melrodex.celldesigner.simulation.util;

/**<p>
 *  A class giving information on the running system.
 */
public class SystemInfo {

    /**<p>
     *  行区切り文字を返す。
     *  @return : the line separator of this system.
     */
    public static String getLineSepalator() {
        // "\n" on Unix-like systems, "\r\n" on Windows.
        return System.getProperty("line.separator");
    }
}
