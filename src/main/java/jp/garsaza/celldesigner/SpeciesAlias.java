package jp.garsaza.celldesigner;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jp.caldatra.graphics.draw.GAtom;
import jp.caldatra.graphics.draw.GDefaultSizeGiven;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.RNA;
import jp.garsaza.celldesigner.sbmlExtension.SBaseReferrer;

import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Species;
import org.w3c.dom.Element;

/**
 * Species alias.
 * SpeciesAliasであることを示す
 * 	Protein X, Gene X and so on
 */
public interface SpeciesAlias extends GAtom, GDefaultSizeGiven, SBaseReferrer {
	/**
	 * Fields in an interface are implicitly public static final, so these are shared string
	 * constants, as in the activity="active" example of readDOMTree.
	 */
	public final String ACTIVITY_INACTIVE = "inactive";
	public final String ACTIVITY_ACTIVE = "active";
	public final String ACTIVITY_ACTIVITY = "activity";
	public final String BOUNDS = "bounds";
	
	public static final String VIEW = "view";
	public static final String BRIEFVIEW = "briefView";
	public static final String USUALVIEW = "usualView";
	
	/**
	 * Public like the other fields even without the modifier, because interface fields are always
	 * public static final.
	 */
	static final String TagDirect = "TagDirect";
	
	/**
	 * 編集などを行う場合に前後での対応付けに使うのに使うインデックス
	 * @param index
	 */
	public void setPrevSpeciesIndex(int index);
	/**
	 * 編集などを行う場合に前後での対応付けに使うのに使うインデックス
	 */
	public int getPrevSpeciesIndex();
	
	/**
	 * The original species
	 * The parameter is set, when the species is created
	 * @param species
	 */
	public void setOriginalSpecies(Species species);
	
	/**
	 * The original species
	 * @return
	 */
	public Species getOriginalSpecies();
	
	/**
	 * The historical species
	 * The parameter is set, when readDom is created.
	 * afterReadDOMTree will call to set in getOriginalSpecies()
	 * @param species
	 */
	public void setHistoricalSpecies(Species species);
	
	/**
	 * The historical species
	 * @return
	 */
	public Species getHistoricalSpecies();
	
	/**
	 * 表示の際に白黒表示にするか否かを設定する
	 * たとえば抑制された時などに白黒で表示するようにする
	 * @param ac
	 */
	public void setActive(boolean ac);
	/**
	 * Reports the state given to setActive. false means the alias is drawn in black and white.
	 */
	public boolean isActive();
	
	/**
	 * Set the inner ID, for server side programming. 
	 * @param id Inner ID name
	 */
	public void setInnerId(String id);
	
	/**
	 * Get the inner ID, for server side programming. 
	 * @return Inner ID name
	 */
	public String getInnerId();
	
	/**
	 * Duplicate the SpeciesAlias. 
	 * @return Duplicated SpeciesAlias
	 */
	public SpeciesAlias duplicate();
	
	/**
	 *単数
	 * 一つだけのタンパク質が存在する場合はtrueで返す
	 * ノードは含まない
	 * @return trueは単数, falseは複数
	 */
	public boolean isMonoProtein();
	
	/**
	 * 指定したSpeciesAliasに含まれるタンパク質のリストを返す
	 * @return ProteinID-ProteinName
	 * @exception Exception
	 */
	public Vector getInnerProteinRefs() throws Exception;
	
	/**
	 * ProteinのIDを変換する
	 * @param oldRef
     * @param newRef
	*/
	public void replaceInnerProteinRef(Protein oldRef, Protein newRef)
	throws Exception;
	
	/**
	 * 単数
	 * 一つだけの遺伝子が存在する場合はtrueで返す
	 * ノードは含まない
	 * @return trueは単数, falseは複数
	 */
	public boolean isMonoGene();
	
	/**
	 * 指定したSpeciesAliasに含まれるgenesのリストを返す
	 * @exception Exception
	 */
	public Vector getInnerGeneRefs() throws Exception;
	
	/**
	 * GeneのIDを変換する
	 * @param oldRef
     * @param newRef
	*/
	public void replaceInnerGeneRef(Gene oldRef, Gene newRef)
	throws Exception;
	
	/**
	 *単数
	 * 一つだけのRNAが存在する場合はtrueで返す
	 * ノードは含まない
	 * @return trueは単数, falseは複数
	 */
	public boolean isMonoRNA();
	
	/**
	 * 指定したSpeciesAliasに含まれるRNAのリストを返す
	 * @exception Exception
	 */
	public Vector getInnerRNARefs() throws Exception;
	
	/**
	 * RNAのIDを変換する
	 * @param oldRef
     * @param newRef
	*/
	public void replaceInnerRNARef(RNA oldRef, RNA newRef)
	throws Exception;
	
	
	/**
	 * 単数
	 * 一つだけのAntiSenseRNAが存在する場合はtrueで返す
	 * ノードは含まない
	 * @return trueは単数, falseは複数
	 */
	public boolean isMonoAntiSenseRNA();
	
	
	/**
	 * 指定したSpeciesAliasに含まれるAntiSenseRNAのリストを返す
	 * @exception Exception
	 */
	public Vector getInnerAntiSenseRNARefs() throws Exception;
	
	/**
	 * AntiSenseRNAのIDを変換する
	 * @param oldRef
     * @param newRef
	*/
	public void replaceInnerAntiSenseRNARef(AntiSenseRNA oldRef, AntiSenseRNA newRef)
	throws Exception;
	
	
	public boolean isIncludedInComplex();
	
	
	/**
	 * read DOM tree.
	 * 
	 * 反映すべきDOMは次のようなタグである
	 * <speciesAlias id="Alias1_AlphaComp2" species="Alpha" compartmentAlias="AlphaCompartment" complexSpeciesAlias="ComplexAlias2" activity="active">
     * <activity>active</activity>
	 */
	public void readDOMTree(SBModel sbmodel,
							Element elem,
							Model sbmlMod,
							ListOf sbmlComps,
							ListOf sbmlSps, 
							ListOf sbmlRxns,
							ListOf sbmlParas,
							Vector messages)
;	
	/**
	 * 指定されたlayerTextを含める
	 * するとlayerTextはremoveなどしない限り、自分が変更になったときにinnerIdが変更になる
	 */
	public void addLayerText(LayerSpeciesAlias layerText);
	/**
	 * 指定されたlayerAliasIdTextを指定Listから除外する
	 * @param layerAliasIdText
	 */
	public void removeLayerText(LayerSpeciesAlias layerAliasIdText);
	/**
	 * 自分のinnerIdidが変更になったことを示す
	 */
	public void updateLayerText();
	
	
	
	/**
	 * 一時的に元データからnoteを切り離して、文字列だけにして保管したいときに使う
	 * @param tempNotesStr
	 */
	public void setTempNotesStr(String tempNotesStr);
	
	/**
	 * Returns the string last stored with setTempNotesStr.
	 */
	public String getTempNotesStr();
	
	
	/**
	 * 紙の枚数などを入れるボックス
	 * @param box
	 */
	public void setInfoBox(InformationBox box);
	/**
	 * 紙の枚数などを入れるボックス
	 */
	public InformationBox getInfoBox();
	
	
	/**
	 * 自分から、指定されたangleに開いた半直線と、自分のオブジェクトの交点を返す
	 * @param angle
	 * @return
	 */
	public Point2D.Double getInfoBoxCenterPointByAngle(double angle);
	
	
	/**
	 * 指定されたboxの中心座標を基準とし、
	 * 描くべきinfoboxの左上から書かなければならない点を返す
	 */
	public Point2D.Double recalInfoBoxDisplayPostion(Point2D.Double infoboxCenterPoint);
	
	/**
	 * 化学種シンボルを返す
	 */
	public SpeciesSymbol getSpeciesSymbol();
	
	/**
	 * Boundsでは表しきれないときに
	 */
	public Rectangle2D.Double getMaxRepaintBounds();
	
	/**
	 * SBGNのPhenotypeかを帰す
	 * @return 
	 */
	public boolean isPhenotype();
}
