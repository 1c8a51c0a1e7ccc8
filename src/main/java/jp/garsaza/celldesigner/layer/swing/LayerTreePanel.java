/*
 * A Swing tree that lists the drawing layers of the current model under a root node, with a fixed
 * "base" node placed after the layer nodes. One root node per model is kept in listOfRootNode, so
 * switching models with setTreeNode reuses an earlier tree and the row that addSelectedNode
 * remembered for it. A right-click on a layer node records it in selectedNode and opens a popup
 * whose actions lock, hide or delete the LayerManager held in that node's MyTreeLeafObject, then
 * reload the model. addNode and removeNode keep the tree in step when layers change, and
 * getSelectedLayer maps the selected row back to a LayerManager.
 */
package jp.garsaza.celldesigner.layer.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import jp.caldatra.graphics.draw.GMouseInterpreter;
import jp.caldatra.graphics.draw.GStructure;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.layer.LayerManager;
import jp.garsaza.sbml.Notes;
import jp.garsaza.sbml.SpecInfo;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.SBMLPanelLists;

import org.sbml.libsbml.SBase;

public class LayerTreePanel extends JTree implements KeyListener {
	
	GMouseInterpreter mouseInterpreter = null;
	
	SBMLPanelLists sbmlPanelLists = null;

	public static final String LAYER = "Layer";
	public static final String COMPARTMENT = "Compartments";
	public static final String SPECIES = "Species";
	public static final String REACTION = "Reactions";
	public static final String BASE = "base";
	
	
	TreePath compartmentPath = null;
	TreePath speciesPath = null;
	TreePath reactionPath = null;
	
	DefaultMutableTreeNode rootNode = null;
	DefaultMutableTreeNode baseNode = null;
	DefaultMutableTreeNode compartmentNode = null;
	DefaultMutableTreeNode speciesNode = null;
	DefaultMutableTreeNode reactionNode = null;
	
	/**
	 * Both flags are reset to true and false each time createRootNode builds a root or setTreeNode
	 * runs.
	 */
	boolean eventontree = true;
	boolean fromListEvent = false;
	
	/**
	 * Roots are matched to a model by identity of the SBModel held in their MyTreeLeafObject; a
	 * root whose user object is still the String label is skipped by those lookups.
	 */
	Vector listOfRootNode = new Vector(); // <DefaultMutableTreeNode>
	
	/**
	 * Set by the right-click handler and read by every popup action, so those actions work on the
	 * node under the last right-click.
	 */
	private DefaultMutableTreeNode selectedNode;
	
	
	/**
	 * User object for the model root and for layer nodes: obj holds the SBModel for a root and the
	 * LayerManager for a layer node; the "base" node uses a plain String instead.
	 */
	class MyTreeLeafObject{
		private String type = "";
		private String id = "";
		private String name = "";
		private SBase base = null;
		private Object obj = null;
		
		/**
		 * Only used on a root's user object: addSelectedNode stores the selected row here and
		 * setTreeNode restores it; -1 means nothing to restore.
		 */
		private int selectedRow = -1;
		/*
		 * obj의 용도
		 * 만약 최상위 루트노드에서 사용될 경우 문자열이 아닌 다른 무언가로 기입할 수 있다.
		 * Layer에 대하여 (최상위 노드에 적용했을 때) Layer 자체를 넣도록 한다. 
		 */ 
		

		/** 레이어명 */  
      	public MyTreeLeafObject(Object o, String name){
      		// Type, id and base stay null, so for root and layer nodes the cell renderer passes a
      		// null base to the notes lookup.
      		this(null,null,name,null,o);
      	}
      	public MyTreeLeafObject(String type, String id, String displaystr){
      		this(type, id, displaystr, null, null);
      	}
		public MyTreeLeafObject(String type, String id, String displaystr, SBase base, Object o){
			this.type = type;
			this.id = id;
			this.name = displaystr;
			this.base = base;
			this.obj = o;
		}
		public String getType(){
			return this.type;
		}
		public String getId(){
			return this.id;
		}
		public String getName(){
			return this.name;
		}
		public SBase getBase(){
			return this.base;
		}
		/**
		 * This is the label the tree draws; a layer shows a suffix for its lock and visibility
		 * state, e.g. locked and hidden gives "name (locked,invisible)", while an unlocked visible
		 * layer shows just its name.
		 */
		public String toString(){
			if(obj instanceof LayerManager){
				LayerManager m = (LayerManager)obj;
				if(m.isLock() && !m.isVisible()){
					return this.name+" (locked,invisible)";
				}else if(m.isLock() && m.isVisible()){
					return this.name+" (locked)";
				}else if(!m.isLock() && !m.isVisible()){
					return this.name+" (invisible)";
				}
			}
			 return this.name;
		}

	}

	//Shows the notes of a node as its tooltip.
	class MyTreeCellRenderer1 extends DefaultTreeCellRenderer {

		/**
		 * A tooltip is set only after setPanelLists has supplied lists and the node holds a
		 * MyTreeLeafObject; otherwise it is cleared, since one renderer instance paints every cell
		 * and would keep the last tooltip.
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

			Object object = ((DefaultMutableTreeNode) value).getUserObject();
			if(sbmlPanelLists!=null){
				if (object instanceof MyTreeLeafObject) {
					MyTreeLeafObject obj = (MyTreeLeafObject)object;
					setToolTipText(getToolTip(obj.base));
					return this;
				}
			}

			setToolTipText(null);
			  
		    return this;
		}
		/**
		 * Returns null, meaning no tooltip, when there are no notes or their text is empty;
		 * otherwise the text is wrapped in html tags so Swing renders it as markup.
		 */
		private String getToolTip(SBase base) {
			Notes notes = (Notes)LibSBMLUtil.getNotes(base, new SpecInfo());
			if(notes==null)return null;
			if(notes.getText().equals(""))return null;
			String text = notes.getText();
			return "<html><body>"+text+"</body></html>";
		}
    }
	
	/**
	 * The starting tree is a String-labelled "Layer" root with only the "base" child, and single
	 * selection is enforced so the popup actions see one node.
	 */
	public LayerTreePanel(GMouseInterpreter mouseinterpreter) {
		super();
		this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		this.setCellRenderer(new MyTreeCellRenderer1());
		this.mouseInterpreter = mouseinterpreter;
		
		rootNode = new DefaultMutableTreeNode(LayerTreePanel.LAYER);
		baseNode = new DefaultMutableTreeNode(LayerTreePanel.BASE);
		rootNode.add(baseNode);
		listOfRootNode.addElement(rootNode);
		
		this.putClientProperty("JTree.lineStyle", "Angled");
		
		this.expandRow(0);
		this.setModel(new DefaultTreeModel(rootNode));
		
		this.addMouseListener(new MouseAdapter(){
			// Returns without doing anything when the current model's UI type is 2 or when looking
			// it up throws; otherwise the row under the pointer becomes the selection before the
			// button is checked.
			public void mousePressed(MouseEvent e) {
				try {
				  // no layer menu for UI type 2
				  if(MainWindow.getLastInstance().getCurrentModel().getUIType() == 2){
					  return;
				  }
				}catch(Exception exc){
					return;
				}
				if(getSelectionCount() > 1){
					return;
				}
				else {
					int selRow =  getRowForLocation(e.getX(), e.getY()); 
				    setSelectionRow(selRow);
				}
				
		        // The popup opens only for layer nodes: String-labelled nodes such as "base" and a
		        // root holding the SBModel return early.
		        if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
		           if(getSelectionCount() > 0){
		        	   selectedNode = (DefaultMutableTreeNode)getSelectionPath().getLastPathComponent();
		        	   if(selectedNode.getUserObject() instanceof String){
		        		   return;
		        	   }else if(((MyTreeLeafObject)selectedNode.getUserObject()).obj instanceof SBModel){
		        		   return;
		        	   }else{
		        		   showMenu(e.getX(), e.getY());
		        	   }
		           }       
		        }        
		     }
		});    	
		    	
        TreeModel model = this.getModel();
		DefaultTreeModel treeModel = (DefaultTreeModel)model;
		treeModel.reload();
        
	}

	/**
	 * The menu labels follow the layer's current state, so "Lock" reads "UnLock" for a locked
	 * layer and "Invisible" reads "Visible" for a hidden one; each item toggles the state of
	 * selectedNode.
	 */
	public void showMenu(int x, int y){
	   JPopupMenu popupMenu = new JPopupMenu();
    	JMenuItem lock = new JMenuItem("Lock");
    	   lock.addActionListener(new ActionListener(){
	          public void actionPerformed(ActionEvent e) {
	        	  changeLockSelectedLayers();
	          }
       });
       popupMenu.add(lock);

    	JMenuItem inv = new JMenuItem("Invisible");
    	   inv.addActionListener(new ActionListener(){
	          public void actionPerformed(ActionEvent e) {
	        	  changeVisibleSelectedLayers();
	          }
           });
       popupMenu.add(inv);
       
       JMenuItem mi = new JMenuItem("Delete Layer");
       mi.addActionListener(new ActionListener(){
	          public void actionPerformed(ActionEvent e) {
	        	  LayerTreePanel.this.deleteSelectedLayers();
	          }
       });
       popupMenu.add(mi);    		       
		TreePath p = this.getSelectionPath();	
		Object node = p.getLastPathComponent();
		if(node == this.getModel().getRoot()){
      	  lock.setEnabled(false);
      	  inv.setEnabled(false);
      	  mi.setEnabled(false);
		}
		LayerManager m =(LayerManager)((MyTreeLeafObject)selectedNode.getUserObject()).obj;
		if(m.isLock()){
			lock.setText("UnLock");
		}
		if(!m.isVisible()){
			inv.setText("Visible");
		}
     	   
       popupMenu.show(this, x, y);
	}
	
	/**
	 * The node leaves the tree first, then its LayerManager is removed from the current model's
	 * GStructure.
	 */
	public void deleteSelectedLayers(){
		DefaultTreeModel treeModel = (DefaultTreeModel)getModel();
		treeModel.removeNodeFromParent(selectedNode);
		LayerManager m = (LayerManager)((MyTreeLeafObject)selectedNode.getUserObject()).obj;
		GStructure g = MainWindow.getLastInstance().getCurrentModel().getSBModel().getGStructure();
		g.removeLayer(m);
	}
	/**
	 * After flipping the flag the model is reloaded so the label suffix from toString is redrawn;
	 * reload drops the selection, so the first selected row is saved before it and selected again
	 * after it.
	 */
	public void changeLockSelectedLayers(){
		LayerManager m = (LayerManager)((MyTreeLeafObject)selectedNode.getUserObject()).obj;
		m.setLock(!m.isLock());
		int[] selected = this.getSelectionRows();
		TreeModel model = this.getModel();
		DefaultTreeModel treeModel = (DefaultTreeModel)model;
		treeModel.reload();
		this.setSelectionRow(selected[0]);
		
	}
	/**
	 * Same reload and reselect sequence as the lock toggle, so the "(invisible)" suffix appears or
	 * disappears at once.
	 */
	public void changeVisibleSelectedLayers(){
		LayerManager m = (LayerManager)((MyTreeLeafObject)selectedNode.getUserObject()).obj;
		m.setVisible(!m.isVisible());
		
		int[] selected = this.getSelectionRows();
		TreeModel model = this.getModel();
		DefaultTreeModel treeModel = (DefaultTreeModel)model;
		treeModel.reload();
		this.setSelectionRow(selected[0]);
	}
	
	/**
	 * Children are compared by identity with the given LayerManager, and the loop stops after
	 * removing the first match.
	 */
	public void removeNode(LayerManager removeLayer){
		DefaultTreeModel treeModel = (DefaultTreeModel)getModel();
		int count = rootNode.getChildCount();
		for(int i = 0; i < count; i++){
			DefaultMutableTreeNode n = (DefaultMutableTreeNode)rootNode.getChildAt(i);
			if(((MyTreeLeafObject)n.getUserObject()).obj == removeLayer){
				treeModel.removeNodeFromParent(n);
				break;
			}
		}
	}
	
	/**
	 * The node is inserted at the given child index of the current root; after the reload, row 1,
	 * the first row below the root, is added to the selection and the layer toolbar is enabled.
	 */
	public void addNode(LayerManager newLayer, int index){
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(newLayer.getName());
		MyTreeLeafObject obj = new MyTreeLeafObject(newLayer,newLayer.getName());
		node.setUserObject(obj);
		rootNode.insert(node,index);
		// A root still labelled with the plain String gets a MyTreeLeafObject for the current
		// SBModel, so later lookups in listOfRootNode can match it.
		if(!(rootNode.getUserObject() instanceof MyTreeLeafObject)){
			MyTreeLeafObject obj2 = new MyTreeLeafObject(MainWindow.getLastInstance().getCurrentModel().getSBModel(),LayerTreePanel.LAYER);
			rootNode.setUserObject(obj2);
		}
		
		TreeModel treeModel = this.getModel();
		DefaultTreeModel model = (DefaultTreeModel)treeModel;
		model.reload();
		this.addSelectionRow(1);
		
		MainWindow.getLastInstance().setLayerSymbolToolBarEnable(true);
		
	}
	
	/**
	 * Row r maps to root child r-1 because row 0 is the root; e.g. rows root, "L2", "L1", base
	 * with row 2 selected gives child 1, "L1", which is then looked up by name in listOfLayer.
	 */
	public LayerManager getSelectedLayer(Vector listOfLayer){
		int[] selected = this.getSelectionRows();
		DefaultMutableTreeNode selectedNode;
		try{
			selectedNode = (DefaultMutableTreeNode)rootNode.getChildAt(selected[0]-1);
		}catch(Exception e){
			if(listOfLayer.size()>0){
				for(int i=0;i<listOfLayer.size();i++){
					if(((LayerManager)listOfLayer.get(i)).getId()!=-99){
						return ((LayerManager)listOfLayer.get(i));
					}
				}
			}
			return null;
		}
		// The "base" node and the model root are not layers, so they give null.
		if(selectedNode.getUserObject() instanceof String || ((MyTreeLeafObject)selectedNode.getUserObject()).obj instanceof SBModel){
			return null;
		}
		return LayerManager.getSelectedLayerManager(listOfLayer, ((MyTreeLeafObject)selectedNode.getUserObject()).name);
	}
	
	
	public void setFromListEvent(boolean flg){
		 fromListEvent = flg;
	}
	
	public boolean isFromListEvent(){
		return fromListEvent;
	}

	public void keyPressed(KeyEvent event) {
	}

	/**
	 * Any key release turns off multi-select mode on the mouse interpreter.
	 */
	public void keyReleased(KeyEvent event) {
		mouseInterpreter.setMultiSelectMode(false);
	}

	public void keyTyped(KeyEvent event) {
	}

	public void setPanelLists(SBMLPanelLists sbmlPanelLists) {
		this.sbmlPanelLists = sbmlPanelLists;
	}

	public boolean isEventOnTree(){
		return eventontree;
	}
	
	public void setEventOnTree(boolean flg){
		eventontree = flg;
	}
	
	/**
	 * Builds and shows a root only when none exists for sbModel; an existing root is left as it is
	 * and is not shown by this call.
	 */
	public void createRootNode(GStructure g,SBModel sbModel){
		DefaultMutableTreeNode oldRoot;
		boolean isExist = false;
		for(int i=0; i<listOfRootNode.size(); i++){
			oldRoot = (DefaultMutableTreeNode)listOfRootNode.get(i);
			if(!(oldRoot.getUserObject() instanceof String)){
				if((((MyTreeLeafObject)oldRoot.getUserObject()).obj)==sbModel){
					isExist=true;
					break;
				}
			}
		}
		if(!isExist){
			// With no layers this returns before the root is replaced, registered in
			// listOfRootNode or set as the model. The tree keeps showing its previous model, and a
			// later call for the same model builds the root again.
			if(g.getLayers().size()==0){
				return;
			}
			rootNode = new DefaultMutableTreeNode(LayerTreePanel.LAYER);
			MyTreeLeafObject obj2 = new MyTreeLeafObject(sbModel,LayerTreePanel.LAYER);
			rootNode.setUserObject(obj2);
			
			DefaultMutableTreeNode node;
			// The index is decremented before each get, so with three layers it reads indexes 2,
			// 1, 0 and the last layer in the list ends up as the first child.
			for(int i = g.getLayers().size();i>0;){
				LayerManager m = (LayerManager) g.getLayers().get(--i);
				// "LayerForTag" is never shown as a node; getSystemReservedLayerNames lists it
				// too.
				if(m.getName().equals("LayerForTag")){
					continue;
				}
				node = new DefaultMutableTreeNode(m.getName());
				MyTreeLeafObject obj = new MyTreeLeafObject(m,m.getName());
				node.setUserObject(obj);
				rootNode.add(node);
			}
	
						
			baseNode = new DefaultMutableTreeNode(LayerTreePanel.BASE);
			rootNode.add(baseNode);
			listOfRootNode.addElement(rootNode);
			
			setModel(new DefaultTreeModel(rootNode));
			TreeModel treeModel = this.getModel();
			DefaultTreeModel model = (DefaultTreeModel)treeModel;
			model.reload();
			
			eventontree = true;
			fromListEvent = false;
		}
	}
	
	/**
	 * Shows the root for the current model, reusing the cached one when found; unlike
	 * createRootNode, a newly built root lists layers in list order, index 0 first.
	 */
	public void setTreeNode() {
		if(MainWindow.getLastInstance().getCurrentModel()!=null){
			GStructure g = MainWindow.getLastInstance().getCurrentModel().getSBModel().getGStructure();

			boolean hit = false;
			for(int i=0; i<listOfRootNode.size(); i++){
				DefaultMutableTreeNode oldRoot = (DefaultMutableTreeNode)listOfRootNode.get(i);
				if(!(oldRoot.getUserObject() instanceof String)){
					if((((MyTreeLeafObject)oldRoot.getUserObject()).obj)==MainWindow.getLastInstance().getCurrentModel().getSBModel()){
						rootNode = oldRoot;
						hit = true;
						break;
					}
				}
			}
			if(!hit){
				rootNode = new DefaultMutableTreeNode(LayerTreePanel.LAYER);
				MyTreeLeafObject obj2 = new MyTreeLeafObject(MainWindow.getLastInstance().getCurrentModel().getSBModel(),LayerTreePanel.LAYER);
				rootNode.setUserObject(obj2);
				DefaultMutableTreeNode node;
				for(int i = 0 ; i < g.getLayers().size() ; i++){
					LayerManager m = (LayerManager) g.getLayers().get(i);
					if(m.getName().equals("LayerForTag")){
						continue;
					}
					node = new DefaultMutableTreeNode(m.getName());
					rootNode.add(node);
					MyTreeLeafObject obj = new MyTreeLeafObject(m,m.getName());
					node.setUserObject(obj);
				}
				baseNode = new DefaultMutableTreeNode(LayerTreePanel.BASE);
				rootNode.add(baseNode);
				listOfRootNode.addElement(rootNode);
			}
			this.setModel(new DefaultTreeModel(rootNode));
			TreeModel treeModel = this.getModel();
			DefaultTreeModel model = (DefaultTreeModel)treeModel;
			model.reload();
			
			// Restores the row stored for this root by addSelectedNode.
			if(((MyTreeLeafObject)rootNode.getUserObject()).selectedRow!=-1){
				this.setSelectionRow(((MyTreeLeafObject)rootNode.getUserObject()).selectedRow);
			}
		}else{
			
			// With no current model every cached root is discarded and the tree goes back to the
			// empty "Layer"/"base" state built by the constructor.
			listOfRootNode = new Vector();
			
			rootNode = new DefaultMutableTreeNode(LayerTreePanel.LAYER);
			baseNode = new DefaultMutableTreeNode(LayerTreePanel.BASE);
			rootNode.add(baseNode);
			listOfRootNode.addElement(rootNode);
			
			this.putClientProperty("JTree.lineStyle", "Angled");
			
			this.expandRow(0);
			this.setModel(new DefaultTreeModel(rootNode));
			TreeModel treeModel = this.getModel();
			DefaultTreeModel model = (DefaultTreeModel)treeModel;
			model.reload();
			
		}
			
		eventontree = true;
		fromListEvent = false;
	}
	
	/**
	 * Remembers the first selected row on the current root so setTreeNode can select it again when
	 * this model is shown later.
	 */
	public void addSelectedNode(){
		int[] selected = this.getSelectionRows();
		if(selected == null){
			return;
		}
		// The catch swallows the ClassCastException thrown while the root's user object is still
		// the String label, so nothing is stored then.
		try{			
			((MyTreeLeafObject)rootNode.getUserObject()).selectedRow = selected[0];
		}catch(Exception e){
		}
	}	

	// takes a TreePath and returns an Array with node data
	// of the form  
	// [ nodetype, nodeidx-in-list,offsetidx,totalcount ]
	// offsetidx is index of start line of the nodetype (SPECIES etc.)
	// totalcount is the total amount of nodes in the nodetype
	// ie. nodeidx = noderow-offsetidx-1
	public Vector getSelectedNode(TreePath path) {
		// The type is the label of the path's parent node; an empty vector comes back for paths
		// shorter than two or for a parent that is not one of the three category labels. E.g.
		// category row 4 and node row 7 give index 2.
		Vector rtnval = new Vector();
		
		int pathnum = path.getPathCount();
		if(pathnum < 2)return rtnval;
		String type = path.getPathComponent(pathnum-2).toString();
		if(type == null)return rtnval;
		
		Object node =  path.getLastPathComponent();
		String nodename = node.toString(); 
		int noderow = this.getRowForPath(path);
		int titlerow = 0;
		int totalcount = 0;
		
		if( type.compareTo(LayerTreePanel.SPECIES) == 0){
			titlerow = this.getRowForPath(speciesPath);
			totalcount = speciesNode.getChildCount();
		}else if(type.compareTo(LayerTreePanel.COMPARTMENT) == 0){
			titlerow = this.getRowForPath(compartmentPath);
			totalcount = compartmentNode.getChildCount();
		}else if(type.compareTo(LayerTreePanel.REACTION) == 0){
			titlerow = this.getRowForPath(reactionPath);
			totalcount = reactionNode.getChildCount();
		}else{
			return rtnval;
		}
		rtnval.add(type);
		rtnval.add(new Integer(noderow-titlerow-1));
		rtnval.add(new Integer(titlerow));
		rtnval.add(new Integer(totalcount));
		
		return rtnval;
	}
	/**
	 * return the unchangeable layer names 
	 */
	public static final Vector getSystemReservedLayerNames(){
		// These six names are used by the tree for its own nodes or skipped when it builds them.
		Vector rtn = new Vector();
		rtn.add(LayerTreePanel.LAYER);
		rtn.add(LayerTreePanel.COMPARTMENT);
		rtn.add(LayerTreePanel.SPECIES);
		rtn.add(LayerTreePanel.REACTION);
		rtn.add(LayerTreePanel.BASE);
		rtn.add("LayerForTag");
		return rtn;
	}
}
