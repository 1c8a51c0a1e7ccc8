/*
 * Describes a complex species as a species property that also holds a list of nested component
 * properties, each a MonoSpeciesProperty or, recursively, another ComplexProperty. The
 * constructors and copy fill the inherited type, name, homodimer, hypothetical and
 * structural-state fields, and deepClone rebuilds the nested list element by element. equals
 * compares the inherited fields first. It then compares structural states with a rule that
 * tolerates a single empty state, and last compares the nested lists without regard to order,
 * calling equals on each component.
 */
package jp.garsaza.celldesigner;

import java.util.Vector;

import jp.garsaza.celldesigner.sbmlExtension.StructuralState;

public class ComplexProperty extends MonoSpeciesProperty {
	/**
	 * Component properties; in equals, ComplexProperty entries are matched only against other
	 * ComplexProperty entries and plain mono entries only against mono entries.
	 */
	private Vector monoProperties;
	
	public ComplexProperty(){
		super();
		monoProperties = new Vector();
	}
	
	public ComplexProperty(MonoSpeciesProperty property){
		super();
		this.copy(property);
		// Set after copy, so the component list always starts empty; the components of a
		// ComplexProperty passed in are not carried over.
		monoProperties = new Vector();
	}	
	public SpeciesProperty deepClone(){
		ComplexProperty property = new ComplexProperty();
		property.setType(this.type);
		property.setName(this.name);
		property.setHomodimer(this.homodimer);
		property.setHypothetical(this.hypothetical);
		// The clone's list holds the result of each component's deepClone rather than this list's
		// own elements.
		property.monoProperties = new Vector();
		for(int i=0; i< monoProperties.size(); i++){
			MonoSpeciesProperty mono = (MonoSpeciesProperty)monoProperties.elementAt(i);
			property.monoProperties.addElement(mono.deepClone());
		}
		property.setStructuralStates(this.structuralStates);
		return property;
	}

	/**
	 * Overload taking SpeciesProperty; anything that is not a ComplexProperty compares unequal,
	 * including a plain MonoSpeciesProperty with identical fields.
	 */
	public boolean equals(SpeciesProperty property){
		if(property instanceof ComplexProperty){
			ComplexProperty target = (ComplexProperty)property;
			//Check type
			if(!target.getType().equals(this.type)){
				return false;
			}
			//Check Name
			if(!target.getName().equals(this.name)){
				return false;
			}
			//Check Homodimer
			if(target.getHomodimer() != this.homodimer){
				return false;
			}
			//Check Hypothetical
			if(target.getHypothetical() != this.hypothetical){
				return false;
			}
			//Check structural states
			if(isVecStructuralStateCanBeSeeAsSame(target.getStructuralStates()) == false){
				return false;
			}
			//Check sub-properties
			if(isVecPropertyCanBeSeeAsSame(target.getMonoProperties(), this.monoProperties) == false){
				return false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Matches without regard to order: each target element is paired with the first
	 * still-unmatched element of this list that has the same kind and equals it, and a failed
	 * pairing ends the check. For example, target [A, B] against this [B, A] pairs A with index 1
	 * and B with index 0 and succeeds. Target [A, A] against this [A, B] pairs the first A with
	 * index 0, finds no free match for the second and returns false.
	 */
	private boolean isVecPropertyCanBeSeeAsSame(Vector targetProperties, Vector thisProperties){
		if(targetProperties == null && thisProperties == null) return true;
		if(targetProperties == null && thisProperties != null) return false;
		if(targetProperties != null && thisProperties == null) return false;
		if(targetProperties.size() != thisProperties.size()) return false;
		if(targetProperties.size() == 0) return true;
		
		// havebeenmatched[k] holds the target index paired with this element k, or -1 while k is
		// free, so no element of this list serves two targets.
		int iInitValueOFunmatched = -1;
		int[] havebeenmatched = new int[targetProperties.size()];
		for(int c=0;c<havebeenmatched.length;c++)
			havebeenmatched[c] = iInitValueOFunmatched;
		
		for(int i=0; i< targetProperties.size(); i++){
			MonoSpeciesProperty targetProperty = null;
			boolean targetisComplex = false;
			// ComplexProperty is tested first because it is also a MonoSpeciesProperty and would
			// otherwise fall into the mono branch.
			if(targetProperties.elementAt(i) instanceof ComplexProperty){
				targetProperty = (ComplexProperty)targetProperties.elementAt(i);
				targetisComplex = true;
			}else if(targetProperties.elementAt(i) instanceof MonoSpeciesProperty){
				targetProperty = (MonoSpeciesProperty)targetProperties.elementAt(i);
				targetisComplex = false;
			}
			MonoSpeciesProperty thisProperty = null;
			int k;
			for(k=0;k<thisProperties.size();k++){
				if(havebeenmatched[k] !=iInitValueOFunmatched) continue;
				MonoSpeciesProperty tempProperty = null;
				if(thisProperties.elementAt(k) instanceof ComplexProperty){
					// Kinds must agree: a complex entry never matches a mono entry, even if their
					// shared fields are equal.
					if(targetisComplex == false) continue;
					tempProperty = (ComplexProperty)thisProperties.elementAt(k);
				}else if(thisProperties.elementAt(k) instanceof MonoSpeciesProperty) {
					if(targetisComplex == true) continue;
					tempProperty = (MonoSpeciesProperty)thisProperties.elementAt(k);
				}
					
				if(targetisComplex==true){
					if (targetProperty.equals(tempProperty)){
						thisProperty = tempProperty;
						break;				
					}
				}else{
					if (targetProperty.equals(tempProperty)){
					thisProperty = tempProperty;
					break;
				}
				}
			}
			if(thisProperty != null){
				havebeenmatched[k] = i;
				continue;
			}else
				return false;
		}
		
		// Sizes are equal and each pairing used a distinct slot, so by here every slot is filled
		// and this pass only confirms it.
		for(int c=0;c<havebeenmatched.length;c++)
			if(havebeenmatched[c] == iInitValueOFunmatched) return false;
		
		return true;
	}
	/**
	 * With equal sizes, each target state must equal some state here, but one state here may
	 * satisfy several target states. So target [s, s] against this [s, t] counts as the same.
	 */
	private boolean isVecStructuralStateCanBeSeeAsSame(Vector vInput){
		/* we have three cases
		 * 1:   target 0, this 1   =>  same if this state is an empty state
		 * 2:   target 1, this 0   =>  same if target state is an empty state
		 * 3:   other              =>  different sizes are not the same,
		 *                             equal sizes need every target state to match one of this
		 */
		if(vInput == structuralStates) return true;
		
		Vector targetStructuralStates = vInput;
		if(targetStructuralStates.size()!= structuralStates.size()){
			if(targetStructuralStates.size() == 0 && structuralStates.size() == 1){// case 1
				if(StructuralState.isEmptyState((StructuralState)structuralStates.get(0)) == false)
					return false;
				return true;
			}else
			if(targetStructuralStates.size() == 1 && structuralStates.size() == 0){//case 2
				if(StructuralState.isEmptyState((StructuralState)targetStructuralStates.get(0)) == false)
					return false;
				return true;		
			}else//case 3
				return false;
		}else
		{//case 3
	    	for (int i=0; i<targetStructuralStates.size();i++){
	    		StructuralState targetState = (StructuralState)targetStructuralStates.get(i);
	    		StructuralState thisState = null;
	    		for (int k=0; k<structuralStates.size();k++){
	    			StructuralState state = (StructuralState)structuralStates.get(k);
	    			if (targetState.equals(state)){
	    				thisState = state;
	    				break;
	    			}
	    		}
	    		if (thisState == null){
	    			return false;
	    		}
	    	}
	    	return true;			
		}
	}
	
	
	/**
	 * Returns the live list, so changes made by the caller alter this property and its equality.
	 */
	public Vector getMonoProperties() {
		return monoProperties;
	}
	public void setMonoProperties(Vector monoProperties) {
		this.monoProperties = monoProperties;
	}
	
	/**
	 * Copies only the five fields shared with MonoSpeciesProperty; the component list is left to
	 * the caller.
	 */
	private void copy(MonoSpeciesProperty property){
		this.setType(property.getType());
		this.setName(property.getName());
		this.setHomodimer(property.getHomodimer());
		this.setHypothetical(property.getHypothetical());
		this.setStructuralStates(property.getStructuralStates());
		
	}
}
