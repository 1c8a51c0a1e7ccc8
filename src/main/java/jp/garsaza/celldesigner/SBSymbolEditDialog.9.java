package jp.garsaza.celldesigner;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Vector;
import javax.swing.JDialog;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerCompartmentAlias;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionLink;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionSymbol;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerTagFreeLineSymbol;
import jp.garsaza.celldesigner.layer.symbol.species.LayerMonoSpeciesShape;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;
import jp.garsaza.celldesigner.layer.symbol.species.LayerTagSymbol;

public class SBSymbolEditDialog extends JDialog {

	private SpeciesPanel speciesPanel = null;
	private CompartmentPanel compartmentPanel = null;
	private ReactionPanel reactionPanel = null;
	private NoOptionPanel noOptionPanel = null;

	private LayerSpeciesPanel layerTextPanel = null;
	private LayerCompartmentPanel layerCompartmentPanel = null;
	private LayerReactionPanel layerReactionPanel = null;
	private SpeciesChangeNameFontSizePanel speciesChangeNamePanel = null;

	private TagPanel tagPanel = null;
	
	/**
	 * Shows exactly one editor panel in the content pane's CENTER, chosen by target: 1 species, 3
	 * no-option, 4 compartment, 5 reaction, 6 layer species, 7 layer compartment, 8 layer
	 * reaction, 9 tag, 10 species name font size. Any other target changes nothing and only
	 * repaints. The field for the chosen target must hold a panel, since adding null to a
	 * Container throws.
	 */
	private void setPanel(int target){
	Container c = getContentPane();

	boolean isSpeciesPanelAdded = false;
	boolean isCompartmentPanelAdded = false;
	boolean isReactionPanelAdded = false;
	boolean isNoOptionPanelAdded = false;
	boolean isLayerSpeciesPanelAdded = false;
	boolean isLayerCompartmentPanelAdded = false;
	boolean isLayerReactionPanelAdded = false;
	boolean isTagPanelAdded = false;
	boolean isSpeciesChangeNamePanelAdded = false;

	// Panels are matched by identity against the fields. A field that is null never matches, so it
	// is never removed.
	Component comp[] = c.getComponents();
	for (int i = 0; i < comp.length; i++) {
	if (comp[i] == speciesPanel) {
	isSpeciesPanelAdded = true;
	}
	if (comp[i] == compartmentPanel) {
	isCompartmentPanelAdded = true;
	}
	if (comp[i] == reactionPanel) {
	isReactionPanelAdded = true;
	}
	if (comp[i] == noOptionPanel) {
	isNoOptionPanelAdded = true;
	}
	if (comp[i] == layerTextPanel) {
	isLayerSpeciesPanelAdded = true;
	}
	if (comp[i] == layerCompartmentPanel) {
	isLayerCompartmentPanelAdded = true;
	}
	if (comp[i] == layerReactionPanel) {
	isLayerReactionPanelAdded = true;
	}
	if (comp[i] == tagPanel) {
	isTagPanelAdded = true;
	}
	if (comp[i] == speciesChangeNamePanel) {
	isSpeciesChangeNamePanelAdded = true;
	}
	}

	switch (target) {
	case 5 :
	// If the wanted panel is already shown, the swap and resize are skipped, so the dialog keeps
	// any size the user gave it.
	if (!isReactionPanelAdded) {
	if (isSpeciesPanelAdded) {
	c.remove(speciesPanel);
	}
	if (isCompartmentPanelAdded) {
	c.remove(compartmentPanel);
	}
	if (isNoOptionPanelAdded) {
	c.remove(noOptionPanel);
	}
	if (isLayerSpeciesPanelAdded) {
	c.remove(layerTextPanel);
	}
	if (isLayerCompartmentPanelAdded) {
	c.remove(layerCompartmentPanel);
	}
	if (isLayerReactionPanelAdded) {
	c.remove(layerReactionPanel);
	}
	if (isTagPanelAdded) {
	c.remove(tagPanel);
	}
	if (isSpeciesChangeNamePanelAdded) {
	c.remove(speciesChangeNamePanel);
	}
	c.add(reactionPanel, BorderLayout.CENTER);
	// pack() makes the dialog displayable, so getInsets() then returns the real frame border
	// rather than zeros.
	pack();
	Insets insets = getInsets();
	Dimension paneldim = reactionPanel.getPreferredSize();
	// The window size is the panel's preferred size plus the frame insets. For example, insets of
	// 30 top, 8 bottom, 8 left and 8 right around a 400x300 panel give 416x338.
	Dimension size =
	new Dimension(
	insets.left + insets.right + paneldim.width,
	insets.top + insets.bottom + paneldim.height);

	setSize(size);
	}
	// Runs whether or not the panel changed, so the layout is refreshed on every call.
	validate();
	break;
	 
	case 4 :
	if (!isCompartmentPanelAdded) {
	if (isSpeciesPanelAdded) {
	c.remove(speciesPanel);
	}
	if (isReactionPanelAdded) {
	c.remove(reactionPanel);
	}
	if (isNoOptionPanelAdded) {
	c.remove(noOptionPanel);
	}
	if (isLayerSpeciesPanelAdded) {
	c.remove(layerTextPanel);
	}
	if (isLayerCompartmentPanelAdded) {
	c.remove(layerCompartmentPanel);
	}
	if (isLayerReactionPanelAdded) {
	c.remove(layerReactionPanel);
	}
	if (isTagPanelAdded) {
	c.remove(tagPanel);
	}
	if (isSpeciesChangeNamePanelAdded) {
	c.remove(speciesChangeNamePanel);
	}
	c.add(compartmentPanel, BorderLayout.CENTER);
	pack();
	Insets insets = getInsets();
	Dimension paneldim = compartmentPanel.getPreferredSize();
	Dimension size =
	new Dimension(
	insets.left + insets.right + paneldim.width,
	insets.top + insets.bottom + paneldim.height);

	setSize(size);
	}
	validate();
	break;
	 
	case 1 :
	if (!isSpeciesPanelAdded) {
	if (isCompartmentPanelAdded) {
	c.remove(compartmentPanel);
	}
	if (isReactionPanelAdded) {
	c.remove(reactionPanel);
	}
	if (isNoOptionPanelAdded) {
	c.remove(noOptionPanel);
	}
	if (isLayerSpeciesPanelAdded) {
	c.remove(layerTextPanel);
	}
	if (isLayerCompartmentPanelAdded) {
	c.remove(layerCompartmentPanel);
	}
	if (isLayerReactionPanelAdded) {
	c.remove(layerReactionPanel);
	}
	if (isTagPanelAdded) {
	c.remove(tagPanel);
	}
	if (isSpeciesChangeNamePanelAdded) {
	c.remove(speciesChangeNamePanel);
	}
	c.add(speciesPanel, BorderLayout.CENTER);
	pack();
	Insets insets = getInsets();
	Dimension paneldim = speciesPanel.getPreferredSize();
	Dimension size =
	new Dimension(
	insets.left + insets.right + paneldim.width,
	insets.top + insets.bottom + paneldim.height);

	setSize(size);
	}
	validate();
	break;
	

	// Unlike the other targets, this one does not pack or resize, so the dialog keeps the size of
	// the previously shown panel.
	case 3 :
	if (!isNoOptionPanelAdded) {
	if (isSpeciesPanelAdded) {
	c.remove(speciesPanel);
	}
	if (isCompartmentPanelAdded) {
	c.remove(compartmentPanel);
	}
	if (isReactionPanelAdded) {
	c.remove(reactionPanel);
	}
	if (isLayerSpeciesPanelAdded) {
	c.remove(layerTextPanel);
	}
	if (isLayerCompartmentPanelAdded) {
	c.remove(layerCompartmentPanel);
	}
	if (isLayerReactionPanelAdded) {
	c.remove(layerReactionPanel);
	}
	if (isTagPanelAdded) {
	c.remove(tagPanel);
	}
	if (isSpeciesChangeNamePanelAdded) {
	c.remove(speciesChangeNamePanel);
	}
	c.add(noOptionPanel, BorderLayout.CENTER);
	 
	}
	validate();
	break;
	case 6 :
	if (!isLayerSpeciesPanelAdded) {
	if (isSpeciesPanelAdded) {
	c.remove(speciesPanel);
	}
	if (isCompartmentPanelAdded) {
	c.remove(compartmentPanel);
	}
	if (isReactionPanelAdded) {
	c.remove(reactionPanel);
	}
	if (isNoOptionPanelAdded) {
	c.remove(noOptionPanel);
	}
	if (isLayerCompartmentPanelAdded) {
	c.remove(layerCompartmentPanel);
	}
	if (isLayerReactionPanelAdded) {
	c.remove(layerReactionPanel);
	}
	if (isTagPanelAdded) {
	c.remove(tagPanel);
	}
	if (isSpeciesChangeNamePanelAdded) {
	c.remove(speciesChangeNamePanel);
	}
	c.add(layerTextPanel, BorderLayout.CENTER);
	pack();
	Insets insets = getInsets();
	Dimension paneldim = layerTextPanel.getPreferredSize();
	Dimension size =
	new Dimension(
	insets.left + insets.right + paneldim.width,
	insets.top + insets.bottom + paneldim.height);

	setSize(size);
	}
	validate();
	break;

	case 7 :
	if (!isLayerCompartmentPanelAdded) {
	if (isSpeciesPanelAdded) {
	c.remove(speciesPanel);
	}
	if (isCompartmentPanelAdded) {
	c.remove(compartmentPanel);
	}
	if (isReactionPanelAdded) {
	c.remove(reactionPanel);
	}
	if (isNoOptionPanelAdded) {
	c.remove(noOptionPanel);
	}
	if (isLayerSpeciesPanelAdded) {
	c.remove(layerTextPanel);
	}
	if (isLayerReactionPanelAdded) {
	c.remove(layerReactionPanel);
	}
	if (isTagPanelAdded) {
	c.remove(tagPanel);
	}
	if (isSpeciesChangeNamePanelAdded) {
	c.remove(speciesChangeNamePanel);
	}
	c.add(layerCompartmentPanel, BorderLayout.CENTER);
	pack();
	Insets insets = getInsets();
	Dimension paneldim = layerCompartmentPanel.getPreferredSize();
	Dimension size =
	new Dimension(
	insets.left + insets.right + paneldim.width,
	insets.top + insets.bottom + paneldim.height);

	setSize(size);
	}
	validate();
	break;
	 
	case 8 :
	if (!isLayerReactionPanelAdded) {
	if (isSpeciesPanelAdded) {
	c.remove(speciesPanel);
	}
	if (isCompartmentPanelAdded) {
	c.remove(compartmentPanel);
	}
	if (isReactionPanelAdded) {
	c.remove(reactionPanel);
	}
	if (isNoOptionPanelAdded) {
	c.remove(noOptionPanel);
	}
	if (isLayerSpeciesPanelAdded) {
	c.remove(layerTextPanel);
	}
	if (isLayerCompartmentPanelAdded) {
	c.remove(layerCompartmentPanel);
	}
	if (isTagPanelAdded) {
	c.remove(tagPanel);
	}
	if (isSpeciesChangeNamePanelAdded) {
	c.remove(speciesChangeNamePanel);
	}
	c.add(layerReactionPanel, BorderLayout.CENTER);
	pack();
	Insets insets = getInsets();
	Dimension paneldim = layerReactionPanel.getPreferredSize();
	Dimension size =
	new Dimension(
	insets.left + insets.right + paneldim.width,
	insets.top + insets.bottom + paneldim.height);

	setSize(size);
	}
	validate();
	break;
	case 9 :
	if (!isTagPanelAdded) {
	if (isSpeciesPanelAdded) {
	c.remove(speciesPanel);
	}
	if (isCompartmentPanelAdded) {
	c.remove(compartmentPanel);
	}
	if (isReactionPanelAdded) {
	c.remove(reactionPanel);
	}
	if (isNoOptionPanelAdded) {
	c.remove(noOptionPanel);
	}
	if (isLayerSpeciesPanelAdded) {
	c.remove(layerTextPanel);
	}
	if (isLayerCompartmentPanelAdded) {
	c.remove(layerCompartmentPanel);
	}
	if (isLayerReactionPanelAdded) {
	c.remove(layerReactionPanel);
	}
	if (isSpeciesChangeNamePanelAdded) {
	c.remove(speciesChangeNamePanel);
	}
	c.add(tagPanel, BorderLayout.CENTER);
	pack();
	Insets insets = getInsets();
	Dimension paneldim = tagPanel.getPreferredSize();
	Dimension size =
	new Dimension(
	insets.left + insets.right + paneldim.width,
	insets.top + insets.bottom + paneldim.height);

	setSize(size);
	}
	validate();
	break;
	case 10 :
	if (!isSpeciesChangeNamePanelAdded) {
	if (isSpeciesPanelAdded) {
	c.remove(speciesPanel);
	}
	if (isCompartmentPanelAdded) {
	c.remove(compartmentPanel);
	}
	if (isReactionPanelAdded) {
	c.remove(reactionPanel);
	}
	if (isNoOptionPanelAdded) {
	c.remove(noOptionPanel);
	}
	if (isLayerSpeciesPanelAdded) {
	c.remove(layerTextPanel);
	}
	if (isLayerCompartmentPanelAdded) {
	c.remove(layerCompartmentPanel);
	}
	if (isLayerReactionPanelAdded) {
	c.remove(layerReactionPanel);
	}
	if (isTagPanelAdded) {
	c.remove(tagPanel);
	}
	c.add(speciesChangeNamePanel, BorderLayout.CENTER);
	pack();
	Insets insets = getInsets();
	Dimension paneldim = speciesChangeNamePanel.getPreferredSize();
	Dimension size =
	new Dimension(
	insets.left + insets.right + paneldim.width,
	insets.top + insets.bottom + paneldim.height);

	setSize(size);
	}
	validate();
	break;
	 
	}
	repaint();
	 
	}
	/**
	 * Flag kept for callers through isInner() and setInnerFlg(); this dialog's own code does not
	 * read it.
	 */
	private boolean isInner = false;
	
	/**
	 * Returns isInner.
	 * @return boolean
	 */
	public boolean isInner() {
		return isInner;
	}
	
	/**
	 * Sets the isInner.
	 * 
	 * @param boo
	 *            The isInner to set
	 */
	public void setInnerFlg(boolean boo) {
		isInner = boo;
	}

	/**
	 * Checks if changing fill color and border color of the symbols
	 * specified to the same value is possible. 
	 * Return true if there is exactly one object, or all symbols are
	 * TagSymbol in Layer, or all symbols are SpeciesAlias in Layer, or
	 * all symbols are CompartmentAlias in Layer, or
	 * all symbols are ReactionLink in Layer 
	 * that has ReactionSymbol not LineSymbol.
	 * 
	 * objs this should be a Vector of Symbol,TagSymbol,CompartmentAlias,or ReactionLink
	 */
	public static final boolean canChangeLayerComponentShapeColorAllOf(Vector objs) {
		// A null list counts as not changeable.
		if (objs == null) {
			return false;
		}
		// A single element is always accepted, whatever its type.
		if (objs.size() == 1) {
			return true;
		}
		// Counts each element by category. The result is true only when every element falls into
		// one category: Layer tag species, other Layer species, Layer compartments, or Layer
		// reaction links. An empty list also gives true, since every count then equals the size of
		// 0.
		int i=0;
		int iSize=objs.size();
		int iMix = 0;
		int iLayerTag = 0;
		int iLayerAlias = 0;
		int iLayerCompartment = 0;
		int iLayerLinkline = 0;
		int iOther = 0;
		for (;i < iSize;i++) {
			final Object objtmp = objs.get(i);
			if (objtmp instanceof LayerSpeciesAlias) {
				// Assumes every LayerSpeciesAlias has a LayerMonoSpeciesShape as its framed shape.
				// Any other shape throws ClassCastException.
				final LayerMonoSpeciesShape monoShape = (LayerMonoSpeciesShape) ((LayerSpeciesAlias) objtmp)
						.getGFramedShape();
				// A species alias whose symbol is a LayerTagSymbol is counted as a tag, not as a
				// species.
				if (monoShape.getSpeciesSymbol() instanceof LayerTagSymbol) {
					iLayerTag++;
				} else {
					iLayerAlias++;
				}
				continue;
			}
			if (objtmp instanceof LayerCompartmentAlias) {
				 iLayerCompartment++;
				continue;
			}
			if (objtmp instanceof LayerReactionLink) {
				 final SBSymbol sbml = ((LayerReactionLink) objtmp)
						.getSymbol();
				// A single link whose symbol is a free line, or is anything other than a
				// LayerReactionSymbol, rejects the whole list at once.
				if (sbml instanceof LayerTagFreeLineSymbol) {
					return false;
				}
				if (sbml instanceof LayerReactionSymbol) {
					 iLayerLinkline++;
				} else {
					return false;
				}
				continue;
			}
			// Elements outside all four categories are counted here, so any of them stops the list
			// from being uniform.
			iOther++;
		}

		if (iLayerTag == iSize) {
			return true;
		}
		if (( iLayerAlias ) == iSize) {
			return true;
		}
		if (( iLayerCompartment ) == iSize) {
			return true;
		}
		if (( iLayerLinkline ) == iSize) {
			return true;
		}

		// From here on every path returns false. A mix of categories, or any element outside them,
		// is not changeable.
		if ( iLayerTag > 0) {
			++iMix;
		}
		if (( iLayerAlias) > 0) {
			++iMix;
		}
		if ( iLayerCompartment> 0) {
			++iMix;
		}
		if ( iLayerLinkline> 0) {
			++iMix;
		}
		if (iMix > 1) {
			return false;
		}
		if (iMix == 1 && iOther > 0) {
			return false;
		}
		return false;
	}

}
