/*
 * Shows a saved result image in a fixed-size window. The constructor sizes the frame at 1000 by
 * 850 and makes it non-resizable. It then puts a label inside a scroll pane in the centre of the
 * content pane and a Close button below it. showFrame loads the image from the given path into the
 * label and makes the frame visible; Close clears the icon and disposes the frame. filePath is
 * only stored and returned by its accessors.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/***********************************************************
 * シミュレーションの実行結果をフレームとして表示
 ***********************************************************/
public class SimulationResultShowFrame extends JFrame implements ActionListener
{
	//-------------------------------------------------------------------------
	//  定数
	//-------------------------------------------------------------------------
	private final int X_WIDTH        = 1000;	//  フレームの幅
	private final int Y_WIDTH        = 850; 	//  フレームの高さ

	//-------------------------------------------------------------------------
	//  変数
	//-------------------------------------------------------------------------
	private String filePath = null;			/*  保存イメージのファイルパス */
	private JScrollPane picScrPane = null;	/*  イメージスクロールパネル   */
	private JLabel picLabel = null;			/*  イメージ表示ラベル		 */
	private JPanel panel = null;			/*  Panel						 */
	private JButton btnExit = null;			/*  閉じるボタン				 */
	//-------------------------------------------------------------------------
	//  コンストラクタ
	//-------------------------------------------------------------------------
	public SimulationResultShowFrame(String title)
	{
		super(title);
		// 1.クラス全体の設定
		this.initThisObjectInformation();

		// 3.面の設定
		this.addComponents();
	}

	//-------------------------------------------------------------------------
	//  クラス全体の設定
	//-------------------------------------------------------------------------
	private void initThisObjectInformation()
	{
		this.setSize(X_WIDTH,Y_WIDTH);
		this.setResizable(false);
	}

	//------------------------------------------------
	//  コンポーネントの設定
	//------------------------------------------------
	private void addComponents()
	{
		// The cast relies on a JFrame's default content pane being a JPanel with BorderLayout,
		// which supplies the CENTER and SOUTH positions used below.
		this.panel = (JPanel) this.getContentPane();

		// 2.チャートと結果
		this.picLabel = new JLabel();
		// The scroll pane lets an image larger than the fixed frame be scrolled instead of
		// clipped.
		JScrollPane picScrPane = new JScrollPane(picLabel);
		panel.add(picScrPane,BorderLayout.CENTER);

		// 3.閉じるボタン
		this.btnExit = new JButton("Close");
		btnExit.addActionListener(this);
		panel.add(btnExit,BorderLayout.SOUTH);
	}

	//-------------------------------------------------------------------------
	//  アクション処理
	//  picLabelのイメージを消して、画面を閉じる
	//-------------------------------------------------------------------------
	public void actionPerformed(ActionEvent e)
	{
		// Clearing the icon before dispose drops the label's reference to the image.
		this.picLabel.setIcon(null);
		this.dispose();
	}

	//--------------------------------------------------------------------------
	//  シミュレーションの実行結果をフレームとして表示
	//--------------------------------------------------------------------------
	public void showFrame(String filePath)
	{
		// 1.イメージを設置
		this.picLabel.setIcon(new ImageIcon(filePath));

		// 2.Frameを設定
		this.setVisible(true);
	}

	//--------------------------------------------------------------------------
	//  setter SimulationResultShowFrameに保存イメージパスを設定
	//  パラメーター filePath:保存するイメージのパス
	//--------------------------------------------------------------------------
	public void setFilePath(String filePath)
	{
		// Stores the path only; showFrame takes its own path argument and neither reads nor sets
		// this field.
		this.filePath = filePath;
	}

	//--------------------------------------------------------------------------
	//  getter SimulationResultShowFrameから保存イメージを取得
	//  戻り値 filePath:保存するイメージのパス
	//--------------------------------------------------------------------------
	public String getFilePath()
	{
		return this.filePath;
	}
}
