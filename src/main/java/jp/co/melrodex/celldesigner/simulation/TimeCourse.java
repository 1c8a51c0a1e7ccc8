package jp.co.melrodex.celldesigner.simulation;

/**
 * Values indexed as [time point][value index]; names, if set, line up with the value index.
 */
public class TimeCourse{
	
	int timepoints;//number of time points
	int num_val;//number of values per time point
	String[] names;
	double[][] values;
	
	
	/**
	 * TimeCourse
	 */
	private TimeCourse(){
	}
	
	public TimeCourse(int timepoints, int num_val){
		this();
		init(timepoints, num_val);
	}
	
	/**
	 * init
	 * @param timepoints
	 * @param num_val
	 */
	private void init(int timepoints, int num_val){
		this.timepoints = timepoints;
		this.num_val = num_val;
		// Each row is preallocated to num_val, but setValue may swap in a row of any length, so
		// num_val and the real row length can differ.
		values = new double[timepoints][];	
		for(int i=0;i<timepoints;i++){
			values[i] = new double[num_val];
		}
	}
	
	public void setTimepoints(int timepoints){
		this.timepoints = timepoints;
	}
	
	/**
	 * Changes only the count; the arrays are not resized.
	 */
	public void setNum_val(int num_val){
		this.num_val = num_val;
	}
	
	public void setName(int index,String name){
		names[index] = name;
	}
	
	public void setNames(String[] names){
		this.names = names;
	}
	
	public void setValue(int index,double[] value){
		values[index] = value;
	}
	
	/**
	 * Writes one value column across time points; value.length must not exceed the number of rows.
	 */
	public void setValueInv(int index,double[] value){
		for(int i=0;i<value.length;i++){
			values[i][index] = value[i];
		}
	}
	
	public int getTimepoints(){
		return timepoints;
	}
	
	public int getNum_val(){
		return num_val;
	}
	
	public String[] getNames(){
		return names;
	}
	
	public String getName(int speciesIndex){
		return names[speciesIndex];
	}
	
	public double[][] getValues(){
		return values;
	}
	
	public double getValue(int timeIndex,int index){
		return values[timeIndex][index];
	}
	
	public void setValues(double[][] values){
		this.values = values;
	}
	
	public void setValues(int timeIndex,int index,double value){
		values[timeIndex][index] = value;
	}
	
    /**
     * getValuesToObject
     * @return Object[][]
     */
    public Object[][] getValuesToObject(){
    	int x = values.length;
    	// The width is that of the longest row (none for an empty course); cells past the end of a
    	// shorter row are left null.
    	int y = 0;
    	for(int i = 0;i < x;i++) {
    		y = Math.max(y, values[i].length);
    	}
    	
    	Object[][] obj =new Object[x][y];
    	for(int i = 0;i < values.length;i++) {
    		for(int k = 0; k < values[i].length; k++){
    			obj[i][k] = new Double(values[i][k]);	
    		}
    	}
    	return obj;
    }
    
    /**
     * getNamesToObject
     * @return Object[]
     */
    public Object[] getNamesToObject(){
    	// An empty course (names never set) has no columns.
    	Object[] obj = new Object[names == null ? 0 : names.length];
    	for(int i = 0;i < obj.length;i++) {
    		obj[i] = names[i]; 
    	}
    	return obj;
    }
    
}
