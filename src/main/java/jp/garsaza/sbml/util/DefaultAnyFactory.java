/*
 * Registry of Any prototypes keyed by a class name and an int field constant. createAny scans the
 * entries in insertion order and, for a match, returns a new instance of the prototype's class
 * made through its no-arg constructor; the registered object itself is never handed out. Duplicate
 * keys are kept, and the earliest one that instantiates wins. A failed instantiation is logged and
 * later entries are tried; null means no entry produced an instance.
 */
package jp.garsaza.sbml.util;

import java.util.Vector;

import jp.garsaza.sbml.Any;
import jp.garsaza.sbml.AnyFactory;
import jp.garsaza.sbml.debug.DebugPrinter;

public class DefaultAnyFactory implements AnyFactory{
    private Vector entries = new Vector();

    public DefaultAnyFactory(){
    }

    public void addAny(String className,int field_const,Any any){
        entries.add(new AnyDefinition(className,field_const,any));
    }

    private class AnyDefinition{
        String className;
        int field;
        Any any;

        private AnyDefinition(String className,int field,Any any){
            this.className = className;
            this.field = field;
            this.any = any;
        }
    }

    public Any createAny(String className,int field_const){
        for( int i = 0 ; i < entries.size() ; i++){
            AnyDefinition def = (AnyDefinition)entries.elementAt(i);
            if( def.className.equals(className) && def.field == field_const){
                try{
                    return (Any)def.any.getClass().newInstance();
                }catch(Exception e){
                    DebugPrinter.println( 1, e.getMessage() + ":" + className + "-" + field_const);
                }
            }
        }
        return null;
    }

}
