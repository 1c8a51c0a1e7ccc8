package jp.co.melrodex.celldesigner.simulation.controlpanel;

/**
 * Parameter Scan 情報を保持するデータクラス
 */
public class ParameterScan {

	/**
	 * Every per-scan array has this length, so simNo must be 0 or 1. Other values throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int PARAMETER_MAX=2;
	boolean[] doScanParameter;
	String[] kindOfParameter;
	/**
	 * These are the expected values for kindOfParameter, but the setter accepts any string.
	 */
	public static final String INITIAL_VALUE="initial value";
	public static final String PARAMETER_VALUE="parameter value";
	// 各値の設定
	String[] target;
	/**
	 * Range values are kept as the entered strings, and nothing here parses or checks them.
	 */
	String[] from;
	String[] to;
	String[] interval;
	
	/**
	 * コンストラクタ
	 * <p>
	 * 各項目の初期設定
	 * </p>
	 */
	public ParameterScan() {
		init();
	}
	
	/**
	 * 各項目の初期設定
	 */
	public void init(){
		// Replaces all arrays, clearing every flag to false and every value to null.
		doScanParameter=new boolean[PARAMETER_MAX];
		kindOfParameter=new String[PARAMETER_MAX];
		target=new String[PARAMETER_MAX];
		from=new String[PARAMETER_MAX];
		to=new String[PARAMETER_MAX];
		interval=new String[PARAMETER_MAX];
	}
	
	/**
	 * get Method
	 * DoScanParameter: SimNum -> boolean
	 * @param int simNo
	 * @return boolean
	 */
	public boolean doScanParameter(int simNo){
		return doScanParameter[simNo];
	}
	/**
	 * set Method
	 * DoScanParameter: int ,boolean
	 * @param doScanParameter
	 * @param int simNo
	 */
	public void setDoScanParameter(int simNo,  boolean doScanParameter) {
		// Unlike the other setters, this one takes simNo first.
		this.doScanParameter[simNo] = doScanParameter;
	}
	/**
	 * get Method
	 * KindOfScanParameter: int -> String
	 * @param int simNo
	 */
	public String getKindOfParameter(int simNo) {
		return kindOfParameter[simNo];
	}
	/**
	 * set Method
	 * KindOfScanParameter: int , String
	 * @param kindOfParameter
	 * @param simNo
	 */
	public void setKindOfParameter(String kindOfParameter, int simNo) {
		this.kindOfParameter[simNo] = kindOfParameter;
	}
	/**
	 * get Method
	 * Target: int -> String
	 * @param simNo
	 */
	public String getTarget (int simNo) {
		return target[simNo];
	}
	/**
	 * set Method
	 * Target: int , String
	 * @param target
	 * @param simNo
	 */
	public void setTarget(String target, int simNo) {
		this.target[simNo] = target;
	}
	/**
	 * get Method
	 * From: int -> String
	 * @param simNo
	 */
	public String getFrom(int simNo) {
		return from[simNo];
	}
	/**
	 * set Method
	 * From: int , String
	 * @param from
	 * @param simNo
	 */
	public void setFrom(String from, int simNo) {
		this.from[simNo] = from;
	}
	/**
	 * get Method
	 * To: int -> String
	 * @param simNo
	 */
	public String getTo(int simNo) {
		return to[simNo];
	}
	/**
	 * set Method
	 * To: int , String
	 * @param to
	 * @param simNo
	 */
	public void setTo(String to, int simNo) {
		this.to[simNo] = to;
	}
	/**
	 * get Method
	 * Interval: int -> String
	 * @param simNo
	 */
	public String getInterval(int simNo) {
		return interval[simNo];
	}
	/**
	 * set Method
	 * Interval: int , String
	 * @param interval
	 * @param simNo
	 */
	public void setInterval(String interval, int simNo) {
		this.interval[simNo] = interval;
	}
}
