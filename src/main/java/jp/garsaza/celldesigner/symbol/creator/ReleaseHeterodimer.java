/*
 * Releases the members of a complex. Each species alias held by the complex's property is
 * duplicated, pushed outward from the complex's center, and collected into one result.
 * isSelectable admits only aliases drawn with a ComplexSpeciesShape, which doCreate relies on when
 * it casts the shape and property. If a control panel window is open, the user must confirm and
 * that window is removed first.
 */
package jp.garsaza.celldesigner.symbol.creator;

import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.JOptionPane;

import jp.caldatra.graphics.draw.GCreater;
import jp.caldatra.graphics.draw.GCreaterResult;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GFramedShape;
import jp.garsaza.celldesigner.ComplexSpeciesProperty;
import jp.garsaza.celldesigner.ComplexSpeciesShape;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesSymbolCreater;

/**
 * 複合体種の内包種の一括生成．         <br><br>
 *
 * <h3>概要</h3>
 *
 * 指定した複合体の内包種を複製して取り出す．        <br>
 *
 */
public class ReleaseHeterodimer implements SBSymbol, SpeciesSymbolCreater, GCreater {

	/** このクラスのシンボル名 */
	public static final String CODENAME = "RELEASE_HETEROMULTIMER";

	/**
	 * このクラスのシンボル識別名を取得するメソッド．                                   <br><br>
     *
     * @return  シンボル識別名(String型)
	 */
	public String getCode() {
		return ReleaseHeterodimer.CODENAME;
	}

	/**
	 * 指定されたグラフ部品が選択可能（複合体種）かを返すメソッド．	<br><br>
	 *
	 * @param elem グラフ部品を表す{@link GElement}インタフェース
	 * @return true 可能，false 不可能
	 */
	public boolean isSelectable( GElement elem ) {

		if( elem instanceof SpeciesAlias ){
			GFramedShape shape = ((SpeciesAlias)elem).getGFramedShape();
			if( shape instanceof ComplexSpeciesShape ){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}


	/**
	 * 複合種の内包種を複製して生成するメソッド．                                 <br><br>
	 *
	 * @param selected 指定された種を表す{@link GElement}オブジェクト
	 * @return 生成されたグラフ要素を表す{@link GCreaterResult}オブジェクト
	 */
	public GCreaterResult doCreate( GElement selected ) {

        if (MainWindow.getLastInstance() != null) {
            if (MainWindow.getLastInstance().getTargetControlPanelWindow() != null) {
                int result = JOptionPane.showConfirmDialog(null,"It becomes impossible to take ControlPanel and adjustment. Is it all right?");
                // Any answer other than Yes returns a finished, empty result.
                if(result != 0){
                    GCreaterResult rslt = new GCreaterResult();
                    rslt.setEndOfCreation(true);
                    return rslt;
                }
                else{
	                MainWindow win = MainWindow.getLastInstance();
	                win.removeListOfCP(win.getTargetControlPanelWindow());
                }
            }
        }

		GCreaterResult rslt = new GCreaterResult();

		SpeciesAlias complexAlias = (SpeciesAlias) selected;
		ComplexSpeciesShape complex = (ComplexSpeciesShape)complexAlias.getGFramedShape();
		// The member aliases come from the complex's property; an empty list yields a result with
		// no new aliases.
		Vector innerAliases = ((ComplexSpeciesProperty)complex.getProperty()).getSpeciesAliases();

		//内包複合体による内部の種を生成
		Point2D.Double complexCenter = complexAlias.targetPoint();
		for( int i = 0; i < innerAliases.size(); i++ ){
			SpeciesAlias alias = (SpeciesAlias)innerAliases.elementAt(i);

			SpeciesAlias alias2 = alias.duplicate();
			// Each copy records the species it was duplicated from as its historical species.
			alias2.setHistoricalSpecies(alias2.getOriginalSpecies());

			// 複合体の中心から離れる向きにずらす
			Point2D.Double innerCenter = alias2.targetPoint();
			Point2D.Double innerPosition = alias2.getFramePosition();
			// Each copy moves by half the offset of its center from the complex center. For
			// example, a complex center of (200, 200) and a member center of (180, 210) move the
			// frame by (-10, +5).
			alias2.setFramePosition(innerPosition.x + (innerCenter.x - complexCenter.x) * 0.5, innerPosition.y + (innerCenter.y - complexCenter.y) * 0.5);
			alias2.update();

			rslt.add( alias2 );
		}

		rslt.remove(selected);
		rslt.setEndOfCreation( true );
		return rslt;
	}

	/**
	 * なんもしないメソッド．                               <br><br>
	 *
	 * @return null
	 */
	public GCreaterResult interrupt() {
		return null;
	}

}
