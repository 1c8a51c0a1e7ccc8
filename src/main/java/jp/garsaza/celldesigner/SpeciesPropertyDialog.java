/*
 * Base class for dialogs that edit a species alias's property. setTarget gives the subclass a deep
 * copy of the alias's current property through setSpeciesProperty, and keeps the alias only if the
 * subclass accepts it. notifyApply sends the edited property, and an optional auto tag, to the
 * model inside one event group. First, if several aliases share the species, it asks whether to
 * change all of them. show centres the dialog on its owner the first time only.
 */
package jp.garsaza.celldesigner;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import jp.garsaza.celldesigner.sbmlExtension.SameIDAutoTag;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.Species;

/**
 * 表すべきinterfaceは、SpeciesAliasPropertyが変更されたときのObserverに過ぎないが
 * 互換性の問題から、いったんobserverと同じになるようにする
 */
public abstract class SpeciesPropertyDialog extends JDialog{
	
	/**
	 * These scope codes are passed to the model. CHANGE_ALL means the user answered Yes,
	 * CHANGE_ONE_IN_ALL means No, and CHANGE_ONE means only one alias refers to the species.
	 */
	public final static int CHANGE_ALL = 1;
	public final static int CHANGE_ONE_IN_ALL = 2;
	public final static int CHANGE_ONE = 3;
	JFrame				owner;
	SBModel				sbmodel;

	private boolean isFirstShowing = true;
	
	/**
	 * 現在編集中のspecies
	 */
	private SpeciesAlias showingSpecieAlias = null;
	
	public SpeciesPropertyDialog(JFrame owner, SBModel sbmodel){
		super(owner);
		this.owner = owner;
		this.sbmodel = sbmodel;
	}
	/**
	 * show and notifyApply read owner and sbmodel, so call this only once the dialog will not be
	 * used again.
	 */
	public void releaseAll(){
		sbmodel = null;
		owner = null;
	}
	
	/**
	 * 初回表示時のみ親ウィンドウの中央に配置する
	 */
	public void show(){
		
		if(isFirstShowing){
			Point p = owner.getLocation();
			Dimension he = owner.getSize();
			Dimension me = getSize();
			// For example, an owner at (100,50) sized 800x600 and a 400x300 dialog give (300,200).
			// A result below zero is clamped to the screen edge.
			int x = p.x + (he.width - me.width) / 2;
			int y = p.y + (he.height- me.height)/ 2;
			if(x < 0) x = 0;
			if(y < 0) y = 0;
			setLocation(x,y);
			isFirstShowing = false;
		}
		
		super.show();
	}
	/**
	 * 指定されたaliasのSpeciesPropertyを
	 * 表示させるように準備する
	 * 設定できた場合はtrueを返す
	 */
	public boolean setTarget(SpeciesAlias alias){
		//？動いている最中にspeciesPropertyが変えられてしまうとこっちが困っちゃう
		// だから、deepCloneを送る
		SpeciesShape shape = (SpeciesShape)alias.getGFramedShape();
		// Working on a copy means edits in the dialog do not touch the alias's shape until
		// notifyApply sends them to the model.
		SpeciesProperty property = ((SpeciesProperty)shape.getProperty()).deepClone();
		
		boolean isValid = setSpeciesProperty(property);
		if(isValid){
			showingSpecieAlias = alias;
		}
		else{
			showingSpecieAlias = null;
		}
		return isValid;
	}
	
	abstract public boolean setSpeciesProperty(SpeciesProperty property);
	abstract public void updateDialog();
	
	
	/**
	 * 編集中の物がもし遺伝子で、遺伝子パネルを表示しているようであれば
	 * これを呼んでもらうことにより、isSameであることを示さないといけない
	 * @param newProperty
	 * @return trueなら成功, falseなら通知しなかった
	 * 
	 */
	public boolean notifyApply(SpeciesProperty newProperty, SameIDAutoTag newautotag){

		if(showingSpecieAlias == null){
			JOptionPane.showMessageDialog(this, "showingSpecieAlias is null", "Error", JOptionPane.WARNING_MESSAGE);
			// The warning paths still return true. Only cancelling the same-species question
			// returns false.
			return true;
		}
		Species species = showingSpecieAlias.getOriginalSpecies();
		if(species == null){
			JOptionPane.showMessageDialog(this, "original species of alias is null", "Error", JOptionPane.WARNING_MESSAGE);
			return true;
		}
		

		int flag = SpeciesPropertyDialog.CHANGE_ONE;
		

		 // プロパティを変更しようとしている化学種が同じかどうか
		SpeciesAnnotation sExt = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(species, null
				);
		// The question is asked only when more than one alias refers to this species; otherwise
		// only this alias is changed.
		if(sExt.getReferingAliases().size() > 1){
			String title = "The same species exists.";
			Object msg = "Do you want to reflect the change to all the same species in this model?";
			int ans = JOptionPane.showConfirmDialog(this,msg, 
					title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null
					);
			if(ans == JOptionPane.CANCEL_OPTION){
				return false;
			}
			else{
				if(ans == JOptionPane.YES_OPTION){
					flag = SpeciesPropertyDialog.CHANGE_ALL;
				}
				if(ans == JOptionPane.NO_OPTION){
					flag = SpeciesPropertyDialog.CHANGE_ONE_IN_ALL;
				}
			}
		}
		
		try{
			// The changes are bracketed by eventGroupBegan and eventGroupEnded. The finally block
			// closes the group even if a change throws.
			sbmodel.eventGroupBegan(null);
			
			sbmodel.changeSpeciesAliasStructuralStateAngle(showingSpecieAlias, newProperty, flag);
			
			// speciesも実際にかえる
			sbmodel.changeSpeciesProperty(showingSpecieAlias, newProperty, flag );
			

			if(newautotag != null){
				sbmodel.changeSpeciesAutoTagAngle(showingSpecieAlias, newautotag,flag);		
				try{
					// After an auto-tag change, the model rechecks which same-ID tags must be
					// painted and repaints the visible logical area.
					sbmodel.getGStructure().reconfirmSameIDAutoTagNeedToPaint();
					sbmodel.getSbframe().repaintLogicalArea(sbmodel.getSbframe().getLogicalViewArea()  );
				}
				catch(Exception efg){
				}
			}
		}
		catch(Exception ef){
		}
		finally{
			sbmodel.eventGroupEnded(null);
		}
			return true;
	}
	/**
	 * 抽象クラスのメンバ変数は完全に同じにしたい
	 * @return
	 */
	protected SpeciesAlias getShowingSpecieAlias(){
		return showingSpecieAlias;
	}
}
