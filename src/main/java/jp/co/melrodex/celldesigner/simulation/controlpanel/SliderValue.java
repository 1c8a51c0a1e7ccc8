/*
 * Turns a number written as text, plain or with an E/e exponent, into an integer slider position
 * and back. parse splits the text into mantissa, exponent and sliderScale so that sliderValue is
 * mantissa times 10 to sliderScale, then setDefaultRange builds the default minimum and maximum
 * strings. setSliderValue divides by the same power of ten to rebuild the text, and
 * getSliderMinValue and getSliderMaxValue map the range strings into slider units. Each reparse
 * runs init first, and setValue carries only target across it.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.math.BigDecimal;
import java.math.RoundingMode;

import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.garsaza.sbml.util.Preference;

/**
 * スライダバー関連の値を設定するclass.
 * 最大値、最小値等の設定を行う。
 */
public class SliderValue
{
	
	String value; // 表示値
	
	final static int base = 10; // 底
	
	double mantissa; // 仮数
	
	int exponent; // 指数
	
	String caret; // 指数の表記符号　例：1.0e4の「e」を指す。

	static final String BIG_CARET = "E";

	static final String SMALL_CARET = "e";

	/**
	 * Decimal places the slider works in, so one slider step is 10 to minus sliderScale of the
	 * mantissa; it can be negative after the large-number branch of parse.
	 */
	int sliderScale; // スライドバーの目盛り（小数点以下の桁数）

	int originalSliderScale;//スライドバーの目盛り原スケール
	
	int zeroCount;//掛け算した仮数のゼロ個数

	String cutValue;

	int sliderValue; // スライドバー位置

	int ESSENTIAL_FIGURE_DIGIT_MAX = 8; // 有効数字桁数の最大値

	boolean isExponentialNotation; // 指数表記判定フラグ

	String minValue; // スライダの最小値

	String maxValue; // スライダの最大値

	final static String DEFAULT_MAX = "10";
	
	final static int MAX_TIMES = 2;
	
	String target;
	

	/**
	 * コンストラクタ
	 * 初期化を行う
	 */
	public SliderValue(String value)
	{
		// init must run first, since parse only sets the flags and caret it detects and relies on
		// the rest starting at zero or null.
		init();
		this.value = value;
		parse();
	}
	

	/**
	 * 初期化を行う
	 */
	private void init()
	{

		mantissa = 0;
		exponent = 0;
		caret = null;
		sliderScale = 0;
		originalSliderScale = 0;
		cutValue = null;
		zeroCount = 0;
		sliderValue = 0;
		isExponentialNotation = false;
		minValue = null;
		maxValue = null;
		target = null ;
	}


	/**
	 * 各表示値を解析する
	 */
	private void parse()
	{

		int indexCaret = value.indexOf(BIG_CARET);
		
		if (indexCaret >= 0)
		{
 			caret = BIG_CARET; // 指数表記
			isExponentialNotation = true;
		}
		else
		{
			indexCaret = value.indexOf(SMALL_CARET);
			if (indexCaret >= 0)
			{
				isExponentialNotation = true;
				caret = SMALL_CARET;
			}
		}

		if (isExponentialNotation)
		{

			int indexDecimalPoint = value.indexOf("."); // 小数点
	
			if (indexDecimalPoint >= 0)
			{
				// Digits between the point and the caret: for "1.25E3" the caret is at 4 and the
				// point at 1, so sliderScale is 2 and sliderValue becomes 125.
				sliderScale = (indexCaret - 1) - indexDecimalPoint;
			}else
			{
				sliderScale = 0;
			}

			mantissa = Double.valueOf(value.substring(0, indexCaret)).doubleValue(); // 仮数部
			exponent = Integer.valueOf(value.substring(indexCaret + 1)).intValue(); // 指数部

			// Above 2^25 (33554432) slider units, one mantissa digit is dropped from value and
			// parse restarts from init, repeating until it fits; init leaves value alone, so the
			// retry reads the shortened text, e.g. "1.23456789E2" (123456789) is retried as
			// "1.2345678E2".
			if(mantissa * Math.pow(base, sliderScale) > Math.pow(2, 25)) {

				decrementMantissaDigits();
				
				init();
				parse();
				
				return;
			}
			

			sliderValue = (int) (mantissa * Math.pow(base, sliderScale));
			
		}
		else // 指数表記ではない場合
		{

			int indexDecimalPoint = value.indexOf(".");
			
			if (indexDecimalPoint >= 0)
			{
				sliderScale = (value.length() - 1) - indexDecimalPoint; // 小数点以下の桁数
			}else
			{
				sliderScale = 0;
			}

			mantissa = Double.valueOf(value).doubleValue();
			exponent = 1;
			
			double calcVal = mantissa * Math.pow(base, sliderScale);
			
			// Products above Integer.MAX_VALUE would saturate in the int cast, so this branch
			// keeps the leading nine digits and lowers the scale to match.
			if(calcVal > Math.pow(2, 31) - 1) {
				
				
				originalSliderScale = sliderScale;
				
				// At least one decimal place guarantees a point in the string, so the integer
				// digits before it can be counted even for a whole number.
				String val = BigDecimal.valueOf(mantissa).setScale(Math.max(1, sliderScale), RoundingMode.HALF_UP).toPlainString();
				int dotCount = 0;
				
				int intZeroCount = val.indexOf(".");
				if (val.indexOf(".") != -1){
					boolean flg = false;
					zeroCount=0;
					for(int i=0 ; i < val.length() ; i ++){
						String v= val.substring(i,i+1);
						if(v.equals(".")){
							flg = true;
							if(v.equals("0")){
								dotCount--;	
							}
						}	
						//小数点以下のゼロを数える
						else if(flg == true && v.equals("0") && value.matches(".*0$") ) {
							zeroCount++;
						}
						//小数点以下で0以外の数字が現れたら終了
						else if( flg == true && !v.equals("0")){
							break;
						}
						//整数部の桁数を数える
						else if(flg == false && !v.equals(".") ){
							if((v.equals("0") && val.matches("^0+.*")))
								continue;
							else
								dotCount++;
						}
						v = null;
					}
					val = BigDecimal.valueOf(calcVal).toPlainString();
					val = StringTool.replaceString( val , "." , "");
				}
				zeroCount = 0;
				// "300000000.5" gives 3000000005 with nine integer digits, so sliderValue is
				// 300000000 and sliderScale 0; "30000000000" has eleven, giving scale -2, which
				// the division in setSliderValue undoes.
				sliderValue = Integer.parseInt(val.substring(0 , 9-zeroCount));
				sliderScale =  9-dotCount;
			} else {
				sliderValue = (int) calcVal;
		}
			// Small plain values get one more decimal place of resolution, once: "5" becomes
			// slider value 50 with scale 1, and "0.5" becomes 50 with scale 2.
			if (sliderValue < 100) {
				sliderValue = sliderValue * 10;
				sliderScale++;
			}
			
		}


		setDefaultRange();


		printDebugData();
		
		if(Preference.isDebug)
			printDebugData();

		return;

	}

	private void printDebugData()
	{

		System.out.println("------- print debug data------->");
		System.out.println("value = " + value);
		System.out.println("mantissa = " + mantissa);
		System.out.println("exponent = " + exponent);
		System.out.println("caret = " + caret);
		System.out.println("sliderScaxle = " + sliderScale);
		System.out.println("sliderValue = " + sliderValue);
		System.out.println("minValue = " + minValue);
		System.out.println("maxVaule = " + maxValue);
		
		System.out.println ("*originalSliderScale = " + originalSliderScale);
		System.out.println ("*zeroCount = " + zeroCount);
		System.out.println ("*cutValue = " + cutValue);
		System.out.println("<------- print debug data-------");
		
	}
	

	/**
	 * Shortens value by one mantissa digit without touching the parsed fields, since caret,
	 * isExponentialNotation and sliderScale are locals here; it reads the field exponent, so it
	 * must run after parse has set it.
	 */
	private void decrementMantissaDigits()
	{

		int indexCaret = value.indexOf(BIG_CARET);
		String caret;
		boolean isExponentialNotation = false;
		int sliderScale = 0;
		
		if (indexCaret >= 0)
		{
			caret = BIG_CARET; // 指数表記
			isExponentialNotation = true;
		}
		else
		{
			indexCaret = value.indexOf(SMALL_CARET);
			if (indexCaret >= 0)
			{
				isExponentialNotation = true;
				caret = SMALL_CARET;
			}
			else 
				caret = null;
		}

		if (isExponentialNotation)
		{

			int indexDecimalPoint = value.indexOf("."); // 小数点
	
			if (indexDecimalPoint >= 0)
			{
				sliderScale = (indexCaret - 1) - indexDecimalPoint;
			}else
			{
				sliderScale = 0;
			}

			String mantissaStr = value.substring(0, indexCaret); // 仮数部

			//仮数の桁数減
			mantissaStr = mantissaStr.substring(0, mantissaStr.length()-1);
 
			if(mantissaStr.length() == indexDecimalPoint)
				mantissaStr = mantissaStr.substring(0, mantissaStr.length()-1);
			
			// Without a point, dropping the last digit divides the mantissa by ten, so the
			// exponent rises by one: "123456789E0" becomes "12345678E1". With a point only a
			// fraction digit is lost and the exponent stays.
			if(sliderScale == 0){
				value = mantissaStr + caret + String.valueOf(exponent + 1);
			} else {
				value = mantissaStr + caret + String.valueOf(exponent);
			}

		}
		else // 指数表記ではない場合
		{

			int indexDecimalPoint = value.indexOf(".");

			if (indexDecimalPoint >= 0)
			{
				sliderScale = (value.length() - 1) - indexDecimalPoint; // 小数点以下の桁数
			}else
			{
				sliderScale = 0;
			}
			
			
			
			//仮数の桁数減
			String mantissaStr = value;
			mantissaStr = mantissaStr.substring(0, mantissaStr.length()-1);
						
			if(mantissaStr.length() == indexDecimalPoint)
				mantissaStr = mantissaStr.substring(0, mantissaStr.length()-1);

			if(sliderScale == 0){
				
				value = mantissaStr;
			
			} else {
				
				value = mantissaStr + caret + "1";
				
			}
		}
	}

	private void setDefaultRange()
	{

		minValue = "0";
		maxValue = DEFAULT_MAX;

		if (isExponentialNotation)
		{
			// For a zero value the maximum stays 10 with sliderScale extra zeros; otherwise it is
			// MAX_TIMES times the mantissa, so "1.25E3" gives minValue "0.00E3" and maxValue
			// "2.5E3".
			minValue += ".";
			for (int i = 0; i < sliderScale; i++)
			{
				maxValue += "0";
				minValue += "0";
			}
			minValue += caret;
			minValue += String.valueOf(exponent);
			
			maxValue += caret;
			maxValue += String.valueOf(exponent);
			
			if(Double.valueOf(value).doubleValue() != 0)
			{
				maxValue = String.valueOf(mantissa * MAX_TIMES) + caret + String.valueOf(exponent);
			}
		}
		else // 指数表記ではない場合
		{

			if(Double.valueOf(value).doubleValue() != 0)
			{
	
				maxValue = String.valueOf(Double.valueOf(value).doubleValue() * MAX_TIMES);
			}	
		}
			
		// A negative value makes twice the value the lower end: "-5" gives minValue "-10.0" and
		// maxValue "0" after the swap.
		if ( Double.valueOf(value).doubleValue() < 0){
			String swap = minValue;
			minValue = maxValue;
			maxValue = swap;
		}


	}


	public boolean isExponentialNotation()
	{
		return isExponentialNotation;
	}

	public int getSliderValue()
	{
		return sliderValue;
	}

	public String getValue()
	{
		return value;
	}

	public void setSliderValue(int sliderValue)
	{

		this.sliderValue = sliderValue;
		// Inverse of parse: slider value 75 at scale 2 gives mantissa 0.75; minValue and maxValue
		// are not recomputed.
		mantissa = sliderValue / Math.pow(base, sliderScale);
		
		if (isExponentialNotation)
			value = String.valueOf(mantissa) + caret + String.valueOf(exponent);
		else
			value = String.valueOf(mantissa);

	}

	public void setValue(String value)
	{
		String target = this.target;
		init();
		this.target = target;
		this.value = value;
		parse();
	}

	public String getMinValue()
	{
		return minValue;
	}

	public void setMinValue(String minValue)
	{
		this.minValue = minValue;
	}

	public int getSliderMinValue()
	{
		// In exponent notation the range is first divided by 10 to the exponent: "2.5E3" with
		// exponent 3 and scale 2 gives 2500 / 1000 × 100 = 250.
		if(isExponentialNotation)
			return (int) (Double.valueOf(minValue) / Math.pow(base, exponent) * Math.pow(base, sliderScale));
		else
			return (int) (Double.valueOf(minValue) * Math.pow(base, sliderScale));
	}



	public String getMaxValue()
	{
		return maxValue;
	}

	public void setMaxValue(String maxValue)
	{
		this.maxValue = maxValue;
	}

	public int getSliderMaxValue()
	{
		if(isExponentialNotation)
			return (int) (Double.valueOf(maxValue) / Math.pow(base, exponent) * Math.pow(base, sliderScale));
		else
			return (int) (Double.valueOf(maxValue) * Math.pow(base, sliderScale));
	}

	public int getBase()
	{
		return base;
	}

	public double getMantissa()
	{
		return mantissa;
	}

	public int getExpoinent()
	{
		return exponent;
	}
	
	public String getTarget()
	{
		return target;
	}
	
	public void setTarget(String target)
	{
		this.target = target;
	}

}
