/*
 * Shows a modal, fixed-size editor for a JFreeChart's properties, built around
 * ExtendChartPropertyEditPanel. The constructor lays out the dialog and then shows it, so because
 * the dialog is modal the constructor returns only after the dialog is hidden. OK applies the
 * panel's edits to the chart before disposing; Cancel and closing the window dispose without
 * applying them.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.jfree.chart.JFreeChart;

/**
 * ランタイム生成Dialogし、ChartPropertyEditPanelを配置
 */
class PlotConfigDialog extends JDialog {

	private ExtendChartPropertyEditPanel edit;
	private JFreeChart chart;
	
	/**
	 * コンストラクタ
	 * @param chart
	 */
	public PlotConfigDialog(JFreeChart chart) {
		this.chart = chart;
		this.setModal(true);
		this.setTitle("Chart Properties");
		this.setSize(420, 520);
		this.setResizable(false);
		createCenterPanel(chart);
		createSouthPanel();
		this.setVisible(true);
	}
	
	private void createCenterPanel(JFreeChart chart){
		edit = new ExtendChartPropertyEditPanel(this ,chart);
		this.getContentPane().add(edit, BorderLayout.CENTER);
	}
	private void createSouthPanel(){
		JPanel innerPanel = new JPanel();
		JButton buttonOK = new JButton("OK");
		buttonOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buttonOK_actionPerformed(e);
			}
		});
		JButton buttonCancel = new JButton("Cancel");
		buttonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buttonCancel_actionPerformed(e);
			}
		});
		innerPanel.add(buttonOK);
		innerPanel.add(buttonCancel);
		this.getContentPane().add(innerPanel ,BorderLayout.SOUTH);
	}
	
	private void buttonOK_actionPerformed(ActionEvent e){
		edit.updateChartProperties(chart);
		setVisible(false);
		dispose();
	}
	
	private void buttonCancel_actionPerformed(ActionEvent e){
		setVisible(false);
		dispose();
	}
	
	/**
	 * Only WINDOW_CLOSING is handled and the event is not passed on to super, so closing the
	 * window acts exactly like Cancel.
	 */
	protected void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			buttonCancel_actionPerformed(null);			
		}
	}
}
