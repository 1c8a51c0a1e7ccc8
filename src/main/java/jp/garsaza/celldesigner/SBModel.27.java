package jp.garsaza.celldesigner;

import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GStructureListener;
import jp.caldatra.graphics.draw.GUtil;
import jp.garsaza.celldesigner.symbol.reaction.TranscriptionalActivation;
import jp.garsaza.celldesigner.symbol.reaction.TranscriptionalInhibition;
import jp.garsaza.celldesigner.symbol.reaction.TranslationalActivation;
import jp.garsaza.celldesigner.symbol.reaction.TranslationalInhibition;
import jp.garsaza.celldesigner.symbol.species.SpeciesSymbolImpl;
import jp.garsaza.celldesigner.util.CelldUtil;

import org.sbml.libsbml.AlgebraicRule;
import org.sbml.libsbml.AssignmentRule;
import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.Delay;
import org.sbml.libsbml.Event;
import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.ListOfCompartmentTypes;
import org.sbml.libsbml.ListOfCompartments;
import org.sbml.libsbml.ListOfConstraints;
import org.sbml.libsbml.ListOfEventAssignments;
import org.sbml.libsbml.ListOfEvents;
import org.sbml.libsbml.ListOfFunctionDefinitions;
import org.sbml.libsbml.ListOfInitialAssignments;
import org.sbml.libsbml.ListOfParameters;
import org.sbml.libsbml.ListOfReactions;
import org.sbml.libsbml.ListOfRules;
import org.sbml.libsbml.ListOfSpecies;
import org.sbml.libsbml.ListOfSpeciesTypes;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.RateRule;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Rule;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Trigger;

/**
 * Model-side helper holding the drawing structure and namespace; it places frames for the SBGN
 * viewer and writes SBO terms into a libSBML model.
 */
public class SBModel implements GStructureListener {

	private long cnt = 0L;

	private GStructure gStructure;
	private SBModelNamespace namespace;

	private boolean pluginIsRunning = false;

	/**
	 * Searches positions around the end of a link for a place where the
	 * given frame fits inside the drawing area without overlapping other
	 * frames, and returns the top-left corner of that place, or null if none
	 * is found.
	 */
	private Point2D.Double autocalCenterPntOfAutoAddedDegradedToFitSBGNViewer(
			GStructure gs, Point2D.Double pntGlinklineStart,
			Point2D.Double pntGlinklineEnd, Rectangle2D.Double autoAddedRectFrame,
			Rectangle2D.Double[] willBeAddedFrames)
	{
		
		Point2D.Double rtn = null;

		if (gs == null)
		{
			return rtn;
		}
		if (pntGlinklineStart == null)
		{
			return rtn;
		}
		if (pntGlinklineEnd == null)
		{
			return rtn;
		}
		if (autoAddedRectFrame == null)
		{
			return rtn;
		}

		Rectangle2D.Double maxArea = null;
		if (gs.getMaxDrawSize() == null)
		{
			return rtn;
		} else
		{
			maxArea = gs.getMaxDrawSize();
		}

		int iNumbersOfSpecies = 0;
		if (gs.getAtoms() != null)
		{
			iNumbersOfSpecies += gs.getAtoms().size();
		}
		if (gs.getContainableAtoms() != null)
		{
			iNumbersOfSpecies += gs.getContainableAtoms().size();
		}

		// Returns null when the structure has no atoms, even if planned frames were passed in;
		// those are counted only after this check.
		if (iNumbersOfSpecies <= 0)
		{
			return rtn;
		}
		if (willBeAddedFrames != null && willBeAddedFrames.length > 0)
		{
			iNumbersOfSpecies += willBeAddedFrames.length;
		}

		// Planned frames come first, then atoms, then containable atoms. The size is the sum of
		// the three, so iPtr never runs past the end.
		Rectangle2D.Double[] rectAllFrames = new Rectangle2D.Double[iNumbersOfSpecies];
		int iPtr = 0;
		if (willBeAddedFrames != null && willBeAddedFrames.length > 0)
		{
			for (int i = 0; i < willBeAddedFrames.length; i++)
			{
				rectAllFrames[iPtr] = (Rectangle2D.Double) willBeAddedFrames[i];
				iPtr++;
			}
		}

		if (gs.getAtoms() != null)
		{
			for (int i = 0; i < gs.getAtoms().size(); i++)
			{
				try
				{
					rectAllFrames[iPtr] = ((ElementSpeciesAlias) (gs.getAtoms().get(i)))
							.getFrameBounds();
				} catch (Exception myErr)
				{
					// An atom of another type leaves a null slot, which the overlap test skips.
					rectAllFrames[iPtr] = null;
				}
				iPtr++;
			}
		}
		if (gs.getContainableAtoms() != null)
		{
			for (int i = 0; i < gs.getContainableAtoms().size(); i++)
			{
				try
				{
					rectAllFrames[iPtr] = ((ComplexSpeciesAlias) (gs
							.getContainableAtoms().get(i))).getFrameBounds();
				} catch (Exception myErr)
				{
					rectAllFrames[iPtr] = null;
				}
				iPtr++;
			}
		}

		/*
		 * Start calculation
		 */

		// 1. calculate the center point of autoAddedRectFrame to orientation
		// from line's center to line's end.
		double dLineLen = (pntGlinklineStart.distance(pntGlinklineEnd));
		// #1 get straight line length
		Line2D.Double lineStraight = new Line2D.Double((-1.0 * dLineLen) / 2.0, 0,
				dLineLen / 2.0, 0);

		// #1 move the origin to the start of the straight line
		AffineTransform at01 = new AffineTransform();
		// Shifts the candidate by half the line length along x, so the offset measured from the
		// line's centre lands around its end once at02 maps it onto the real line.
		at01.translate(lineStraight.x1, lineStraight.y1);
		// #1 map back onto the real line's end and rotation
		AffineTransform at02 = new AffineTransform();
		at02.translate(pntGlinklineEnd.x, pntGlinklineEnd.y);
		GUtil.addRotateAT(at02, pntGlinklineStart, pntGlinklineEnd);

		// #2 walk around the line's end in steps of 15 degrees, widening the
		// radius while candidates still fit the drawing area, then narrowing it.
		// Screen Y points down, so Y is multiplied by -1.
		double dCurrAngle = (-1) * (Math.PI / 2.0);
		double dCurrR = 50.0;
		// One pass tries about one full turn of 15-degree steps. The angle is not reset between
		// passes, so each new radius carries on from where the previous pass stopped.
		int iMaxLoopCnt = (int) ((2 * Math.PI) / Math.abs(0.2617993877991494));
		boolean bHavePointInMaxArea = false;
		boolean bRadiusCanBeIncreased = true;
		boolean bRadiusCanBeDecreased = true;
		boolean bPointFound = false;
		Vector vectFrameTrack = new Vector();
		Rectangle2D.Double rectCurrFrame = null;
		Point2D.Double pntCurrCenterPoint = null;
		Point2D.Double pntTmp = null;
		Point2D.Double pntCurrAfterChangeCenterPoint = null;
		// Ends as soon as a free place is found, or once growing and then shrinking the radius are
		// both used up.
		while (bRadiusCanBeIncreased || bRadiusCanBeDecreased)
		{
		
			for (int i = iMaxLoopCnt; i > 0; i--)
			{
				pntCurrCenterPoint = new Point2D.Double(dCurrR * Math.cos(dCurrAngle),
						dCurrR * Math.sin(dCurrAngle));

				pntTmp = new Point2D.Double();
				at01.transform(pntCurrCenterPoint, pntTmp);
				pntTmp.y *= (-1.0);
				pntCurrAfterChangeCenterPoint = new Point2D.Double();
				at02.transform(pntTmp, pntCurrAfterChangeCenterPoint);
				
				// Cloned so the caller's frame is never moved; only its width and height are
				// reused to centre the candidate.
				rectCurrFrame = ((Rectangle2D.Double)autoAddedRectFrame.clone());
				
				rectCurrFrame.x = pntCurrAfterChangeCenterPoint.x
						- (rectCurrFrame.width / 2.0);
				rectCurrFrame.y = pntCurrAfterChangeCenterPoint.y
						- (rectCurrFrame.height / 2.0);
				

				// the candidate must lie inside the drawing area and overlap no other frame
				if (maxArea.contains(rectCurrFrame))
				{
					bHavePointInMaxArea = true;
					boolean bFrameHaveBeenContained = false;
					for (int m = 0; m < rectAllFrames.length; m++)
					{
						// Touching any existing or planned frame rejects the candidate; null slots
						// never block.
						if (rectAllFrames[m] != null
								&& (rectAllFrames[m]
										.intersects((Rectangle2D) rectCurrFrame)))
						{
							bFrameHaveBeenContained = true;
							break;
						}
					}
					if (!bFrameHaveBeenContained)
					{
						// this rectFrame can be used
						bPointFound = true;
					}
				}

				if (bPointFound)
				{
					break;
				}
				// Decrease the Angle
				dCurrAngle -= 0.2617993877991494;
			}

			if (bPointFound)
			{
				break;
			}

			/**
			 * Determine if radius can be changed
			 */
			if (!bHavePointInMaxArea)
			{
				if (bRadiusCanBeIncreased)
				{	
					// current radius can not be increased, we will change to decrease
					bRadiusCanBeIncreased = false;
					// Growth stops once a whole pass had no candidate inside the drawing area. The
					// radius then restarts at 50 and is cut by 25 before the next pass, so after
					// 50, 75, 100 … the only smaller radius tried is 25. Reaching 0 clears the
					// last flag before that radius is ever used.
					dCurrR = 50.0;
				}
			}
			if (bRadiusCanBeIncreased)
			{
				// Increase the Radius 
				dCurrR += 25.0;
			} else if (bRadiusCanBeDecreased)
			{
				// Decrease the Radius 
				dCurrR -= 25.0;
				if (dCurrR < 25.0)
				{
					bRadiusCanBeDecreased = false;
				}

			}
			// Cleared every pass so that growth depends only on the radius just tried.
			bHavePointInMaxArea = false;
		}
		gs.setVectOutputingImgInDebug(vectFrameTrack);
		if (bPointFound)
		{
			// The result is the frame's top-left corner, not the centre of the placed frame.
			rtn = new Point2D.Double(rectCurrFrame.x,rectCurrFrame.y);
		}
		return rtn;
	}// ENDMETHOD autocalCenterPntOfAutoAddedDegradedToFitSBGNViewer
	
	/**
	 * Computes a frame enclosing the target of the link and the targets of
	 * the transcriptional and translational modifications linking to it, or
	 * null if there are no such modifications.
	 */
	
	private Rectangle2D.Double autocalComplexFrameToFitSBGNViewer(GStructure gs,
			ReactionLink clkedLinkLine) 
	{
		Rectangle2D.Double rectRtn = null;
		final int iMARGIN = 5;
		
		// A null result is treated as no modifications, which leads to a null return.
		Vector vctModificationLinks =  gs.getModificationsWhichislinkingtoME(clkedLinkLine);
		if (vctModificationLinks == null)
		{
			vctModificationLinks = new Vector();
		}
		
		
		// Task: find target of clicked link line and all possible species
		Vector vctSpeciesWillBeIncludedInComplex = new Vector();
		
		// Add all (possible) members in the complex
		for (int j = 0; j < vctModificationLinks.size(); j++)
		{
			try
			{
				ReactionLink mdfLink = (ReactionLink) vctModificationLinks.get(j);
				GLinkedShape mdfShape = mdfLink.getGLinkedShape();
				boolean bWillToBeMember = false;
				// Only these four modification kinds pull their species into the frame.
				if (mdfShape instanceof TranscriptionalActivation)
				{
					bWillToBeMember = true;
				} else if (mdfShape instanceof TranslationalActivation)
				{
					bWillToBeMember = true;
				} else if (mdfShape instanceof TranscriptionalInhibition)
				{
					bWillToBeMember = true;
				} else if (mdfShape instanceof TranslationalInhibition)
				{
					bWillToBeMember = true;
				}
				if (bWillToBeMember)
				{
					// Only the first target of each qualifying modification is used.
					vctSpeciesWillBeIncludedInComplex.add(mdfLink
							.getTargetAt(0));
				}
			} catch (Exception myEr)
			{
			}
		}
		// The clicked link's own target is added only when at least one modification qualified.
		if (vctSpeciesWillBeIncludedInComplex.size() > 0)
		{
			//  add target
			try
			{
				vctSpeciesWillBeIncludedInComplex.add(clkedLinkLine.getTargetAt(0));
			}catch(Exception myErr){}
			
			//  add others
			Rectangle2D rectComplexBound = null;
			for (int j = 0; j < vctSpeciesWillBeIncludedInComplex
					.size(); j++)
			{
				try
				{
					// A member that is not a SpeciesAlias is skipped and does not widen the bound.
					SpeciesAlias aliasComplexMember = (SpeciesAlias) vctSpeciesWillBeIncludedInComplex
							.get(j);
					rectComplexBound = GUtil
							.union(rectComplexBound, aliasComplexMember
									.getFrameBounds());
				} catch (Exception e)
				{

				}
			}
			
			rectRtn = new Rectangle2D.Double();
			// Pads by 5 on every side. For example, a bound at (10, 20) of size 100 x 40 becomes
			// (5, 15) of size 110 x 50.
			rectRtn.x = rectComplexBound.getX() - iMARGIN;
			rectRtn.y = rectComplexBound.getY() - iMARGIN;
			rectRtn.width = rectComplexBound.getWidth() + 2 * iMARGIN;
			rectRtn.height = rectComplexBound.getHeight() + 2 * iMARGIN;
		}
		return rectRtn;
	}//ENDMETHOD autocalComplexFrameToFitSBGNViewer
	
	
	
	public void updateBoundsForSBGNViewer()
	{
		if (gStructure != null)
		{
			boolean haveSetSBGNViewerFlag = false;
			/*
			 * check the atoms.
			 */
			Vector atoms = gStructure.getAtoms();
			if (atoms != null)
			{
				SpeciesSymbol symbol = null;
				Rectangle2D.Double frameBounds = null;
				MonoSpeciesShape framedShape = null;
				ElementSpeciesAlias atom = null;
				for (int i = 0; i < atoms.size(); i++)
				{
					// Every atom must be an ElementSpeciesAlias, or the cast throws.
					atom = (ElementSpeciesAlias) atoms.elementAt(i);
					if (atom.getGFramedShape() instanceof MonoSpeciesShape)
					{
						framedShape = (MonoSpeciesShape) atom.getGFramedShape();
						symbol = framedShape.getSpeciesSymbol();
						frameBounds = framedShape.getFrameBounds();
						/*
						 * If the symbol is in SBGNViewer.
						 */
						if ((symbol != null) && (frameBounds != null)
								&& (((SpeciesSymbolImpl) symbol).isInSBGNViewer()))
						{
							// Applies the frame bounds before the multimer shapes are repositioned
							// from them.
							framedShape.updateShape(frameBounds.x, frameBounds.y,
									frameBounds.width, frameBounds.height);
							/*
							 * adjust the multimer shape.
							 */
							CelldUtil.resetSBGNViewerPosOfMShapes(framedShape);

							/* Reset the position due to the multimer shape reset, */
							framedShape.updateShape(frameBounds.x, frameBounds.y,
									frameBounds.width, frameBounds.height);

							/*
							 * set the inforbox position if a state has been set into it.
							 */
							if (atom.getInfoBox() != null)
							{
								// The info box is moved only when it holds a non-empty state.
								if (!InformationBox.isEmptyState(atom.getInfoBox()
										.getStateString()))
								{
									/*
									 * If it intersects with mshape, turn the inforbox by an angle of pi.
									 */
									if (CelldUtil.mshapsIntersectsInforBox(framedShape, atom
											.getInfoBox().getBounds()))
									{
										atom.getInfoBox().setAngle(Math.PI);
									}

									// Runs even when the angle was not changed, so the centre
									// always follows the reset shape.
									atom.getInfoBox().resetCenterPointByAngle();
								}
							}

							if (!haveSetSBGNViewerFlag)
							{
								haveSetSBGNViewerFlag = true;
							}
						}// ENDIF
					}// ENDIF
				}// ENDFOR

				if (haveSetSBGNViewerFlag)
				{
					// Links are refreshed once after the loop, and only if some shape was reset.
					this.gStructure.updateLinks();
				}
			}// ENDIF
		}
	}

	public void setPluginIsRunning(boolean set)
	{
		this.pluginIsRunning = set;
	}

	/*
	 * judge if the given compartment name accords with an existing name.
	 */
	public boolean isSameCompartmentNameExists(String compartmentName)
	{
		Compartment c = namespace.getCorrespondingCompartment(compartmentName);

		if (c != null)
		{
			return true;
		} else
		{
			return false;
		}
	}

	/*
	 * get the size of a compartment specified by the argument.
	 */
	public Double getCompartmentSize(String compartmentName)
	{
		Compartment c = namespace.getCorrespondingCompartment(compartmentName);

		if (c != null)
		{
			return new Double(c.getSize());
		} else
		{
			return null;
		}
	}

	/*
	 * Set SBOTerm to model,modelelement and listof element.
	 */
	public void setSBOTerm(Model model)
	{
		if (model == null)
		{
			return;
		}

		// A value of 0 skips everything, including the model's own term.
		if (Preference.SBOTERMVALUE_VIEW == 0)
		{
			return;
		}

		// The model itself is handled first, then each list in turn.
		setSBaseSBOTermVale(model, 231);

		ListOfFunctionDefinitions listOfFunctionDefinitions = model
				.getListOfFunctionDefinitions();
		ListOfCompartmentTypes listOfCompartmentTypes = model
				.getListOfCompartmentTypes();
		ListOfSpeciesTypes listOfSpeciesTypes = model.getListOfSpeciesTypes();
		ListOfCompartments listOfCompartments = model.getListOfCompartments();
		ListOfSpecies listOfSpecies = model.getListOfSpecies();
		ListOfReactions listOfReactions = model.getListOfReactions();
		ListOfParameters listOfParameters = model.getListOfParameters();
		ListOfInitialAssignments listOfInitialAssignments = model
				.getListOfInitialAssignments();
		ListOfRules listOfRules = model.getListOfRules();
		ListOfConstraints listOfConstraints = model.getListOfConstraints();
		ListOfEvents listOfEvents = model.getListOfEvents();

		setListOfFunctionDefinitionsSBOTermVale(listOfFunctionDefinitions);
		setListOfCompartmentTypesSBOTermVale(listOfCompartmentTypes);
		setListOfSpeciesTypesSBOTermVale(listOfSpeciesTypes);
		setListOfCompartmentsSBOTermVale(listOfCompartments);
		setListOfSpeciesSBOTermVale(listOfSpecies);
		setListOfReactionsSBOTermVale(listOfReactions);
		setListOfParametersSBOTermVale(listOfParameters);
		setListOfInitialAssignmentsSBOTermVale(listOfInitialAssignments);
		setListOfRulesSBOTermVale(listOfRules);
		setListOfConstraintsSBOTermVale(listOfConstraints);
		setListOfEventsSBOTermVale(listOfEvents);
	}

	public void setListOfFunctionDefinitionsSBOTermVale(
			ListOfFunctionDefinitions list)
	{
		setListOfSBaseSBOTermVale(list, 64);
	}

	public void setListOfCompartmentTypesSBOTermVale(ListOfCompartmentTypes list)
	{
		setListOfSBaseSBOTermVale(list, 240);
	}

	public void setListOfSpeciesTypesSBOTermVale(ListOfSpeciesTypes list)
	{
		setListOfSBaseSBOTermVale(list, 240);
	}

	public void setListOfCompartmentsSBOTermVale(ListOfCompartments list)
	{
		setListOfSBaseSBOTermVale(list, 240);
	}

	public void setListOfSpeciesSBOTermVale(ListOfSpecies list)
	{
		setListOfSBaseSBOTermVale(list, 240);
	}

	public void setListOfReactionsSBOTermVale(ListOfReactions list)
	{
		setListOfSBaseSBOTermVale(list, 231);
	}

	public void setListOfReactantsSBOTermVale(ListOf list)
	{
		setListOfSBaseSBOTermVale(list, 3);
	}

	public void setListOfModifiersSBOTermVale(ListOf list)
	{
		setListOfSBaseSBOTermVale(list, 3);
	}

	public void setListOfProductsSBOTermVale(ListOf list)
	{
		setListOfSBaseSBOTermVale(list, 3);
	}

	public void setListOfParametersSBOTermVale(ListOfParameters list)
	{
		setListOfSBaseSBOTermVale(list, 2);
	}

	public void setListOfInitialAssignmentsSBOTermVale(
			ListOfInitialAssignments list)
	{
		setListOfSBaseSBOTermVale(list, 64);
	}

	public void setListOfRulesSBOTermVale(ListOfRules list)
	{
		// The -1 reaches no rule: each of the three rule kinds gets 64 below, and a Rule of any
		// other kind is left as is.
		setListOfSBaseSBOTermVale(list, -1);
	}

	public void setListOfConstraintsSBOTermVale(ListOfConstraints list)
	{
		setListOfSBaseSBOTermVale(list, 64);
	}

	public void setListOfEventsSBOTermVale(ListOfEvents list)
	{
		setListOfSBaseSBOTermVale(list, 231);
	}

	public void setListOfEventAssignmentsSBOTermVale(ListOfEventAssignments list)
	{
		setListOfSBaseSBOTermVale(list, 64);
	}

	/*
	 * Set SBOTerm to SBase.
	 */
	private void setListOfSBaseSBOTermVale(ListOf list, int sbovalue)
	{
		// A null or empty list does nothing.
		if ((list == null) || (list.size() <= 0))
		{
			return;
		}

		// This loop variable hides the field cnt, which stays unchanged.
		for (int cnt = 0; cnt < list.size(); cnt++)
		{
			SBase sbase = list.get(cnt);
			if (sbase != null)
			{
				// A reaction also sets its kinetic law to 1 and its reactants, modifiers and
				// products to 3.
				if (sbase instanceof Reaction)
				{
					Reaction reaction = (Reaction) sbase;
					setSBaseSBOTermVale(reaction, sbovalue);

					KineticLaw kineticLaw = reaction.getKineticLaw();
					if (kineticLaw != null)
					{
						setSBaseSBOTermVale(kineticLaw, 1);
					}

					ListOf lst1 = reaction.getListOfReactants();
					ListOf lst2 = reaction.getListOfModifiers();
					ListOf lst3 = reaction.getListOfProducts();

					setListOfReactantsSBOTermVale(lst1);
					setListOfModifiersSBOTermVale(lst2);
					setListOfProductsSBOTermVale(lst3);

				} else if (sbase instanceof Rule)
				{
					if (sbase instanceof AlgebraicRule)
					{
						AlgebraicRule algebraicRule = (AlgebraicRule) sbase;
						setSBaseSBOTermVale(algebraicRule, 64);
					} else if (sbase instanceof AssignmentRule)
					{
						AssignmentRule assignmentRule = (AssignmentRule) sbase;
						setSBaseSBOTermVale(assignmentRule, 64);
					} else if (sbase instanceof RateRule)
					{
						RateRule rateRule = (RateRule) sbase;
						setSBaseSBOTermVale(rateRule, 64);
					}
				} else if (sbase instanceof Event)
				{
					Event event = (Event) sbase;

					// Trigger and delay get 64, the event gets the list's value, and its
					// assignments get 64.
					Trigger trigger = event.getTrigger();
					if (trigger != null)
					{
						setSBaseSBOTermVale(trigger, 64);
					}
					Delay delay = event.getDelay();
					if (delay != null)
					{
						setSBaseSBOTermVale(delay, 64);
					}

					setSBaseSBOTermVale(sbase, sbovalue);

					ListOfEventAssignments listOfEventAssignments = event
							.getListOfEventAssignments();
					setListOfEventAssignmentsSBOTermVale(listOfEventAssignments);

				} else
				{
					setSBaseSBOTermVale(sbase, sbovalue);
				}
			}
		}
	}

	public void setSBaseSBOTermVale(SBase sbase, int sbovalue)
	{
		// SET takes precedence over REMOVE. REMOVE writes -1 whatever value is passed, and with
		// neither selected the term is left untouched.
		if (Preference.isSelected_SBOTermSET())
		{
			sbase.setSBOTerm(sbovalue);
		} else if (Preference.isSelected_SBOTermREMOVE())
		{
			sbase.setSBOTerm(-1);
		}
	}
}
