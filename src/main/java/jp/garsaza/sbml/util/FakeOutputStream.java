package jp.garsaza.sbml.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A void OutputStream class that discards anything sent to it.
 */
public final class FakeOutputStream extends OutputStream {

    /**
     * Every byte is discarded and nothing is thrown.
     */
    public void write (int b) throws IOException {
    }
}
