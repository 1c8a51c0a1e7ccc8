/*
 * Adapts the column data of one Protein to a Swing table model and also feeds other blocks with
 * lists drawn from that data. Each added TableColumnValue becomes one table column, after a
 * leading row-title column. Adding a column sets the modified flag. The next getRowCount,
 * getValueAt or list query then runs update(), which rebuilds indexTable as one entry per row. The
 * owner protein's rows come first, then the other proteins in sorted ID order, then one activity
 * row per reaction ID. Each entry computes its cells on demand from tableColumnValues, so cell
 * values always reflect the current columns.
 */
package jp.garsaza.celldesigner.blockDiagram.table;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import jp.garsaza.celldesigner.sbmlExtension.Protein;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.Event;
import org.sbml.libsbml.FunctionDefinition;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.SpeciesReference;
import org.sbml.libsbml.UnitDefinition;

/**
 * Table用の値を表現するクラス
 */

public class TableValues extends AbstractTableModel
{
	/**
	 * n-mer行のタイトル
	 */
	public final static String NMER            = "N-mer";
	
	/**
	 * 改行文字
	 */
	private static String NL = System.getProperty("line.separator");

	/**
	 * DefaultTableModelのデータを構成する本来の対象となった要素
	 */
	private SBase sbase;

	/**
	 * TableColumnValueのMap (key = entity ID, value = TableColumnValue)
	 */
	private Map tableColumnValueMap;
	
	/**
	 * TableColumnValueの要素列
	 */
	private Vector tableColumnValues;
	
	/**
	 * TableColumnValueのIndex Map (key = entity ID, value = Integer)
	 */
	private Map tableColumnIndexMap;
	
	/**
	 * Table上でのrowの位置を格納するMap (key = reaction ID, value = Integer)
	 */
	private Map tableRowIndexMapForReaction;
	
	/**
	 * ProteinStateのIDのsetで、TableのrowIndexに関連する
	 */
	private Set proteinIdSet;
	
	/**
	 * IDのsetで、TableのrowIndexに関連する
	 */
	private Set reactionIdSet;

	/**
	 * Protein IDをkeyとするProteinState
	 */
	private Map stateMap;
	
	/**
	 * Reaction IDをkeyとするProteinActivity
	 */
	private Map activityMap;

	/**
	 * Genetic Combinationをキーとする TableColumnValue
	 */
	private Map mtvMapByMpset;

	/**
	 * 要素の内容が変更されて、表示を更新する必要があるかどうかを示すflag
	 * もし内容が変更されていれば <code>modified</code>はtrueとなるので
	 * 次に<code>getValueAt(int,int)メソッドが実行される前に必ず<code>update()メソッドを実行してください。
	 */
	private boolean modified;
	
	/**
	 * Holds one entry per table row, rebuilt by update(). All state rows of one protein share a
	 * single StateIndexTableEntry object, so the entry itself must work out which state row it is
	 * serving.
	 */
	private IndexTableEntry[] indexTable;

	/**
	 * Returned by getColumnName(0) as the name of the row-title column.
	 */
	public final static String ROWTITLE = "rowtitle";
	/**
	 * Format selector for toString(String) that picks the compact "[table:...]" listing; any
	 * string other than TABLE behaves the same way.
	 */
	public final static String NORMAL   = "normal";
	/**
	 * Format selector for toString(String) that prints the full grid of column names and cell
	 * values.
	 */
	public final static String TABLE    = "table";

	//----------------------------------------------------------------
	//
	//
	//----------------------------------------------------------------
	
	/**
	 * Tableの各行に相当する情報を格納するオブジェクト
	 */
	abstract class IndexTableEntry
	{
		/**
		 * rowIndex is the absolute table row, not relative to the entry. colIndex 0 is the
		 * row-title column, and colIndex k reads tableColumnValues element k-1.
		 */
		public abstract Object getValueAt(int rowIndex,int colIndex);
	}

	/**
	 * Protein見出し行の情報を保持する
	 */
	class StateIndexTableForProteinEntry extends IndexTableEntry
	{
		private String proteinId;
		private String title;
		/**
		 * Ordinal of the protein in the row layout, 0 for the owner. It is passed unchanged into
		 * every cell value this entry produces.
		 */
		private int nth;
		
		/**
		 * ps must be non-null, because its Protein supplies the title.
		 */
		StateIndexTableForProteinEntry(String pid,ProteinState ps,int nth)
		{
			super();
			this.proteinId = pid;
			this.nth = nth;
			Protein p = ps.getProtein();
			this.title = p.getName();
			// A null or empty protein name falls back to the protein ID.
			if(this.title==null || this.title.equals(""))
			{
				this.title = p.getId();
			}
		}

		public Object getValueAt(int rowIndex,int colIndex)
		{
			if(colIndex==0)
			{
				return new TableCellValueState(title,nth);
			}
			else
			{
				TableColumnValue tcv = 
					(TableColumnValue)tableColumnValues.get(colIndex-1);
				ProteinState ps = tcv.getProteinState(proteinId);
				// A species column that holds no state for this protein shows a blank cell.
				if(ps==null)
				{
					return new TableCellValueState("",nth);
				}
				List list = ps.getProteinInstanceStateList();
				// Data columns show how many instance states the protein has in that column.
				return new TableCellValueState(""+list.size(),nth);
			}
		}
	}

	/**
	 * N-mer/State行の情報を保持する
	 */
	class StateIndexTableEntry extends IndexTableEntry
	{
		private String proteinId;
		private ProteinState proteinStateForRowHeader;
		/**
		 * Absolute index of this protein's first state row, right after its header row; getValueAt
		 * subtracts it to get a relative row.
		 */
		private int rowOffset;
		private int nth;
		
		StateIndexTableEntry(String pid,ProteinState ps,int rowOffset,int nth)
		{
			super();
			this.proteinId = pid;
			// The column-0 labels come from the ProteinState with the most rows across all
			// columns, so every row of the block has a label.
			this.proteinStateForRowHeader = ps;
			this.rowOffset = rowOffset;
			this.nth = nth;
		}

		/**
		 * Maps a relative row to an instance state by splitting the state's rows into equal bands.
		 * Example: rc = 6 rows and 2 instances give step 3, so relative row 4 maps to instance 1.
		 * Data columns with fewer rows return null for rows past their count.
		 */
		private ProteinInstanceState decidePis(int rowIndex,int colIndex)
		{
			ProteinState ps;
			if(colIndex==0)
			{
				ps = this.proteinStateForRowHeader;
			}
			else
			{
				TableColumnValue tcv = 
					(TableColumnValue)tableColumnValues.get(colIndex-1);
				ps = tcv.getProteinState(proteinId);
				if(ps==null)
				{
					return null;
				}
			}
			int rc = ps.getRowCount();
			if(rowIndex<rc)
			{
				List list = ps.getProteinInstanceStateList();
				int n = list.size();
				int step = rc / n;
				int pisIndex = rowIndex / step;
				return (ProteinInstanceState)list.get(pisIndex);
			}
			else
			{
				return null;
			}
		}

		public Object getValueAt(int rowIndex,int colIndex)
		{
			// Converts the absolute row into a row relative to this protein's first state row.
			rowIndex = rowIndex - rowOffset;
			ProteinInstanceState pis = decidePis(rowIndex,colIndex);
			// A column without this protein, or a row beyond that column's rows, shows a blank
			// cell.
			if(pis==null || pis.getRowCount()==0)
			{
				return new TableCellValueState("",nth);
			}
			// Gives the position inside the chosen instance. Example: if the instance has 3 rows,
			// relative row 4 gives 4 % 3 = 1, which is its first residue row.
			rowIndex = rowIndex % pis.getRowCount();
			if(rowIndex==0)
			{
				if(colIndex==0)
				{
					return new TableCellValueState("  "+NMER,nth);
				}
				else
				{
					return new TableCellValueState(""+pis.getNmer(),nth);
				}
			}
			else
			{
				// Row 0 of each instance is the N-mer row, so the index is shifted down by one
				// before it is used as a residue index.
				rowIndex--;
			}
			ResidueState rs = pis.getResidueState(rowIndex);
			if(colIndex==0)
			{
				// Row labels are indented by two spaces under the protein header row.
				return new TableCellValueState("  "+rs.getTitle(),nth);
			}
			else
			{
				return new TableCellValueState(rs.getState(),nth);
			}
		}
	}

	/**
	 * Activity行の情報を保持する
	 */
	class ActivityIndexTableEntry extends IndexTableEntry
	{
		private String reactionId;
		private Reaction reaction;

		ActivityIndexTableEntry(String rid,Reaction r)
		{
			super();
			this.reactionId = rid;
			this.reaction = r;
		}

		public Object getValueAt(int rowIndex,int colIndex)
		{
			if(colIndex==0)
			{
				return new TableCellValueActivity(getLabelString());
			}
			else
			{
				TableColumnValue tcv = 
					(TableColumnValue)tableColumnValues.get(colIndex-1);
				Map map = tcv.getProteinActivityMap();
				// Activity maps are keyed by reaction ID.
				ProteinActivity pa = (ProteinActivity)map.get(reactionId);
				String value   = (pa!=null)?pa.getValue():"";
				// A column without this reaction shows an empty value with error level 0.
				int    validity = (pa!=null)?pa.getTableCellErrorLevel():0;
				return new TableCellValueActivity(value,validity);
			}
		}

		/**
		 * Builds the label as "id(reactants|products)". Example: reaction r1 with reactants s1 and
		 * s2 and product s3 gives "r1(s1,s2|s3)".
		 */
		private String getLabelString()
		{
			StringBuffer buf = new StringBuffer();
			buf.append(reactionId);
			buf.append('(');
			{
				ListOf list = reaction.getListOfReactants();
				for(int i = 0;i < list.size();i++)
				{
					SpeciesReference sr = (SpeciesReference)list.get(i);
					String sid = sr.getSpecies();
					if(i>0)
					{
						buf.append(',');
					}
					buf.append(sid);
				}
			}
			buf.append('|');
			{
				ListOf list = reaction.getListOfProducts();
				for(int i = 0;i < list.size();i++)
				{
					SpeciesReference sr = (SpeciesReference)list.get(i);
					String sid = sr.getSpecies();
					if(i>0)
					{
						buf.append(',');
					}
					buf.append(sid);
				}
			}
			buf.append(')');
			return buf.toString();
		}
	}

	/**
	 * コンストラクタ
	 */
	public TableValues(SBase sb)
	{
		super();
		
		// Only a non-null Protein is accepted. Anything else throws IllegalArgumentException
		// before any field is set.
		if(sb==null)
		{
			throw new IllegalArgumentException("sb must be non null.");
		}
		if(!(sb instanceof Protein))
		{
			throw new IllegalArgumentException("sb must be Protein. but "+sb.getClass().getName());
		}
		
		this.sbase = sb;
		this.tableColumnValues = new Vector();
		this.tableColumnValueMap = new TreeMap();
		this.tableColumnIndexMap = new TreeMap();
		this.tableRowIndexMapForReaction = new TreeMap();
		// Starting as modified makes the first getRowCount or getValueAt build indexTable.
		this.modified = true;
		this.stateMap = new TreeMap();
		this.activityMap = new TreeMap();
		// These stay null until update() fills them, or until setMtvMapByMpset is called.
		this.proteinIdSet = null;
		this.reactionIdSet = null;
		this.mtvMapByMpset = null;
	}

	//=============================================
	// DefaultTableModel相当のメソッド
	//=============================================

	/**
	 * テーブルのcolumn数を取得する
	 */
	public int getColumnCount()
	{
		// The extra column is the row-title column at index 0.
		return this.tableColumnValues.size() + 1;
	}

	/**
	 * テーブルのrow数を取得する
	 */
	public int getRowCount()
	{
		// Rebuilds lazily, so columns added since the last build are counted.
		if(this.modified)
		{
			update();
		}
		return this.indexTable.length;
	}

	/**
	 * 指定したcellに対応する値を取得する
	 */
	public Object getValueAt(int rowIndex,int colIndex)
	{
		if(this.modified)
		{
			update();
		}
		// The absolute row index is passed through unchanged. State entries subtract their own
		// rowOffset.
		IndexTableEntry ite = this.indexTable[rowIndex];
		Object obj = ite.getValueAt(rowIndex,colIndex);
		return obj;
	}

	//=============================================
	// 
	//=============================================
	
	public String getTitle()
	{
		// Proteins get a "Protein:" prefix in front of the block name; the other SBML types return
		// their bare ID, and unknown types return an empty string.
		if(this.sbase instanceof Protein)
		{
			return "Protein:" + getBlockName();
		}
		else if(this.sbase instanceof Species)
		{
			return ((Species)this.sbase).getId();
		}
		else if(this.sbase instanceof Reaction)
		{
			return ((Reaction)this.sbase).getId();
		}
		else if(this.sbase instanceof Compartment)
		{
			return ((Compartment)this.sbase).getId();
		}
		else if(this.sbase instanceof Event)
		{
			return ((Event)this.sbase).getId();
		}
		else if(this.sbase instanceof UnitDefinition)
		{
			return ((UnitDefinition)this.sbase).getId();
		}
		else if(this.sbase instanceof FunctionDefinition)
		{
			return ((FunctionDefinition)this.sbase).getId();
		}
		else if(this.sbase instanceof Parameter)
		{
			return ((Parameter)this.sbase).getId();
		}
		else
		{
			return "";
		}
	}

	/**
	 * For a Protein this returns its name, or its ID when the name is null or empty.
	 */
	public String getBlockName()
	{
		if(this.sbase instanceof Protein)
		{
			Protein p = (Protein)this.sbase;
			String name = p.getName();
			if(name!=null && name.length()>0)
			{
				return name;
			}
			else
			{
				return p.getId();
			}
		}
		else if(this.sbase instanceof Species)
		{
			return ((Species)this.sbase).getId();
		}
		else if(this.sbase instanceof Reaction)
		{
			return ((Reaction)this.sbase).getId();
		}
		else if(this.sbase instanceof Compartment)
		{
			return ((Compartment)this.sbase).getId();
		}
		else if(this.sbase instanceof Event)
		{
			return ((Event)this.sbase).getId();
		}
		else if(this.sbase instanceof UnitDefinition)
		{
			return ((UnitDefinition)this.sbase).getId();
		}
		else if(this.sbase instanceof FunctionDefinition)
		{
			return ((FunctionDefinition)this.sbase).getId();
		}
		else if(this.sbase instanceof Parameter)
		{
			return ((Parameter)this.sbase).getId();
		}
		else
		{
			return "";
		}
	}
	
	/**
	 * JTableを構成するそれぞれの列のタイトルを取得する
	 */
	public String getColumnName(int column)
	{
		// Column 0 is the row-title column. Every other column is named by the species ID of its
		// TableColumnValue.
		if(column==0)
		{
			return ROWTITLE;
		}
		else
		{
			TableColumnValue tcv = 
				(TableColumnValue)this.tableColumnValues.elementAt(column-1);
			return tcv.getSpecies().getId();
		}
	}

	//=============================================

	/**
	 * Table要素の更新を行う。<br/>
	 * この<code>update()</code>メソッドは 要素の内容を変更するような
	 * メソッドの実行後に置いて呼び出されるものとします。 
	 * 外部から直接呼び出すようなものではありません。
	 */
	private void update()
	{
		// The guard lets list queries call update() freely without rebuilding when nothing has
		// changed.
		if(!this.modified)
		{
			return;
		}
		// The flag is cleared before the rebuild, so calls made during the rebuild do not start it
		// again.
		this.modified = false;
		
		int rowIndex = 0;

		{
			// The sets are recreated on each rebuild, and their sorted order sets the row order of
			// proteins and reactions.
			this.proteinIdSet  = new TreeSet();
			this.reactionIdSet  = new TreeSet();
			TreeMap reactionMapById = new TreeMap();
			for(Iterator it = this.tableColumnValues.iterator();it.hasNext();)
			{
				TableColumnValue tcv = (TableColumnValue)it.next();
				Map map0 = tcv.getProteinStateMap();
				for(Iterator it0 = map0.keySet().iterator();it0.hasNext();)
				{
					String key0 = (String)it0.next();
					this.proteinIdSet.add(key0);
				}
				Map map1 = tcv.getProteinActivityMap();
				for(Iterator it1 = map1.keySet().iterator();it1.hasNext();)
				{
					String key1 = (String)it1.next();
					this.reactionIdSet.add(key1);
					ProteinActivity pa = (ProteinActivity)map1.get(key1);
					// When several columns hold the same reaction ID, the reaction from the last
					// of them is kept for the label.
					reactionMapById.put(key1,pa.getReaction());
				}
			}

			Vector v = new Vector();
			
			int nthProtein = 0;
			
			// まず自分のテーブル行
			String ownerPid = "";
			// Takes the owner ID from the first matching SBML type; it stays an empty string when
			// none match.
			if(this.sbase instanceof Species)
			{
				ownerPid = ((Species)this.sbase).getId();
			}
			else if(this.sbase instanceof Reaction)
			{
				ownerPid = ((Reaction)this.sbase).getId();
			}
			else if(this.sbase instanceof Compartment)
			{
				ownerPid = ((Compartment)this.sbase).getId();
			}
			else if(this.sbase instanceof Event)
			{
				ownerPid = ((Event)this.sbase).getId();
			}
			else if(this.sbase instanceof UnitDefinition)
			{
				ownerPid = ((UnitDefinition)this.sbase).getId();
			}
			else if(this.sbase instanceof FunctionDefinition)
			{
				ownerPid = ((FunctionDefinition)this.sbase).getId();
			}
			else if(this.sbase instanceof Parameter)
			{
				ownerPid = ((Parameter)this.sbase).getId();
			}
			// The owner's block is laid out first, sized by its largest ProteinState across the
			// columns.
			ProteinState ps = getMaximumInstanceOwner(ownerPid);
			StateIndexTableForProteinEntry siteForP = new StateIndexTableForProteinEntry(ownerPid,ps,nthProtein);
			v.addElement(siteForP);
			rowIndex++;

			int nRow = ps.getRowCount();
			// One entry covers all nRow state rows; rowIndex at this point is the first state row,
			// just after the header.
			StateIndexTableEntry site = new StateIndexTableEntry(ownerPid,ps,rowIndex,nthProtein);
			for(int i = 0;i < nRow;i++)
			{
				v.addElement(site);
			}
			rowIndex += nRow;
			nthProtein++;
			
			for(Iterator it = this.proteinIdSet.iterator();it.hasNext();)
			{
				String pid = (String)it.next();
				// The owner already has its rows, so it is skipped here to avoid listing it twice.
				if(pid.equals(ownerPid))
				{
					continue;
				}
				ProteinState ps2 = getMaximumInstanceOwner(pid);
				
				StateIndexTableForProteinEntry siteForP2 = new StateIndexTableForProteinEntry(pid,ps2,nthProtein);
				v.addElement(siteForP2);
				rowIndex++;

				int nRow2 = ps2.getRowCount();
				StateIndexTableEntry site2 = new StateIndexTableEntry(pid, ps2,rowIndex,nthProtein);
				for(int i = 0;i < nRow2;i++)
				{
					v.addElement(site2);
				}
				rowIndex += nRow2;
				nthProtein++;
			}
			// Activity rows follow all protein rows, and their absolute rows are recorded for
			// getTableRowIndexForReaction.
			for(Iterator it = this.reactionIdSet.iterator();it.hasNext();)
			{
				String rid = (String)it.next();
				this.tableRowIndexMapForReaction.put(rid,new Integer(rowIndex));
				rowIndex++;
				ActivityIndexTableEntry activity = new ActivityIndexTableEntry(rid,(Reaction)reactionMapById.get(rid));
				v.addElement(activity);
			}
			
			// Example: owner with 3 state rows, one other protein with 2, and one reaction give
			// rows 0 header, 1-3 owner states, 4 header, 5-6 states and 7 activity, for 8 rows in
			// all.
			this.indexTable = (IndexTableEntry[])v.toArray(new IndexTableEntry[v.size()]);
		}
	}

	/**
	 * Returns row index on table for given reaction id
	 */
	public int getTableRowIndexForReaction(String rid)
	{
		// An ID that update() never recorded unboxes null and throws NullPointerException.
		return ((Integer)this.tableRowIndexMapForReaction.get(rid)).intValue();
	}
	
	/**
	 * BindingBlockで参照される ProteinState リストを取得する。
	 */
	public List getProteinStateListForBinding()
	{
		// Ensures proteinIdSet has been built from the current columns before it is read.
		update();
		LinkedList list = new LinkedList();
		boolean nmer = false;
		// まず自分のテーブル行
		String ownerPid = "";
		if(this.sbase instanceof Species)
		{
			ownerPid = ((Species)this.sbase).getId();
		}
		else if(this.sbase instanceof Reaction)
		{
			ownerPid = ((Reaction)this.sbase).getId();
		}
		else if(this.sbase instanceof Compartment)
		{
			ownerPid = ((Compartment)this.sbase).getId();
		}
		else if(this.sbase instanceof Event)
		{
			ownerPid = ((Event)this.sbase).getId();
		}
		else if(this.sbase instanceof UnitDefinition)
		{
			ownerPid = ((UnitDefinition)this.sbase).getId();
		}
		else if(this.sbase instanceof FunctionDefinition)
		{
			ownerPid = ((FunctionDefinition)this.sbase).getId();
		}
		else if(this.sbase instanceof Parameter)
		{
			ownerPid = ((Parameter)this.sbase).getId();
		}
		ProteinState ps = getMaximumInstanceOwner(ownerPid);
		// Checks whether any instance of the owner's largest state has an N-mer count above 1.
		for(Iterator it = ps.getProteinInstanceStateList().iterator();it.hasNext();)
		{
			ProteinInstanceState pis = (ProteinInstanceState)it.next();
			if(pis.getNmer()>1)
			{
				nmer = true;
				break;
			}
		}
		for(Iterator it = this.proteinIdSet.iterator();it.hasNext();)
		{
			String pid = (String)it.next();
			// Other proteins are always listed. The owner is included only when it forms an N-mer,
			// so it can bind to itself. Each listed entry is that protein's largest ProteinState.
			if(nmer || !pid.equals(ownerPid))
			{
				ProteinState ps2 = getMaximumInstanceOwner(pid);
				list.addLast(ps2);
			}
		}
		return list;
	}

	/**
	 * EffectSiteBlockで参照される ProteinActivity のリストを取得する。
	 */
	public List getProteinActivityListForEffectSite()
	{
		update();
		LinkedList list = new LinkedList();
		// Walks the columns in insertion order and each activity map in its own key order. A
		// reaction present in several columns is added once per column.
		for(Iterator it = this.tableColumnValues.iterator();it.hasNext();)
		{
			TableColumnValue tcv = (TableColumnValue)it.next();
			Map paMap = tcv.getProteinActivityMap();
			for(Iterator it2 = paMap.keySet().iterator();it2.hasNext();)
			{
				String pid = (String)it2.next();
				ProteinActivity pa = (ProteinActivity)paMap.get(pid);
				// Degraded activities are left out here and collected by
				// getProteinActivityListForDegraded instead.
				if(pa.isDegradedType())
				{
					continue;
				}
				if(pa.isEmpty())
				{
					continue;
				}
				list.addLast(pa);
			}
		}
		return list;
	}

	/**
	 * Degractedの ProteinActivity のリストを取得する。
	 */
	public List getProteinActivityListForDegraded()
	{
		// Returns only the degraded-type activities from every column, with one entry per column
		// that holds them.
		update();
		LinkedList list = new LinkedList();
		for(Iterator it = this.tableColumnValues.iterator();it.hasNext();)
		{
			TableColumnValue tcv = (TableColumnValue)it.next();
			Map paMap = tcv.getProteinActivityMap();
			for(Iterator it2 = paMap.keySet().iterator();it2.hasNext();)
			{
				String pid = (String)it2.next();
				ProteinActivity pa = (ProteinActivity)paMap.get(pid);
				if(pa.isDegradedType())
				{
					list.addLast(pa);
				}
			}
		}
		return list;
	}
	
	/**
	 * Residue site に関するマップを取得する。
	 * @return (key = ResidueId String, value = Set of ResidueState)
	 */
	public Map getResidueStateMapForResidueSite()
	{
		// Groups the owner protein's residue states from all columns by residue ID.
		update();
		Map map = new TreeMap();
		String ownerPid = "";
		if(this.sbase instanceof Species)
		{
			ownerPid = ((Species)this.sbase).getId();
		}
		else if(this.sbase instanceof Reaction)
		{
			ownerPid = ((Reaction)this.sbase).getId();
		}
		else if(this.sbase instanceof Compartment)
		{
			ownerPid = ((Compartment)this.sbase).getId();
		}
		else if(this.sbase instanceof Event)
		{
			ownerPid = ((Event)this.sbase).getId();
		}
		else if(this.sbase instanceof UnitDefinition)
		{
			ownerPid = ((UnitDefinition)this.sbase).getId();
		}
		else if(this.sbase instanceof FunctionDefinition)
		{
			ownerPid = ((FunctionDefinition)this.sbase).getId();
		}
		else if(this.sbase instanceof Parameter)
		{
			ownerPid = ((Parameter)this.sbase).getId();
		}
		for(Iterator it = this.tableColumnValues.iterator();it.hasNext();)
		{
			TableColumnValue tcv = (TableColumnValue)it.next();
			ProteinState ps = tcv.getProteinState(ownerPid);
			// Columns that lack the owner protein add nothing.
			if(ps==null)
			{
				continue;
			}
			for(Iterator it2 = ps.getProteinInstanceStateList().iterator();it2.hasNext();)
			{
				ProteinInstanceState pis = (ProteinInstanceState)it2.next();
				for(Iterator it3 = pis.getResidueStateList().iterator();it3.hasNext();)
				{
					ResidueState rs = (ResidueState)it3.next();
					String rid = rs.getResidueId();
					Set set = (Set)map.get(rid);
					if(set==null)
					{
						set = new TreeSet();
						map.put(rid,set);
					}
					// TreeSet orders the states by their natural ordering, so states that compare
					// equal are stored once.
					set.add(rs);
				}
			}
		}
		return map;
	}

	/**
	 * ProteinStateの最大値をもつものを取得する
	 */
	private ProteinState getMaximumInstanceOwner(String proteinId)
	{
		// Returns the ProteinState with the most rows among the columns that hold proteinId. The
		// strict comparison keeps the earliest column on ties. It returns null when no column has
		// the protein with a positive row count.
		ProteinState maximum = null;
		int max = 0;
		for(Iterator it = this.tableColumnValues.iterator();it.hasNext();)
		{
			TableColumnValue tcv = (TableColumnValue)it.next();
			ProteinState ps = tcv.getProteinState(proteinId);
			if(ps!=null)
			{
				int rc = ps.getRowCount();
				if(rc>max)
				{
					max = rc;
					maximum = ps;
				}
			}
		}
		return maximum;
	}

	public void addTableColumnValue(TableColumnValue tcv)
	{
		// The new column's index is the vector size before the append. A repeated species ID
		// replaces both map entries while the earlier column stays in the vector.
		int n = this.tableColumnValues.size();
		this.tableColumnValues.addElement(tcv);
		this.tableColumnValueMap.put(tcv.getSpecies().getId(),tcv);
		this.tableColumnIndexMap.put(tcv.getSpecies().getId(),new Integer(n));
		// Marks the layout stale, so the next read rebuilds the rows.
		this.modified = true;
	}
	
	public String getSBaseId()
	{
		if(this.sbase instanceof Species)
		{
			return ((Species)this.sbase).getId();
		}
		else if(this.sbase instanceof Reaction)
		{
			return ((Reaction)this.sbase).getId();
		}
		else if(this.sbase instanceof Compartment)
		{
			return ((Compartment)this.sbase).getId();
		}
		else if(this.sbase instanceof Event)
		{
			return ((Event)this.sbase).getId();
		}
		else if(this.sbase instanceof UnitDefinition)
		{
			return ((UnitDefinition)this.sbase).getId();
		}
		else if(this.sbase instanceof FunctionDefinition)
		{
			return ((FunctionDefinition)this.sbase).getId();
		}
		else if(this.sbase instanceof Parameter)
		{
			return ((Parameter)this.sbase).getId();
		}
		else
		{
			return "";
		}
	}

	public SBase getSBase()
	{
		return this.sbase;
	}
	
	/**
	 * このTableValuesに登録されているSpecies IDを返す
	 */
	public Set getSpeciesIdSet()
	{
		// A read-only view in sorted species ID order; it reflects later additions.
		return Collections.unmodifiableSet(this.tableColumnValueMap.keySet());
	}
	
	public Set getReactionWrapperSet()
	{
		// Collects one ReactionWrapper per activity across all columns. The TreeSet merges
		// wrappers that compare equal.
		update();
		TreeSet set = new TreeSet();
		for(Iterator it = this.tableColumnValues.iterator();it.hasNext();)
		{
			TableColumnValue tcv = (TableColumnValue)it.next();
			Map paMap = tcv.getProteinActivityMap();
			for(Iterator it2 = paMap.keySet().iterator();it2.hasNext();)
			{
				String rid = (String)it2.next();
				ProteinActivity pa = (ProteinActivity)paMap.get(rid);
				set.add(new ReactionWrapper(pa.getReaction()));
			}
		}
		return set;
	}
	
	public TableColumnValue getTalbeColumnValue(String speciesId)
	{
		// Returns null for an unknown species ID.
		return (TableColumnValue)this.tableColumnValueMap.get(speciesId);
	}
	
	public int getTableColumnIndex(String speciesId)
	{
		// An unknown species ID unboxes null and throws NullPointerException.
		return ((Integer)this.tableColumnIndexMap.get(speciesId)).intValue();
	}
	
 	//===========================================
	
	protected void toString(StringBuffer buf)
	{
		// Compact form: each column's own text on a new line, inside "[table:" and "]".
		buf.append("[table:");
		for(Iterator it = this.tableColumnValues.iterator();it.hasNext();)
		{
			TableColumnValue tcv = (TableColumnValue)it.next();
			buf.append('\n');
			tcv.toString(buf);
		}
		buf.append(']');
	}
	
	public String toString()
	{
		return toString(NORMAL);
	}
	public String toString(String format)
	{
		StringBuffer buf = new StringBuffer();
		toString(buf,format);
		return buf.toString();
	}
	protected void toString(StringBuffer buf,String format)
	{
		// Only TABLE selects the grid form. A null format throws NullPointerException from equals.
		if(format.equals(TABLE))
		{
			toStringTableFormat(buf);
		}
		else
		{
			toString(buf);
		}
	}
	protected void toStringTableFormat(StringBuffer buf)
	{
		// getRowCount triggers update(), so the grid reflects the current columns.
		int nRow = getRowCount();
		int nCol = getColumnCount();
		buf.append("nRow,nCol="); buf.append(nRow); buf.append(','); buf.append(nCol);
		buf.append(NL);
		
		for(int j = 0;j < nCol;j++)
		{
			Object obj = getColumnName(j);
			if(j>0)
			{
				buf.append(',');
			}
			buf.append(obj);
		}
		buf.append(NL);
		for(int i = 0;i < nRow;i++)
		{
			for(int j = 0;j < nCol;j++)
			{
				Object obj = getValueAt(i,j);
				if(j>0)
				{
					buf.append(',');
				}
				// Each cell object is appended through its toString.
				buf.append(obj);
			}
			buf.append(NL);
		}
	}

	public Map getMtvMapByMpset()
	{
		// Only stored and returned here. It is null until setMtvMapByMpset is called.
		return this.mtvMapByMpset;
	}

	public void setMtvMapByMpset(Map map)
	{
		this.mtvMapByMpset = map;
	}
}
