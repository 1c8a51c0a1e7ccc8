/*
 * Orders SBML-style ids so that embedded digit runs compare by numeric value rather than character
 * by character, for example "s2" before "s10". compareSId alternates between the helpers:
 * getLeftString takes the leading non-digit text, getLeftNumber and getLeftNumberLength read and
 * measure the digit run after it, and the method recurses on what is left.
 */
package jp.garsaza.celldesigner.util;

/**
 * internal SBMLIdの比較を行う。
 * 
 *
 */
public class CompareSId {
	public final static int compareSId(String id1, String id2) {
		// Empty ids sort first; both ids must be non-null, since length() is called on them.
		if(id1.length()==0&&id2.length()>0)	return -1;
		else if(id1.length()>0&&id2.length()==0)	return 1;
		else if(id1.length()==0&&id2.length()==0)	return 0;
		
		String id1str=String.valueOf(id1.charAt(0));
		String id2str=String.valueOf(id2.charAt(0));
		
		// A character counts as a digit when Integer.parseInt accepts it on its own.
		boolean id1num=false;
		try{
			Integer.parseInt(id1str);
			id1num=true;
		}catch(Exception e){
		}
		boolean id2num=false;
		try{
			Integer.parseInt(id2str);
			id2num=true;
		}catch(Exception e){
		}
		
		// 最初の文字が数字かどうかが異なる場合
		if(id1num^id2num){
			// When one id starts with a digit and the other does not, plain String order decides,
			// so "1a" sorts before "a1".
			return id1.compareTo(id2);
		}else{
			String id1temp=id1;
			String id2temp=id2;

			// 最初の文字が数字でない場合
			if(id1num==false){
				String id1strtemp=getLeftString(id1temp);
				String id2strtemp=getLeftString(id2temp);
				int compstr=id1strtemp.compareTo(id2strtemp);
				if(compstr!=0){
					return compstr;
				}else{
					// Equal prefixes are cut off so that the digit run following them is compared
					// next.
					id1temp=id1temp.substring(id1strtemp.length());
					id2temp=id2temp.substring(id2strtemp.length());
				}
			}
			
			// 次に来る数字を取り出し、比較する
			int lnum1=getLeftNumber(id1temp);
			// A missing digit run reads as -1, so "s" sorts before "s1".
			int lnum2=getLeftNumber(id2temp);
				
			if(lnum1<lnum2){
				return -1;
			}else if (lnum1>lnum2){
				return 1;
			}else{
				id1temp=id1temp.substring(getLeftNumberLength(id1temp));
				id2temp=id2temp.substring(getLeftNumberLength(id2temp));
				// Equal numbers such as "s07x" and "s7y" drop their digits, and the comparison
				// recurses on "x" and "y".
				return compareSId(id1temp,id2temp);
			}
		}
	}

	/**
	 * 指定された文字列の左側半分の範囲(数字が現れるまで)を取得する
	 * 右側半分を指定するには、String.substring(getLeftString(str).length())とすること。
	 * 
	 * @param str 文字列
	 * @return String 左側の文字列
	 */
	public final static String getLeftString(String str){
		char[] sary=str.toCharArray();
		String rtn="";
		for(int i=0;i<sary.length;i++){
			try{
				// intに変換できる=数字である
				Integer.parseInt(String.valueOf(sary[i]));
				break;
			}catch(Exception e){
				// 数字以外の時はそのまま
				rtn+=String.valueOf(sary[i]);
			}
		}
		return rtn;
	}
	/**
	 * 指定された文字列の左側の数字(数字以外が現れるまで)を取得する
	 * 右側半分を指定するには、String.substring(getLeftNumberLength(str))とすること。
	 * 
	 * @param str
	 * @return int 左側の数字、取得できない場合は-1
	 */
	public final static int getLeftNumber(String str){
		char[] sary=str.toCharArray();
		String rtn="";
		for(int i=0;i<sary.length;i++){
			try{
				// Intに変換する->そのまま
				Integer.parseInt(String.valueOf(sary[i]));
				rtn+=String.valueOf(sary[i]);
			}catch(Exception e){
				break;
			}
		}
		try{
			// An empty run, or one too long for int, gives -1.
			return Integer.parseInt(rtn);
		}catch(Exception e){
			return -1;
		}
	}
	
	/**
	 * 指定された文字列の左側の数字部分(数字以外が現れるまで)の長さを取得する
	 * 右側半分を指定するには、String.substring(getLeftNumberLength(str))とすること。
	 * 
	 * @param str
	 * @return int 左側の数字部分の長さ
	 */
	public final static int getLeftNumberLength(String str){
		char[] sary=str.toCharArray();
		String rtn="";
		for(int i=0;i<sary.length;i++){
			try{
				// Intに変換する->そのまま
				Integer.parseInt(String.valueOf(sary[i]));
				rtn+=String.valueOf(sary[i]);
			}catch(Exception e){
				break;
			}
		}
		return rtn.length();
	}
}
