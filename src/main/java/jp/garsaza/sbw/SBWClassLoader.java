package jp.garsaza.sbw;

import java.util.Hashtable;

public class SBWClassLoader extends ClassLoader {
    private Hashtable classList;
    
    public SBWClassLoader() {
        classList = new Hashtable();
    }
    
    /**
     * Only names ending in ".class" are kept, as dotted class names, so "a/b/C.class" becomes
     * "a.b.C". A name with no dot is ignored.
     */
    public void addCode(String name, byte[] code) {
        int suf = name.lastIndexOf('.');
        if (suf >= 0 && name.substring(suf).equals(".class")) {
            name = name.substring(0, suf);
            name = name.replace('/', '.');
            classList.put(name, code);
        }
    }

    // classを読み込んで返す
    public Class loadClass(String name, boolean resolve)
    throws ClassNotFoundException {
        Class cl = findLoadedClass(name);
        if (cl == null) {
            try {
                // System classes win over registered code, so registered bytes can never replace a
                // class the system loader finds.
                return findSystemClass(name);
            } catch (ClassNotFoundException e) {
                // not a system class: fall back to the registered byte code
            }
            byte[] code = (byte[]) classList.get(name);
            if (code == null) {
                // Returns null instead of throwing when nothing is registered under the name.
                return null;
            }
            cl = defineClass(name, code, 0, code.length);
        }
        if (resolve) {
            resolveClass(cl);
        }
        return cl;
    }
    
    public Hashtable getClassList() {
        return classList;
    }
}
