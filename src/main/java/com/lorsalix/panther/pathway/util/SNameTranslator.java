package com.lorsalix.panther.pathway.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
* This class is responsible for translating the XML specialized representations
* to a more human readable form.
*/
public class SNameTranslator {

	// contains translations of all seen input strings
	protected static Hashtable nameToTransName = new Hashtable();
	
	protected static Hashtable specialSubstitionsLookup;
	protected static Hashtable sNameLookup;
	static {
		// init() fills sortedList before its declaration is reached. sortedList has no
		// initializer, so the built list survives; giving it one would replace that list.
		init();
	}
	// Strings in this list are maintained in order from shorter strings to longer strings
	protected static Vector sortedList;
	
	public static final int INDEX_TRANSLATE_NAME = 0;
	public static final int INDEX_ERROR_INFO = 1;
	public static final String MSG_ERROR = "String to be translated is null";
	public static final String MSG_ERROR_BUFFER1 = "contains";
	public static final String MSG_ERROR_BUFFER2 = " from character position ";
	public static final String MSG_ERROR_BUFFER3 = " to ";
	public static final String MSG_ERROR_BUFFER4 = " which overlaps another key.  |";
	public static final String MSG_ERROR_BUFFER5 = " ends with incomplete token ";
	public static final String MSG_ERROR_BUFFER6 = ".  |";
	public static final String MSG_ERROR_BUFFER7 = " ends with non word character.  |";
	
	
	protected static boolean init() {
		// create the lookup for special substitution entries (e.g. if preceeded by something)
		specialSubstitionsLookup = new Hashtable();
		// These keys contain general keys, so they are replaced before the general pass. Otherwise
		// "_minus__br_" would become "- " instead of "-".
		specialSubstitionsLookup.put("_minus__br_", "-");
		specialSubstitionsLookup.put("-_br_", "-");
		sNameLookup = new Hashtable();
		sNameLookup.put("_plus_", "+");
		sNameLookup.put("_minus_", "-");
		sNameLookup.put("_slash_", "/");
		sNameLookup.put("_underscore_", "_");
		sNameLookup.put("_space_", " ");
		sNameLookup.put("_br_", " ");
		sNameLookup.put("_super_", "");
		sNameLookup.put("_endsuper_", "");
		sNameLookup.put("_sub_", "");
		sNameLookup.put("_endsub_", "");
		
		// set up the greek letter special cases so they will begin with
		// a capital if a capital was specified
		sNameLookup.put("_Alpha_", "Alpha");
		sNameLookup.put("_Beta_", "Beta");
		sNameLookup.put("_Gamma_", "Gamma");
		sNameLookup.put("_Delta_", "Delta");
		sNameLookup.put("_Epsilon_", "Epsilon");
		sNameLookup.put("_Zeta_", "Zeta");
		sNameLookup.put("_Eta_", "Eta");
		sNameLookup.put("_Theta_", "Theta");
		sNameLookup.put("_Iota_", "Iota");
		sNameLookup.put("_Kappa_", "Kappa");
		sNameLookup.put("_Lambda_", "Lambda");
		sNameLookup.put("_Mu_", "Mu");
		sNameLookup.put("_Nu_", "Nu");
		sNameLookup.put("_Xi_", "Xi");
		sNameLookup.put("_Omicron_", "Omicron");
		sNameLookup.put("_Pi_", "Pi");
		sNameLookup.put("_Rho_", "Rho");
		sNameLookup.put("_Sigma_", "Sigma");
		sNameLookup.put("_Tau_", "Tau");
		sNameLookup.put("_Upsilon_", "Upsilon");
		sNameLookup.put("_Phi_", "Phi");
		sNameLookup.put("_Chi_", "Chi");
		sNameLookup.put("_Psi_", "Psi");
		sNameLookup.put("_Omega_", "Omega");
		sNameLookup.put("_alpha_", "alpha");
		sNameLookup.put("_beta_", "beta");
		sNameLookup.put("_gamma_", "gamma");
		sNameLookup.put("_delta_", "delta");
		sNameLookup.put("_epsilon_", "epsilon");
		sNameLookup.put("_zeta_", "zeta");
		sNameLookup.put("_eta_", "eta");
		sNameLookup.put("_theta_", "theta");
		sNameLookup.put("_iota_", "iota");
		sNameLookup.put("_kappa_", "kappa");
		sNameLookup.put("_lambda_", "lambda");
		sNameLookup.put("_mu_", "mu");
		sNameLookup.put("_nu_", "nu");
		sNameLookup.put("_xi_", "xi");
		sNameLookup.put("_omicron_", "omicron");
		sNameLookup.put("_pi_", "pi");
		sNameLookup.put("_rho_", "rho");
		sNameLookup.put("_sigma_", "sigma");
		sNameLookup.put("_tau_", "tau");
		sNameLookup.put("_upsilon_", "upsilon");
		sNameLookup.put("_phi_", "phi");
		sNameLookup.put("_chi_", "chi");
		sNameLookup.put("_psi_", "psi");
		sNameLookup.put("_omega_", "omega");
		// need to create the sorted list of all general substitution strings
		createSortedList();
		return true;
	}
	
	/**
	 * Keys are kept in ascending length so the translation can try longer keys first. A key goes
	 * after existing keys of the same length, so ties follow Hashtable enumeration order.
	 */
	protected static void createSortedList() {
		sortedList = new Vector(sNameLookup.size());
		for (Enumeration e = sNameLookup.keys(); e.hasMoreElements();) {
			insertIntoList((String)e.nextElement());
		}
	}
	
	/**
	* Insert the String in the middle of the sorted list such that
	* the list will still be sorted from smallest to biggest in terms
	* of String size.
	*/
	public static void insertIntoList(String key) {
		for (int i = 0; i < sortedList.size(); i++) {
			if (key.length() < ((String)sortedList.elementAt(i)).length()) {
				sortedList.insertElementAt(key, i);
				return;
			}  
		}
		// we got here so just add the element at the end of the list
		sortedList.add(key);
	}
	
	/**
	* Translate the specialized representation of the SName to a more
	* human readable form.
	*/
	public static String translateSName(String sName) {
		String value = (String)nameToTransName.get(sName);
		if (value == null) {
			// we didn't make the translation yet so we need to do it
			// first process the special substitutions as they will be longer
			Enumeration e = specialSubstitionsLookup.keys();
			while(e.hasMoreElements()) {
				String key = (String)e.nextElement();
				sName = replaceRecursively(sName, key, (String)specialSubstitionsLookup.get(key));
			}
			value = translateSNameRecursively(sName);
			// before repeating for the regular token pairs, we first need to check
			// for the situation where the name ends with an incomplete special token
			e = specialSubstitionsLookup.keys();
			while(e.hasMoreElements()) {
				String key = (String)e.nextElement();
				// Dropping the trailing underscore gives the form a key takes when cut off at the
				// end: "-_br_" becomes "-_br", so a value ending in "-_br" ends in "-". Only the
				// last occurrence is replaced, and each key is tried once.
				String endKey = key.substring(0, key.length()-1);
				if (value.endsWith(endKey)) {
					// we need to replace the end key with the substitute entry
					value = value.substring(0, value.lastIndexOf(endKey)) + specialSubstitionsLookup.get(key);
				}
			}
			// The special end keys are checked first, for the same containment reason as the
			// special substitutions.
			e = sNameLookup.keys();
			while(e.hasMoreElements()) {
				String key = (String)e.nextElement();
				String endKey = key.substring(0, key.length()-1);
				if (value.endsWith(endKey)) {
					// we need to replace the end key with the substitute entry from
					// the more general set
					value = value.substring(0, value.lastIndexOf(endKey)) + sNameLookup.get(key);
				}
			}
			// save the translation for future lookup use
			nameToTransName.put(sName, value);
		}
		return value;
	}
	
	/**
	* Recursively replace the key matches from the sortedList with
	* its value from the lookup table.
	*/
	protected static String translateSNameRecursively(String sName) {
		// process the longest keys first
		for (int i = sortedList.size()-1; i >= 0; i--) {
			// Walking from the end of sortedList applies the longest keys first, e.g. "_endsuper_"
			// (10 characters) before "_super_" (7).
			String key = (String)sortedList.elementAt(i);
			int index = sName.indexOf(key);
			if (-1 != index) {
				// we found a substitution to do so we
				// recursively process the string to find
				// multiple occurances of the same token
				sName = replaceRecursively(sName, key, 
						(String)sNameLookup.get(key));
			}
		}
		return sName;
	}
	
	/**
	* Recursively replace the token occurances in the orig string
	* with the replace String.
	*/
	public static String replaceRecursively(String orig, String token, String replace) {
		// Null arguments return orig unchanged. token must be non-empty: indexOf("") is 0, and the
		// right-hand call would get the same string again.
		if (orig == null || token == null || replace == null) {
			return orig;
		}
		int index = orig.indexOf(token);
		if (-1 == index) {
			return orig;
		} else {
			// The left part holds no token since index is the first match, so only the right part
			// recurses. Inserted replacement text is never rescanned, so a replacement containing
			// the token still terminates.
			return replaceRecursively(orig.substring(0, index), token,
					replace) + replace 
					 + replaceRecursively(
					orig.substring(index+token.length(), orig.length()), 
					token, replace);
		}
	}
	
	/**
	* Return the specific information that was discovered when translating
	* the sName representation from the XML to human readable format.  Note
	* an error message may be returned if the translation was perfectly 
	* executed since the sName may be potentially bad.
	* @return Vector with translation and error string (or null error string if
	*         no errors discovered)
	*/
	public static Vector getSNameTranslatorInfo(String s) {
		// Slot INDEX_TRANSLATE_NAME holds the translation and INDEX_ERROR_INFO the error text.
		// setSize(2) lets both be set by index, and unset slots stay null.
		Vector returnInfo = new Vector(2);
		returnInfo.setSize(2);
		String translated = translateSName(s);
		if (translated == null) {
			returnInfo.setElementAt(MSG_ERROR, INDEX_ERROR_INFO);
			return returnInfo;
		}
		StringBuffer errorStrBuffer = new StringBuffer();
		// need to look for overlapping token problem
		String tmpStr = s;
		// need to set up boolean array to track which parts of the passed in token to check
		boolean checkedIndices[] = new boolean[s.length()];
		// need to reset all flags to true as this is initial pass.
		for (int i = 0; i < checkedIndices.length; i++) {
			checkedIndices[i] = true;
		}
		// check the "specialized" cases first
		for (Enumeration e = specialSubstitionsLookup.keys(); e.hasMoreElements();) {
			String key = (String)e.nextElement();
			int index = tmpStr.indexOf(key);
			if (-1 == index) {
				// no problem detected
				continue;
			}
			// Matches of one key never overlap each other, since the next search starts after the
			// current match. Only collisions with an earlier key are reported, once per
			// occurrence.
			while (-1 != index) {
				// Positions are reported 1-based, with the end one past the last character: a
				// 7-character key at index 0 is reported as "1 to 8".
				for (int i = index; i < index + key.length(); i++) {
					if (checkedIndices[i]) {
						// flag that this index has already been matched
						checkedIndices[i] = false;
					} else {
						// we found a previously matched character, so record the
						// overlapping key problem
						errorStrBuffer.append(tmpStr + MSG_ERROR_BUFFER1 + 
								key + MSG_ERROR_BUFFER2 + (index+1) + MSG_ERROR_BUFFER3 +
								(index + 1 + key.length()) + MSG_ERROR_BUFFER4);
						// now break from the for loop over the key (since we recorded the
						// collision we no longer care)
						break;
					}
				}
				index = tmpStr.indexOf(key, index+key.length());
			} 
		}	
		// just need to reset to prepare for second pass
		for (int i = 0; i < checkedIndices.length; i++) {
			// Flags are reset so general keys are not reported as overlapping the special keys
			// that contain them.
			checkedIndices[i] = true;
		}
		// check the general token set now that the special ones have been processed
		for (Enumeration e = sNameLookup.keys(); e.hasMoreElements();) {
			String key = (String)e.nextElement();
			int index = tmpStr.indexOf(key);
			if (-1 == index) {
				// no problem detected
				continue;
			}
			while (-1 != index) {
				for (int i = index; i < index + key.length(); i++) {
					if (checkedIndices[i]) {
						// flag that this index has already been matched
						checkedIndices[i] = false;
					} else {
						// we found a previously matched character, so record the
						// overlapping key problem
						errorStrBuffer.append(tmpStr + MSG_ERROR_BUFFER1 + 
								key + MSG_ERROR_BUFFER2 + (index+1) + MSG_ERROR_BUFFER3 +
								(index + 1 + key.length()) + MSG_ERROR_BUFFER4);
						// now break from the for loop over the key (since we recorded the
						// collision we no longer care)
						break;
					}
				}
				index = tmpStr.indexOf(key, index+key.length());
			} 
		}	
		// next we want to check for situations where there are broken keys at
		// the end of the sName - at this point we are just doing a string 
		// match at the end of the name
		for (Enumeration e = specialSubstitionsLookup.keys(); e.hasMoreElements();) {
			String key = (String)e.nextElement();
			String endKey = key.substring(0, key.length()-1);
			// These end checks look at the raw input, not the translation.
			if (tmpStr.endsWith(endKey)) {
				errorStrBuffer.append(tmpStr + MSG_ERROR_BUFFER5 + 
						key + MSG_ERROR_BUFFER6);
			}
		}
		for (Enumeration e = sNameLookup.keys(); e.hasMoreElements();) {
			String key = (String)e.nextElement();
			String endKey = key.substring(0, key.length()-1);
			if (tmpStr.endsWith(endKey)) {
				errorStrBuffer.append(tmpStr + MSG_ERROR_BUFFER5 + 
						key + MSG_ERROR_BUFFER6);
			}
		}
		// check whether the translation ends with a non-word character
		Pattern nonWordCharPattern = Pattern.compile("\\W");
		Matcher matcher = nonWordCharPattern.matcher(translated);
		// find starts at the last character, so only that character is tested. The length check
		// avoids a negative start, which find rejects with an exception.
		if (translated.length() > 0 && matcher.find(translated.length() - 1)) {
			// go flag the non word character
			errorStrBuffer.append(translated + MSG_ERROR_BUFFER7);
		}
		
		returnInfo.setElementAt(translated, INDEX_TRANSLATE_NAME);
		if (errorStrBuffer.length() != 0) {
			returnInfo.setElementAt(errorStrBuffer.toString(), INDEX_ERROR_INFO);
		}
		return returnInfo;
	}
	
	/**
	 * Returns the cache table itself; changes made through it affect later translateSName calls.
	 */
	public static Hashtable getTransNames() {
		return nameToTransName;
	}
	
	/**
	 * Sample runs: the third name overlaps "_endsuper_" and "_minus_" at a shared underscore and
	 * ends in "_br"; the fourth ends in "/".
	 */
	public static void main(String args[]) {
		String orig = "3_beta__minus_hydroxy_minus__Delta__super_5_endsuper__minus__br_steroid_space_dehydrogenase";
		System.out.println(orig);
		String s = translateSName(orig);
		System.out.println(s);
		orig = " + O_sub_2_endsub_ _super_-._endsuper";
		System.out.println(orig);
		s = translateSName(orig);
		System.out.println(s);
		// test to check that overlapping key problem will be detected
		orig = "3_beta__minus_hydroxy_minus__Delta__super_5_endsuper_minus__br_steroid_space_dehydrogenase_br"; 
		System.out.println(orig);
		Vector v = getSNameTranslatorInfo(orig);
		String error = (String)v.elementAt(INDEX_ERROR_INFO);
		if (error != null) {
			System.out.println(error);
		} else {
			String trans = (String)v.elementAt(INDEX_TRANSLATE_NAME);
			System.out.println(trans);
		}
		// now to check that a non matching token will be detected
		orig = "3_beta__minus_hydroxy_minus__Delta__super_5_endsuper__minus__br_steroid_space_dehydrogenase/";
		System.out.println(orig);
		v = getSNameTranslatorInfo(orig);
		error = (String)v.elementAt(INDEX_ERROR_INFO);
		if (error != null) {
			System.out.println(error);
		} else {
			String trans = (String)v.elementAt(INDEX_TRANSLATE_NAME);
			System.out.println(trans);
		}
	}
}
