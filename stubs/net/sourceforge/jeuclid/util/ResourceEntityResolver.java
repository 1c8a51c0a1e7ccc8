/*
 * Stand-in for JEuclid 2.x's net.sourceforge.jeuclid.util.ResourceEntityResolver: the served
 * JEuclid 3 has the same resolver (MathML DTD entities from the classpath) one package up.
 */
package net.sourceforge.jeuclid.util;

public class ResourceEntityResolver extends net.sourceforge.jeuclid.ResourceEntityResolver {
}
