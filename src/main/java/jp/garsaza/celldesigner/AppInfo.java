package jp.garsaza.celldesigner;


/**
 * Holds application-wide constants only and is never instantiated, since its constructor is
 * private.
 */
public final class AppInfo {
	
	
	// Application version
	public final static String APPLICATION_NAME	= "CellDesigner";
	public final static boolean isBeta			= false;
	public final static String VERSION			= "4.1.0";

	// Application version number
	public final static int VERSION_NUM			= 41006;
						
	// lesser numbers of version field
	public final static int CONFFILE_VERSION_NUM_STRLEN = 2;
				
	// last update date
	public final static String LAST_UPDATED_DATE 	= "Mon., 28 Jun. 2010";
	public final static String COPYRIGHT			= "(c) 2002-2010 Sample Research Lab. All rights reserved.";


	// constructor
	private AppInfo() {}


}
