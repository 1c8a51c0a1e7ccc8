/*
 * Shows a single fixed-size heading label at the top of the right-hand panel.
 */
package jp.garsaza.garuda.gadgets.reactome.gui.right;

import java.awt.Dimension;
import java.awt.Label;

import javax.swing.JPanel;

import jp.garsaza.garuda.client.backend.GarudaClientBackend;

import org.apache.log4j.Logger;

public class TitlePanel extends JPanel {
	private static final Logger LOG = Logger.getLogger(GarudaClientBackend.class);

    public TitlePanel() {
        init();
    }

    private void init() {
        // Setting the minimum, maximum and preferred sizes to the same 180 by 30 pins the panel,
        // so the parent's BoxLayout cannot stretch it.
        this.setMinimumSize(new Dimension(180, 30));
        this.setMaximumSize(new Dimension(180, 30));
        this.setPreferredSize(new Dimension(180, 30));

        Label titleLabel = new Label("Export your analysis results");
        this.add(titleLabel);

    }
    
    


}
