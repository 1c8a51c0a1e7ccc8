package jp.co.melrodex.celldesigner.simulation.util;

/**<p>
 *  A class performing calling native command.
 *
 */
public final class ExecuteCommand {
    
    /**<p>
     *  起動する外部コマンド。
     */
    private String m_command;
    
    /**<p>
     *  終了待合せするかどうか。
     */
    private boolean m_wait;
    
    /**<p>
     *  タイムアウト値。
     *  {@link #ExecuteCommand(boolean, boolean, long)} も使用される。 
     */
    private long m_timeout;
    
    /**<p>
     *  外部コマンドの出力結果を使用するかどうか
     *  (m_message/m_errorMessage/m_exitValueは、
     * m_outがtrueの場合のみ値を格納する)。
     */
    private boolean m_out;
    
    /**<p>
     *  外部コマンドの標準出力を格納する領域。
     */
    private String m_message;
    
    /**<p>
     *  外部コマンドの標準エラー出力を格納する領域。
     */
    private String m_errorMessage;
    
    /**<p>
     *  外部コマンドの終了コードを格納する領域。
     */
    private int m_exitValue;
    
    /**<p>
     *  実行完了／成功を意味する値。
     */
    public static final int COMPLETE = 0;
    
    /**<p>
     *  異常終了／エラーを意味する値。
     */
    public static final int ERROR = 1;

    /**<p>
     *  タイムアウトを意味する値。
     */
    public static final int TIME_OUT = 4;
    
    /**<p>
     *  @return : 外部プロセス。
     */
    public String getCommand() {
        return m_command;
    }
  
    /**<p>
     *  @return : 終了待合せするかどうか。
     */
    public boolean getWait() {
        return m_wait;
    }

    /**<p>
     *  @return : タイムアウト値。
     */
    public long getTimeout() {
        return m_timeout;
    }

    /**<p>
     *  @return : 外部コマンドの出力結果を使用するかどうか。
     */
    @SuppressWarnings("unused")
    public boolean getOut() {
        return m_out;
    }

    /**<p>
     *  @return : 外部コマンドの標準出力。
     */
    public String getMessage() {
        return m_message;
    }
  
    /**<p>
     *  @return : 外部コマンドの標準エラー出力。
     */
    public String getErrorMessage() {
      return m_errorMessage;
    }
  
    /**<p>
     *  @return : 外部コマンドの終了ステータス。
     */
    public int getExitValue() {
        return m_exitValue;
    }
  
    /**<p>
     *  @param cmd : 外部プロセス。
     */
    @SuppressWarnings("unused")
    public void setCommand(String cmd) {
        m_command = cmd;
    }

    /**<p>
     *  デフォルトコンストラクタ(コマンドは「待合せしない」)。
     */
    public ExecuteCommand() {
        m_timeout = 0L;
        m_message = null;
        m_errorMessage = null;
        m_exitValue = -1;
    }

    /**<p>
     *  タイムアウトを設定しないコンストラクタ。
     *  @param wait : 終了待合せするかどうか。
     *  @param out : 外部コマンドの出力結果を使用するかどうか。
     */
    public ExecuteCommand(boolean wait, boolean out) {
        // m_wait and m_out keep the field defaults (false) unless set afterwards.
        this();
        m_wait = wait;
        m_out = out;
    }

    /**<p>
     *  タイムアウトを設定するコンストラクタ。
     *  @param wait : 終了待合せするかどうか。
     *  @param out : 外部コマンドの出力結果を使用するかどうか。
     *  @param timeout : タイムアウト値(インスタンス値として記録)。
     */
    public ExecuteCommand(boolean wait, boolean out, long timeout) {
        this();
        m_wait = wait;
        m_out = out;
        m_timeout = timeout;
    }
  
  /**<p>
   *  @param wait : 終了待合せするかどうか。
   *  @return : 実行結果。
   */
  public int execute(boolean wait) {
    // The flag is stored in the instance, so it also applies to later execute calls.
    m_wait = wait;
    return execute();
  }

  /**<p>
   *  @param out : 外部コマンドの出力結果を使用するかどうか。
   *  @param wait : 終了待合せするかどうか。
   *  @return : 実行結果。
   */
  public int execute(boolean out, boolean wait){
    m_out  = out;
    m_wait = wait;
    
    return execute();
  }

  /**<p>
   *  @param cmd : 外部プロセス。
   *  @param out : 外部コマンドの出力結果を使用するかどうか。
   *  @param wait : 終了待合せするかどうか。
   *  @return : 実行結果。
   */
    public int execute(String cmd, boolean out, boolean wait){
        m_out  = out;
        m_wait = wait;
        m_command = cmd;
        
        return execute();
    }
    
    /**<p>
     *  引数つき。(タイムアウトが不要な時に。)
     *  @param cmd : 外部プロセス。
     *  @return : 実行結果。
     */
    public int execute(String cmd) {
        m_command = cmd;
        
        return execute();
    }
    
    /**<p>
     *  外部コマンドを実行し、その結果を返す。
     *  待合せしない場合は ERROR を返す。
     *  @return : 実行結果。
     */
    private int execute(){
        // Stays ERROR when m_wait is false: the thread is started but never joined.
        int result = ERROR;

        CommandThread thread = null;
        
        // A null or empty command runs nothing and returns COMPLETE.
        if ((m_command != null) && (m_command.length() >= 1)) { 
      	  
            try{
                thread = new CommandThread(m_command, m_out);
              	  thread.start();
                
                if (m_wait) {
                  // join(0) waits without limit, so with the default timeout of 0 this waits until
                  // the command thread ends.
                  thread.join(m_timeout);
                
                  if (thread.isAlive()) {
                    result = TIME_OUT;
                    // Kills the external process through CommandThread.destroy(); any earlier
                    // m_message and m_exitValue are left unchanged.
                    thread.destroy();
                  } else {
                    result = thread.isFailed() ? ERROR : COMPLETE;
                  
                      // The results are copied only when m_out is true; otherwise they keep their
                      // previous values (null, null, -1 after construction).
                      if (m_out) {
                        m_message = thread.getStandardOutput();
                        m_errorMessage = thread.getStandardErrorOutput();
                        // This can still be TIME_OUT (4) if the thread ended without reading the
                        // exit code.
                        m_exitValue = thread.getExitValue();
                      }
                  }
                }
                
              }catch(InterruptedException ie) {
                // An interrupted join is only printed; the method then returns ERROR.
                ie.printStackTrace();
              }
        } else {
            result = COMPLETE;
        }
        
        return result;
    }
}
