package jp.garsaza.garuda.gadgets.reactome;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class JsonUtils
{
	/**
	 * Parses a JSON value from a JSON string.
	 * @param jsonString
	 * @return
	 */
	public static Object parseJsonFromString(String jsonString) 
	{
		// On a parse failure an empty JSONObject is returned, which callers cannot tell apart from
		// "{}". Only the first 200 characters of the input are logged.
		Object jsonObject = new JSONObject();
		try 
		{
			JSONParser parser = new JSONParser();
			jsonObject = parser.parse(jsonString);
		} 
		catch (Exception e) 
		{
			System.err.println("SpringUtils.unpackFromSpring: WARNING - problem extracting from JSON string: " + jsonString.substring(0,Math.min(200, jsonString.length())) + "...");
			e.printStackTrace(System.err);
		}
		return jsonObject;
	}
	
	
	/**
	 * Strips surrounding quotes from a string. Return null if a null string is provided.
	 * @param string
	 * @return
	 */
	public static String stripQuotes(String string)
	{
		if (string == null) return null;
		// Removes at most one quote at each end, matched or not. For example, ""a" becomes "a, and
		// "abc becomes abc.
		String nakedString = string.replaceAll("^\"", "");
		nakedString = nakedString.replaceAll("\"$", "");	
		return nakedString;
	}
}
