/*
 * Shows the model's compartments, species and reactions as a three-level JTree, with a fixed root,
 * three category nodes and one leaf per row of the matching SBMLPanelLists list panel (indices 2,
 * 3 and 6). The rebuild methods read those panels, reload the model, restore each category's
 * previous expansion and then call resetSelectedNode. resetSelectedNode selects again every
 * element recorded in the three selection vectors, locating each leaf by row arithmetic. The
 * eventontree flag is lowered while the tree is changed from code, so selection listeners can tell
 * those changes from user clicks. setPanelLists must be called before any rebuild method.
 */
package jp.garsaza.celldesigner;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import jp.caldatra.graphics.draw.GMouseInterpreter;
import jp.garsaza.sbml.Notes;
import jp.garsaza.sbml.SpecInfo;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.SBMLPanelLists;
import jp.garsaza.sbml.util.SBaseListPanel;

import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;

/** JTree showing the model's compartments, species and reactions.
 * 
 */
public class MyTreePanel extends JTree implements KeyListener {

	/**
	 * Used only by keyReleased, so it must be non-null by the time a key event reaches this tree.
	 */
	GMouseInterpreter	mouseInterpreter = null;
	/**
	 * Source of every leaf; null until setPanelLists is called. The rebuild methods dereference
	 * it, and the renderer shows no tooltips while it is null.
	 */
	SBMLPanelLists	sbmlPanelLists = null;

	static final String MODEL = "Model";
	static final String COMPARTMENT = "Compartments";
	static final String SPECIES = "Species";
	static final String REACTION = "Reactions";

    /**
     * Records of selected elements as leaf objects without an SBase. They survive rebuilds so that
     * resetSelectedNode can select the same ids again.
     */
    Vector selectedCompartment = null;
    Vector selectedSpecies = null;
	Vector selectedReaction = null;

	/**
	 * Built once from the category nodes, which are never replaced, so these paths stay valid
	 * across every rebuild. They are used for expansion checks and row lookups.
	 */
	TreePath compartmentPath = null;
    TreePath speciesPath = null;
	TreePath reactionPath = null;

	DefaultMutableTreeNode rootNode = null;
    DefaultMutableTreeNode compartmentNode = null;
    DefaultMutableTreeNode speciesNode = null;
	DefaultMutableTreeNode reactionNode = null;
	
	/**
	 * False while this class itself changes tree contents or selection, and true otherwise.
	 */
	boolean eventontree = true;
	/**
	 * Set by callers; each rebuild method resets it to false when it finishes.
	 */
	boolean fromListEvent = false;
	
	// Inner Class (Object of leaf nodes, includes object ID, object type)
	class MyTreeLeafObject {
        private String type = "";
        private String id = "";
        private String name = "";
        private SBase base;
        public MyTreeLeafObject(String type, String id, String name)   {
        	this(type, id, name, null);
        }
        public MyTreeLeafObject(String type, String id, String name, SBase base)   {
            this.type = type;
            this.id = id;
            this.name = name;
            this.base = base;
        }
        public String getType() { return type;  }
        public String getId() {  return id;  }
        public String getName() {  return name;  }
        public SBase getBase(){ return base; }
        @Override
        public String toString() {
            return name + " (id = " + id + ")";
        }
    }

    // Inner Class (Renderer for leaf nodes)
    class MyTreeCellRenderer1 extends DefaultTreeCellRenderer {
        public MyTreeCellRenderer1()    {
            super();
        }

        // Rendering
        @Override
        public Component getTreeCellRendererComponent(JTree tree,
            Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus)    {
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            Object object = ((DefaultMutableTreeNode)value).getUserObject();
            // Category nodes and the root carry plain strings, so they fall to the else branch and
            // get no tooltip.
            if(sbmlPanelLists != null && object instanceof MyTreeLeafObject){
				MyTreeLeafObject obj = (MyTreeLeafObject)object;
            	setToolTipText(getToolTip(obj.base));
            }else{
            	setToolTipText(null);
            }
            return this;
        }
        
        // Notes of the element wrapped as HTML, or null if it has none
        private String getToolTip(SBase base){
			Notes notes = (Notes)LibSBMLUtil.getNotes(base, new SpecInfo());
			// Empty notes text is treated the same as no notes.
			if(notes != null && !notes.getText().equals("")){
					String text = notes.getText();
					return "<html><body>" + text + "</body></html>";
			}else{
				return null;
			}
        }
        
    }

    /**
     * The categories are added in the order Compartments, Species, Reactions, and getStartLineNo
     * depends on that order for its row arithmetic.
     */
    public MyTreePanel(GMouseInterpreter mouseinterpreter)    {
        super();
        // Set Renderer
        setCellRenderer(new MyTreeCellRenderer1());
        
        mouseInterpreter = mouseinterpreter;

        // Initialize string of selected-nodes
        selectedCompartment = new Vector();
		selectedSpecies = new Vector();
		selectedReaction = new Vector();
        
        // Create Nodes
        rootNode = new DefaultMutableTreeNode(MODEL);
        // Create Node(Compartment)
        compartmentNode = new DefaultMutableTreeNode(COMPARTMENT);
        rootNode.add(compartmentNode);
		compartmentPath = new TreePath(compartmentNode.getPath());
            
        // Create Node(Species)
        speciesNode = new DefaultMutableTreeNode(SPECIES);
        rootNode.add(speciesNode);
		speciesPath = new TreePath(speciesNode.getPath());
            
		// Create Node(Reaction)
		reactionNode = new DefaultMutableTreeNode(REACTION);
		rootNode.add(reactionNode);
		reactionPath = new TreePath(reactionNode.getPath());

        // Set JTree
		putClientProperty("JTree.lineStyle", "Angled");
		expandRow(0);
		// The model is installed only after all three categories exist, so the first reload shows
		// the full skeleton.
		setModel(new DefaultTreeModel(rootNode));
		DefaultTreeModel model = (DefaultTreeModel)getModel();
		model.reload(); 
    }
    
    public void setFromListEvent(boolean flg){
    	fromListEvent = flg;
    }
    public boolean isFromListEvent(){
    	return(fromListEvent);
    }

  //Handle Keyboard Event 
	public void keyPressed(KeyEvent e) {
		
	}
	
	public void keyReleased(KeyEvent e) {
		// Any key release turns multi-select mode off in the mouse interpreter.
		mouseInterpreter.setMultiSelectMode(false);
	}

	public void keyTyped(KeyEvent e) {
		
	}

	public void setPanelLists(SBMLPanelLists sbmlPanelLists){
		this.sbmlPanelLists = sbmlPanelLists;
	}
	/**
	 * valueChanged() cannot be used to determine the cause of the event
	 * A variable must be used to indicate the cause of the event
	 */
	public boolean isEventOnTree(){
		return eventontree;
	}

	/**
	 * valueChanged() cannot be used to determine the cause of the event
	 * A variable must be used to indicate the cause of the event
	 */
	public void setEventOnTree(boolean flg){
		eventontree = flg;
	}
	
	/**
	 * Rebuilds all three categories from the panel lists, keeping the expansion state and recorded
	 * selection.
	 */
	public void setTreeNode()    {
		eventontree = false;
		
		// Expansion is read before the children are removed, because reload collapses the reloaded
		// subtree and the state is reapplied afterward.
		boolean component_expandflg = isExpanded(compartmentPath);
		compartmentNode.removeAllChildren();
		// Panel index 2 feeds compartments, 3 feeds species and 6 feeds reactions. These are the
		// same codes selectNode and addSelectedNode use.
		SBaseListPanel listpanel  = sbmlPanelLists.getSBaseListPanel(2);
		for(int i = 0; i < listpanel.getRowCount(); i++){
			String id = (String)listpanel.getValueAt(i, "id");
			String name = (String)listpanel.getValueAt(i, "name");
			// Row i's id and name are paired with element i of getSBaseList, so the two must be in
			// the same order.
			SBase base = listpanel.getSBaseList().get(i);
			DefaultMutableTreeNode compartment =
				new DefaultMutableTreeNode(new MyTreeLeafObject(COMPARTMENT, id, name, base), false);
			compartmentNode.add(compartment);
		}

		boolean species_expandflg = isExpanded(speciesPath);
		speciesNode.removeAllChildren();
		listpanel  = sbmlPanelLists.getSBaseListPanel(3);
		for(int i = 0; i < listpanel.getRowCount(); i++){
			String id = (String)listpanel.getValueAt(i, "id");
			String name = (String)listpanel.getValueAt(i, "name");
			SBase base = listpanel.getSBaseList().get(i);
			DefaultMutableTreeNode species =
				new DefaultMutableTreeNode(new MyTreeLeafObject(SPECIES, id, name, base), false);
			speciesNode.add(species);
		}
        
        boolean reaction_expandflg = isExpanded(reactionPath);
        reactionNode.removeAllChildren();
        listpanel  = sbmlPanelLists.getSBaseListPanel(6);
        for(int i = 0; i < listpanel.getRowCount(); i++){
			String id = (String)listpanel.getValueAt(i, "id");
			String name = (String)listpanel.getValueAt(i, "name");
			SBase base = listpanel.getSBaseList().get(i);
			DefaultMutableTreeNode reactions =
			   new DefaultMutableTreeNode(new MyTreeLeafObject(REACTION, id, name, base), false);
			reactionNode.add(reactions);
		}
        DefaultTreeModel model = (DefaultTreeModel)getModel();
        model.reload(); 
        
        if(component_expandflg) expandPath(compartmentPath);
        if(species_expandflg) expandPath(speciesPath);
        if(reaction_expandflg) expandPath(reactionPath);
        // Reselection runs after the expansions are restored, because selectNode only finds rows
        // inside expanded categories and the row numbers depend on expansion.
        resetSelectedNode();
        
        eventontree = true;
        fromListEvent = false;
    }

    /**
     * Like setTreeNode, but only the compartment subtree is reloaded, so the other categories keep
     * their expansion untouched.
     */
    public void setCompartmentTreeNode()    {
    	eventontree = false;
    	boolean exp = isExpanded(compartmentPath);
        compartmentNode.removeAllChildren();
        SBaseListPanel listpanel  = sbmlPanelLists.getSBaseListPanel(2);
		for(int i = 0; i < listpanel.getRowCount(); i++){
			String id = (String)listpanel.getValueAt(i, "id");
			String name = (String)listpanel.getValueAt(i, "name");
			SBase base = listpanel.getSBaseList().get(i);
			DefaultMutableTreeNode compartment =
				new DefaultMutableTreeNode(new MyTreeLeafObject(COMPARTMENT, id, name, base), false);
			compartmentNode.add(compartment);
		}

        DefaultTreeModel model = (DefaultTreeModel)getModel();
        model.reload(compartmentNode); 

        if(exp) expandPath(compartmentPath);
        resetSelectedNode();

        eventontree = true;
        fromListEvent = false;
    }

    /**
     * Species-only rebuild; the compartment and reaction subtrees are not reloaded.
     */
    public void setSpeciesTreeNode()    {
    	eventontree = false;
    	boolean exp = isExpanded(speciesPath);
        speciesNode.removeAllChildren();
        SBaseListPanel listpanel  = sbmlPanelLists.getSBaseListPanel(3);
		for(int i = 0; i < listpanel.getRowCount(); i++){
			String id = (String)listpanel.getValueAt(i, "id");
			String name = (String)listpanel.getValueAt(i, "name");
			SBase base = listpanel.getSBaseList().get(i);
			DefaultMutableTreeNode species =
				new DefaultMutableTreeNode(new MyTreeLeafObject(SPECIES, id, name, base), false);
			speciesNode.add(species);
		}

        DefaultTreeModel model = (DefaultTreeModel)getModel();
        model.reload(speciesNode); 

        if(exp) expandPath(speciesPath);
        resetSelectedNode();

        eventontree = true;
        fromListEvent = false;
    }
    
    /**
     * Reaction-only rebuild; the compartment and species subtrees are not reloaded.
     */
    public void setReactionTreeNode()    {
    	eventontree = false;
    	boolean exp = isExpanded(reactionPath);
        reactionNode.removeAllChildren();
        SBaseListPanel listpanel  = sbmlPanelLists.getSBaseListPanel(6);
		for(int i = 0; i < listpanel.getRowCount(); i++){
			String id = (String)listpanel.getValueAt(i, "id");
			String name = (String)listpanel.getValueAt(i, "name");
			SBase base = listpanel.getSBaseList().get(i);
			DefaultMutableTreeNode reactions =
				new DefaultMutableTreeNode(new MyTreeLeafObject(REACTION, id, name, base), false);
			reactionNode.add(reactions);
		}

        DefaultTreeModel model = (DefaultTreeModel)getModel();
        model.reload(reactionNode); 

        if(exp) expandPath(reactionPath);
        resetSelectedNode();

        eventontree = true;
        fromListEvent = false;
    }

    // Row of the title node of the given element type
    private int getStartLineNo(int type)    {
        int lineno = 0;
        
        if (type == 2)  {
            lineno = 0;
            lineno++;
        } else if (type == 3)  {
			lineno = 0;
            lineno++;
			if(isExpanded(compartmentPath)) lineno = lineno + compartmentNode.getChildCount();
            lineno++;
        }  else if(type == 6){
			lineno = 0;
			lineno++;
			lineno++;
			if(isExpanded(compartmentPath)) lineno = lineno + compartmentNode.getChildCount();
			if(isExpanded(speciesPath)) lineno = lineno + speciesNode.getChildCount();
            lineno++;
        }
        return lineno;
    }

    // Register the contents of the string of selected-nodes
    public void addSelectedNode(int type, String id, String name)    {

        if (type == 2) {
			selectedCompartment.add(new MyTreeLeafObject(COMPARTMENT, id, name));
        } else if (type == 3) {
			selectedSpecies.add(new MyTreeLeafObject(SPECIES, id, name));
        } else if (type == 6) {
			selectedReaction.add(new MyTreeLeafObject(REACTION, id, name));
		}
    }

    // Obtain Id from the child nodes (node type, index)
    private String getSelectedId(String type, int idx)   {
        DefaultMutableTreeNode node;
        MyTreeLeafObject obj;

        if (type.compareTo(COMPARTMENT) == 0)   {
            node = (DefaultMutableTreeNode)compartmentNode.getChildAt(idx);
            obj = (MyTreeLeafObject)node.getUserObject();
            return obj.getId();
        }
        if (type.compareTo(SPECIES) == 0)   {
            node = (DefaultMutableTreeNode)speciesNode.getChildAt(idx);
            obj = (MyTreeLeafObject)node.getUserObject();
            return obj.getId();
        }
		if (type.compareTo(REACTION) == 0)   {
			node = (DefaultMutableTreeNode)reactionNode.getChildAt(idx);
			obj = (MyTreeLeafObject)node.getUserObject();
			return obj.getId();
		}
        return null;
    }

    // Select nodes of JTree (class_name, element_id)
    public void selectNode(int type, String id) {
        DefaultMutableTreeNode node;
        MyTreeLeafObject obj;

        int startrow = getStartLineNo(type);
        eventontree = false;
        
        if (type == 2)  {
            // Rows inside a collapsed category are not visible, so nothing is selected there.
            if(isExpanded(compartmentPath))   {
                int size = compartmentNode.getChildCount();
                for(int i = 0; i < size; i++)    {
                    node = (DefaultMutableTreeNode)compartmentNode.getChildAt(i);
                    obj = (MyTreeLeafObject)node.getUserObject();
                    if(id.compareTo(obj.getId()) == 0)    {
                        // addSelectionRow extends the existing selection instead of replacing it,
                        // which lets several recorded elements stay selected together.
                        addSelectionRow(startrow + i + 1);
                        eventontree = true;
                        return;
                    }
                }
            }
        } else if (type == 3)  {
            if(isExpanded(speciesPath))   {
                int size = speciesNode.getChildCount();
                for(int i = 0; i < size; i++)    {
                    node = (DefaultMutableTreeNode)speciesNode.getChildAt(i);
                    obj = (MyTreeLeafObject)node.getUserObject();
                    if(id.compareTo(obj.getId()) == 0)   {
                        addSelectionRow(startrow + i + 1);
                        eventontree = true;
                        return;
                    }
                }
            }
		} else if (type == 6) {
			if(isExpanded(reactionPath))   {
				int size = reactionNode.getChildCount();
				for(int i = 0; i < size; i++)    {
					node = (DefaultMutableTreeNode)reactionNode.getChildAt(i);
					obj = (MyTreeLeafObject)node.getUserObject();
					if(id.compareTo(obj.getId()) == 0)   {
						addSelectionRow(startrow + i + 1);
						eventontree = true;
						return;
					}
				}
			}
        }
        eventontree = true;
    }

    // Clear the Selected-node
    public void clearSelectedNode() {
		selectedCompartment.clear();
		selectedSpecies.clear();
		selectedReaction.clear();
    }

    // Clear the Selected-node and the tree selection
    public void clearSelecteElement() {
        selectedCompartment.clear();
        selectedSpecies.clear();
		selectedReaction.clear();
        clearSelection();
    }

    // Reselect JTree nodes
    public void resetSelectedNode() {
    	eventontree = false;
		MyTreeLeafObject node;
		int i;
        
		for(i = 0; i < selectedCompartment.size(); i++) {
			node = (MyTreeLeafObject)selectedCompartment.elementAt(i);
			selectNode(2, node.getId());
		}
		for(i = 0; i < selectedSpecies.size(); i++) {
			node = (MyTreeLeafObject)selectedSpecies.elementAt(i);
			selectNode(3, node.getId());
		}
		for(i = 0; i < selectedReaction.size(); i++) {
			node = (MyTreeLeafObject)selectedReaction.elementAt(i);
			selectNode(6, node.getId());
		}
		eventontree = true;
    }

    // Obtain the properties of TreeNode (node_class, position in node_class, top_position of node_class, total_number of node_class)
    public Vector getSelectedNode(TreePath path)    {
		Vector rtnval = new Vector();
        
        int pathnum = path.getPathCount();
        // A root-only path has no parent category, so the result is empty.
        if (pathnum < 2) return rtnval;
        String type = path.getPathComponent(pathnum - 2).toString();
        if (type == null) return rtnval;
        path.getLastPathComponent().toString();
        int noderow = getRowForPath(path);
        
        int titlerow = 0;
        int totalcount = 0;
        if (type.compareTo(SPECIES) == 0)   {
            titlerow = getRowForPath(speciesPath);
            totalcount = speciesNode.getChildCount();
        } else if (type.compareTo(COMPARTMENT) == 0)    {
            titlerow = getRowForPath(compartmentPath);
            totalcount = compartmentNode.getChildCount();
		} else if (type.compareTo(REACTION) == 0)    {
			titlerow = getRowForPath(reactionPath);
			totalcount = reactionNode.getChildCount();
        } else    {
        	// Paths whose parent is not a category return an empty vector.
        	return rtnval;
        }
		rtnval.add(type);
        rtnval.add(new Integer(noderow - titlerow - 1));
        rtnval.add(new Integer(titlerow));
        rtnval.add(new Integer(totalcount));
        
        return rtnval;
    }

    // Obtain the properties of the Directory (node_class, total_number)
    public Vector getSelectedDirNode(TreePath path)    {
    	Vector rtnval = new Vector();
        
        path.getPathCount();
        // getPathComponent(1) throws IllegalArgumentException for a root-only path.
        String type = path.getPathComponent(1).toString();
        if (type == null) return rtnval;
        path.getLastPathComponent().toString();
        
        int totalcount=0;
        if (type.compareTo(SPECIES) == 0)   {
            totalcount = speciesNode.getChildCount();
        } else if (type.compareTo(COMPARTMENT) == 0)   {
            totalcount = compartmentNode.getChildCount();
		} else if (type.compareTo(REACTION) == 0){
			totalcount = reactionNode.getChildCount();
        }
        rtnval.add(type);
        rtnval.add(new Integer(totalcount));
        
        return rtnval;
    }

    // Obtain Node-type from its path
    public String getSelectedType(TreePath path)   {
        String type = null;
        
        int pathnum = path.getPathCount();
        if( pathnum > 1 ) type = path.getPathComponent(1).toString();
        return type;
    }

    /**
     * Each element must be a Species, or the cast fails. The entries are only recorded here and
     * become selected at the next resetSelectedNode.
     */
    public void setProteinEtcSelectNode(Object[] obj){
    	Species sbase = null;
    	for(int i = 0; i < obj.length; i++) {
    		sbase = (Species)obj[i];
    		selectedSpecies.add(new MyTreeLeafObject(SPECIES, sbase.getId(), sbase.getName()));
    	}
    }
}
