package jp.garsaza.celldesigner.miriam;

import java.util.Vector;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBMLFiler;

import org.sbml.libsbml.Model;

public class MiriamUtils
{
	/**
	 * Returned by getIndexOfNameInMiriam when the name is missing, and checked by callers before
	 * indexing.
	 */
	public static final int iDonotHaveThisName = -1;
	
	/*******************************************************************************************
	 * get a list of names of MIRIAMs
	 *************************/
	public static final Vector<String> getNamesOfMIRIAM(final MIRIAM miriam)
	{
		final Vector<String> rtn = new Vector<String>();		
		// Missing data gives an empty vector rather than null, so callers can iterate without
		// checks.
		if (miriam == null)
		{
			return rtn;
		}		
		if (miriam.getDatatypes() == null)
		{
			return rtn;
		}
		for (int i=0; i<miriam.getDatatypes().size(); i++)
		{
			rtn.add(miriam.getDatatype(i).name);
		}
		return rtn;
	}	
	
	
	/*******************************************************************************************
	 * get definition of a Miriam's datatype
	 *************************/
	public static final String getDefinitionOfMiriamDatatype(final MIRIAM miriam, final String name)
	{
		String rtn = "";
		
		if (miriam == null)
		{
			return rtn;
		}	
		if (miriam.NamesOfMIRIAM == null)
		{
			return rtn;
		}
		if (name == null)
		{
			return rtn;
		}
		// Same exact-match guard as in getIndexOfNameInMiriam; the loop then returns the first
		// datatype whose name matches ignoring case.
		if (!miriam.NamesOfMIRIAM.contains(name))
		{
			return rtn;
		}
		
		for (int i=0; i<miriam.getDatatypes().size(); i++)
		{
			if (miriam.getDatatype(i).name.toLowerCase().equals(name.trim().toLowerCase()))
			{
				return miriam.getDatatype(i).definition;
			}
		}
		
		return rtn;
	}
	
		
	/******************************************************************************
	 * get a list of uris of a Miriam's datatype
	 *************************/
	public static final Vector<String> getUrisOfMiriamDatatype(final MIRIAM miriam, final String name)
	{
		final Vector<String> rtn = new Vector<String>();
		
		if (miriam == null)
		{
			return rtn;
		}	
		if (miriam.NamesOfMIRIAM == null)
		{
			return rtn;
		}
		if (name == null)
		{
			return rtn;
		}
		if (!miriam.NamesOfMIRIAM.contains(name))
		{
			return rtn;
		}
		
		for (int i=0; i<miriam.getDatatypes().size(); i++)
		{
			if (miriam.getDatatype(i).name.toLowerCase().equals(name.trim().toLowerCase()))
			{
				int sizeUris = miriam.getDatatype(i).uris.size();
				for (int j=0; j<sizeUris; j++)
				{
					rtn.add(miriam.getDatatype(i).uris.get(j).uri);
				}
				return rtn;
			}
		}
		
		return rtn;
	}	
	
	
	/******************************************************************************
	 * get a list of data entries of a Miriam's datatype
	 *************************/
	public static final Vector<String> getDataEntrysOfMiriamDatatype(final MIRIAM miriam, final String name)
	{
		final Vector<String> rtn = new Vector<String>();
		
		if (miriam == null)
		{
			return rtn;
		}	
		if (miriam.NamesOfMIRIAM == null)
		{
			return rtn;
		}
		if (name == null)
		{
			return rtn;
		}
		if (!miriam.NamesOfMIRIAM.contains(name))
		{
			return rtn;
		}
		
		for (int i=0; i<miriam.getDatatypes().size(); i++)
		{
			if (miriam.getDatatype(i).name.toLowerCase().equals(name.trim().toLowerCase()))
			{
				int sizeResources = miriam.getDatatype(i).resources.size();
				for (int j=0; j<sizeResources; j++)
				{
					rtn.add(miriam.getDatatype(i).resources.get(j).dataEntry);
				}
				return rtn;
			}
		}
		
		return rtn;
	}		
	
	
	/******************************************************************************
	 * get name of a Miriam's datatype using one of uris
	 *************************/
	public static final String getNameOfMiriamDatatypeUsingUri(final MIRIAM miriam, final String uri)
	{
		// "" means no datatype owns the uri.
		String rtn = "";
		
		if (miriam == null)
		{
			return rtn;
		}	
		if (miriam.getDatatypes() == null)
		{
			return rtn;
		}
		if (uri == null)
		{
			return rtn;
		}
				
		for (int i=0; i<miriam.getDatatypes().size(); i++)
		{
			int sizeUris = miriam.getDatatype(i).uris.size();
			for (int j=0; j<sizeUris; j++)
			{
				// The uri is compared ignoring case but untrimmed, and the first datatype owning a
				// matching uri wins.
				if (miriam.getDatatype(i).uris.get(j).uri.toLowerCase().equals(uri.toLowerCase()))
				{
					return miriam.getDatatype(i).name;
				}
			}
		}
		
		return rtn;
	}		

		
	/*****************************************************************
	 * make a uri for MIRIAM with a type of the name and ID
	 * 	type URN gives uri:id, type URL gives uri#id
	 *****************************************************************/
	public static final String makeUriUsingNameAndID(final MIRIAM miriam, final String name, final String id)
	{
		String rtn = "";	
		
		if (id == null)
		{
			return rtn;
		}
		if (id.trim().equals(""))
		{
			return rtn;
		}		
		final int iIndex = MiriamUtils.getIndexOfNameInMiriam(miriam, name);
		if (iIndex == iDonotHaveThisName)
		{
			return rtn;
		}
		final Vector<MiriamUri> vUris = miriam.getDatatype(iIndex).uris;
		if (vUris == null)
		{
			return rtn;
		}
		if (vUris.size() <= 0)
		{
			return rtn;
		}
		// Only the first uri's type decides the separator: uri "u" with ID "7" gives "u:7" for URN
		// and "u#7" for URL. Any other type gives "".
		if (vUris.get(0).type.toUpperCase().equals("URN"))
		{
			rtn = vUris.get(0).uri + ":" + id;	
		}
		else if (vUris.get(0).type.toUpperCase().equals("URL"))
		{
			rtn = vUris.get(0).uri + "#" + id;	
		}
		return rtn;		
	}
	
	
	/*****************************************************************
	 * make a data entry for MIRIAM with the name and ID
	 * 	e.g. if name=ChEBI, id=41131, pos=0, then data entry = http://www.ebi.ac.uk/chebi/searchId.do?chebiId=41131
	 *****************************************************************/
	public static final String makeDataEntryUsingNameAndID(final MIRIAM miriam, final String name, String id,final int index)
	{
		String rtn = "";	
		
		// A null or blank ID becomes "", so every "$id" in the template is removed. A non-blank ID
		// is inserted untrimmed.
		if (id == null)
		{
			id = "";
		}
		if (id.trim().equals(""))
		{
			id = "";
		}			
		// The returned entries are templates, and "$id" in them is the placeholder filled in
		// below.
		final Vector<String> dataentrys = getDataEntrysOfMiriamDatatype(miriam, name);
		if (dataentrys == null)
		{
			return rtn;
		}
		if (dataentrys.size() <= 0)
		{
			return rtn;
		}
		
		int idx = index;
		// if the index is invalid, we choose the first data entry
		if (index < 0 ) idx = 0;
		else if (index >= dataentrys.size()) idx = 0;
		
		return dataentrys.get(idx).replace("$id", id);
	}	
	
	
	/*****************************************************************
	 * check whether ID is correct according to pattern
	 * 		e.g.: if name=ChEBI, id=41131, then return true
	 * 			  if name=ChEBI, id=abcd, then return false
	 *****************************************************************/
	public static final boolean checkMiriamDatatypeID(final MIRIAM miriam, final String name, final String id)
	{
		boolean rtn = false;
		
		if (miriam == null)
		{
			return rtn;
		}	
		if (miriam.getDatatypes() == null)
		{
			return rtn;
		}
		if (name == null || name.trim().equals(""))
		{
			return rtn;
		}
		if (id == null || id.trim().equals(""))
		{
			return rtn;
		}			
		if (miriam.NamesOfMIRIAM == null)
		{
			return rtn;
		}
		if (!miriam.NamesOfMIRIAM.contains(name))
		{
			return rtn;
		}
		
		String sPattern = null;
		for (int i=0; i<miriam.getDatatypes().size(); i++)
		{
			if (miriam.getDatatype(i).name.toLowerCase().equals(name.trim().toLowerCase()))
			{
				sPattern = miriam.getDatatype(i).pattern;
				break;
			}
		}
		// if cannot find the corresponding MIRIAM datatype, or 
		// the pattern for this MIRIAM datatype is not defined
		if (sPattern == null)
		{
			return rtn;
		}

		// convert from the %... format to plain characters
		String asciiId = MiriamUtils.changeMiriamIdFormat(id, false);		
		return rtn = asciiId.matches(sPattern);
	}
	
	
	/**
	 * get the index in MIRIAMs when finding the corresponding name
	 */
	public static final int getIndexOfNameInMiriam(final MIRIAM miriam, final String name)
	{
		if (miriam == null)
		{
			return iDonotHaveThisName;
		}	
		if (name == null || name.trim().equals(""))
		{
			return iDonotHaveThisName;
		}			
		if (miriam.NamesOfMIRIAM == null)
		{
			return iDonotHaveThisName;
		}
		// contains is an exact, case-sensitive match, so the trimmed, case-insensitive loop below
		// only chooses among names already present verbatim.
		if (!miriam.NamesOfMIRIAM.contains(name))
		{
			return iDonotHaveThisName;
		}
		// The result indexes NamesOfMIRIAM, and callers use it as an index into the datatypes.
		// This relies on both lists being in the same order.
		for (int i=0; i<miriam.NamesOfMIRIAM.size(); i++)
		{
			if (miriam.NamesOfMIRIAM.get(i).toLowerCase().equals(name.trim().toLowerCase()))
			{
				return i;
			}
		}
		return iDonotHaveThisName;
	}
	
	/******************************************************************************
	 * split a uri into a known MIRIAM uri and an ID
	 * return: if it can be seemed as a URI, then {uri, id}; otherwise, return null
	 *************************/
	public static final String [] makeDataTypeAndIDUsingUri(final String strUriInput)
	{
		// On success the ID is returned %-escaped: with "a:b" known, "a:b:c/d" gives {"a:b",
		// "c%2Fd"}.
		final Vector<String> uris = MainWindow.getInstanceOfMIRIAM().UrisOfMIRIAM;
		
		if (uris == null)
		{
			return null;
		}
		
		if (uris.size() <= 0)
		{
			return null;
		}
		
		if (strUriInput == null)
		{
			return null;
		}
		
		if (strUriInput.trim().equals(""))
		{
			return null;
		}
		
		final String strUri = strUriInput.trim();
		
		final int iMinLength = MainWindow.getInstanceOfMIRIAM().iMinLengthOfUrisOfMIRIAM;
		// An input no longer than the shortest known MIRIAM uri cannot hold a uri plus an ID, so
		// it is rejected before any split.
		if (strUri.length() <= iMinLength)
		{
			return null;
		}
			
		// deal with a accepted urn or url with # mark
		if (strUri.contains("#"))
		{
			// Splitting at the last '#' means an ID can never contain '#', while the base part
			// may.
			final String strID = strUri.substring(strUri.lastIndexOf("#") + 1);
			final String strURL = strUri.substring(0, strUri.lastIndexOf("#"));
			
			// into utf-8 format
			// if use utf-8: a:b/c =>  a%3Ab%2Fc
			if (strURL != null && uris.contains(strURL))
			{
				//*******************************************************************
				// atomic ID is always encoded in utf to avoid possible problem during XML processing. 
				//*******************************************************************
				String utfId = changeMiriamIdFormat(strID, true);
				return new String [] {strURL, utfId};
			}
		}
		// deal with a accepted urn or url with : mark
		else if (strUri.contains(":"))
		{
			final String strID = strUri.substring(strUri.lastIndexOf(":") + 1);
			final String strURL = strUri.substring(0, strUri.lastIndexOf(":"));
			if (strURL != null && uris.contains(strURL))
			{
				//*******************************************************************
				// atomic ID is always encoded in utf to avoid possible problem during XML processing. 
				//*******************************************************************
				String utfId = changeMiriamIdFormat(strID, true);
				return new String [] {strURL, utfId};			
			}
		}

		// deal with any cases
		int iStart = strUriInput.length() - 2;
		if (iStart > MainWindow.getInstanceOfMIRIAM().iMaxLengthOfUrisOfMIRIAM)
		{
			iStart = MainWindow.getInstanceOfMIRIAM().iMaxLengthOfUrisOfMIRIAM;
		}
		// Prefixes are tried from longest to shortest, so when several known uris are prefixes of
		// the input, the longest one wins.
		for (int i=iStart; i>=iMinLength; i--)
		{
			final String strURL = strUriInput.substring(0, i);
			// remember, the ID does not need to be converted to a uniform format here. 
			String strID = strUriInput.substring(i);
			if (strURL == null)
			{
				continue;
			}
			if (!uris.contains(strURL))
			{
				continue;
			}	
			
			// in case a:/UNIPROT, which should be a:UNIPROT
			strID = strID.substring(1);
			
			if (strID == null || strID.equals(""))
			{
				return null;
			}
			else
			{
				//*******************************************************************
				// atomic ID is always encoded in utf to avoid possible problem during XML processing. 
				//*******************************************************************
				String utfId = changeMiriamIdFormat(strID, true);
				return new String [] {strURL, utfId};		
			}
		}
		return null;		
	}
	
	/** 
	 * change id from Ascii to UTF/or from UTF to Ascii
	 * 	no utf: :, /
	 * 	utf: %3A, %2F
	 */
	public static final String changeMiriamIdFormat(final String id, final boolean toUtf)
	{
		String rtn = null;
		if (id == null)
		{
			return rtn;
		}
		
		if (toUtf)
		{
			// ':' and '/' are escaped first, and existing lowercase escapes are then upper-cased,
			// so "a:b/c" and "a%3ab%2fc" both become "a%3Ab%2Fc".
			rtn = id.replace(":", "%3A").replace("%3a", "%3A").replace("/", "%2F").replace("%2f", "%2F");
		}
		else
		{
			// Both upper- and lowercase escapes decode, so "a%3ab" and "a%3Ab" both give "a:b".
			rtn = id.replace("%3A", ":").replace("%3a", ":").replace("%2F", "/").replace("%2f", "/");
		}
		
		return rtn;
	}
	
	/**
	 * whether two ids are equal once both are converted to the Ascii format
	 */
	public static final boolean canSeemAsSameMiriamId(final String idA, final String idB)
	{
		if (idA == null || idB == null)
		{
			return false;
		}
		String id1 = new String(idA);
		String id2 = new String(idB);
		
		// Only the ':' and '/' escapes are normalised before comparing; everything else is
		// compared case-sensitively.
		id1 = MiriamUtils.changeMiriamIdFormat(id1, false);
		id2 = MiriamUtils.changeMiriamIdFormat(id2, false);
		
		if (id1.equals(id2))
		{
			return true;
		}
		return false;
	}
	
	
	/**
	 * change format id of Miriam to UTF-8 from Ascii!!!! for compartment, 
	 * species, reactions, etc
	 * change the settings of miriam for whole model!
	 */
	public static final void changeMiriamIdFormat(final Model model)
	{
		if (model == null)
		{
			return;
		}
		
		try
		{
			// Each element is reset in its own try, so a failure on one element does not stop the
			// remaining ones from being processed.
			try
			{
				SBMLFiler.resetAnnotationOfMiriam(model);
			}
			catch (final Exception e)
			{
			}
			
			for (int i=0; i<model.getNumCompartments(); i++)
			{
				try
				{
					SBMLFiler.resetAnnotationOfMiriam(model.getCompartment(i));
				}
				catch (final Exception e)
				{
				}
			}
			
			for (int i=0; i<model.getNumSpecies(); i++)
			{
				try
				{
					SBMLFiler.resetAnnotationOfMiriam(model.getSpecies(i));
				}
				catch (final Exception e)
				{
				}
			}
			
			for (int i=0; i<model.getNumReactions(); i++)
			{
				try
				{
					SBMLFiler.resetAnnotationOfMiriam(model.getReaction(i));
				}
				catch (final Exception e)
				{
				}
			}
			
			for (int i=0; i<model.getNumParameters(); i++)
			{
				try
				{
					SBMLFiler.resetAnnotationOfMiriam(model.getParameter(i));
				}
				catch (final Exception e)
				{
				}
			}			
			
			for (int i=0; i<model.getNumFunctionDefinitions(); i++)
			{
				try
				{
					SBMLFiler.resetAnnotationOfMiriam(model.getFunctionDefinition(i));
				}
				catch (final Exception e)
				{
				}
			}
			
			for (int i=0; i<model.getNumUnitDefinitions(); i++)
			{
				try
				{
					SBMLFiler.resetAnnotationOfMiriam(model.getUnitDefinition(i));
				}
				catch (final Exception e)
				{
				}
			}	
			
			for (int i=0; i<model.getNumRules(); i++)
			{
				try
				{
					SBMLFiler.resetAnnotationOfMiriam(model.getRule(i));
				}
				catch (final Exception e)
				{
				}
			}	
			
			for (int i=0; i<model.getNumEvents(); i++)
			{
				try
				{
					SBMLFiler.resetAnnotationOfMiriam(model.getEvent(i));
				}
				catch (final Exception e)
				{
				}
			}				
			
		}
		catch (final Exception e)
		{
		}
	}
	
	 /******************************************************************************
	 * get a list of data resources of a Miriam's datatype
	 *************************/
	public static final Vector<String> getDataResourcesOfMiriamDatatype(final MIRIAM miriam, final String name)
	{
		final Vector<String> rtn = new Vector<String>();
		
		if (miriam == null)
		{
			return rtn;
		}	
		if (miriam.NamesOfMIRIAM == null)
		{
			return rtn;
		}
		if (name == null)
		{
			return rtn;
		}
		if (!miriam.NamesOfMIRIAM.contains(name))
		{
			return rtn;
		}
		
		for (int i=0; i<miriam.getDatatypes().size(); i++)
		{
			if (miriam.getDatatype(i).name.toLowerCase().equals(name.trim().toLowerCase()))
			{
				int sizeResources = miriam.getDatatype(i).resources.size();
				for (int j=0; j<sizeResources; j++)
				{
					rtn.add(miriam.getDatatype(i).resources.get(j).dataResource);
				}
				return rtn;
			}
		}
		
		return rtn;
	}	
}
