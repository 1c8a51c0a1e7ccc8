package jp.co.melrodex.celldesigner.simulation.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**<p>
 *  A class performing calling native command.
 *
 */
public class CommandThread extends Thread {

//  外部コマンド。
    private String m_command;
//  標準出力。
    private String m_standardOutput;
//  標準エラー出力。
    private String m_standardErrorOutput;

    private boolean m_getOutput;

    private int m_exitValue;
    private Process process;

    private boolean flag;

    private boolean m_failed;

    /**<p>
     *  コンストラクタ。
     *  @param command : 外部プロセス。
     *  @param getOutput : 外部コマンドの出力結果を取得するかどうか。
     */
    public CommandThread(String command, boolean getOutput) {
    
        m_command = command;
    
        m_standardOutput = null;
        m_standardErrorOutput = null;
        m_getOutput = getOutput;
        // Starts at TIME_OUT, so a run that never reaches waitFor() reports the timeout code.
        m_exitValue = ExecuteCommand.TIME_OUT;
        process = null;
        flag = true;
    }

    /**
     * run().
     * <p>外部コマンドを実行し、出力結果と終了コードを取得する。
     */
    public void run() {
      try{
        process = Runtime.getRuntime().exec(m_command);
        
        InputStream is = process.getInputStream();
        InnerThread th = new InnerThread(is);
        // The output is read and dropped only when it is not collected below, so no output is lost
        // to this thread.
        if (!m_getOutput) th.start();
        
        // flag is cleared by destroy(); once cleared, neither output collection nor the wait for
        // the exit code is done.
        if(flag) {
        if (m_getOutput) {
            final InputStream es = process.getErrorStream();
            final String[] err = new String[1];
            Thread errThread = new Thread() {
                public void run() {
                    try {
                        err[0] = getStringFromInputStream(es);
                    } catch (Exception e) { e.printStackTrace(); }
                }
            };
            errThread.start();
            m_standardOutput
                = getStringFromInputStream(process.getInputStream());
            errThread.join();
            m_standardErrorOutput = err[0];
        }
        
        // Waits for the process to end. A failure above skips this and leaves m_exitValue at
        // TIME_OUT.
        m_exitValue = process.waitFor();
        }
      }catch(Exception e){e.printStackTrace(); m_failed = true;}
    }

    /**
     * Replaces Thread.destroy(): stops further result collection and kills the process if one was
     * started; the thread itself is not stopped.
     */
    public void destroy(){
        flag = false;
        if(process != null) process.destroy();
    }

    /**<p>
     *  外部コマンドの文字列表現を返す。
     *  @return : 外部コマンドの文字列表現。
     */
    public String getCommand() {
        return m_command;
    }
  
    /**<p>
     *  標準出力の文字列表現を返す。
     *  @return : 標準出力の文字列表現。
     */
    @SuppressWarnings("unused")
	public String getStandardOutput() {
        return m_standardOutput;
    }

    /**<p>
     *  標準エラー出力の文字列表現を返す。
     *  @return : 標準エラー出力の文字列表現。
     */
    @SuppressWarnings("unused")
	  public String getStandardErrorOutput() {
        return m_standardErrorOutput;
    }

    /**
     * Whether the command could not be started or its output not read.
     */
    public boolean isFailed() {
        return m_failed;
    }

    /**<p>
     *  外部コマンドの終了コードを返す。
     *  @return : 外部コマンドの終了コード。
     */
    public int getExitValue() {
        return m_exitValue;
    }
  
    @SuppressWarnings("unused")
	  public void setCommand(String string) {
        m_command = string;
    }
  
    /**<p>
     *  InputStreamから入力された文字列表現を得る。
     *  @param is : 入力ストリーム。
     *  @return : InputStreamから入力された文字列表現。
     */
    private String getStringFromInputStream(InputStream is) 
      throws Exception {

        StringBuffer sb = new StringBuffer();
        String line = null;
        BufferedReader br = new BufferedReader(new InputStreamReader(is));

        // The separator goes only between lines, so there is no trailing separator and an empty
        // stream yields "".
        boolean flag = false;

        while((line = br.readLine()) != null) {
            if (flag) {
                sb.append(SystemInfo.getLineSepalator());
            }
            sb.append(line);
            flag = true;
        }
        return sb.toString();
    }
  
}
