/*
 * Opens one URL in the system browser on its own thread, using BrowserLauncher. The URL is either
 * given already encoded or built from a base plus an encoded value.
 */
package jp.garsaza.celldesigner.util;

import edu.stanford.ejalbert.BrowserLauncher;
import edu.stanford.ejalbert.exception.BrowserLaunchingExecutionException;
import edu.stanford.ejalbert.exception.BrowserLaunchingInitializingException;
import edu.stanford.ejalbert.exception.UnsupportedOperatingSystemException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 別スレッドでURLを表示するために使用する。<br>
 * OpenMultipleURLにより呼び出される。<br>
 * 
 * Pubmedなど同じURLのドメイン部分を何回も表示したいときのスレッド起動に使う。<br>
 *
 */
public class OpenURLThread implements Runnable {
	private String url;
	
	/**
	 * コンストラクタ
	 * このクラス単体で使う時に利用する。<br>
	 * 
	 * @param u URL(エンコード済)
	 */
	public OpenURLThread(String u)
	{
		url = u;
	}

	/**
	 * コンストラクタ
	 * OpenMultipleURLが利用する。<br>
	 * エンコードを実装している点が上位のコンストラクタと異なる。<br>
	 * @param pbURL		URL生成の基礎となるURL
	 * @param nameList 	呼び出したい具体的なデータ、生のデータ
	 */
	public OpenURLThread(String pbURL, String nameList)
	{
		try{
			// The value is form-encoded, so a base ending in "term=" with "p53 gene" becomes
			// "term=p53+gene".
			url = pbURL + URLEncoder.encode(nameList, "UTF-8");
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 実際にURLを表示する<br>
	 */
	public void run() {
		try{
			// Launch failures are ignored, so nothing is reported to the caller.
			BrowserLauncher.openURL(url);
		}catch(UnsupportedOperatingSystemException e){
		}catch(BrowserLaunchingExecutionException e){
		}catch(BrowserLaunchingInitializingException e){}			
	}	
}
