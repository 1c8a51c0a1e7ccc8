/*
 * Wraps a libSBML Species as the plugin-side record of an antisense RNA, keeping its extension id,
 * name, type and list of modification regions in plain fields beside the wrapped object. One
 * constructor takes a freshly numbered id from the current model through the main window; the
 * other takes the id from the caller. The region methods treat a null list as empty: adding
 * creates the list, while removal, lookup and counting return quietly, with null or zero where a
 * value is expected.
 */
package jp.garsaza.celldesigner.plugin;

import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModel;

import org.sbml.libsbml.Species;

public class PluginAntiSenseRNA extends PluginSBase {
  private String extensionId;
  private String type;
  private String name;
  private PluginListOf listOfPluginRegion;
  
  /**
   * 新しくインスタンスを生成する。この場合には
   * 現在のモデルで新しく採番したIDを使用する。
   *
   */
  protected PluginAntiSenseRNA() {
  	
  	// The wrapped Species gets no id in this constructor; the antisense RNA id is kept only in
  	// extensionId.
  	this.sbase = new Species(LibSBMLUtil.getCurrentSBMLNamespaces());
    // Needs a main window with an open current model, since none of the links in this call chain
    // are checked for null.
    SBModel model = MainWindow.getLastInstance().getCurrentModel().getSBModel();
    this.extensionId = model.createNewAntiSenseRNAId();

    this.listOfPluginRegion = new PluginListOf();
  	
  }
  
  /**
   * 指定されたIDでAntisenseRNAを生成する。
   * ＡｓＩＤの自動採番の時以外に使用される。
   * 
   * @param extensionId
   */
  protected PluginAntiSenseRNA(String extensionId) {
  	this.sbase = new Species(LibSBMLUtil.getCurrentSBMLNamespaces());

  	this.extensionId = extensionId;
    this.listOfPluginRegion = new PluginListOf();
  }
  
  /**
   * Copies name, notes, type and annotation from another instance; the extension id and the region
   * list stay as they are.
   */
  public void update(PluginAntiSenseRNA rna) {
  	setName(rna.getName());
  	setNotes(rna.getNotes());
  	setType(rna.getType());
  	setAnnotation(rna.getAnnotation());
  }

  public String getExtensionId() {
	return extensionId;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * @return type を取得します。
   */
  public String getType() {
    return type;
  }

  /**
   * @param type を設定します。
   */
  public void setType(String type) {
    this.type = type;
  }

  /**
   * @return listOfPluginRegion を取得します。
   */
  public PluginListOf getListOfPluginRegion() {
    return listOfPluginRegion;
  }

  /**
   * @param listOfPluginRegion listOfPluginRegion を設定します。
   */
  public void setListOfPluginRegion(PluginListOf listOfPluginRegion) {
    this.listOfPluginRegion = listOfPluginRegion;
  }
  
  public void addPluginModificationRegion(PluginModificationRegion residue) {
    if(listOfPluginRegion == null) {
      listOfPluginRegion = new PluginListOf();
    }
    listOfPluginRegion.append(residue);  	
  }
  
  public void removePluginModificationRegion(PluginModificationRegion residue) {
    if(listOfPluginRegion == null) {
      return;
    }
    if(residue == null) {
      return;
    }
    listOfPluginRegion.remove(residue);
  }

  public void removePluginModificationRegion(int index) {
    if(listOfPluginRegion == null) {
      return;
    }
    // Out-of-range indexes, for example 3 on a list of size 3, are ignored instead of being passed
    // to the list.
    if(index < 0 || index >= listOfPluginRegion.size()) {
      return;
    }
    listOfPluginRegion.remove(index);
  }
  
  public PluginModificationRegion getPluginModificationRegion(int index) {
    PluginModificationRegion region = null;
    if(listOfPluginRegion == null) {
      return region;
    }
    if(index < 0 || index >= listOfPluginRegion.size()) {
      return region;
    }

    // The cast needs every entry to be a PluginModificationRegion, so a list installed through
    // setListOfPluginRegion must hold only those.
    region = (PluginModificationRegion) listOfPluginRegion.get(index);
    return region; 
  }

  public int getNumRegions() {
    int result = 0;
    if(listOfPluginRegion == null) {
      return result; 
    }
    result = listOfPluginRegion.size();
    return result; 
  }  
  
}
