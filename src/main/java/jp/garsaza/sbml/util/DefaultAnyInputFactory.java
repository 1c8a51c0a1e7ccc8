/*
 * Registry of AnyInput prototypes keyed by a dialog class name and an int field constant.
 * createAnyInput scans the entries in insertion order and, for a match, returns a fresh instance
 * of the prototype's class through its no-arg constructor, never the registered object. Duplicate
 * keys are kept, and the earliest that instantiates wins. Failures are logged and the scan
 * continues; null means nothing matched or instantiated.
 */
package jp.garsaza.sbml.util;

import java.util.Vector;

import jp.garsaza.sbml.debug.DebugPrinter;

public class DefaultAnyInputFactory implements AnyInputFactory{
    private Vector entries = new Vector();

    public DefaultAnyInputFactory(){
    }

    public void addAnyInput(String dialogClassName,int field_const,AnyInput input){
        entries.add(new InputDefinition(dialogClassName,field_const,input));
    }

    private class InputDefinition{
        String className;
        int field;
    	AnyInput input;

        private InputDefinition(String className, int field, AnyInput input){
            this.className = className;
            this.field = field;
            this.input = input;
        }
    }

    public AnyInput createAnyInput(String dialogClassName,int field_const){
        for( int i = 0 ; i < entries.size() ; i++){
            InputDefinition def = (InputDefinition)entries.elementAt(i);
            if( def.className.equals(dialogClassName) && def.field == field_const){
                try{
                    return (AnyInput)def.input.getClass().newInstance();
                }catch(Exception e){
                    DebugPrinter.println( 1, e.getMessage() + ":" + dialogClassName + "-" + field_const);
                }
            }
        }
        return null;
    }

}
