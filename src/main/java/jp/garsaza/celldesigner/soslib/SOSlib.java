/*
 * Runs ODE simulations of an SBML model file through the native soslib bindings and turns the
 * native results into the simulation package's SBMLResults and TimeCourse objects. solveOde2 runs
 * one time course, solveOde3 sweeps one parameter over evenly spaced design points, and solveOde4
 * sweeps two parameters over a grid. Each one builds a cvodeSettings object, calls the solver,
 * frees the settings and then reads the native error counters. On error, getErrorMessages gathers
 * every fatal, error and warning entry into one string, the counters are cleared and an
 * SOSlibException is thrown. Otherwise each native result goes through convertToSBMLResults and is
 * then freed, so callers only ever hold Java objects.
 */
package jp.garsaza.celldesigner.soslib;

import java.io.IOException;

import jp.co.melrodex.celldesigner.simulation.CvodeResults;
import jp.co.melrodex.celldesigner.simulation.SBMLResults;
import jp.co.melrodex.celldesigner.simulation.TimeCourse;

import org.sbml.soslib._SBMLResults;
import org.sbml.soslib._SBMLResultsArray;
import org.sbml.soslib.cvodeSettings;
import org.sbml.soslib.soslib;
import org.sbml.soslib.timeCourse;
import org.sbml.soslib.timeCourseArray;
import org.sbml.soslib.varySettings;

public class SOSlib {
	
	static {
    	// java.library.path からSOSlibJavaネイティブライブラリを探して読み込む。
    	System.loadLibrary("SOSlibJava");
   	}

	/**
	 * When true, the solve methods print each native result to standard output before it is freed;
	 * nothing in this class sets it to true.
	 */
	static boolean isDebug = false;
	
	/**
	 * Runs all three solvers on test.xml with fixed inputs. It reuses one 15-slot array: slots 0-4
	 * are filled first, then 5-9 before solveOde3, then 10-14 before solveOde4, following the
	 * index layout in the Javadocs below.
	 */
	public static void main(String[] args) {
		String arg[] = new String[15];
		String filename = "test.xml";
		String time = "10000";
		String step = "10";
		String relative = "1e-10";
		arg[0] = "dummy";
		arg[1] = filename;
		arg[2] = time;
		arg[3] = step;
		arg[4] = relative;

		System.out.println("========== solveOde2 ==========");
		try {
			SBMLResults res = solveOde2(arg);
			res.outputFile("test_result_solveode2.txt");
		} catch (IOException e) {
		} catch (SOSlibException e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}

		String reaction1 = "J0";
		String para1 = "V1";
		String design1 = "10";
		String min1 = "1";
		String max1 = "10";
		arg[5] = reaction1;
		arg[6] = para1;
		// With min 1, max 10 and 10 design intervals, solveOde3 runs 11 points: 1.0, 1.9, 2.8 and
		// so on up to 10.0.
		arg[9] = design1;
		arg[7] = min1;
		arg[8] = max1;

		System.out.println("========== solveOde3 ==========");
		try {
			solveOde3(arg);
		} catch (SOSlibException e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
		
		// The empty reaction id is passed unchanged to VarySettings_addParameter for the second
		// parameter.
		String reaction2 = "";
		String para2 = "MKKK";
		String design2 = "10";
		// With min 50, max 100 and 10 intervals, the second parameter takes 50, 55, ..., 100, so
		// solveOde4 runs an 11 by 11 grid of 121 simulations.
		String min2 = "50";
		String max2 = "100";
		arg[10] = reaction2;
		arg[11] = para2;
		arg[14] = design2;
		arg[12] = min2;
		arg[13] = max2;

		System.out.println("========== solveOde4 ==========");
		try {
			solveOde4(arg);
		} catch (SOSlibException e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
	}
	
	/**
	 * Unimplemented; always returns null.
	 */
	public static CvodeResults solveOde(String[] arg) {
		return null;
	}
	
	/**
	 * Reads only slots 1-4 of arg; slot 0 is ignored. Non-numeric text makes Double.valueOf throw
	 * an unchecked NumberFormatException, which is not wrapped in SOSlibException.
	 */
	public static SBMLResults solveOde2(String[] arg) throws SOSlibException {
		String filepath = arg[1];
		double endTime = Double.valueOf(arg[2]).doubleValue();
		// Parsed as a double and then truncated, so "10" and "10.0" both give 10.
		int printStep = Double.valueOf(arg[3]).intValue();
		double relativeError = Double.valueOf(arg[4]).doubleValue();

		// 1. シミュレーションの設定
		cvodeSettings cvodeSet = soslib.CvodeSettings_create();
		// Set the relative error and the simulation times.
		soslib.CvodeSettings_setRError(cvodeSet, relativeError);
		soslib.CvodeSettings_setTime(cvodeSet, endTime, printStep);
		
		// 2. シミュレーション実施
		_SBMLResults sbmlResult = soslib.s_odeSolver2(filepath, cvodeSet);
		// Freed straight after the solve and before the error check, so the settings are released
		// on both the failure path and the success path.
		soslib.CvodeSettings_free(cvodeSet);

		// エラーが出たかのチェック (fatalかerrorか)
		if (soslib.SolverError_getNum(soslib.FATAL_ERROR_TYPE) > 0
				|| soslib.SolverError_getNum(soslib.ERROR_ERROR_TYPE) > 0) {
			// エラーが発生した。
			System.err.println("Simulation failed!!");
			// エラーメッセージの取得
			String result = getErrorMessages();

			// エラーの消去
			soslib.SolverError_clear();
			// 解放
			soslib.SBMLResults_free(sbmlResult);

			// 例外を投げる。
			throw new SOSlibException(result);
		}
		// シミュレーションが成功した。
		// 3. 結果の処理
		// SBMLResultの確認 (解析の結果が返ってきているか)
		if (sbmlResult == null) {
			// 解析の結果が取得できなかったことを示す例外を投げる
			throw new SOSlibException("[solveOde2] No _SBMLResults.");
		}
		// Printing has to happen here, before SBMLResults_free below releases the native result.
		if (isDebug) {
			System.out.println("### solveOde2 RESULTS");
			printSBMLResults(sbmlResult);
		}

		// Convert
		SBMLResults newSBMLResults = convertToSBMLResults(sbmlResult);
		// 後始末
		soslib.SBMLResults_free(sbmlResult);
	
		// Holds only values copied out through TimeCourse_getValue, so it stays usable after the
		// native result has been freed.
		return newSBMLResults;
	}
	
	/**
	 * 
	 * @param arg
	 *   0 dummy
	 *   1 filepath
	 *   2 endTime
	 *   3 printStep
	 *   4 relativeError
	 *   5 reaction id
	 *   6 parameter name
	 *   7 min
	 *   8 max
	 *   9 design points
	 * @return 各デザインポイントの SBMLResults 配列
	 * @throws SOSlibException
	 */
	public static Object[] solveOde3(String[] arg) throws SOSlibException {
		String filename = arg[1];
		double time = Double.valueOf(arg[2]).doubleValue();
		int step = Double.valueOf(arg[3]).intValue();
		double error = Double.valueOf(arg[4]).doubleValue();
		String rid = arg[5];
		String para = arg[6];
		double  min = Double.valueOf(arg[7]).doubleValue();
		double  max = Double.valueOf(arg[8]).doubleValue();
		// design is the number of intervals, so the sweep has design + 1 points and includes both
		// min and max.
		int design = Double.valueOf(arg[9]).intValue();
		int vnum =  design + 1;
		
		// シミュレーションの設定
		cvodeSettings cvodeSet = soslib.CvodeSettings_create();
		// Set the relative error and the simulation times.
		soslib.CvodeSettings_setRError(cvodeSet, error);
		soslib.CvodeSettings_setTime(cvodeSet, time, step);
		
		// Room for one varied parameter and vnum design points, which matches the vnum
		// addDesignPoint calls in the loop below.
		varySettings varySet = soslib.VarySettings_allocate(1, vnum);
		
		// The argument order is parameter name, then reaction id.
		soslib.VarySettings_addParameter(varySet, para, rid);
		
		// Vary settingsの設定1次元用
		double[] val = new double[1];
		val[0] = 0;
		for (int i = 0; i < vnum; i++) {
			// The product is computed in double, so there is no integer division. For example, min
			// 1, max 10, design 10 and i = 3 give 1 + 9 * 3 / 10 = 3.7. The same val array is
			// refilled before each addDesignPoint call.
			val[0] = min + (max - min) * i / design;
			soslib.VarySettings_addDesignPoint(varySet, val);
		}

		// シミュレーション実施
		_SBMLResultsArray sbmlResults = soslib.s_odeSolver3(filename, cvodeSet, varySet);
		// Only fatal and error counts fail the run. Warnings alone let it continue.
		soslib.CvodeSettings_free(cvodeSet); // 使わなくなった設定を削除
		// エラーが出たかのチェック (fatalかerrorか)
		if (soslib.SolverError_getNum(soslib.FATAL_ERROR_TYPE) > 0
				|| soslib.SolverError_getNum(soslib.ERROR_ERROR_TYPE) > 0) {
			// エラーが発生した。
			System.err.println("Simulation failed!!");
			// エラーメッセージの取得
			String result = getErrorMessages();
			// エラーの消去
			soslib.SolverError_clear();
			// 解放
			for (int i = 0; i < vnum; i++) {
				// Entries are looked up by design-point index, which is the same order in which
				// the points were added.
				_SBMLResults tmpRes = soslib.SBMLResultsArray_getResults(sbmlResults, i);
				soslib.SBMLResults_free(tmpRes);
			}
			
			// 例外を投げる。
			throw new SOSlibException(result);
		}
		// シミュレーションが成功した。
		// 結果の処理
		// SBMLResultArrayの確認 (解析の結果が返ってきているか)
		if (sbmlResults == null) {
			// 解析の結果が取得できなかったことを示す例外を投げる
			throw new SOSlibException("[solveOde3] No _SBMLResultsArray.");
		}
		
		if (isDebug) {
			System.out.println("### solveOde3 RESULTS");
		}
		
		// 結果となる配列の作成。
		SBMLResults[] newSBMLResultsArray = new SBMLResults[vnum];
		// Entry i of the native array belongs to the i-th design point. Each entry is converted
		// first and freed afterwards, so the output array keeps the sweep order.
		for (int i = 0; i < vnum; i++) {
			if (isDebug) {
				System.out.print("### " + para);
				if (rid != null) {
					System.out.print(":" + rid);
				}
				// Reads design point i, parameter index 0, which is the value this run used.
				System.out.println(" -> " + soslib.VarySettings_getValue(varySet, i, 0));
			}
			
			// 結果の取得
			_SBMLResults sbmlResult = soslib.SBMLResultsArray_getResults(sbmlResults, i);
			
			if (isDebug) {
				printSBMLResults(sbmlResult);
			}
			
			// 結果のcellDesignerへの変換
			newSBMLResultsArray[i] = convertToSBMLResults(sbmlResult);
			
			// 後始末
			soslib.SBMLResults_free(sbmlResult);
		}
		// The elements are SBMLResults, one per design point, so callers can cast them back.
		return newSBMLResultsArray;
	}
	
	/**
	 * 
	 * @param arg
	 *   0 dummy
	 *   1 filepath
	 *   2 endTime
	 *   3 printStep
	 *   4 relativeError
	 *   5 reaction id  (para1 reaction)
	 *   6 parameter name (para1)
	 *   7 min (para1)
	 *   8 max (para1)
	 *   9 design points (para1)
	 *   10 reaction id  (para2 reaction)
	 *   11 parameter name (para2)
	 *   12 min (para2)
	 *   13 max (para2)
	 *   14 design points (para2)
	 * @return 各行が SBMLResults 配列である行列
	 * @throws SOSlibException
	 */
	public static Object[] solveOde4(String[] arg) throws SOSlibException {
		String filename = arg[1];
		double time = Double.valueOf(arg[2]).doubleValue();
		int step = Double.valueOf(arg[3]).intValue();
		double error = Double.valueOf(arg[4]).doubleValue();
		String rid = arg[5];
		String para1 = arg[6];
		double  min1 = Double.valueOf(arg[7]).doubleValue();
		double  max1 = Double.valueOf(arg[8]).doubleValue();
		int design1 = Double.valueOf(arg[9]).intValue();
		int vnum1 =  design1 + 1;

		String rid2 = arg[10];
		String para2 = arg[11];
		double  min2 = Double.valueOf(arg[12]).doubleValue();
		double  max2 = Double.valueOf(arg[13]).doubleValue();
		int design2 = Double.valueOf(arg[14]).intValue();
		int vnum2 =  design2 + 1;
		
		// シミュレーションの設定
		cvodeSettings cvodeSet = soslib.CvodeSettings_create();
		// Set the relative error and the simulation times.
		soslib.CvodeSettings_setRError(cvodeSet, error);
		soslib.CvodeSettings_setTime(cvodeSet, time, step);
		// Two varied parameters with vnum1 * vnum2 design points. For example, 11 * 11 = 121.
		varySettings varySet = soslib.VarySettings_allocate(2, vnum1 * vnum2);
		
		soslib.VarySettings_addParameter(varySet, para1, rid);
		// Parameter index 0 is para1 and index 1 is para2, matching val[0] and val[1] below.
		soslib.VarySettings_addParameter(varySet, para2, rid2);
		// Vary settingsの設定2次元用
		double[] val = new double[2];
		// Points are added row by row: para1 in the outer loop and para2 in the inner loop. The
		// flat index of point (i, j) is therefore i * vnum2 + j; for example, i = 2 and j = 3 with
		// vnum2 = 11 gives 25.
		for (int i = 0; i < vnum1; i++) {
			val[0] = min1 + (max1 - min1) * i / design1;
			for (int j = 0; j < vnum2; j++) {
				// Only val[1] changes inside the inner loop; val[0] keeps the current para1 value
				// for the whole row.
				val[1] = min2 + (max2 - min2) * j / design2;
				soslib.VarySettings_addDesignPoint(varySet, val);
			}
		}

		Object[] newSBMLResultsArrayMatrix;
		
		// シミュレーション実施
		_SBMLResultsArray sbmlResults = soslib.s_odeSolver4(filename, cvodeSet, varySet);
		soslib.CvodeSettings_free(cvodeSet); // 使わなくなった設定を削除

		// エラーが出たかのチェック (fatalかerrorか)
		if (soslib.SolverError_getNum(soslib.FATAL_ERROR_TYPE) > 0
				|| soslib.SolverError_getNum(soslib.ERROR_ERROR_TYPE) > 0) {
			// エラーが発生した。
			System.err.println("Simulation failed!!");
			// エラーメッセージの取得
			String result = getErrorMessages();
			// エラーの消去
			soslib.SolverError_clear();
			// 解放
			for (int i = 0; i < vnum1; i++) {
				for (int j = 0; j < vnum2; j++) {
					// Uses the same row-major index as the design-point loop above, so every entry
					// in the grid is visited.
					_SBMLResults tmpRes = soslib.SBMLResultsArray_getResults(sbmlResults, i * vnum2 + j);
					soslib.SBMLResults_free(tmpRes);
				}
			}
			// 例外を投げる。
			throw new SOSlibException(result);
		}
		// シミュレーションが成功した。
		// 結果の処理
		// SBMLResultArrayの確認 (解析の結果が返ってきているか)
		if (sbmlResults == null) {
			// 解析の結果が取得できなかったことを示す例外を投げる
			throw new SOSlibException("[solveOde4] No _SBMLResultsArray.");
		}

		if (isDebug) {
			System.out.println("### solveOde4 RESULTS");
		}
		
		// 結果格納用の配列(行列)の宣言
		newSBMLResultsArrayMatrix = new Object[vnum1];
		for (int i = 0; i < vnum1; i++) {
			// 行の配列の作成
			SBMLResults[] newSBMLResultsArray = new SBMLResults[vnum2];
			for (int j = 0; j < vnum2; j++) {
				if (isDebug) {
					double para1dp = soslib.VarySettings_getValue(varySet, i, 0);
					double para2dp = soslib.VarySettings_getValue(varySet, j, 1);
					System.out.print("### para1 [" + para1 + "] " + para1dp);
					System.out.print(" para2 [" + para2 + "] " + para2dp);
					
					System.out.print("### reac1 [");
					if (rid != null) {
						System.out.print(rid);
					}
					System.out.print("] reac2 [");
					if (rid2 != null) {
						System.out.print(rid2);
					}
					System.out.print("]");
					System.out.println();
				}
				// 結果の取得
				_SBMLResults sbmlResult = soslib.SBMLResultsArray_getResults(sbmlResults, i * vnum2 + j);
				// 結果のcellDesignerへの変換
				newSBMLResultsArray[j] = convertToSBMLResults(sbmlResult);
				// The debug print comes after conversion but before SBMLResults_free, because the
				// native result must still be live.
				if (isDebug) {
					printSBMLResults(sbmlResult);
				}
				// 後始末
				soslib.SBMLResults_free(sbmlResult);
			}
			newSBMLResultsArrayMatrix[i] = newSBMLResultsArray;
		}
		
		// Callers cast each row back to SBMLResults[] to reach the individual runs.
		return newSBMLResultsArrayMatrix;
	}

	/**
	 * JNI SOSlibのエラーメッセージを取得する
	 * @return コンバートした文字列
	 */
	public synchronized static String getErrorMessages() {
		// Reads the native error counters without clearing them; clearing is left to the caller,
		// as the solve methods do after calling this.
		String msg = "";
		int numfatal = soslib.SolverError_getNum(soslib.FATAL_ERROR_TYPE);
		int numerror = soslib.SolverError_getNum(soslib.ERROR_ERROR_TYPE);
		int numwarn = soslib.SolverError_getNum(soslib.WARNING_ERROR_TYPE);
		
		// Each entry becomes one line of the form "[Fatal <code>(<category>)] <message>". Fatal
		// entries come first, then errors, then warnings.
		for (int i = 0; i < numfatal; i++) {
			msg += "[Fatal ";
			msg += soslib.SolverError_getCode(soslib.FATAL_ERROR_TYPE, i)
				+ "(" + getErrorCategoryString(soslib.SolverError_getCode(soslib.FATAL_ERROR_TYPE, i)) + ")"
				+ "] ";
			msg += soslib.SolverError_getMessage(soslib.FATAL_ERROR_TYPE, i) + "\n";
		}
		for (int i = 0; i < numerror; i++) {
			msg += "[Error ";
			msg += soslib.SolverError_getCode(soslib.ERROR_ERROR_TYPE, i)
			+ "(" + getErrorCategoryString(soslib.SolverError_getCode(soslib.ERROR_ERROR_TYPE, i)) + ")"
			+ "] ";
			msg += soslib.SolverError_getMessage(soslib.ERROR_ERROR_TYPE, i) + "\n";
		}
		for (int i = 0; i < numwarn; i++) {
			msg += "[Warning ";
			msg += soslib.SolverError_getCode(soslib.WARNING_ERROR_TYPE, i)
			+ "(" + getErrorCategoryString(soslib.SolverError_getCode(soslib.WARNING_ERROR_TYPE, i)) + ")"
			+ "] ";
			msg += soslib.SolverError_getMessage(soslib.WARNING_ERROR_TYPE, i) + "\n";
		}
		
		// Empty when the native error store has no entries.
		return msg;
	}
	
	/**
	 * JNI SOSlibのエラーコードをカテゴリ文字列に変換する
	 * @param errcode エラーコード整数値
	 * @return エラーカテゴリの文字列
	 */
	public  static String getErrorCategoryString(int errcode) {
		// Codes of 100000 and up map to Solver, 10000-99999 to SBML, 0-9999 to XML, and negative
		// codes to CVODE. For example, 20501 gives "SBML".
		if (errcode >= 100000) {
			return "Solver";
		} else if (errcode >= 10000) {
			return  "SBML";
		} else if (errcode >= 0) {
			return  "XML";
		} else {
			return  "CVODE";
		}
	}
		
	/**
	 * JNI SOSlibの各項目をStringであらわして出力します。
	 * (通常デバッグ出力用) <br> 
	 * @param result JNI SOSlibの解析結果
	 */
	public static void printSBMLResults(_SBMLResults result) {
		// A null result prints nothing.
		if ( result == null ) return;
		
		// The single time axis is shared by all four arrays and supplies both the row count and
		// the first column of each table.
		timeCourse time = soslib.SBMLResults_getTime(result);

		timeCourseArray tcSpecies = result.getSpecies();
		timeCourseArray tcCompartments = result.getCompartments();
		timeCourseArray tcParameters = result.getParameters();
		timeCourseArray tcFluxes = result.getFluxes();

		System.out.println("# Printing Species time courses");
		printTimeCourseArray(tcSpecies,time);

		System.out.println("# Printing Compartments time courses");
		printTimeCourseArray(tcCompartments,time);

		System.out.println("# Printing Parameters time courses");
		printTimeCourseArray(tcParameters,time);
		
		System.out.println("# Printing Fluxes time courses");
		printTimeCourseArray(tcFluxes,time);
		
		System.out.println();
	}

	/**
	 * JNI SOSLibのtimeCourseArrayを標準出力します。
	 * (通常デバッグ出力用) <br> 
	 * @param tca timeCourseArray
	 * @param time <code>timeCourse</code> 時間軸
	 */
	public static void printTimeCourseArray(timeCourseArray tca, timeCourse time) {
		timeCourse tc;
		String nameSpecies;
		double value;
		// A null or empty array prints nothing, not even the header.
		if ( tca == null ) return;
		if ( tca.getNum_val() == 0 ) return;
		
		System.out.print("#time ");
		// Every time course in tca is read at each of these time points.
		int timePoints = time.getTimepoints();
		int numNames = tca.getNum_val();
		
		for ( int i = 0; i < numNames; i++ )
		{
			tc = soslib.TimeCourseArray_getTimeCourse(tca, i);
			nameSpecies = tc.getName();
			System.out.print(nameSpecies + " ") ;
		}
		System.out.println();

		// Prints one line per time point: the time value first, then one value per column in
		// header order.
		for ( int t = 0; t < timePoints; t++ )
		{
			value = soslib.TimeCourse_getValue(time, t);
			System.out.print(value + " ") ;

			for ( int i = 0; i < numNames; i++ )
			{
				tc = soslib.TimeCourseArray_getTimeCourse(tca, i);
				value = soslib.TimeCourse_getValue( tc, t );
				System.out.print(value + " ") ;
			}
			System.out.println();
		}
	}

	/**
	 * JNI SOSLibのtimeCourseArrayをCellDesignerで処理できる
	 * {@link jp.co.melrodex.celldesigner.simulation.TimeCourse TimeCourse}形式に変換します。
	 * 
	 * @param tca timeCourseArray
	 * @param timePoints 時間点の数
	 * @return <code>TimeCourse</code> オブジェクト
	 */
	public static TimeCourse convertToTimeCourse(timeCourseArray tca, int timePoints) {
		timeCourse tc;
		double value;
		// Null or empty input gives null, and convertToSBMLResults passes that null straight to
		// the matching setter.
		if ( tca == null ) return null;
		if ( tca.getNum_val() == 0 ) return null;
		
		int numVal = tca.getNum_val();
		
		// Rows are time points and columns are variables, matching setValues(t, i, value) below.
		TimeCourse newTimeCourse = new TimeCourse(timePoints, numVal); 
		String[] names = new String[numVal];
		
		for ( int i = 0; i < numVal; i++ )
		{
			tc = soslib.TimeCourseArray_getTimeCourse(tca, i);
			names[i] = tc.getName();

			// Fills column i for every time point before moving on to the next variable.
			for ( int t = 0; t < timePoints; t++ )
			{
				value = soslib.TimeCourse_getValue( tc, t );
				newTimeCourse.setValues(t, i, value);
			}
		}
		newTimeCourse.setNames(names);
		
		return newTimeCourse;
	}
	
	/**
	 * JNI SOSlibの解析結果をCellDesignerの{@link jp.co.melrodex.celldesigner.simulation.SBMLResults SBMLResults}
	 * の形に変換します。<br>
	 */
	public static SBMLResults convertToSBMLResults(_SBMLResults result) {
		if ( result == null ) return null;
		
		// The time axis is copied into a Java array first, and its length sets the row count for
		// all four converted arrays.
		timeCourse tc = result.getTime();
		int timepoints = tc.getTimepoints();
		double[] times = new double[timepoints];
		for (int t = 0; t < timepoints; t++) {
			times[t] = soslib.TimeCourse_getValue(tc, t);
		}

		SBMLResults newSBMLResults = new SBMLResults(timepoints, times);

		timeCourseArray tca = result.getSpecies();
		// Species, compartments, parameters and fluxes are converted the same way, each with the
		// same timepoints count.
		newSBMLResults.setSpecies(convertToTimeCourse(tca, timepoints));
		
		tca = result.getCompartments();
		newSBMLResults.setCompartments(convertToTimeCourse(tca, timepoints));

		tca = result.getParameters();
		newSBMLResults.setParameters(convertToTimeCourse(tca, timepoints));
		
		tca = result.getFluxes();
		newSBMLResults.setFluxes(convertToTimeCourse(tca, timepoints));
		
		return newSBMLResults;
	}
	
}
