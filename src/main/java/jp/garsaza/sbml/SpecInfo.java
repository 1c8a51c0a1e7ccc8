package jp.garsaza.sbml;

/**
 * Holds an SBML level and version, always one of the supported pairs: 1.1, 1.2 or 2.1 to 2.4.
 */
public class SpecInfo {
	public static final int DefaultSystemSpecInfoLEVEL = 2;
	public static final int DefaultSystemSpecInfoVERSION = 4;
	private int level = DefaultSystemSpecInfoLEVEL;
	private int version = DefaultSystemSpecInfoVERSION;
	
	/** 
	 * This is a constructor.
	 * Default level and version are set.
	 */
	public SpecInfo() {}
	
    /** 
     * This is a constructor.
     * @param level_ level number
     * @param version_ version number
     */
	public SpecInfo(int level_, int version_) {
		// An unsupported pair is ignored silently and the defaults, level 2 version 4, stay.
		if (isLevelAndVersionBeenSupported(level_, version_)) {
			level = level_;
			version = version_;
		}
	}
	
	public SpecInfo(long level_, long version_) {
		if (isLevelAndVersionBeenSupported(level_, version_)) {
			// The range check happens after the cast to int, so a large long such as 4294967298 is
			// checked as 2.
			level = (int)level_;
			version = (int)version_;
		}
	}
	
	/** 
	 * @return level
	 */
	public int getLevel() {
		return level;
	}
	
	/** 
	 * @return version
	 */
	public int getVersion() {
		return version;
	}
	
	/** 
	 * This method compares specified level and version with that of its own.
	 * @param level_ level you check
	 * @param version_ version your check
	 * @return if both are identical then return true otherwise false.
	 */
	public boolean isEqual(int level_, int version_) {
		if ( (level_ == level) && (version_ == version) ) {
			return true;
		}
		return false;
	}
	
	/** 
	 * This method compares level and version of the specified SpecInfo with that of its own.
	 * @param sInfo SpecInfo you check
	 * @return if both are identical then return true otherwise false.
	 */
	public final boolean isEqual(SpecInfo sInfo) {
		// A null sInfo throws NullPointerException.
		return isEqual(sInfo.getLevel(), sInfo.getVersion());
	}
	
	/** 
	 * This method checks whether the specified level and version are supported.
	 * @param level_ level you check
	 * @param version_ version your check
	 * @return if the combination is supported then return true otherwise false.
	 */
	public final static boolean isLevelAndVersionBeenSupported(int level_, int version_) {
		if (level_ == 1 && version_ == 1) {
				return( true );
		}
		else if (level_ == 1 && version_ == 2) {
			return( true );
		}
		else if (level_ == 2 && version_ == 1) {
			return( true );
		}
		else if (level_ == 2 && version_ == 2) {
			return( true );
		}
		else if (level_ == 2 && version_ == 3) {
			return( true );
		}
		else if (level_ == 2 && version_ == 4) {
			return( true );
		}
		return( false );
	}
	
	public final static boolean isLevelAndVersionBeenSupported(long level_, long version_) {
		return isLevelAndVersionBeenSupported((int)level_, (int)version_);
	}
	
	/**
	 * Returns false and keeps the current values when the pair is unsupported.
	 */
	public boolean setLevelAndVersion( int level_, int version_ ) {
		if( isLevelAndVersionBeenSupported(level_, version_) == true ) {
			this.level = level_;
			this.version = version_;
			return( true );
	    }
		return( false );
	}
	
	public boolean setLevelAndVersion( long level_, long version_ ) {
		// Values are cast to int first, so out-of-range longs wrap before the check.
		return setLevelAndVersion((int)level_, (int)version_);
	}
}
