/*
 * Hands out one shared control panel and one glass panel that wraps it, creating each lazily on
 * first request. Both getters create the control panel the same way and attach the given backend
 * only when they create it, so later calls use the backend argument just for the null check. The
 * glass panel holds the control panel on its east edge.
 */
package jp.garsaza.garuda.client.backend.ui;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import jp.garsaza.garuda.client.backend.GarudaClientBackend;

public class GarudaControlPanelFactory 
{
	// we have to keep the glass control panel singleton
	// since there could only be one active Garuda session
	private static GarudaGlassPanel glassPanel = null;
	private static GarudaControlPanel controlPanel = null;

	public static JComponent getGarudaGlassPanel(GarudaClientBackend backend) 
	{
		if ( backend == null ) throw new IllegalArgumentException( "Backend should be no null." );

		// the singleton
		
		if ( controlPanel == null ) 
		{
			controlPanel = GarudaControlPanel.getInstance();
			controlPanel.assignBackend(backend);
		}
		
		if ( glassPanel == null ) 
		{
			glassPanel = new GarudaGlassPanel( controlPanel );
			
			glassPanel.add( controlPanel, BorderLayout.EAST );
		} 

		return glassPanel;
	}
	
	public static JPanel getGarudaControlPanel(GarudaClientBackend backend) 
	{
		if ( backend == null ) throw new IllegalArgumentException( "Backend should be no null." );

		// the singleton 
		if ( controlPanel == null ) 
		{
			controlPanel = GarudaControlPanel.getInstance();
			controlPanel.assignBackend(backend);
		}
		return controlPanel;
	}	
}
