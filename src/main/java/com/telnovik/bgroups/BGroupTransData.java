package com.telnovik.bgroups;

import java.io.Serializable;

/**
 * Data carried by a BGroup drag: the drag source id and the dragged BGroups.
 */
public class BGroupTransData implements Serializable {

	private int sourceId = -1; 
    private BGroupData bGroups[] = null;
	/**
	 * Drop handling checks 100 for the server search, 102 for the builder, and values below 100 as
	 * desk ids.
	 */
	public static int BUILDER_SEARCH = 201;
	public static int BUILDER = 300;
	public static int CLIENT_SEARCH = 200;
	
	/**
	 * The array is stored as given.
	 */
	public BGroupTransData(int sourceId, BGroupData bGroups[]){
		this.sourceId = sourceId;
		this.bGroups = bGroups;
	}

	/**
	 * @return  null if no bgroups were transfered
	 */
	public BGroupData[] getBGroups() {
		return bGroups;
	}
	/**
	 * @return the id of the drag source
	 */
	public int getSourceId() {
		return sourceId;
	}

}
