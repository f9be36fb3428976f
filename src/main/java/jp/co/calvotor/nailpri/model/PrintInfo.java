/*
 * Plain holder for one print entry with nine fields, each with a getter and a setter, that can be
 * serialized and cloned.
 */
package jp.co.calvotor.nailpri.model;

import java.io.Serializable;

public class PrintInfo implements Serializable, Cloneable {
	private int kind;
	private String name;
	private int sortIndex;
	private String description;
	private int count;
	/**
	 * Held as a long, unlike the int fields; this class fixes no unit for it.
	 */
	private long timestamp;
	private String imageName;
	private int status;
	private int rank;
	
	public int getKind() {
		return kind;
	}
	public void setKind(int kind) {
		this.kind = kind;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSortIndex() {
		return sortIndex;
	}
	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public String getImageName() {
		return imageName;
	}
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	/**
	 * Object.clone copies field by field over primitives and immutable Strings, so the copy is
	 * independent of the source.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	
	
}
