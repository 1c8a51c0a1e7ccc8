package jp.co.melrodex.celldesigner.simulation.util;

import java.io.IOException;
import java.io.InputStream;

/**<p>
 *  Reads a native command's output stream to its end, so that the command cannot block on
 *  a full output pipe.
 */
public class InnerThread extends Thread {

    private InputStream m_is;

    /**<p>
     *  コンストラクタ。
     *  @param is : 読み捨てる入力ストリーム。
     */
    public InnerThread(InputStream is) {
        m_is = is;
    }

    public void run() {
        byte[] buf = new byte[1024];
        try {
            // Reads until end of stream (-1), so the process never waits on a full pipe; one
            // 1024-byte buffer is reused and nothing is kept.
            while (m_is.read(buf) != -1) {
                // the output is read and dropped
            }
        } catch (IOException e) {
            // the stream was closed with the process
        }
    }
}
