/*
 * Adds a tag to one selected species alias in a single doCreate call. The tag's size comes from
 * the TAG symbol's default size, and it is placed 50 units from the species on a side chosen from
 * posinfTargetTmp. A TAG_LINE link then joins tag and species. The result holds the tag and the
 * link and always ends creation. A declined confirmation, an unknown direction or a missing line
 * symbol instead returns an empty result flagged as an error. Each placement branch overwrites
 * posinfTargetTmp with the tag-side link position, and the next call reads that value to choose
 * its direction.
 */
package jp.garsaza.celldesigner.symbol.creator;

import java.awt.geom.Rectangle2D;

import javax.swing.JOptionPane;

import jp.caldatra.graphics.draw.GCreater;
import jp.caldatra.graphics.draw.GCreaterResult;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GFramedShape;
import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.garsaza.celldesigner.ComplexSpeciesShape;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MonoSpeciesProperty;
import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.ReactionSymbolCreater;
import jp.garsaza.celldesigner.SBFactory;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionLink;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerTagFreeLineSymbol;
import jp.garsaza.celldesigner.layer.symbol.species.LayerMonoSpeciesShape;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesSymbol;
import jp.garsaza.celldesigner.layer.symbol.species.LayerTagSymbol;
import jp.garsaza.celldesigner.symbol.species.AntiSenseRNA;
import jp.garsaza.celldesigner.symbol.species.Degraded;
import jp.garsaza.celldesigner.symbol.species.Ion;
import jp.garsaza.celldesigner.symbol.species.RNA;
import jp.garsaza.celldesigner.symbol.species.Receptor;
import jp.garsaza.celldesigner.symbol.species.Truncated;

//LayerTag作成クラス
//
//MainWindowでLayerTagを作成する際に呼ばれる

public class CreateLayerTagWithLine implements SBSymbol, ReactionSymbolCreater, GCreater
{

	public static final String CODENAME = "AUTO_CREATE_TAG";
	/**
	 * Layer id given to both the created tag and its link.
	 */
	public static final int LayerTag = -99;
	public static final String LayerForTag = "LayerForTag";

	//	1つ選択してから、LayerTagが追加されるまでのマージン
	private static final double marginFromSelectToTag = 50;

    //	To タグ側
    //	TAGとAliasの接続位置は選択したAlias位置とH/V逆にします。
    private GLinkPositionInfo posinfTargetTmp = new GLinkPositionInfo(4, 0);
    public GLinkPositionInfo getPosinfTargetTmp() {
        return this.posinfTargetTmp;
    }
    /**
     * Setting this before doCreate chooses the tag's side through getTagdirection. A null value
     * means RIGHT.
     */
    public void setPosinfTargetTmp(GLinkPositionInfo posinfTargetTmp) {
        this.posinfTargetTmp = posinfTargetTmp;
    }

	//	・------------------------------------------------------------	getCode
	public String getCode()
	{ return CODENAME; }

	/**
	 * Any species alias qualifies, mono or complex. Null and all other elements are rejected.
	 */
	public boolean isSelectable(GElement elem)
	{
		if( elem == null )
			return false;
		else if( elem instanceof SpeciesAlias )
			return true;
		else
			return false;
		}

	//	The selected element must be a SpeciesAlias.
	public GCreaterResult doCreate(GElement ge)
	{
		try
		{
			// Declining the dialog throws, which the outer catch turns into an error result.
			if((MainWindow.getLastInstance() !=null)&&(MainWindow.getLastInstance().getTargetControlPanelWindow()!=null)){
		    	int result = JOptionPane.showConfirmDialog(null,
		    	        "It becomes impossible to take ControlPanel and adjustment. Is it all right?");
		    	if(result==0){
		        	MainWindow win = MainWindow.getLastInstance();
					win.removeListOfCP(win.getTargetControlPanelWindow());
		    	}else{
		    		throw new Exception();
		    		}
				}
			SpeciesAlias selected = (SpeciesAlias)ge;
			MonoSpeciesProperty mselectedProperty = null;
			// The name comes from the mono or complex shape's property. For any other shape the
			// alias name is used instead, so a property named X gives the tag name "X_tag".
			GFramedShape gfshp = selected.getGFramedShape();
			if (gfshp instanceof MonoSpeciesShape) {
				mselectedProperty = (MonoSpeciesProperty)((MonoSpeciesShape)gfshp).getProperty();
			}else if (gfshp instanceof ComplexSpeciesShape) {
				mselectedProperty  = (MonoSpeciesProperty)((ComplexSpeciesShape)gfshp).getProperty();
			}

			// allocate new TAG
			String name = selected.getName()+"_tag";
			if(mselectedProperty != null) name = mselectedProperty.getName()+"_tag";
			LayerMonoSpeciesShape mono = new LayerMonoSpeciesShape("TAG");
			LayerSpeciesAlias tag = new LayerSpeciesAlias();
			tag.setGFramedShape(mono);

			LayerSpeciesSymbol briefSymbol = (LayerSpeciesSymbol) SBFactory.createSymbol("TAG");
			// For UP and DOWN the default width and height are swapped, so an 80 by 30 default
			// becomes a 30 by 80 frame.
			double frameWidth = briefSymbol.defaultSize().width;
		    double frameHeight = briefSymbol.defaultSize().height;
		    
			String tagdirect = getTagdirection();
			if(tagdirect.equals("UP")||tagdirect.equals("DOWN")) {
				double tmp = frameWidth;
				frameWidth =frameHeight;
				frameHeight = tmp;
			}

			//selected's point
			Rectangle2D.Double selectedBound = selected.getFrameBounds();
			double frameStartX = 0;
			double frameStartY = 0;
			GLinkPositionInfo linkPosition = new GLinkPositionInfo(4, 0);

			// For mono shapes the symbol bounds replace the frame size. An Ion's width becomes the
			// frame width minus the frame's smaller side plus the symbol width. Degraded adds 10
			// to both dimensions.
			double selectedSpeciesWidth = selected.getFrameBounds().getWidth();
			double selectedSpeciesHeigth = selected.getFrameBounds().getHeight();
			//イオンと縮小を考慮
			if(	selected.getGFramedShape() instanceof MonoSpeciesShape ){
				double speciesWidth =
					((MonoSpeciesShape)selected.getGFramedShape()).getSpeciesSymbol().getSymbolBounds().getWidth();
				double speciesHeight =
					((MonoSpeciesShape)selected.getGFramedShape()).getSpeciesSymbol().getSymbolBounds().getHeight();
				double ionFrameWidth = selectedSpeciesWidth < selectedSpeciesHeigth ? selectedSpeciesWidth:selectedSpeciesHeigth ;

				selectedSpeciesWidth = speciesWidth;
				selectedSpeciesHeigth = speciesHeight;
				if( ((MonoSpeciesShape)selected.getGFramedShape()).getSpeciesSymbol() instanceof Ion){
					selectedSpeciesWidth = selected.getFrameBounds().getWidth() - ionFrameWidth + speciesWidth;
				}
				if( ((MonoSpeciesShape)selected.getGFramedShape()).getSpeciesSymbol() instanceof Degraded){
					selectedSpeciesWidth = selected.getFrameBounds().getWidth() - ionFrameWidth + speciesWidth + 10;
					selectedSpeciesHeigth = speciesHeight + 10;
					
				}
			}
			
			if (tagdirect.equals("UP")){
				// UP centres the tag horizontally and starts it at frame y plus species height
				// plus the 50-unit margin.
				frameStartX = selectedBound.getX() + selectedSpeciesWidth * 0.5 - frameWidth/2;
				frameStartY = selectedBound.getY() + selectedSpeciesHeigth + marginFromSelectToTag;
				// For a complex shape the cast throws, and the empty catch keeps the centred
				// value.
				try{
					if(((MonoSpeciesShape)gfshp).getSpeciesSymbol() instanceof Truncated){
						// For Truncated, the tag centre is two thirds of the point 0.8 across the
						// species plus one third of the left edge. With x=0 and width 90 this
						// gives 72*2/3 = 48, before subtracting half the tag width.
						frameStartX = (selectedBound.getX() + selectedSpeciesWidth * 0.8)*0.666666666666666 + selectedBound.getX() * 0.333333333333333 - frameWidth/2;
					}else if(((MonoSpeciesShape)gfshp).getSpeciesSymbol() instanceof RNA){
						if(((MonoSpeciesShape)gfshp).getSpeciesSymbol() instanceof AntiSenseRNA){
							// For RNA the tag is centred on the width minus the height.
							// AntiSenseRNA shifts it right by the height, so with width 100 and
							// height 20 the centre sits at 60 instead of 40.
							frameStartX = selectedBound.getX() + selectedSpeciesHeigth + (selectedSpeciesWidth - selectedSpeciesHeigth)/2 - frameWidth/2;
						}else{
							frameStartX = selectedBound.getX() + (selectedSpeciesWidth - selectedSpeciesHeigth)/2 - frameWidth/2;
						}
					}
				}catch(Exception e){}
				// linkPosition is the attachment point on the species and posinfTargetTmp the one
				// on the tag. Each branch pairs opposite positions.
				linkPosition = new GLinkPositionInfo(8, 0);
				posinfTargetTmp = new GLinkPositionInfo(0, 0);

			}else if (tagdirect.equals("DOWN")){
				frameStartX = selectedBound.getX() + selectedSpeciesWidth * 0.5 - frameWidth/2;
				// DOWN sets the tag's frame y to the species frame y minus the margin and the tag
				// height. The RNA offsets are swapped compared with UP.
				frameStartY = selectedBound.getY() - marginFromSelectToTag - frameHeight;
				try{
					if(((MonoSpeciesShape)gfshp).getSpeciesSymbol() instanceof RNA){
						if(((MonoSpeciesShape)gfshp).getSpeciesSymbol() instanceof AntiSenseRNA){
							frameStartX = selectedBound.getX() + (selectedSpeciesWidth - selectedSpeciesHeigth)/2 - frameWidth/2;
						}else{
							frameStartX = selectedBound.getX() + selectedSpeciesHeigth + (selectedSpeciesWidth - selectedSpeciesHeigth)/2 - frameWidth/2;
						}
					}
				}catch(Exception e){}
				linkPosition =  new GLinkPositionInfo(0, 0);
				posinfTargetTmp = new GLinkPositionInfo(8, 0);

			}else if(tagdirect.equals("RIGHT")){
				// RIGHT puts the tag left of the species and centres it vertically. Receptor
				// centres it at 0.4 of the height instead.
				frameStartX = selectedBound.getX()-marginFromSelectToTag - frameWidth;
				frameStartY = selectedBound.getY() + selectedSpeciesHeigth * 0.5 - frameHeight / 2;
				try{
					if(((MonoSpeciesShape)gfshp).getSpeciesSymbol() instanceof Receptor){
						frameStartY = selectedBound.getY() + selectedSpeciesHeigth * 0.4 - frameHeight/2;
					}
				}catch(Exception e){}
				linkPosition = new GLinkPositionInfo(12, 0);
				posinfTargetTmp = new GLinkPositionInfo(4, 0);

			}else if(tagdirect.equals("LEFT")){
				// LEFT puts the tag right of the species width. Receptor and Truncated shift the
				// vertical centre to 0.4 and 0.6 of the height.
				frameStartX = selectedBound.getX()+selectedSpeciesWidth+marginFromSelectToTag;
				frameStartY = selectedBound.getY() + selectedSpeciesHeigth * 0.5 - frameHeight / 2;
				try{
					if(((MonoSpeciesShape)gfshp).getSpeciesSymbol() instanceof Receptor){
						frameStartY = selectedBound.getY() + selectedSpeciesHeigth * 0.4 - frameHeight/2;
					}else if(((MonoSpeciesShape)gfshp).getSpeciesSymbol() instanceof Truncated){
						frameStartY = selectedBound.getY() + selectedSpeciesHeigth * 0.6 - frameHeight/2;
					}
				}catch(Exception e){}
				linkPosition =  new GLinkPositionInfo(4, 0);
				posinfTargetTmp = new GLinkPositionInfo(12, 0);
			}else{
				// Reached only when getTagdirection returns an empty string.
				throw new Exception();
			}
			
			tag.setFramePosition(frameStartX, frameStartY);
			tag.setFrameSize(frameWidth, frameHeight);
			tag.setBelong_layer_id(LayerTag);
			tag.setName(name);
			tag.setText(name);
			tag.setTargetAlias(selected);
			tag.update();
			LayerTagSymbol tagSymbol = (LayerTagSymbol)mono.getSpeciesSymbol();
			// The tag symbol gets the same frame and direction as the alias.
			tagSymbol.resetSymbolBounds(frameStartX, frameStartY,frameWidth,frameHeight,tagdirect);

			// 線を生成
			SBSymbol rSymbol = SBFactory.createSymbol("TAG_LINE");
			if(rSymbol == null){
				throw new Exception();
		}
			// The link is sized from the line symbol's source and destination counts. Index 0
			// holds the tag and index 1 the species.
			int sourceCount = ((LayerTagFreeLineSymbol)rSymbol).sourceSize();
			int destinationCount = ((LayerTagFreeLineSymbol)rSymbol).destinationSize();
			LayerReactionLink link = new LayerReactionLink(sourceCount, destinationCount);
							
			try{
				link.setSymbol(rSymbol);
				link.setTargetAt(tag, 0, posinfTargetTmp);
				link.setTargetAt(selected, 1, linkPosition);
				link.setBelong_layer_id(LayerTag);
			}catch(Exception e){
				throw e;
			}
			// Marks the link with CODENAME.
			link.setTmpInfo(CODENAME);

			// 結果通知
			GCreaterResult rslt = new GCreaterResult();
			rslt.add(tag );
			rslt.add(link);
			// One selection finishes creation, so no state carries into later clicks except
			// posinfTargetTmp.
			rslt.setEndOfCreation(true);
			rslt.setEndedWithError(false);
			return rslt;

		}catch (Exception myErr){

			//err case
			GCreaterResult rslt = new GCreaterResult();
			// The error result holds no elements.
			rslt.setEndOfCreation(true);
			rslt.setEndedWithError(true);
			return rslt;
		}
	}

	public GCreaterResult interrupt()
	{
		return null;
	}

	/**
	 * Maps positions 0, 1 and 15 to DOWN, 2–6 to LEFT, 7–9 to UP and 10–14 to RIGHT. Any other
	 * position gives an empty string. For example, position 4 gives LEFT, whose branch stores a
	 * tag-side position built with 12. If that reads back as 12, the next call goes RIGHT.
	 */
	private String getTagdirection(){
		String tagdirect = "";
		if(posinfTargetTmp == null){
			tagdirect = "RIGHT";
		}else{
			int pos = posinfTargetTmp.getPosition();
			switch (pos){
				case 0:
				case 1:
				case 15:
					tagdirect = "DOWN";
					break;
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
					tagdirect = "LEFT";
					break;
				case 7:
				case 8:
				case 9:
					tagdirect = "UP";
					break;
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
					tagdirect = "RIGHT";
					break;
				default:
					tagdirect = "";
			}
		}
		return tagdirect;
	}
}
