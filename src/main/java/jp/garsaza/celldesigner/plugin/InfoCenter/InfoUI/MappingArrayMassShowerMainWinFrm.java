package jp.garsaza.celldesigner.plugin.InfoCenter.InfoUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

import jp.caldatra.graphics.draw.GStructure;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.animationutil.AnimatedGifEncoder;
import jp.garsaza.celldesigner.animationutil.JpegImagesToMovie;
import jp.garsaza.celldesigner.plugin.InfoCenter.InfoShower.InformationShowerMappingArrayMass;
import jp.garsaza.celldesigner.util.CelldUtil;
import jp.garsaza.celldesigner.util.ProcessBarFrm;
import jp.garsaza.celldesigner.util.ReturnValue;

/**
 *
 * MappingArrayMassShowerMainWinFrm
 **/

public class MappingArrayMassShowerMainWinFrm extends JFrame {

	/** 
	 * Default gif and Movie file extension name.
	 **/
	private static final String strJpgFileExtName = "jpg";
	private static final String strGifFileExtName = "gif";
	private static final String strMovFileExtName = "mov";
	
	/** 
	 * Max output area of movie and gif < width , height > before the output is scaled down.
	 **/
	private static final Dimension dimMovieMaxArea	= new Dimension(640, 480);
	private static final Dimension dimGifMaxArea	= new Dimension(1280, 1024);
	
	/** 
	 * Saving gif and Movie file Flag.
	 **/
	private boolean bOutputGif 				= true;
	private boolean bOutputMovie			= true;
	private boolean bScaleOutputGif 		= true;
	private boolean bScaleOutputMovie		= true;
	
	private String strOutputGifFileName 	= "";
	private String strOutputMovFileName 	= "";
	
	/** 
	 * Default JFrame Dimension.
	 **/	
	private static final Dimension dimFrmDefaultInWinOS				 	= new Dimension(660, 270);
	/** 
	 * Message passed to user when there already has had instance(s) in current gstructure.
	 **/
	private static final String strHavehadThisInstanceInCurrentGStructureErrMessage	= "You can not get another controller, because you are having one.";
	/** 
	 * Message passed to user when the system error occurred.
	 **/
	private static final String strSystemErrMessage 			= "It cannot be shown, because the system error occurred.";
	/** 
	 * Prefix and Suffix of the time, max value and min value labels.
	 **/
	private static final String strPrefixJTimeLableMessage 		= "Time value is [";
	private static final String strSuffixJTimeLableMessage 		= "] now.";
	private static final String strPrefixMaxValueLableMessage	= "Max value is [";
	private static final String strSuffixMaxValueLableMessage	= "] .";
	private static final String strPrefixMinValueLableMessage	= "Min value is [";
	private static final String strSuffixMinValueLableMessage	= "] .";
	
	/** 
	 * Init percent of jSliderPercent , means start time value is showing.
	 * Valid value between 0 ~ 100 .
	 **/
	private static final int iInitPercentOnJSliderBar			= 0;
	
	/** 
	 * Data file split char.
	 **/
	private static final String strDataLineSplit = "\t";
	/** 
	 * Inputedfile max data rows.
	 * Inputedfile max and min data columns.
	 **/
	private static final int iMaxInputDataRows 			= 2000+1;
	private static final int iMaxInputDataColumns 		= 100+1;
	private static final int iMinInputDataColumns 		= 1+1;


	/** 
	 * Jslider label show interval(delta value in percent).
	 **/
	private static final int iMinDeltaPercentOnJSliderBarForShowLabel = 10;
	
	/** 
	 * Max chars of a Jslider label, to keep the labels evenly displayed.
	 **/
	private static final int iTotalCharsOfJSliderBarLabel = 8;
	
	/** 
	 * Inputedfile Data.
	 **/
	private String[][] strDataFromFile = null; 
	private String[][] strAuxDatas = null; 
	

	/** 
	 * JFrame .
	 **/	
	private GStructure gstructureTarget = null;
	private JPanel  jPanelMain = null;  
	private JLabel  jLabel = null;
	private JSlider jSliderPercent = null;
	private JButton jButtonLoadData = null;
	private JButton jButtonSaveAnimation = null;
	private JButton jButtonConfig = null;
	private JButton jButtonClose = null;
	private JLabel  jLabelEndTimeTitle = null;
	private JLabel  jLabelEndTimeValue = null;
	private JLabel  jLabelStartTimeTitle = null;
	private JLabel  jLabelStartTimeValue = null;

	private JPanel  jPanelPreviewMaxColor = null;
	private JPanel  jPanelPreviewMinColor = null;
	private JLabel  jLabelMaxValue = null;
	private JLabel  jLabelMinValue = null;

	
	/** 
	 * InformationShowerMappingArrayMass .
	 **/	
	private InformationShowerMappingArrayMass mappingmass = null;
	
	/** 
	 * currPercent of jSliderPercent on JFrame.
	 * Valid value between 0 ~ 100 .
	 **/
	private int iCurrPercentOnJSliderBar = iInitPercentOnJSliderBar;

	
	/** 
	 * Default Max, Mid and Min vaue colors of MappingArrayMassShower.
	 **/
	public static final Color colorDefaultMax = Color.RED;
	public static final Color colorDefaultMid = Color.YELLOW;
	public static final Color colorDefaultMin = Color.GREEN;
	
	/** 
	 * Max vaue color of MappingArrayMassShower.
	 * Mid vaue color and Min vaue color.
	 **/
	private Color colorMax = colorDefaultMax;
	private Color colorMid = colorDefaultMid;
	private Color colorMin = colorDefaultMin;
	
	/** 
	 * Max, Min and Mid values of the color mapping.
	 **/
	private double lMax = 100; 
	private double lMin = 0;
	private double lMid = (lMax + lMin) / 2 ;
	/**
	 * Max and Min value of the inputted data.
	 */
	private double dMaxInputed = 1.0;
	private double dMinInputed = 0.0;
	/**
	 * Show Guide message or not.
	 **/
	private boolean showGuideMsg = true;
	
	/**
	 * Configuration window, opened by the configure button.
	 */
	private MappingArrayMassShowerConfigWinFrm showerSettingWin = null;
	
	private MappingArrayMassShowerMainWinFrm() {
		initialize();
		initGUI();
	}
	
	public GStructure getReferenceGStructure() {
	        return gstructureTarget;
	}

	public Color getMaxVauleColor() {
		return colorMax;
	}
	
	public void setMaxVauleColor(Color color) {
		if (color != null)
			this.colorMax = color;
	}
	
	public Color getMidVauleColor() {
		return colorMid;
	}
	
	public void setMidVauleColor(Color color) {
		if (color != null)
			this.colorMid = color;
	}

	public Color getMinVauleColor() {
		return colorMin;
	}

	public void setMinVauleColor(Color color) {
		if (color != null)
			this.colorMin = color;
	}
	
	public double getMidVaule() {
		return lMid;
	}
	
	public double getMaxVaule() {
		return lMax;
	}
	
	/**
	 * Mid is always kept halfway between max and min. Example: max 100, min 20 gives mid 60.
	 */
	public void setMaxVaule(double val) {
		lMax = val;
		lMid = (lMax + lMin) / 2 ;
	}
	
	public double getMinVaule() {
		return lMin;
	}
	
	public void setMinVaule(double val) {
		lMin = val;
		lMid = (lMax + lMin) / 2 ;
	}
	
	/**
	 * This method initializes MappingArrayMassShowerConfigWinFrm
	 * @return MappingArrayMassShowerConfigWinFrm.
	 */
	public MappingArrayMassShowerConfigWinFrm getMappingArrayMassShowerConfigWinFrm() {
		if (showerSettingWin == null) {
			showerSettingWin = new MappingArrayMassShowerConfigWinFrm();
		}
		return showerSettingWin;
	}
	
	public void initMappingArrayMassShowerConfigWinFrm(Color colorMax, Color colorMid, Color colorMin, double lMax, double lMin) {
		showerSettingWin.setMaxVauleColor(colorMax); 
		showerSettingWin.setMidVauleColor(colorMid);
		showerSettingWin.setMinVauleColor(colorMin);
		showerSettingWin.setMaxVaule(lMax);
		showerSettingWin.setMinVaule(lMin);
		showerSettingWin.repaintPreviewColor();
	}

	/**
	 * This method initializes the JFrame. Set Contents,Size,Position
	 */
	private void initialize() {
		// The size is cloned so that no change to the frame's size can reach the shared constant.
		this.setSize((Dimension)dimFrmDefaultInWinOS.clone());
		this.setTitle("Mapping Array Mass Shower");
		this.setResizable(false);
		this.setContentPane(getJPanelMain());
		
		/* massAnimOutputOptionFrm init */
		massAnimOutputOptionFrm.setLocation(200,200);
		
		/* processFrm init */
		processFrm.setLocation(200,200);
		
		processFrm.resetJProgressBarFrm(false);
	}
	
	/**
	 * This method initializes jPanelMain. Set Contents,Size,Position
	 *
	 * @return javax.swing.JPanel jPanelMain
	 */
	private JPanel getJPanelMain() {
		if(jPanelMain == null) {
			/* Max and Min value labels */
			jLabelMinValue = new JLabel();
			jLabelMinValue.setBounds(new Rectangle(40, 45, 605, 25));
			jLabelMinValue.setText("");
			
			jLabelMaxValue = new JLabel();
			jLabelMaxValue.setBounds(new Rectangle(40, 10, 606, 25));
			jLabelMaxValue.setText("");
			
			jLabelStartTimeValue = new JLabel();
			jLabelStartTimeValue.setBounds(new Rectangle(5, 145, 60, 20));
			jLabelStartTimeValue.setHorizontalTextPosition(SwingConstants.RIGHT);
			jLabelStartTimeValue.setHorizontalAlignment(SwingConstants.RIGHT);
			jLabelStartTimeValue.setVerticalAlignment(SwingConstants.TOP);
			jLabelStartTimeValue.setVerticalTextPosition(SwingConstants.TOP);
			
			jLabelStartTimeTitle = new JLabel();
			jLabelStartTimeTitle.setBounds(new Rectangle(15, 120, 50, 20));
			jLabelStartTimeTitle.setHorizontalAlignment(SwingConstants.RIGHT);
			jLabelStartTimeTitle.setHorizontalTextPosition(SwingConstants.RIGHT);
			jLabelStartTimeTitle.setVerticalAlignment(SwingConstants.BOTTOM);
			jLabelStartTimeTitle.setVerticalTextPosition(SwingConstants.BOTTOM);
			jLabelStartTimeTitle.setText("Start");
			
			jLabelEndTimeValue = new JLabel();
			jLabelEndTimeValue.setBounds(new Rectangle(585, 145, 60, 20));
			jLabelEndTimeValue.setVerticalAlignment(SwingConstants.TOP);
			jLabelEndTimeValue.setVerticalTextPosition(SwingConstants.TOP);
			
			jLabelEndTimeTitle = new JLabel();
			jLabelEndTimeTitle.setBounds(new Rectangle(585, 120, 50, 20));
			jLabelEndTimeTitle.setVerticalAlignment(SwingConstants.BOTTOM);
			jLabelEndTimeTitle.setVerticalTextPosition(SwingConstants.BOTTOM);
			jLabelEndTimeTitle.setText("End");
			
			/* Current time label */
			jLabel = new JLabel();
			jLabel.setBounds(new Rectangle(15, 80, 630, 25));
			jLabel.setText("");  
			
			/* JFrame */
			jPanelMain = new JPanel();
			jPanelMain.setLayout(null);
			
			jPanelMain.add(jLabel, null);
			jPanelMain.add(getJSliderPercent(), null);
			jPanelMain.add(getJButtonLoadData(), null);
			jPanelMain.add(getJButtonSaveAnimation(), null);
			jPanelMain.add(getJButtonConfig(), null);
			jPanelMain.add(getJButtonClose(), null);
			jPanelMain.add(jLabelEndTimeTitle, null);
			jPanelMain.add(jLabelEndTimeValue, null);
			jPanelMain.add(jLabelStartTimeTitle, null);
			jPanelMain.add(jLabelStartTimeValue, null);
			jPanelMain.add(getJPanelPreviewMaxColor(), null);
			
			jPanelMain.add(getJPanelPreviewMinColor(), null);
			jPanelMain.add(jLabelMaxValue, null);
			jPanelMain.add(jLabelMinValue, null);
		}
		return jPanelMain;
	}

	/**
	 * This method initializes jSliderPercent. Set Size,Position,Visible,changeListener
	 * @return javax.swing.JSlider
	 */
	private JSlider getJSliderPercent() {
		if(jSliderPercent == null) {
			
			jSliderPercent = new JSlider();
			jSliderPercent.setBounds(new Rectangle(75, 120, 500, 50));
			jSliderPercent.setPaintTicks(false);
			jSliderPercent.setFocusable(false);
			jSliderPercent.setEnabled(false);
			jSliderPercent.setMinorTickSpacing(1);
			jSliderPercent.setMajorTickSpacing(5);
			
			/* jSliderPercent label using min delta percent to align evenly */
			setLabelOfSliderPercent(jSliderPercent, null, iMinDeltaPercentOnJSliderBarForShowLabel);

			/* init show start time */
			jSliderPercent.setValue(iInitPercentOnJSliderBar);
			
			jSliderPercent.addChangeListener(new javax.swing.event.ChangeListener() {
					public synchronized void stateChanged(javax.swing.event.ChangeEvent e) {
						doStateChanged();
					}
				});
		}
		
		return jSliderPercent;
	}

	
	/**
	 * This method initializes jButtonLoadData. Set Size,Position,actionListener
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonLoadData() {
		if(jButtonLoadData == null) {
			jButtonLoadData = new JButton();
			jButtonLoadData.setBounds(new Rectangle(80, 190, 80, 30));
			jButtonLoadData.setText("Load");
			jButtonLoadData.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						JFrame parentfrm = MappingArrayMassShowerMainWinFrm.this;

						File xlsfile = RsltDtBindingFrm.openXlsFile(parentfrm);
						if ( xlsfile == null ) 
							return;
						
						/* Read the excel file */
						List datas = CelldUtil.getDataFromExcelFile(xlsfile);
						if ( datas == null || datas.size() == 0) {
							JOptionPane.showMessageDialog(
									parentfrm,
									"The excel file you selected is not satisfied.",
									"Error",
									JOptionPane.ERROR_MESSAGE
							);
							return;
						}

						/* Bind the data: 1 = micro array, 2 = mass */
						int dataType = (rsltDtTpMdlSelectFrm.getmicroArrayRadioButton().isSelected()) ? 1 : 2;
						
						/* 1 = new model, 2 = current model, 3 = model from xml file */
						int modelType = -1;
						if (rsltDtTpMdlSelectFrm.getNewModelRadioButton().isSelected())
							modelType = 1;
						else if ( rsltDtTpMdlSelectFrm.getCurrentModelRadioButton().isSelected())
							modelType = 2;
						else if ( rsltDtTpMdlSelectFrm.getOpenXmlFileRadioButton().isSelected())
							modelType = 3;
						
						RsltDtBindingFrm rdfrm = new RsltDtBindingFrm(parentfrm, xlsfile, datas, dataType, modelType);
						rdfrm.setVisible(true);
						
						// A cancelled binding keeps the earlier data and binding frame unchanged.
						if ( rdfrm.isCanceled() ) 
							return;
						rsltDtBindingFrm = rdfrm;
						
						/* Get mass datas and aux datas, then show them in this Frm */	
						strDataFromFile = rsltDtBindingFrm.getMassDatas();
						strAuxDatas = rsltDtBindingFrm.getAuxDatas();
						// Output names from an earlier export are cleared, so new data gets
						// default time-stamped file names.
						strOutputGifFileName="";
						strOutputMovFileName="";
						
						showUsingLoadedData(showGuideMsg);
					}
				});
		}
		return jButtonLoadData;
	}

	/**
	 * This method initializes jButtonConfig. Set Size,Position,actionListener
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonConfig() {
		if(jButtonConfig == null) {
			jButtonConfig = new JButton();
			jButtonConfig.setBounds(new Rectangle(190, 190, 110, 30));
			jButtonConfig.setText("Configure");
			jButtonConfig.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						if (bProcessingAnimOutput)
							return;
						
						getMappingArrayMassShowerConfigWinFrm();
						initMappingArrayMassShowerConfigWinFrm(colorMax, colorMid, colorMin, lMax, lMin);
						
						// The settings window blocks in setVisible; the values are read back only
						// after it closes, and the open flag stops a second open.
						if ( ! showerSettingWin.IsWinBeenUsing() ) {
							showerSettingWin.setIsWinBeenUsing(true);
							MappingArrayMassShowerMainWinFrm.this.setAlwaysOnTop(false);
							showerSettingWin.setAlwaysOnTop(true);
							showerSettingWin.setVisible(true);
							showerSettingWin.setEnabled(true);
		
							setMaxVauleColor(showerSettingWin.getMaxVauleColor());
							setMidVauleColor(showerSettingWin.getMidVauleColor());
							setMinVauleColor(showerSettingWin.getMinVauleColor());
							setMaxVaule(showerSettingWin.getMaxVaule());
							setMinVaule(showerSettingWin.getMinVaule());
							
							repaintPreviewColor();
							// Redraws at the current slider percent so the new colors and range
							// show at once.
							setGraphicDisplayerFromInputData(	strDataFromFile, strAuxDatas, 
									iCurrPercentOnJSliderBar, getMinVauleColor(), getMidVauleColor(), getMaxVauleColor(), showGuideMsg);

							showerSettingWin.setAlwaysOnTop(false);
							MappingArrayMassShowerMainWinFrm.this.setAlwaysOnTop(true);
						}
					}
				});
		}
		return jButtonConfig;
	}
	
	/**
	 * This method initializes jButtonClose. Set Size,Position,actionListener
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonClose() {
		if(jButtonClose == null) {
			jButtonClose = new JButton();
			jButtonClose.setBounds(new Rectangle(500, 190, 80, 30));
			jButtonClose.setText("Close");
			jButtonClose.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						doCancelClose();
					}
				});
		}
		return jButtonClose;
	}


	/**
	 * This method initializes jPanelPreviewMaxColor.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelPreviewMaxColor() {
		if (jPanelPreviewMaxColor == null) {
			jPanelPreviewMaxColor = new JPanel();
			jPanelPreviewMaxColor.setLayout(new GridBagLayout());
			jPanelPreviewMaxColor.setBounds(new Rectangle(15, 10, 20, 25));
			jPanelPreviewMaxColor.setOpaque(true);
		}
		return jPanelPreviewMaxColor;
	}
	/**
	 * This method initializes jPanelPreviewMinColor.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelPreviewMinColor() {
		if (jPanelPreviewMinColor == null) {
			jPanelPreviewMinColor = new JPanel();
			jPanelPreviewMinColor.setLayout(new GridBagLayout());
			jPanelPreviewMinColor.setBounds(new Rectangle(15, 45, 20, 25));
			jPanelPreviewMinColor.setOpaque(true);
		}
		return jPanelPreviewMinColor;
	}
	
	/**
	 * This method initializes jButtonSaveAnimation. Set Size,Position,actionListener
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonSaveAnimation() {
		if(jButtonSaveAnimation == null) {
			jButtonSaveAnimation = new JButton();
			jButtonSaveAnimation.setBounds(new Rectangle(330, 190, 140, 30));
			jButtonSaveAnimation.setText("Save animation");
			jButtonSaveAnimation.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						synchronized (this) {
							if (strDataFromFile == null) {
								return;
							}
							
							final MainWindow parentfrm = MainWindow.getLastInstance();
							final MappingArrayMassShowerMainWinFrm showerfrm = MappingArrayMassShowerMainWinFrm.this;
					
							if (bProcessingAnimOutput) {
								return;
							}
							
							try {
								showerfrm.setAlwaysOnTop(false);
								
								// The options dialog is modal here; this frame leaves the top only
								// while the dialog is open, and finally puts it back on top even
								// if the dialog fails.
								massAnimOutputOptionFrm.initDialogUsing(showerfrm);
								massAnimOutputOptionFrm.setVisible(true);
							} catch (Exception ex) {
								
								return;
							} finally {
								showerfrm.setAlwaysOnTop(true);
							}
							
							if ( massAnimOutputOptionFrm.isCanceled() )  {
								return;
							}
							
							/* Get output options */
							bOutputGif = massAnimOutputOptionFrm.getJCheckBoxGifOut().isSelected();
							bScaleOutputGif = massAnimOutputOptionFrm.getJCheckBoxAutoResizeGif().isSelected();
						    strOutputGifFileName = massAnimOutputOptionFrm.getJTextFieldGifFileName().getText();
						    
						    bOutputMovie = massAnimOutputOptionFrm.getJCheckBoxMovOut().isSelected();
						    bScaleOutputMovie = massAnimOutputOptionFrm.getJCheckBoxAutoResizeMov().isSelected();
						    strOutputMovFileName = massAnimOutputOptionFrm.getJTextFieldMovFileName().getText();
							
							// Set before the task starts, so that slider events, Configure, Close
							// and Load are ignored until generateGif or generateMovie clears the
							// flag.
							bProcessingAnimOutput = true;
							
							/* Run export task. restoreUI keeps the UI state to restore afterwards. */
							long lStarttime = (new Date()).getTime();
							boolean showGuideMsgBak = showGuideMsg;
							int iPercBak = iCurrPercentOnJSliderBar;
							
							processFrm.resetJProgressBarFrm(true);
							restoreUI oldv = new restoreUI(	lStarttime,  showGuideMsgBak, 
															getJSliderPercent().isEnabled() , iPercBak );
							// The slider state is taken into oldv first, so restoreUIafterAnimOut
							// can enable it again afterwards.
							getJSliderPercent().setEnabled(false);
							
							MassOutputAnimationTask animtask = new MassOutputAnimationTask(parentfrm, showerfrm, processFrm, oldv);
							animtask.fireTask();
						}
					}
				});
		}
		return jButtonSaveAnimation;
	}
	
	
	public MappingArrayMassShowerMainWinFrm(RsltDtTpMdlSelectFrm mdlsltfrm, RsltDtBindingFrm bingfrm, boolean showmsg) {
		// Only one such controller may be registered per GStructure; when one exists the dialog is
		// shown and this object is left half built, with no UI and never made visible.
		if ( havehadAMappingArrayMassShowerMainWinFrmInstanceInCurrentGStructure(true)) 
			return;
		if ( mdlsltfrm == null) 
			return;
		if ( bingfrm == null ) 
			return;
						
		rsltDtTpMdlSelectFrm = mdlsltfrm;
		rsltDtBindingFrm = bingfrm;
		
	    strDataFromFile = bingfrm.getMassDatas();
		strAuxDatas = bingfrm.getAuxDatas();
		
		strOutputGifFileName="";
		strOutputMovFileName="";
		
		/* Create UI objects, and set their properties */
		initialize();
		initGUI();
		
		/* Show This Win */
		if ( ! setTargetGStructure()) {
			JOptionPane.showMessageDialog((JFrame)getMappingArrayMassShowerMainWinFrmInstanceInCurrentGStructure(),
					strSystemErrMessage,
					"Notice", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		/* init max/mid/min vaule of color,  */
		colorMax = colorDefaultMax;
		colorMid = colorDefaultMid;
		colorMin = colorDefaultMin;
		
		repaintPreviewColor();
		setVisible(true);

		// showUsingLoadedData returns null only when an exception escaped it, and the frame is
		// then closed and unregistered.
		Boolean rtn = showUsingLoadedData(showmsg);
		
		if ( rtn == null) {
			doCancelClose();
		}
		
	}
	

	/**
	 * Constructor with the max, mid and min value colors.
	 */
	public MappingArrayMassShowerMainWinFrm(Color colorMax, Color colorMid, Color colorMin) {
		super();
		/* Create UI objects, and set their properties */
		initialize();
		initGUI();
		
		if ( colorMax != null )
			this.colorMax = colorMax;
		else 
			this.colorMax = colorDefaultMax;

		if ( colorMid != null )
			this.colorMid = colorMid;
		else 
			this.colorMid = colorDefaultMid;
		
		if ( colorMin != null )
			this.colorMin = colorMin;
		else 
			this.colorMin = colorDefaultMin;

		repaintPreviewColor();
		
	}

	/**
	 * Sets close operation, size, location and always-on-top of this frame.
	 */
	private void initGUI() {
		try {
			// The close box does nothing by itself, so closing always passes through doCancelClose
			// and its busy check.
			setDefaultCloseOperation(javax.swing.JFrame.DO_NOTHING_ON_CLOSE);
			pack();
			/* Set Jframe Dimension and Beging location */
			this.setSize((Dimension)dimFrmDefaultInWinOS.clone());
			this.setLocation(300,400);
			this.setAlwaysOnTop(true);
		} catch (Exception e) {
		}
	} 
	
	

	/**
	 * reset data and components in this frame when the data cannot be shown.
	 */
	public void resetDataAndCompentsInThisWinFrm() {
		strDataFromFile = null;
		
		// setValue is only applied while enabled, so the slider is enabled for a moment to move it
		// back to the start.
		jSliderPercent.setEnabled(true);
		jSliderPercent.setValue(iInitPercentOnJSliderBar);
		jSliderPercent.setEnabled(false);
		jLabelStartTimeValue.setText("");
		jLabelEndTimeValue.setText("");
		
	}	
	
	
	/**
	 * jSliderPercent label using min delta percent to align evenly 
	 */
	private void setLabelOfSliderPercent(JSlider slider, String[][] strInputs, int iDeltaPercent) {
		slider.setVisible(false);
		slider.setPaintLabels(false);

		slider.setLabelTable(null);
		
		jLabel.setText("");
		jLabelStartTimeTitle.setVisible(false);
		jLabelEndTimeTitle.setVisible(false);
		jLabelStartTimeValue.setText("");
		jLabelEndTimeValue.setText("");
		
		if (strInputs == null) {
			return;
		}
		// Column 0 is skipped, so at least two time columns (length 3 or more) are needed before
		// labels are shown.
		if (strInputs[0].length <= 2) {
			return;
		}
		
		int iDeltaPercentLocal = 100;
		if (strInputs[0].length > 2) {
			// One label per time column, but never closer than iDeltaPercent. Example: 21 columns
			// give 100/19 = 5, raised to 10, so labels at 0,10,...,90 plus 100.
			iDeltaPercentLocal = (int) (100 / (strInputs[0].length-2));
		}
		if ( iDeltaPercentLocal < iDeltaPercent)
			iDeltaPercentLocal = iDeltaPercent;
		
		Hashtable<Integer, JLabel> hstbLables = new Hashtable<Integer, JLabel>();

		int iPtr;
		// The loop stops at 100 - delta, so 100 itself is never hit here; it is added after the
		// loop with the last column's value.
		for ( int iPercent=0; iPercent <= (100-iDeltaPercentLocal); iPercent+=iDeltaPercentLocal ) {
			iPtr = InformationShowerMappingArrayMass.calcArrayPtrFromPercent(strInputs, iPercent);
			makeMemberLabelOfSliderPercent(hstbLables, strInputs[0][iPtr], iPercent);
		}
		
		/* the loop ends before 100, so the last label is added here */
		makeMemberLabelOfSliderPercent(hstbLables, strInputs[0][strInputs[0].length-1], 100);

		slider.setLabelTable(hstbLables);
		slider.setVisible(true);
		jLabelStartTimeTitle.setVisible(true);
		jLabelEndTimeTitle.setVisible(true);
		// The start label uses column 1, because column 0 of row 0 holds no time value.
		jLabelStartTimeValue.setText(makeLabelOfSliderPercent(strInputs[0][1], "", ""));
		int iEndP = strInputs[0].length - 1;
		String strEnd = strInputs[0][iEndP];
		jLabelEndTimeValue.setText(makeLabelOfSliderPercent(strEnd, "", ""));
		
		return; 
	}
	
	/**
	 * make member Label Of SliderPercent, it means , Label showed below the Jslider.
	 */
	private void makeMemberLabelOfSliderPercent(Hashtable<Integer, JLabel> htab, String strLabel, int iPercent) {
		
		/* 	Cut the label to a uniform length, and drop it if it has non-ASCII chars 
		 */
		if (strLabel == null) {
			strLabel = "";
		} else if (strLabel.length() > iTotalCharsOfJSliderBarLabel) {
			strLabel = strLabel.substring(0, iTotalCharsOfJSliderBarLabel);
		}
		
		// Any character above 127 clears the whole label rather than dropping only that character.
		for (int i=0; i<strLabel.length(); i++) {
			if (strLabel.charAt(i) >127) {
				strLabel = "";
				break;
			}
		}
		
		
		htab.put( new Integer(iPercent), new JLabel(strLabel));
	}
	/**
	 * make Label Of SliderPercent, it means , Label to show for jLabelStartTimeValue or jLabelEndTimeValue
	 *		or JLabel jLabel for current value.
	 */
	private String makeLabelOfSliderPercent(String strInputLabel, String strPrefix, String strSuffix) {
				
		/* 	Cut the label to a uniform length, and drop it if it has non-ASCII chars 
		 */
		String strLabel = null;
		if (strInputLabel == null) {
			strLabel = "";
		} else {
			strLabel = new String(strInputLabel);
		}
		
		if (strLabel.length() > iTotalCharsOfJSliderBarLabel) {
			strLabel = strLabel.substring(0, iTotalCharsOfJSliderBarLabel);
		}
		
		for (int i=0; i<strLabel.length(); i++) {
			if (strLabel.charAt(i) >127) {
				strLabel = "";
				break;
			}
		}
		
		// Prefix and suffix are added only to a non-empty label, so a dropped label shows nothing
		// at all.
		if ( ! strLabel.equals("")) {
			if (strPrefix != null) {
				strLabel = strPrefix + strLabel;
			}
			if (strSuffix != null) {
				strLabel = strLabel + strSuffix;
			}
		}
		
		return strLabel;
	}
	
	
	
	/**
	 * Return the MappingArrayMassShowerMainWinFrmInstanceInCurrentGStructure.
	 *
	 * @return a MappingArrayMassShowerMainWinFrmInstanceInCurrentGStructure Object
	 */
	public final static Object getMappingArrayMassShowerMainWinFrmInstanceInCurrentGStructure() {
		try {
			SBModelFrame sbmodelfrm = MainWindow.getLastInstance().getCurrentModel();
			GStructure gstructure = sbmodelfrm.getSBModel().getGStructure() ;
					
			if ( gstructure.getCurrentInformationShowersControlFrame() == null ) 
				return null;
			
			if ( ! (gstructure.getCurrentInformationShowersControlFrame() instanceof MappingArrayMassShowerMainWinFrm) )
				return null;
			
			return gstructure.getCurrentInformationShowersControlFrame();

		} catch ( Exception myErr ) {
			return null;
		}

	}

	/** 
	 * @param showmsg
	 * Judge  wether have had any one  MappingArrayMassShowerMainWinFrm  instance in current gstructure.
	 * 
	 * @return true if have some one, else false.
	 */	
	public final static boolean havehadAMappingArrayMassShowerMainWinFrmInstanceInCurrentGStructure(boolean showmsg) {
		
		Object rtn = getMappingArrayMassShowerMainWinFrmInstanceInCurrentGStructure();

		if ( rtn != null && (rtn instanceof MappingArrayMassShowerMainWinFrm )) {
			if ( showmsg ) 
				JOptionPane.showMessageDialog((JFrame)getMappingArrayMassShowerMainWinFrmInstanceInCurrentGStructure(),
						strHavehadThisInstanceInCurrentGStructureErrMessage,
						"Error", JOptionPane.ERROR_MESSAGE);
			return true;
		
		}

		return false;
	}
	  
	/** 
	 * Judge wether Have Inputed Data.
	 * @return true if have inputed Data.
	 */	
	public boolean haveInputedData() {
		if ( strDataFromFile == null) 
			return false;
		else 
			return true;
	}
	/**
	 * Set the Graphic draw from the start time with the current colors.
	 */
	public boolean setGraphicDisplayerFromInputData(String[][] strDataFromFile, String[][] strInputAuxDatas, boolean showmsg) {
		showGuideMsg = showmsg;
		return setGraphicDisplayerFromInputData(	strDataFromFile, strInputAuxDatas, 
				iInitPercentOnJSliderBar, getMinVauleColor(), getMidVauleColor(), getMaxVauleColor(), showmsg);
	}
	/**
	 * Set the Graphic draw.
	 * 
	 * @return true if succeeded.
	 */
	public boolean setGraphicDisplayerFromInputData(String[][] strDataFromFile, String[][] strInputAuxDatas, 
											int percent, Color colorstart, Color colormid, Color colorend, boolean showmsg) {
			
		try {
			showGuideMsg = showmsg;
			SBModelFrame sbmodelfrm = MainWindow.getLastInstance().getCurrentModel();
			
			GStructure gstructure = sbmodelfrm.getSBModel().getGStructure() ;

			/* draw only onto the target gstructure */
			if (gstructure != gstructureTarget) {
				return false;
			}
			
			
			/* remove the old MappingArrayMassShower */
			gstructure.removeInformationShower(mappingmass);
			mappingmass = null;
			
			/* new InformationShowerMappingArrayMass  instance*/
			int iPtr = InformationShowerMappingArrayMass.calcArrayPtrFromPercent(strDataFromFile, percent);
			mappingmass = new InformationShowerMappingArrayMass( 
					 sbmodelfrm, this, strDataFromFile, strInputAuxDatas, percent, iPtr, colorstart, colormid, colorend, lMin, lMax);
			gstructure.addInformationShower(mappingmass);
			
			/* repaint */
			gstructure.callbyuserRepaint(sbmodelfrm.getLogicalViewArea());
			
		} catch ( Exception myErr ) {
			JOptionPane.showMessageDialog((JFrame)getMappingArrayMassShowerMainWinFrmInstanceInCurrentGStructure(),
					"It seems there are some errors in the input file.\nPlease check your file and try once again.",
					"Data error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		return true;
	}
	
	/**
	 * repaint Preview Color for jPanelPreviewMaxColor, jPanelPreviewMinColor.
	 * set max/min vaule 
	 */
	public void repaintPreviewColor() {
		if ( jPanelPreviewMaxColor != null) {
			jPanelPreviewMaxColor.setBackground(colorMax);
		}
		if ( jLabelMaxValue != null ) {
			jLabelMaxValue.setText( strPrefixMaxValueLableMessage + lMax + strSuffixMaxValueLableMessage);
		}
		
		if ( jPanelPreviewMinColor != null) {
			jPanelPreviewMinColor.setBackground(colorMin);
		} 
		if ( jLabelMinValue != null) {
			jLabelMinValue.setText( strPrefixMinValueLableMessage + lMin + strSuffixMinValueLableMessage);
		}
		
		repaint();
	}
	
	
	/**
	 * Register this frame as the controller of the current Gstructure. 
	 * 
	 * @return true if succed. 
	 */
	public boolean setTargetGStructure() {
		try {
			
			/* Get SBModel of this cuurent model */
			SBModelFrame sbmodelfrm = MainWindow.getLastInstance().getCurrentModel();
			GStructure gstructure = sbmodelfrm.getSBModel().getGStructure() ;
			
			/* judge wether has had one instance in this current gstructure */
			if ( gstructure.getCurrentInformationShowersControlFrame() instanceof MappingArrayMassShowerMainWinFrm)
				return false;
			gstructureTarget = gstructure;
			gstructureTarget.setCurrentInformationShowersControlFrame(this);
			
		} catch ( Exception myErr ) {
			return false;
		}
		return true;
	
	}

	
	/**
	 * set Curr Time String Of Slider To One Given JLabel
	 * 
	 */
	private void setCurrTimeStringOfSliderToJLabel(String[][] arrInputedData, int iPercent, JLabel label) {
		try {
			
			int iPtr = InformationShowerMappingArrayMass.calcArrayPtrFromPercent(arrInputedData, iPercent);
			label.setText(makeLabelOfSliderPercent(arrInputedData[0][iPtr], strPrefixJTimeLableMessage, strSuffixJTimeLableMessage));
			
		} catch ( Exception myErr ) {
			label.setText("");
		}
	
	} 
	
	
	
	/**
	 * Close this frame and unregister it from the current gstructure.
	 * 
	 */
	private void doCancelClose() {
		// Closing is refused while an export is running, because the export thread still draws
		// into the model.
		if ( bProcessingAnimOutput )
			return;
		
		this.setAlwaysOnTop(false);
		
		this.dispose();
		
		JFrame myOtherInstances;
		try {
			SBModelFrame sbmodelfrm = MainWindow.getLastInstance().getCurrentModel();
			GStructure gstructure = sbmodelfrm.getSBModel().getGStructure() ;
			
			myOtherInstances = (gstructureTarget != null) ? gstructureTarget.getCurrentInformationShowersControlFrame() : null;
			
			// Only this frame is unregistered; a controller that another window registered is left
			// alone.
			if (	myOtherInstances != null && 
					myOtherInstances == this) {
				gstructureTarget.setCurrentInformationShowersControlFrame(null);
			}

			/* repaint */
			gstructure.callbyuserRepaint(sbmodelfrm.getLogicalViewArea());

		} catch ( Exception myErr ) {
		}
		
	}
	  
	  /**
	   * processWindowEvent
	   * @param e
	   */
	  @Override
	  public void processWindowEvent( WindowEvent e )
	  {
		 // The close box goes through doCancelClose because the default close is disabled in
		 // initGUI.
		 if( e.getID() == WindowEvent.WINDOW_CLOSING ) {
			 doCancelClose();
		 }
		 super.processWindowEvent( e );
	  }

	  
	  /**
	   * Event for jSliderPercent
	   */
	public synchronized void doStateChanged() {
		if ( bProcessingAnimOutput )
			return;
		
		/*
		 * param check
		 */
		if ( strDataFromFile == null) 
			return;
		
		if (! isVisible() || ! isEnabled() ) 
			return;
		
		/* with more than one time point, react only while the slider is usable */
		if (strDataFromFile[0].length > 2) {
			if ((!jSliderPercent.isVisible()) || (!jSliderPercent.isEnabled())) 
				return;
		}
		
			/* redraw when dragging has finished, otherwise only show the time in the label */
			if ( ! jSliderPercent.getValueIsAdjusting() ) {
				// The slider is disabled during the redraw so that further change events are
				// ignored by the enabled check above; it is enabled again only on success and when
				// there is more than one time column.
				iCurrPercentOnJSliderBar = jSliderPercent.getValue();
				jSliderPercent.setEnabled(false);
				
				if ( ! setGraphicDisplayerFromInputData(strDataFromFile,  strAuxDatas, 
														iCurrPercentOnJSliderBar, getMinVauleColor(), 
														getMidVauleColor(), getMaxVauleColor(),  showGuideMsg)) {
					resetDataAndCompentsInThisWinFrm();
				}
				/* disable before repaint, and enable again after it */
				else if ( strDataFromFile[0].length > 2 ) 
					jSliderPercent.setEnabled(true);
			} else {
				// iCurrPercentOnJSliderBar is also updated while adjusting, so the time label
				// follows the drag.
				iCurrPercentOnJSliderBar = jSliderPercent.getValue();
				
				setCurrTimeStringOfSliderToJLabel(strDataFromFile, iCurrPercentOnJSliderBar, jLabel);
			}
	
	}
	
	  
	  /**
	   * Redraw at the given percent.
	   * @param percent
	   * @param showMsg
	   */
	public synchronized void stateChangedToPercent(int percent, boolean showMsg) {
		
		/*
		 * param check
		 */
		if ( strDataFromFile == null) 
			return;
		
		if ( ! isVisible() || ! isEnabled() ) 
			return;
		
		/* with more than one time point, react only while the slider is usable */
		if (strDataFromFile[0].length > 2) {
			if ((!jSliderPercent.isVisible()) || (!jSliderPercent.isEnabled())) 
				return;
		}
		
		setGraphicDisplayerFromInputData(strDataFromFile, strAuxDatas, percent, 
										getMinVauleColor(), getMidVauleColor(), getMaxVauleColor(), showMsg);
	
	}
 
	/**
	 * @return the bOutputGif Flag.
	 */
	public boolean isOutputGif() {
			return bOutputGif;
	}

	/**
	 * @return the bOutputMovie Flag.
	 */
	public boolean isOutputMovie() {
			return bOutputMovie;
	}

	public boolean isScaleOutputGif() {
		return bScaleOutputGif;
	}
	public boolean isScaleOutputMovie() {
		return bScaleOutputMovie;
	}

	/**
	 * @return the strOutputGifFileName .
	 */
	public String getOutputGifFileName() {
			return strOutputGifFileName; 
	}

	/**
	 * @return the strOutputMovFileName.
	 */
	public String getOutputMovFileName() {
			return strOutputMovFileName; 
	}

	/**
	 * Add the extension to the file name if it does not have it.
	 *
	 * @return  the file name with extension, or "" if a parameter is empty.
	 */
	public final static String giveMeOutputFileName( String flname, String extname) {
		String rtn = "";
		if ( flname == null ||   flname.trim().equals("")) 
			return rtn;

		if (extname == null || extname.trim().equals(""))
			return rtn; 
		
		// The check compares the lower-cased name with the extension as given, so extname must be
		// lower case; "a.GIF" with "gif" is kept unchanged.
		if (! flname.toLowerCase().endsWith("."+ extname ) ) 
			rtn = flname +"."+ extname;
		else 
			rtn = flname;

		return rtn; 
	}

	
	private boolean bProcessingAnimOutput = false;
	/**
	 * Field initializers run before any constructor body, so processFrm and
	 * massAnimOutputOptionFrm already exist when initialize() places them; moving these
	 * declarations into a method or constructor would make initialize() fail.
	 */
	private ProcessBarFrm processFrm = new ProcessBarFrm(this);
	private MassAnimOutputOptionFrm massAnimOutputOptionFrm 	= new MassAnimOutputOptionFrm(MainWindow.getLastInstance());
	private RsltDtTpMdlSelectFrm rsltDtTpMdlSelectFrm = null;
	private RsltDtBindingFrm rsltDtBindingFrm = null;

	/**
	 * generate Gif animation file .
	 *
	 */	
	protected boolean generateGif(){
		bProcessingAnimOutput = true;

	    File fileAnimi = null;
	    AnimatedGifEncoder gifEncoder = null;

		SBModelFrame sbmodelfrm = MainWindow.getLastInstance().getCurrentModel();
		
			try {
				processFrm.setHeadMsg("output gif file ...");
		
		        Rectangle2D.Double maxArea = sbmodelfrm.getSBModel().getGStructure().getMaxDrawSize();


		        double outputscale = 1.0;
				// The scale keeps the aspect ratio by taking the smaller ratio. Example: a
				// 2560x1024 drawing gives 0.5 and 1.0, so 0.5 is used and the image becomes
				// 1280x512.
				if /* scale Gif  */ ( bScaleOutputGif )  {
					if ( maxArea.width > dimGifMaxArea.width  || maxArea.height > dimGifMaxArea.height ) {
						double dScaleW = (dimGifMaxArea.width / maxArea.width);
						double dScaleH = (dimGifMaxArea.height / maxArea.height);
						if ( dScaleW > dScaleH ) 
							outputscale = dScaleH;
						else 
							outputscale = dScaleW;
					}
				}
				
				/* init */
				int iPercent = 0;
				int iPtrOld = -1;
				int iPtr = -1;
				
		        /* Name, path file to save the Export GIF file */
				String strModelName = sbmodelfrm.getFilename();
				if ( strModelName.endsWith(".xml")) 
					strModelName = strModelName.substring(0, (strModelName.length() - 4));
				
				Date date = new Date();
				SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
				String strDatetime = df.format(date);
				
				/* init AnimiName */
				String strAnimiName = giveMeOutputFileName( strModelName +"Mass"+ strDatetime, strGifFileExtName);
				try {
					if ( strOutputGifFileName != null  && ( ! strOutputGifFileName.trim().equals(""))){
						strOutputGifFileName = giveMeOutputFileName( strOutputGifFileName, strGifFileExtName);
						new File(strOutputGifFileName);
						strAnimiName = strOutputGifFileName;
					}
				} catch ( Exception myErr ) {
				}
			    fileAnimi = new File(strAnimiName);
			    
			    gifEncoder = new AnimatedGifEncoder();
			    gifEncoder.start(fileAnimi.getAbsolutePath());
			    gifEncoder.setDelay(1 * 1000);	// 1 frame per sec
				
				/* Generate Gif frames for each different time point */
				for ( iPercent = 0; iPercent <= 100 && ! processFrm.isCanceled(); iPercent++ ) {
						
					iPtr = InformationShowerMappingArrayMass.calcArrayPtrFromPercent(strDataFromFile, iPercent);
					if ( iPtr != iPtrOld ) {
						
						/* Refresh and show current data */
						new InformationShowerMappingArrayMass( sbmodelfrm, this, strDataFromFile,strAuxDatas,
								 iPercent, iPtr, colorMin, colorMid, colorMax, lMin, lMax);
						
						BufferedImage bufimage = sbmodelfrm.getExportBufferedImage(outputscale);

						/* joint name */
						String prefix = "";
						if ( iPercent < 10) {
							prefix = "  ";
						} else if ( iPercent < 100) {
							prefix = " ";
						}
						prefix += iPercent+"/100";
						
						gifEncoder.addFrame(bufimage);
						// Frames fill 0 to 98 percent of the progress bar; the final write uses
						// the remaining 2.
						processFrm.setJProgressBarValueMsg( (double)(0.98*iPercent), "prepare frames", true, false);
					}
					iPtrOld = iPtr;
	
				}
				
				if ( ! processFrm.isCanceled() ) {
					processFrm.setJProgressBarValueMsg( (double)98, "write to file", true, true);
					gifEncoder.finish();
					processFrm.setJProgressBarValueMsg( (double)100, "finish", true, true);
				}
				return true;
			} catch (Exception myErr) {
				return false;
			} finally {
				// finish() runs again in finally, so the encoder is closed on cancel or error too;
				// a cancelled run then has its partial file deleted.
				try {
					gifEncoder.finish();
				} catch (Exception ex) {
				}
				try {
					if ( processFrm.isCanceled() ) 
						fileAnimi.delete();
				} catch (Exception ex) {
				}
				
				/* end processFrm  */
				processFrm.setEndedFlg(true);
				// The busy flag is cleared here for every path, which re-enables the slider,
				// Configure, Close and Load handling.
				bProcessingAnimOutput = false;
					
			}
	}

	/**
	 * generate Movie file .
	 *
	 */
	protected boolean generateMovie() {
		
		bProcessingAnimOutput = true;
	    
	    String absoluteOutputPath = null;
		
		SBModelFrame sbmodelfrm = MainWindow.getLastInstance().getCurrentModel();
			
			try {
				processFrm.setHeadMsg("output mov file ...");
		
		        Rectangle2D.Double maxArea = sbmodelfrm.getSBModel().getGStructure().getMaxDrawSize();
				
		        double outputscale = 1.0;
				if /* scale Movie */ ( bScaleOutputMovie) {
					if ( maxArea.width > dimMovieMaxArea.width  || maxArea.height > dimMovieMaxArea.height ) {
						double dScaleW = (dimMovieMaxArea.width / maxArea.width);
						double dScaleH = (dimMovieMaxArea.height / maxArea.height);
						if ( dScaleW > dScaleH ) 
							outputscale = dScaleH;
						else 
							outputscale = dScaleW;
					}
				}
				
				/* init */
				int iPercent = 0;
				int iPtrOld = -1;
				int iPtr = -1;
				
		        /* Name, path file to save the Export movie file */
				String strModelName = sbmodelfrm.getFilename();
				if ( strModelName.endsWith(".xml")) 
					strModelName = strModelName.substring(0, (strModelName.length() - 4 ));
				
				Date date = new Date();
				SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
				String strDatetime = df.format(date);
				String strMovFileName = giveMeOutputFileName( strModelName +"Mass"+ strDatetime, strMovFileExtName);
				
				try {
					if ( strOutputMovFileName != null  && ( ! strOutputMovFileName.trim().equals(""))){
						strOutputMovFileName = giveMeOutputFileName( strOutputMovFileName, strMovFileExtName);
						new File(strOutputMovFileName);
						strMovFileName = strOutputMovFileName;
					}
				} catch ( Exception myErr ) {
				}

				/* init */
			    File fileAnimi = new File(strMovFileName);
			    absoluteOutputPath = fileAnimi.getAbsolutePath();
			    
			    /* temp picture name is model name + "Mass" + datetime + zero-padded picture count */
			    int iPictureCnt = 1;
			    String strAnimiFileFullName = "";
			    String strAnimiFileName = "";
			    Vector vFileName = new Vector();
			    
				/* Generate temp pictures for each different time point */
				for ( iPercent = 0; iPercent <= 100 && ! processFrm.isCanceled(); iPercent++ ) {
						
					iPtr = InformationShowerMappingArrayMass.calcArrayPtrFromPercent(strDataFromFile, iPercent);
					if ( iPtr != iPtrOld ) {
						
						/* Refresh and show current data */
						new InformationShowerMappingArrayMass( sbmodelfrm, this, strDataFromFile,strAuxDatas,
							 					 iPercent, iPtr, colorMin, colorMid, colorMax, lMin, lMax);
						
						/* joint name */
						String prefix = "";
						if ( iPictureCnt < 10 ) {
							prefix = "0000";
						} else if ( iPictureCnt < 100 ) {
							prefix = "000";
						} else if ( iPictureCnt < 1000 ) {
							prefix = "00";
						} else if ( iPictureCnt < 10000 ) {
							prefix = "0";
						}
						strAnimiFileName = strModelName +"Mass"+ strDatetime + prefix+ iPictureCnt;
						strAnimiFileFullName = strAnimiFileName +"." + strJpgFileExtName;
						vFileName.add(strAnimiFileFullName);
						
						// Temp pictures are written to the working directory ".", and their bare
						// names are kept in vFileName, so both resolve relative to that directory.
						sbmodelfrm.setExportPicImageFileName( ".", strAnimiFileName, strJpgFileExtName);
						sbmodelfrm.exportImage(true, outputscale);
						
						iPictureCnt++;
			        	  processFrm.setJProgressBarValueMsg( (double)(0.7*iPercent), "prepare frames, write to temp files",true, false); // 70% time  here
					} 
					iPtrOld = iPtr;
	
				}
				
				try {
					if ( ! processFrm.isCanceled() ) {
						processFrm.setJProgressBarValueMsg( (double)70, "generate movie using temp files", true, false);
						// The movie size must match the scaled export images, so the same
						// outputscale is used and rounded up.
						int w = (int) Math.ceil(maxArea.getWidth() * outputscale);
			  		   	int h = (int) Math.ceil(maxArea.getHeight()* outputscale);
			  		    String strUrl = absoluteOutputPath;
			  		    if ( ! strUrl.startsWith("file:")) {
			  		    	strUrl = "file:" + strUrl;
			  		    }
						
						// A failure while building the movie is ignored, and the temp pictures are
						// still deleted below.
						JpegImagesToMovie.generateJpegImagesToMovie(	w, h, 1, vFileName, strUrl);
						
					} 
				} catch (Exception exx) {
				}
				
				// Temp pictures are deleted even after a cancel, because only the final movie file
				// is removed in finally.
				processFrm.setJProgressBarValueMsg( (double)98, "delete temp files", true, true);
				for ( int i=0; i <vFileName.size() ; i++ ) {
					try {
						File file1    = new File((String)vFileName.get(i));
						file1.delete();
					} catch (Exception ex) {
					}
				}
				processFrm.setJProgressBarValueMsg( (double)100, "finish", true, true);
				return true;
			} catch (Exception myErr) {
				return false;
			} finally {
				try {
					if ( processFrm.isCanceled() ) {
						File deletefile = new File(absoluteOutputPath);
						deletefile.delete();
					}
				} catch (Exception ex) {
				}
				
				/* end processFrm  */
				processFrm.setEndedFlg(true);
				bProcessingAnimOutput = false;
			}
	}

	/**
	 * Holds the UI state taken before an export, so restoreUIafterAnimOut can put it back once the
	 * export task ends.
	 */
	class restoreUI {
		public long 		lStarttime;
		public boolean 		shwGuideMsg;
		public boolean 		sldbarEnable;
		public int 			iPercBak;
		
		restoreUI(long strtime,  boolean shwGdMsg, boolean sldbEnbl, int iPerBk) {
			lStarttime = strtime;
	    	shwGuideMsg = shwGdMsg;
	    	sldbarEnable = sldbEnbl;
	    	iPercBak = iPerBk;
		}
	}
	
	public void restoreUIafterAnimOut(restoreUI oldvalue) {
		if ( oldvalue == null )
			return;
		
		iCurrPercentOnJSliderBar = oldvalue.iPercBak;
		getJSliderPercent().setValue(iCurrPercentOnJSliderBar);
		getJSliderPercent().setEnabled(oldvalue.sldbarEnable);

		repaint();
		
		/* redraw the original percent, because the animation output has changed the drawing */
		stateChangedToPercent(iCurrPercentOnJSliderBar, false);
		
		/* showGuideMsg is set again here, because stateChangedToPercent has set it to false */
		showGuideMsg = oldvalue.shwGuideMsg;
	}

	protected boolean firstRun = true;
	public void setFirstRun(boolean firstRun) {
		this.firstRun = firstRun;
	}
	
	private Boolean showUsingLoadedData(boolean showmsg) {
		if (bProcessingAnimOutput)
			return false;	
		
		boolean hadErr = true;
		try {
			setAlwaysOnTop(false);
			
			MainWindow mwin = null;
			SBModel sbmdl = null;
			
			if ( strDataFromFile != null ) {
				try {
					mwin = MainWindow.getLastInstance();
					sbmdl = mwin.getCurrentModel().getSBModel();
					ReturnValue rt = sbmdl.createMassPluginCompartmentSpecies(strDataFromFile, rsltDtBindingFrm);
					if ( rt.bError ) 
						throw new Exception();
				} catch (Exception myErr) {
					// If the model cannot create the compartments and species for this data, the
					// data is dropped, and the display below is then reset as if nothing was
					// loaded.
					strDataFromFile = null;
				}
			}
			
			if ( strDataFromFile == null) 
				jSliderPercent.setEnabled(false);
			else 
				jSliderPercent.setEnabled(true);
			
			/* init show start time */
			jSliderPercent.setValue(0);
			// The short overload also stores showmsg into showGuideMsg and always starts drawing
			// at percent 0, matching the slider value set just above.
			if ( ! setGraphicDisplayerFromInputData(strDataFromFile, strAuxDatas, showmsg)) {
				resetDataAndCompentsInThisWinFrm();
			}
			
			/* jSliderPercent label using min delta percent to align evenly */
			setLabelOfSliderPercent(jSliderPercent, strDataFromFile, iMinDeltaPercentOnJSliderBarForShowLabel);
			
			/* init show start time Preview */
			setCurrTimeStringOfSliderToJLabel(strDataFromFile, iInitPercentOnJSliderBar, jLabel);
			hadErr = false;
			
		} catch (Exception e1) {
			// A null result tells the constructor to close the frame; false only means an export
			// is running and nothing was changed.
			return null;
		} finally {
			// On the first run the frame stays off top if loading failed, so the error dialogs are
			// not hidden behind it; after the first run it is always put back on top.
			if (	(! firstRun) || 
					(firstRun && ! hadErr)	)
				setAlwaysOnTop(true);
		}
		return true;
		
	}
	
	public RsltDtBindingFrm getRsltDtBindingFrm() {
		return rsltDtBindingFrm;
	}
	
}
