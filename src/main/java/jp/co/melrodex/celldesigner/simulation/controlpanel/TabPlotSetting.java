/*
 * Holds the simulation time span and step as doubles and lets the user edit them with two spinners
 * framed together under a "Time span" border. The constructor sets the GridBag layout and builds
 * the spinners with this panel as their change listener. It then copies their starting values, 100
 * and 10, into the fields. Each spinner change stores the new value and hands this panel to the
 * linked TabChangeAmount so that it refreshes its header and component states. setChangeAmount
 * must therefore be called before any spinner is changed.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * TabPlotSettingのクラスです。
 * Simulation用のTabPlotSettingのクラスです。<br>
 * 時系列のTime Spanの入力スペースを定義したクラスです。
 * 
 */
public class TabPlotSetting extends JPanel implements ChangeListener{
	
	/**
	 * Panel size in pixels, applied by setSize when the panel is initialized; a parent layout
	 * manager can still resize it.
	 */
	private final int X_WIDTH = 850;	//初期化フレーム幅
	private final int Y_WIDTH = 500;	//初期化フレーム高
	
	//変更タブ
	private TabChangeAmount changeAmount = null;
	//グリッドバッグレイアウト
	private GridBagLayout grbLayout = null;
	//Time span
	private JLabel lblTimespan = null;
	//	スピナーSpan
	private JSpinner spnSpan = null;
	// スピナーStep
	private JSpinner spnStep = null;
	//--------------------------値を保持する変数------------------------------------
	//Time Span
	private double SpanValue ;
	//Step
	private double StepValue;
	
	/**
	 * TabPlotSettingのコンストラクタです。
	 */
	public TabPlotSetting(){
		// initThisObjectInformation has to run first because addComponents registers constraints
		// on the grbLayout it creates. The spinner values are copied last because the spinners
		// only exist once addComponents has run.
		super();
		
		//init自分のフレーム情報
		initThisObjectInformation();
		//コンポーネントの追加
		addComponents();
		//自身のFrame保持するSpinner内容を保持
		setSpnSpan(new Double(spnSpan.getValue().toString()));
		setSpnStep(new Double(spnStep.getValue().toString()));
		
	}
	
	
	
    /**
     * Passes this panel to the change tab and asks it to refresh. changeAmount is used without a
     * null check, so setChangeAmount must already have been called.
     */
    private void redrawChangeAmount(){
        changeAmount.setPlotSetting(this);
        changeAmount.setHeaderName();
        changeAmount.setEnableStatusOnComponents();
    }

	
	
	 /**
	 * 変更タブを指定します。
	 * @param changeAmount 変更タブ
	 */
	public void setChangeAmount(TabChangeAmount changeAmount) {
		this.changeAmount = changeAmount;
	}



	/**
	 * 自分のフレームの情報を初期化します
	 */
	private void initThisObjectInformation(){
		//グリッドバックレイアウト
		grbLayout = new GridBagLayout();
		//グリットバックレイアウトを設定
		this.setLayout(grbLayout);
		//自身のフレームサイズを設定
		this.setSize(X_WIDTH,Y_WIDTH);
	}
	
	
	
	/**
	 * 自身に全ての含まれるコンポーネントを追加します。
	 */
	private void addComponents(){
		//Grid設定
		GridBagConstraints grc = new GridBagConstraints();
		//Time span生成
		lblTimespan = getLblTimespan();
		//Span
		spnSpan = getSpnSpan();
		//Step
		spnStep = getSpnStep();
		//Timespanの下に張り付け
		lblTimespan.add(new JLabel("Span"));
		// The 2x2 grid from getLblTimespan fills row by row. This order puts the Span label and
		// spinner on the first row and the Step label and spinner on the second.
		lblTimespan.add(spnSpan);
		lblTimespan.add(new JLabel("Step"));
		lblTimespan.add(spnStep);
		
		grc.gridx =0;
		grc.gridy = 0;
		grc.gridwidth = 1;
		grc.gridheight = 1;
		grc.weightx = 1.0;
		grc.weighty = 1.0;
		grc.insets = new Insets(5,5,2,2);
		// Internal padding makes the framed box 200 px wider and 55 px taller than its preferred
		// size. The weights let it take spare space, and FIRST_LINE_START keeps it pinned to the
		// top-left.
		grc.ipadx =200;
		grc.ipady =55;
		grc.anchor = GridBagConstraints.FIRST_LINE_START;	//北西から合わせる
		grbLayout.setConstraints(lblTimespan,grc);
		this.add(lblTimespan);
	}
	/**
	 * TimeSpanのSpinnerを取得します。
	 * 
	 */
	private JSpinner getSpnSpan(){
		double defaultValue = 100;
		double minValue = 0;
		double maxValue = 1000;
		double stepValue = 0.5;
		// Double arguments make this a Double model. It starts at 100, is limited to 0..1000, and
		// each arrow click moves it by 0.5, for example from 100 to 100.5.
		SpinnerNumberModel model = new SpinnerNumberModel(defaultValue,minValue,maxValue,stepValue);
		JSpinner _spnSpan = new JSpinner(model);
		_spnSpan.addChangeListener(this);		//リスナーの追加
		return _spnSpan;
	}
	
	/**
	 * Spinnerの値を設定します。
	 * 
	 */
	private void setSpnSpan(double SpanValue){
		this.SpanValue = SpanValue;
	}
	
	/**
	 * TimeStepのSpinnerを取得します。
	 */
	private JSpinner getSpnStep(){
		double defaultValue = 10;
		double minValue = 0;
		double maxValue = 1000;
		double stepValue = 0.5;
		// Same range and increment as the span spinner, but the starting value is 10.
		SpinnerNumberModel model = new SpinnerNumberModel(defaultValue,minValue,maxValue,stepValue);
		JSpinner _spnStep = new JSpinner(model);
		_spnStep.addChangeListener(this);		//リスナーの追加
		return _spnStep;
	}
		
	/**
	 * Spinnerの値を設定します。
	 * 
	 */
	private void setSpnStep(double StepValue){
		this.StepValue = StepValue;
	}
	
	
	/**
	 * タイムスパンを取得します。
	 */
	private JLabel getLblTimespan(){
		JLabel _lblTimespan = new JLabel();
		// A JLabel is used as the container: the titled border draws the frame, and the GridLayout
		// arranges the labels and spinners that addComponents adds to it.
		_lblTimespan.setBorder(new TitledBorder("Time span"));
		_lblTimespan.setLayout(new GridLayout(2,2));
		return _lblTimespan;
	}

	/**
	 * スピナーの状態が変更された場合のイベントです。
	 * @param e			ChangeEvent
	 */
	public void stateChanged(ChangeEvent e){
	    //SpanかStepかどっちかが変更された場合、影響のある値を保持する。
	    
	    if(e.getSource() == spnSpan){
	        //Spanの値を保持
		    SpanValue = new Double(spnSpan.getValue().toString()).doubleValue();
	    } else {
	        //Stepの値を保持
		    StepValue = new Double(spnStep.getValue().toString()).doubleValue();	
	    }
		
	    //TabChangeAmountを再描画
	    redrawChangeAmount();
	    
	}

	/**
	 * Returns the value last taken from the span spinner or from setSpanValue. setSpanValue does
	 * not move the spinner, so the two can differ until the next spinner change overwrites the
	 * field.
	 */
	public double getSpanValue() {
		return SpanValue;
	}

	/**
	 * Same rule as getSpanValue, applied to the step spinner and setStepValue.
	 */
	public double getStepValue() {
		return StepValue;
	}

	/**
	 * SpanValueを設定します。
	 */
    public void setSpanValue(double SpanValue) {
        this.SpanValue = SpanValue;
    }
	
    /**
     * StepValueを設定します。
     */
    public void setStepValue(double StepValue) {
        this.StepValue = StepValue;
    }
	
}
