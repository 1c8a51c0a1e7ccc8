package jp.garsaza.celldesigner.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.sbml.libsbml.SBase;

/**
 * One history record: the current object, a sequence number, and historyTree, which is either the
 * older record, a plain object at the end of the chain, or null.
 */
public class ObjectHistoryManager
{
	// 自分オブジェクトが順番管理の為のデータ
	private long lSequence = 0;

	// 自分オブジェクト
	private Object newestMe = null;

	// 自分オブジェクトより後ろのオブジェクトリスト、もしくは自分オブジェクト(最後尾に来たとき)
	private Object historyTree = null;
	
	public ObjectHistoryManager(Object me, Object his, long seq) {
		lSequence = seq;
		newestMe = me;
		historyTree = his;
	}
	

	public long getSequence() {
		return lSequence;
	}
	public void setSequence(long seq) {
		lSequence = seq;
	}
	public Object getNewestMe() {
		return newestMe;
	}
	public void setNewestMe(Object me) {
		newestMe = me;
	}
	public Object getHistoryTree() {
		return historyTree;
	}
	public void setHistoryTree(Object his) {
		historyTree = his;
	}


	/**
	 * getting the end leaf of the histroy tree
	 * 
	 * get history tree leaf by the structure of this tree is handling in 
	 * this function
	 * @param ohrTree
	 * @return End Leaf of the Histroy Tree
	 */
	public static Object getEndLeafOfHistoryTree(ObjectHistoryManager ohrTree)
	{
		if(null == ohrTree)
		{
			return null;
		}
		Object objTree = ohrTree.getHistoryTree();
		if(null == objTree)
		{
			return null;
		}
		// Follows the chain of records to its last entry, which is not a record itself.
		if(objTree instanceof ObjectHistoryManager)
		{
			return getEndLeafOfHistoryTree((ObjectHistoryManager)objTree);
		}
		return objTree;
	}

	/**
	 * if this object has not been updated, return true
	 * "not been updated" means the history tree is the newest object itself.
	 * 
	 * @param myTree
	 * @return
	 * @throws Exception
	 */
	public static boolean isHaveNotBeenUpdated(ObjectHistoryManager myTree) throws Exception
	{
		if(null == myTree)
		{
			throw new Exception();
		}

		// if histroy tree == newestme
		// it means this object has not been updated.
		if(myTree.getNewestMe() == myTree.getHistoryTree())
		{
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * if this object has been deleted, return true
	 * 
	 * @param myTree
	 * @return
	 * @throws Exception
	 */
	public static boolean isDeletedLeaf(ObjectHistoryManager myTree) throws Exception
	{
		if(null == myTree)
		{
			throw new Exception();
		}

		// if newest Me is null
		// it means this object has been deleted.
		if(null == myTree.getNewestMe() )
		{
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * if this object has been added, return true
	 * 
	 * @param myTree
	 * @return
	 * @throws Exception
	 */
	public static boolean isAddedLeaf(ObjectHistoryManager myTree) throws Exception
	{
		if(null == myTree)
		{
			throw new Exception();
		}

		// if end leaf is null it means this object has been added.
		if(null == ObjectHistoryManager.getEndLeafOfHistoryTree(myTree))
		{
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * if this object has been added then deleted, return true
	 * 
	 * @param myTree
	 * @return
	 * @throws Exception
	 */
	public static boolean isStartByAddedThenEndByDeleted(ObjectHistoryManager myTree) throws Exception
	{
		if(null == myTree)
		{
			throw new Exception();
		}

		// Both at once marks an object that appeared and disappeared within the history, so it has
		// no net effect.
		if(isAddedLeaf(myTree) && isDeletedLeaf(myTree))
		{
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Set the newest Object to the history data
	 * 
	 * @param ohrOld
	 * @return ObjectHistoryManager
	 */
	public static final ObjectHistoryManager updateNewstHisRec(ObjectHistoryManager ohrOld, Object objNewest, long seq)
	{
		// set as the follows
		// * create new history data
		// 	 newestMe -> objNewest
		//   historyTree -> ohrOld(old history data tree)
		// * return new history data
		ObjectHistoryManager objRtn = new ObjectHistoryManager(objNewest, ohrOld, seq);
		
		return objRtn;
	}

	/**
	 * update the newest object to the history data
	 * 
	 * @param lstHisData
	 * @param objOld
	 * @param objNewest
	 */
	public static final void updateNewstHisData(ObjectHistoryManager[] lstHisData, Object objOld, Object objNewest, long seq)
	{
		// If history data is null, do nothing.
		if(null == lstHisData)
		{
			return;
		}

		if(null == objOld)
		{
			return;
		}
		
		for(int i=0; i<lstHisData.length; i++)
		{
			// Only SBase entries are matched, and only the first match is replaced. Entries in the
			// array must be non-null or this throws.
			if(lstHisData[i].newestMe instanceof SBase && objOld instanceof SBase)
			{
				if(SBaseComparator.equals( (SBase)lstHisData[i].newestMe, (SBase) objOld))
				{
					// create the new history record on top of the old one.
					ObjectHistoryManager ohrTemp = ObjectHistoryManager.updateNewstHisRec(lstHisData[i], objNewest, seq);
					
					// set the tree leaf
					lstHisData[i] = ohrTemp;
	
					// And break it.
					break;
				}
				
			}
		}
	}
	
	/**
	 * removing the useless history data
	 * useless history data ... Object which has been added then deleted
	 * 
	 * @param lstHis
	 */
	public static final ObjectHistoryManager[] removeUselessHisData(ObjectHistoryManager[] lstHis)
	{
		// if lstHis is null or length is not greater than 0
		if((null == lstHis) || (lstHis.length <= 0))
		{
			return lstHis;
		}

		int iSize = lstHis.length;
		boolean[] bUseful = new boolean[iSize];
		for(int i=0; i<iSize; i++)
		{
			bUseful[i] = false;
		}
		
		int iUsefulCounter = 0;
		for(int i=0; i<iSize; i++)
		{
			try{
				// A null entry throws, is caught, and is treated as not useful, so nulls are
				// dropped too.
				if(isStartByAddedThenEndByDeleted(lstHis[i]) == false)
				{
					bUseful[i] = true;
					iUsefulCounter++;
				}
			}catch(Exception e){
			}
		}
		
		// construct the new history list
		ObjectHistoryManager[] lstHisNew = new ObjectHistoryManager[iUsefulCounter];
		int j = 0;
		for(int i=0; i<iSize; i++)
		{
			if(bUseful[i] == true)
			{
				lstHisNew[j++] = lstHis[i];	
			}			
		}
		
		// return
		return lstHisNew;
	}
	
	/**
	 * Change the History Data from the object sequencial expression to the action sequencial 
	 * expression.<br>
	 * The change is achieved by combining all the leaf of the history tree(of all the object of the given
	 * hisData, and sort them by the action sequence<br>
	 * 
	 * @param hisData
	 * @return the top is start action, the last is the end action
	 */
	public static final Vector changeHisDataFromObjectSeqToActionSeq(ObjectHistoryManager[] hisData)
	{
		// set the return Vector
		Vector vtRtn = new Vector();
		
		// check length is greater than 0
		if((null == hisData) || (hisData.length <= 0))
		{
			return vtRtn;
		}
		
		// set the size of array
		int iSize = hisData.length;
		
		// set the map
		HashMap map = new HashMap();
		
		// put all leaf of the hisData
		for(int i=0; i<iSize; i++)
		{
			// Records from every chain share one map keyed by sequence; equal sequences overwrite
			// each other, keeping the one put last.
			ObjectHistoryManager.putAllOfHisDataToHashmap(map, hisData[i]);
		}
		
		// sort by seq
		ArrayList entrySetList = new ArrayList( map.entrySet() );
		ArrayList entryList = entrySetList;
		ArrayList entries = entryList;
		// sort it
		Collections.sort(entries, new ObjectComparator());
		
		// fill the return Vector in order from the start elementary action
		for(int i=0; i<entries.size(); i++)
		{
			Map.Entry me = (Map.Entry)entries.get(i);
			String str = (String)me.getKey();
			Object obj = map.get(str);
			vtRtn.add(obj);
		}		
		
		return vtRtn;
	}
	
	/**
	 * Dig into the given ohr, and put them all to the given Hashmap
	 * , following elementary data was made from the given ohr, too
	 * The key of putting data is the sequence of the given ohr
	 * @param map
	 * @param ohr
	 */
	public static final void putAllOfHisDataToHashmap(HashMap map, ObjectHistoryManager ohr)
	{
		// check the map
		if(null == map)
		{
			// The new map is local, so a null argument means nothing collected reaches the caller.
			map = new HashMap();
		}
		
		// check the demand
		if(null == ohr)
		{
			return;
		}
		
		// make the ordering key data for hashmap
		String keyWord = "00000000000000000000";
		// Zero-pads to 20 characters, so 42 becomes "00000000000000000042" and keys sort correctly
		// as strings. A negative sequence would keep its '-' in the middle.
		String keyAct = keyWord + ohr.getSequence();
		keyAct = keyAct.substring(keyAct.length()-keyWord.length());
		
		// store the current objecthistorymanager
		map.put(keyAct, ohr);
		
		// store the next objecthistorymanager
		Object objNext = ohr.getHistoryTree();
		if(objNext instanceof ObjectHistoryManager)
		{
			ObjectHistoryManager.putAllOfHisDataToHashmap(map, (ObjectHistoryManager)ohr.getHistoryTree());
		}
	}
	
}
