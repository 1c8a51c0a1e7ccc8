package jp.garsaza.celldesigner.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 複数の同じサイト(Pubmed中心)に複数の別のURLを表示するためのクラス<br>
 * 表示タイミングを合わせないといけない時がある<br><br>
 * 使い方は<br>
 *   OpenMultipleURL oURL = new OpenMultipleURL(Hashtable nameList, String pubmedURL);<br>
 *   Thread threadDetailURL = new Thread(oURL);<br>
 *   threadDetailURL.start();<br>
 * <br>
 * 
 *
 */
public class OpenMultipleURL 
	implements Runnable 
{
	private String pmURL = null;
	/**
	 * The key enumeration is taken once; run can be used only once per instance.
	 */
	private Enumeration e = null;

	/**
	 * コンストラクタ
	 * @param nameList	表示したいデータ(keyがURLに付加される)
	 * @param pubmedURL	URL生成の基礎となるurl<br>
	 *                   URL+nameListのkeys
	 */
	public OpenMultipleURL(Hashtable nameList, String pubmedURL)
	{
		// 指定されたURLデータを設定する。
		pmURL = pubmedURL;
	
		// 表示したいデータを得る
		e = nameList.keys();
	}
	
	/**
	 * スレッド起動関数<br>
	 * バックグラウンドでやるので
	 * while(nameList size){
	 *   一つ表示
	 *   if Windows -> sleep 3sec
	 * }
	 */
	public void run() {
		String osName = System.getProperty("os.name");
		
		while(e.hasMoreElements()){
			String pubmedId = (String)e.nextElement();
			// Runnableを起動するのではなく、あえてスレッドを実行
			OpenURLThread ourlt = new OpenURLThread(pmURL, pubmedId);
			Thread t = new Thread(ourlt);
			t.start();
			// On Windows the 3-second pause spaces browser launches out; on other systems all open
			// at once.
			if((osName.startsWith("Windows")))sleep(3000);
		}
	}
	
	/**
	 * スレッドをスリープさせる
	 * @param msec スリープ時間(msec)
	 */
	public synchronized void sleep(long msec){
		try{
			// wait is used with the lock held so the pause can be cut short by notify or
			// interrupt.
			wait(msec);
		}catch(InterruptedException e){}
    }
}
