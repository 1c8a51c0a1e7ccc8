/*
 * Builds a snapshot of a reaction link's geometry and prints it as an indented tree on standard
 * output. setMyPostionInfomations collects the process node index, the midpoint, one point list
 * per sub-line and a line type name, then recurses into the links attached to the link and into
 * the children of any logic gate among them. getAllPointsInLineOfReactionLink supplies the point
 * lists, cloning every point so the snapshot does not share the shapes' Point2D objects.
 * printDebugInfoOfRealLineInformationOfReactionLink walks the finished snapshot, nesting members
 * one tab deeper and formatting points through formatPoint2DDoubleOutputString.
 */
package jp.garsaza.celldesigner.plugin.util;

import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.Vector;

import jp.caldatra.graphics.draw.GEditPoint;
import jp.caldatra.graphics.draw.GLinkedCreaseLine;
import jp.caldatra.graphics.draw.GLinkedCurveAndLine;
import jp.caldatra.graphics.draw.GLinkedLine;
import jp.caldatra.graphics.draw.GLinkedLineComplex3;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.caldatra.graphics.draw.GStructure;
import jp.garsaza.celldesigner.LinkedCreaseLine;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.plugin.DataObject.PluginRealLineInformationDataObjOfReactionLink;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.celldesigner.symbol.reaction.StateTransition;

public final class PluginSystemOutUtils {
	/**
	 * Caps the indentation depth of printed lines, so any member nested deeper than ten levels
	 * prints at ten tabs.
	 */
	private static final int iMaxNumbersOfTabInPrintString = 10;
	
	
	/**
	 * Returns null when g or link is null, or when any exception is thrown while collecting, so a
	 * caller gets either a whole snapshot or nothing.
	 */
	public final static PluginRealLineInformationDataObjOfReactionLink setMyPostionInfomations(GStructure g,ReactionLink link){
		
		
		if (g==null) return null;	
		if (link==null) return null;
	
		PluginRealLineInformationDataObjOfReactionLink reallineInfo = new PluginRealLineInformationDataObjOfReactionLink();
		try{

			GLinkedShape linkshp = link.getGLinkedShape();
			
			
			// Only StateTransition and GLinkedLineComplex3 shapes set a process node index; other
			// shapes leave the data object's own value, and the printer skips an index of -1.
			if (linkshp instanceof StateTransition){
				reallineInfo.setProcessNodeIdx(((StateTransition)linkshp).getOmittedShapeIndex());
			}
			else if (linkshp instanceof GLinkedLineComplex3){
				reallineInfo.setProcessNodeIdx(((GLinkedLineComplex3)linkshp).getPorcessNodeIndex());
			}
			
			
			// A midpoint is recorded only for GLinkedLineComplex3 shapes; for all others it stays
			// unset and is not printed.
			if (linkshp instanceof GLinkedLineComplex3){
				reallineInfo.setMidPointInLine(
							(Point2D.Double)(((GLinkedLineComplex3)linkshp).getMidPoint()).clone());
			}
			
			
			reallineInfo.setPointsInLine(getAllPointsInLineOfReactionLink(link,null));
			
			
			// Only GLinkedCurveAndLine shapes get a line type name; an unknown code yields null,
			// which the printer skips.
			if (linkshp instanceof GLinkedCurveAndLine){
				reallineInfo.setTypeOfLine(converttoReactionLinkSTRAIGHTCURVELineType(linkshp.getLineType()));
			}
			
			
			// The result is a vector of vectors of ReactionLink; every inner link is snapshotted
			// by a recursive call and all of them are flattened into one member list.
			Vector vectMemberLinks = g.getReactionLinksWhichislinkingtoME(link);
			if (vectMemberLinks !=null && vectMemberLinks.size()>0){
				Vector<PluginRealLineInformationDataObjOfReactionLink> vectMemberLinkInfos = new Vector<PluginRealLineInformationDataObjOfReactionLink>();
				for (int i = 0; i < vectMemberLinks.size(); i++) {
					Vector vectVectMembers = (Vector)vectMemberLinks.get(i);
					for (int j = 0; j < vectVectMembers.size(); j++) {
						ReactionLink memberlink = (ReactionLink)vectVectMembers.get(j);

						PluginRealLineInformationDataObjOfReactionLink memberlinkinfo = setMyPostionInfomations(g,memberlink);
						
						if (memberlinkinfo!=null)	vectMemberLinkInfos.add(memberlinkinfo);
						
						GLinkedShape membershape = memberlink.getGLinkedShape();
						// For a logic gate member, the gate's child links become members of that
						// member's snapshot, giving a third level in the printed tree.
						if (membershape instanceof GLogicGate){
							Vector<PluginRealLineInformationDataObjOfReactionLink> vectGateMemberLinkInfos = new Vector<PluginRealLineInformationDataObjOfReactionLink>();
							Vector vectGateMemberLinks = ((GLogicGate)membershape).getChildrenLink();
							for (int k = 0; k < vectGateMemberLinks.size(); k++) {
								ReactionLink gatememberlink = (ReactionLink)vectGateMemberLinks.get(k);

								PluginRealLineInformationDataObjOfReactionLink gatememberlinkinfo = setMyPostionInfomations(g,gatememberlink);
								if (gatememberlinkinfo!=null)	vectGateMemberLinkInfos.add(gatememberlinkinfo);
								
							}
							memberlinkinfo.setReactionLinkMembers(vectGateMemberLinkInfos);
						}
					}
					
				}
				reallineInfo.setReactionLinkMembers(vectMemberLinkInfos);
				return reallineInfo;
			}
			else return reallineInfo;
			
		}
		catch(Exception myErr)
		{
			return null;
		}
		
	}
	
	
	/**
	 * Appends one point list per sub-line to vAllPointsInLine, creating it when null, and returns
	 * it. Each list holds the start point, the edit points in order, then the end point; for
	 * example, a crease line with two edit points adds one list of four points. Branch order
	 * matters because a shape matching an earlier instanceof test never reaches a later one.
	 */
	public final static Vector getAllPointsInLineOfReactionLink(ReactionLink rLink,Vector<Vector> vAllPointsInLine){
		
		if (rLink==null) return null;
		
		if (vAllPointsInLine==null) vAllPointsInLine = new Vector<Vector>();
		
		
		GLinkedShape linkshp = rLink.getGLinkedShape();
		if (linkshp instanceof StateTransition){
			
			Vector<Point2D.Double> vPointsInSubLine = new Vector<Point2D.Double>();
			
			Point2D.Double pntStart = (Point2D.Double)((GLinkedLine)linkshp).getStartPoint().clone();
			vPointsInSubLine.add(pntStart);
			
			
			GEditPoint[] editpoints = ((StateTransition)linkshp).getEditPoints();
			for(int i=0 ; i<editpoints.length ; i++){

				Point2D.Double pnt = (Point2D.Double)editpoints[i].getPosition().clone();
				vPointsInSubLine.add(pnt);
			}
			
			
			Point2D.Double pntEnd = (Point2D.Double)((GLinkedLine)linkshp).getEndPoint().clone();
			vPointsInSubLine.add(pntEnd);

			vAllPointsInLine.add(vPointsInSubLine);
			
			return vAllPointsInLine;
			
		}
		else if (linkshp instanceof GLinkedLineComplex3){
			
			// A GLinkedLineComplex3 adds one list per sub-line, so a three-part shape adds three
			// lists in the order getLines returns them.
			GLinkedLine[] sublines = ((GLinkedLineComplex3)linkshp).getLines();
			for (int j=0;j<sublines.length;j++){
				
				Vector<Point2D.Double> vPointsInSubLine = new Vector<Point2D.Double>();
				Point2D.Double pntStart = (Point2D.Double)sublines[j].getStartPoint().clone();
				vPointsInSubLine.add(pntStart);
				
				
				// Each sub-line is cast to GLinkedCreaseLine to read its bend points.
				GEditPoint[] editpoints = ((GLinkedCreaseLine)sublines[j]).getEditPoints();
				for(int i=0 ; i<editpoints.length ; i++){

					Point2D.Double pnt = (Point2D.Double)editpoints[i].getPosition().clone();
					vPointsInSubLine.add(pnt);
				}
				
				
				Point2D.Double pntEnd = (Point2D.Double)sublines[j].getEndPoint().clone();
				vPointsInSubLine.add(pntEnd);

				vAllPointsInLine.add(vPointsInSubLine);
			
			}
			return vAllPointsInLine;
			
		}
		else if (linkshp instanceof GLinkedCurveAndLine){
			
			//only 2 points (start and end point)
			
			Vector<Point2D.Double> vPointsInSubLine = new Vector<Point2D.Double>();
			// Unlike the other branches this one does not return here; it falls through to the
			// final return with the same result.
			Point2D.Double pntStart = (Point2D.Double)((GLinkedCurveAndLine)linkshp).getStartPoint().clone();
			Point2D.Double pntEnd = (Point2D.Double)((GLinkedCurveAndLine)linkshp).getEndPoint().clone();
			
			vPointsInSubLine.add(pntStart);
			vPointsInSubLine.add(pntEnd);
			
			vAllPointsInLine.add(vPointsInSubLine);
			
		}
		else if (linkshp instanceof GLogicGate){
			
			
			// A logic gate's geometry is taken from its real line rather than from the gate shape
			// itself.
			LinkedCreaseLine realline = ((GLogicGate)linkshp).getRealLine();
			
			Vector<Point2D.Double> vPointsInSubLine = new Vector<Point2D.Double>();
			
			Point2D.Double pntStart = (Point2D.Double)realline.getStartPoint().clone();
			vPointsInSubLine.add(pntStart);
			
			GEditPoint[] editpoints = realline.getEditPoints();
			for(int i=0 ; i<editpoints.length ; i++){

				Point2D.Double pnt = (Point2D.Double)editpoints[i].getPosition().clone();
				vPointsInSubLine.add(pnt);
			}
			
			Point2D.Double pntEnd = (Point2D.Double)realline.getEndPoint().clone();
			vPointsInSubLine.add(pntEnd);

			vAllPointsInLine.add(vPointsInSubLine);
			
			return vAllPointsInLine;
			
		}
		else if (linkshp instanceof GLinkedCreaseLine){
			
			
			// Reached only by crease lines that are neither StateTransition nor GLogicGate shapes.
			Vector<Point2D.Double> vPointsInSubLine = new Vector<Point2D.Double>();
			
			Point2D.Double pntStart = (Point2D.Double)((GLinkedLine)linkshp).getStartPoint().clone();
			
			vPointsInSubLine.add(pntStart);
			
			
			GEditPoint[] editpoints = ((GLinkedCreaseLine)linkshp).getEditPoints();
			for(int i=0 ; i<editpoints.length ; i++){

				Point2D.Double pnt = (Point2D.Double)editpoints[i].getPosition().clone();
				vPointsInSubLine.add(pnt);
			}
			
			
			Point2D.Double pntEnd = (Point2D.Double)((GLinkedLine)linkshp).getEndPoint().clone();
			vPointsInSubLine.add(pntEnd);

			vAllPointsInLine.add(vPointsInSubLine);
			
			return vAllPointsInLine;
			
		}
		else{
			//another
			
			//only 2 points (start and end point)
			
			Vector<Point2D.Double> vPointsInSubLine = new Vector<Point2D.Double>();
			// Any remaining shape is treated as a GLinkedLine with just its two end points; inside
			// setMyPostionInfomations a failed cast is caught and yields null.
			Point2D.Double pntStart = (Point2D.Double)((GLinkedLine)linkshp).getStartPoint().clone();
			Point2D.Double pntEnd = (Point2D.Double)((GLinkedLine)linkshp).getEndPoint().clone();
			
			vPointsInSubLine.add(pntStart);
			vPointsInSubLine.add(pntEnd);
			
			vAllPointsInLine.add(vPointsInSubLine);
			
			
		}
		
		return vAllPointsInLine;
	}
	
	/**
	 * Prints each field that is set, then each member at iTabIndex + 1. Depth 1 is headed as a
	 * reaction link member and depth 2 as a logic gate member, matching the nesting built by
	 * setMyPostionInfomations.
	 */
	public final static void printDebugInfoOfRealLineInformationOfReactionLink(PluginRealLineInformationDataObjOfReactionLink inputInfo,int iTabIndex){
		if (inputInfo==null) return;
		
		String strTabs = "";
		
		// Negative depths print with no tabs, and depths above the cap print with ten tabs.
		if (iTabIndex<=0) iTabIndex=0;
		else if (iTabIndex>=iMaxNumbersOfTabInPrintString) iTabIndex=iMaxNumbersOfTabInPrintString;
		
		for (int i=0 ;i <iTabIndex ; i++){
			strTabs = strTabs+"\t";
		}
			
		
		try{
			if (iTabIndex==1) {System.out.println(strTabs+"Member of ReactionLink information ...");}
			else if (iTabIndex==2) {System.out.println(strTabs+"Member of GLogicGate information ...");}

			
			if (inputInfo.getTypeOfLine()!=null){System.out.println(strTabs+"TypeOfLine:"+inputInfo.getTypeOfLine());}
			
			// -1 is treated as meaning no process node index.
			if (inputInfo.getProcessNodeIdx()!=-1){System.out.println(strTabs+"ProcessNodeIdx:"+inputInfo.getProcessNodeIdx());}
			
			if (inputInfo.getMidPointInLine()!=null){
				System.out.println(strTabs+"MidPointInLine:"+formatPoint2DDoubleOutputString(inputInfo.getMidPointInLine()));
			}
			
			
			if (inputInfo.getPointsInLine()!=null){
				
				for (int i=0;i<inputInfo.getPointsInLine().size();i++){
					
					Vector pntsOfMe = (Vector)inputInfo.getPointsInLine().get(i);
					if (pntsOfMe!=null && pntsOfMe.size()>0){
						
						for (int j =0;j<pntsOfMe.size();j++)
						{
							// Prints for example "subLine:0 point:1 (12.50, 3.00)" with tabs
							// between the parts, prefixed by the indentation.
							System.out.println(strTabs+"subLine:"+i+"\t"+"point:"+j+"\t"+formatPoint2DDoubleOutputString(pntsOfMe.get(j)));
							
						}
						
					}
				
				}
				
			}
		
			if (inputInfo.getReactionLinkMembers()!=null && inputInfo.getReactionLinkMembers().size()>0){
				
				for (int i=0;i<inputInfo.getReactionLinkMembers().size();i++){
					
					PluginRealLineInformationDataObjOfReactionLink rtnLinesInfo = (PluginRealLineInformationDataObjOfReactionLink)inputInfo.getReactionLinkMembers().get(i);
					// The catch below swallows any exception, so output for a malformed snapshot
					// simply stops partway.
					printDebugInfoOfRealLineInformationOfReactionLink(rtnLinesInfo,iTabIndex+1);
				}
				
			}
				
				
		}
		catch(Exception e)
		{
			
		}
		
	}
	
	/**
	 * Returns an empty string for null or any object that is not a Point2D.Double.
	 */
	public final static String formatPoint2DDoubleOutputString(Object inputObj){
		if (!(inputObj instanceof Point2D.Double)) return "";
		
		Point2D.Double dInput = (Point2D.Double)inputObj;
		
		String strRtn = "";
		try{
			
			// The pattern groups thousands and keeps exactly two decimals, so the point (1234.5,
			// 0) becomes "(1,234.50, 0.00)", rounding half-even by default.
			DecimalFormat df = new DecimalFormat("###,###,##0.00");
			String strX = df.format(dInput.x);
			String strY = df.format(dInput.y);
			
			strRtn = "("+strX+", "+strY+")";
			return strRtn;
			
		}
		catch(Exception myErr)
		{
			return "Error. Coordinates of point is too big.";
		}
		
	}
	
	/**
	 * Turns the line type code into the name printed as TypeOfLine; any code other than 0 or 1
	 * returns null, leaving the type unset.
	 */
	public final static String converttoReactionLinkSTRAIGHTCURVELineType(int linkType){
		
		// 0 = curve, 1 = straight
		switch(linkType){
			case 0: return "Curve";
			case 1: return "Straight";
			default: return null;
		}

	}
	
	
}
