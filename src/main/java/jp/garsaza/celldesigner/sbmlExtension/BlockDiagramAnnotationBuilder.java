/*
 * Creates a block diagram annotation by loading an implementation class by name at run time and
 * having it read the given DOM children. It returns null when that class or its public no-argument
 * constructor cannot be found or used, or when construction fails.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.w3c.dom.NodeList;

public class BlockDiagramAnnotationBuilder {

	public static BlockDiagramAnnotation build(NodeList childlist) {
		
		try {
			// Because the class is looked up by name, this package has no compile-time reference
			// to it; if the class is absent, the ClassNotFoundException path returns null.
			Class clazz = Class.forName("jp.garsaza.celldesigner.blockDiagram.diagram.Annotation");
			Class[] paramTypes = {};
			Constructor c = clazz.getConstructor(paramTypes);
			Object[] params = {};
			BlockDiagramAnnotation anno = (BlockDiagramAnnotation) c.newInstance(params);
			// Exceptions thrown by readDOMTree itself are not among those caught below, so they
			// reach the caller.
			anno.readDOMTree( childlist );
			return anno;
		}
		catch (  ClassNotFoundException e ) {
			return null;
		}
		catch (  SecurityException e ) {
			return null;
		}
		catch ( NoSuchMethodException e ) {
			return null;
		}
		catch ( IllegalArgumentException e ) {
			return null;
		}
		catch ( InstantiationException e ) {
			return null;
		}
		catch ( IllegalAccessException e ) {
			return null;
		}
		catch ( InvocationTargetException e ) {
			return null;
		}
	}
}
