/*
 * Runs a subclass task on a background thread while a progress frame is shown. fireTask starts the
 * thread, and run calls doMyTask every 10 ms until the frame reports it has ended. Then dismiss
 * stops the loop, the frame is hidden and dosthAfterMyTask runs.
 */
package jp.garsaza.celldesigner.util;

import javax.swing.JFrame;

public abstract class DoAnyTask implements Runnable{
	// member variables
	protected ProcessBarFrm processFrm = null;
	protected JFrame parentFrm = null;
	protected boolean processing = false;
	protected long lStarttime = -1;
	protected Thread processThread = null;

	/**
	 * Fire the task and see that it can be done on child thread.
	 * 
	 */
	public void fireTask(){
		if(processing == false){
			// すでに処理中ではない、開始
			if(parentFrm == null){
				return;
			}
			if(processFrm == null){
				return;
			}

			// 開始した時間の記憶
			lStarttime = System.currentTimeMillis();

			// プロセスバーを開始
			processFrm.setVisible(true);

			// A thread that is already set means a run is in progress, so a second call does
			// nothing until dismiss clears it.
			if(processThread == null){
				processThread = new Thread(this);
				processThread.start();
			}else{
				return;
			}
		}else{
			return;
		}
	}

	/**
	 * Runnableを実装。ProcessBarFrmが終了するまでスレッド内でループする
	 * 
	 */
	public void run(){
		Thread thisThread=Thread.currentThread();
		// The loop stops once dismiss sets processThread to null.
		while((processThread != null) && (thisThread == processThread)){
			if(Thread.interrupted()){
				continue;
			}
			if(processFrm.isEnded()==false){
				// 終了していない
				// ここで行う
				doMyTask(processFrm);

				// 10msecごとに終了しているかチェックする
				try{
					Thread.sleep(10);
				}catch (InterruptedException e) {
				}
			}else{
				// 終了
				dismiss();
				processFrm.setVisible(false);
				// 後処理
				try{
					// Exceptions from the follow-up step are discarded.
					dosthAfterMyTask();
				}catch(Exception e){				
				}
				break;
			}
		}
	}
	/**
	 * 子スレッドの最後にすべきことを実装
	 * 
	 * @return
	 */
	abstract protected boolean dosthAfterMyTask();

	/**
	 * これからやりたいことをここで実装する
	 * 
	 * @param pfrm
	 */
	abstract protected boolean doMyTask(ProcessBarFrm pfrm);

	protected void dismiss(){
		if((processThread != null) ){
			processThread.interrupt();
			processThread = null;
		}
		processing = false;
	}
}
