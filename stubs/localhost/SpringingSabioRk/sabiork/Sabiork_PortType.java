/*
 * Stand-in for the Axis-generated SABIO-RK port interface
 * localhost.SpringingSabioRk.sabiork.Sabiork_PortType (the web service's operations).
 * Reaction ids name general reactions; reaction instance ids name one enzyme in one organism and
 * tissue; kinetic law ids name the rate laws measured for an instance.
 */
package localhost.SpringingSabioRk.sabiork;

import java.rmi.RemoteException;

/**
 * Unlike the JAX-RPC port interface generated by Axis, which extends java.rmi.Remote, this
 * interface extends nothing.
 */
public interface Sabiork_PortType {

	/** Reactions of the named pathway. */
	public Integer[] getReactionIDs(String pathwayName) throws RemoteException;

	/** Reactions catalysed by an enzyme of the EC class (e.g. "2.7.1.2", or "2.7.1" for all below). */
	public Integer[] getReactionIDFromEC(String ecNumber) throws RemoteException;

	public Integer[] getReactionIDFromEnzyme(String enzymeName) throws RemoteException;

	public Integer[] getReactionIDFromCompound(String compoundName) throws RemoteException;

	public Integer[] getReactionInstanceIDs(int reactionID) throws RemoteException;

	/** Kinetic laws of a reaction instance, or of all instances of a general reaction. */
	public Integer[] getKinLawIDs(int reactionID) throws RemoteException;

	/** As getKinLawIDs, only laws that have a formula; null when there is none. */
	public Integer[] getKinLawIDsNotNull(int reactionID) throws RemoteException;

	/** Names match as substrings, ignoring case; "%" matches any text. */
	public String[] searchEnzymesByName(String name) throws RemoteException;

	public String[] searchEnzymesByECNumber(String ecNumber) throws RemoteException;

	public String[] searchCompounds(String name) throws RemoteException;

	public String[] getPathwayNames(String name) throws RemoteException;

	public String getKineticLaw(int kineticLawID) throws RemoteException;

	public String getParametersXML(int kineticLawID) throws RemoteException;

	public String getOrganismFromKLID(int kineticLawID) throws RemoteException;

	public String getTissue(int kineticLawID) throws RemoteException;

	public String getEnzymeVariant(int kineticLawID) throws RemoteException;

	public String getReactionEquation(int reactionInstanceID) throws RemoteException;

	public String getGeneralReactionEquation(int reactionID) throws RemoteException;

	/** PubMed id of the publication of the kinetic law; 0 when there is none. */
	public int getPubmed(int kineticLawID) throws RemoteException;

	/**
	 * SBML document of the reactions, reactionIDs[i] with kinetic law kineticLawIDs[i], in the
	 * given SBML level and version, with EC number and publication annotations when annotated.
	 */
	public String getSBML(Integer[] reactionIDs, Integer[] kineticLawIDs, int sbmlVersion,
			int sbmlLevel, String modelName, boolean annotated) throws RemoteException;
}
