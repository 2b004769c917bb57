/*
 * Data object for one grid of index content, stored by the afinal ORM in the named SQLite table.
 * The grid has a top slot and six side slots, l1 to l3 and r1 to r3. Each slot holds an image, a
 * description, a count, an id, a position and a module; side slots also hold an identificate_type,
 * and only the top slot has a URL and a project id. Every value is a String. The two full
 * constructors differ in that only the longer one fills topProject_Id and the six
 * identificate_type fields. The no-argument constructor leaves every field null for the setters or
 * the ORM to fill.
 */
package com.pelletia.entity;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "com_pelletia_entity_IndexInterest")
public class IndexInterest {

	/**
	 * Row key handed to the ORM; both full constructors take it as their first argument.
	 */
	private String id;

	/**
	 * The top slot, the only slot with a URL (topUrl) and a project id (topProject_Id, declared
	 * further down).
	 */
	private String topImage;
	private String topDesc;
	/**
	 * Counts are stored as text in every slot, so callers must parse them before sorting or doing
	 * arithmetic.
	 */
	private String topCount;
	private String topId;
	private String topPosition;
	private String topModule;
	private String topUrl;
	/**
	 * The first of the left-hand side slots l1 to l3; each has the same seven fields,
	 * identificate_type included.
	 */
	private String l1Image;
	private String l1Desc;
	private String l1Count;
	private String l1Id;
	private String l1identificate_type;
	private String l1Position;
	private String l1Module;

	private String l2Image;
	private String l2Desc;
	private String l2Count;
	private String l2Id;
	private String l2identificate_type;
	private String l2Position;
	private String l2Module;

	private String l3Image;
	private String l3Desc;
	private String l3Count;
	private String l3Id;
	private String l3identificate_type;
	private String l3Position;
	private String l3Module;

	/**
	 * The first of the right-hand side slots r1 to r3; r3's fields are declared further down but
	 * used the same way.
	 */
	private String r1Image;
	private String r1Desc;
	private String r1Count;
	private String r1Id;
	private String r1identificate_type;
	private String r1Position;
	private String r1Module;

	private String r2Image;
	private String r2Desc;
	private String r2Count;
	private String r2Id;
	private String r2identificate_type;
	private String r2Position;
	private String r2Module;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Takes 51 positional Strings: id, then eight top fields with topProject_Id right after topId,
	 * then seven fields for each of l1, l2, l3, r1, r2, r3 in that order. identificate_type sits
	 * between Id and Position in each slot. Since every parameter is a String, arguments placed in
	 * the wrong order still compile and silently fill the wrong field.
	 */
	public IndexInterest(String id, String topImage, String topDesc,
			String topCount, String topId, String topProject_Id,
			String topPosition, String topModule, String topUrl, String l1Image,
			String l1Desc, String l1Count, String l1Id,
			String l1identificate_type, String l1Position, String l1Module,
			String l2Image, String l2Desc, String l2Count, String l2Id,
			String l2identificate_type, String l2Position, String l2Module,
			String l3Image, String l3Desc, String l3Count, String l3Id,
			String l3identificate_type, String l3Position, String l3Module,
			String r1Image, String r1Desc, String r1Count, String r1Id,
			String r1identificate_type, String r1Position, String r1Module,
			String r2Image, String r2Desc, String r2Count, String r2Id,
			String r2identificate_type, String r2Position, String r2Module,
			String r3Image, String r3Desc, String r3Count, String r3Id,
			String r3identificate_type, String r3Position, String r3Module) {
		super();
		this.id = id;
		this.topImage = topImage;
		this.topDesc = topDesc;
		this.topCount = topCount;
		this.topId = topId;
		// Only this constructor and setTopProject_Id ever set topProject_Id.
		this.topProject_Id = topProject_Id;
		this.topPosition = topPosition;
		this.topModule = topModule;
		this.topUrl = topUrl;
		this.l1Image = l1Image;
		this.l1Desc = l1Desc;
		this.l1Count = l1Count;
		this.l1Id = l1Id;
		// Each identificate_type is set only here or through its setter; the 44-argument
		// constructor leaves all six null.
		this.l1identificate_type = l1identificate_type;
		this.l1Position = l1Position;
		this.l1Module = l1Module;
		this.l2Image = l2Image;
		this.l2Desc = l2Desc;
		this.l2Count = l2Count;
		this.l2Id = l2Id;
		this.l2identificate_type = l2identificate_type;
		this.l2Position = l2Position;
		this.l2Module = l2Module;
		this.l3Image = l3Image;
		this.l3Desc = l3Desc;
		this.l3Count = l3Count;
		this.l3Id = l3Id;
		this.l3identificate_type = l3identificate_type;
		this.l3Position = l3Position;
		this.l3Module = l3Module;
		this.r1Image = r1Image;
		this.r1Desc = r1Desc;
		this.r1Count = r1Count;
		this.r1Id = r1Id;
		this.r1identificate_type = r1identificate_type;
		this.r1Position = r1Position;
		this.r1Module = r1Module;
		this.r2Image = r2Image;
		this.r2Desc = r2Desc;
		this.r2Count = r2Count;
		this.r2Id = r2Id;
		this.r2identificate_type = r2identificate_type;
		this.r2Position = r2Position;
		this.r2Module = r2Module;
		this.r3Image = r3Image;
		this.r3Desc = r3Desc;
		this.r3Count = r3Count;
		this.r3Id = r3Id;
		this.r3identificate_type = r3identificate_type;
		this.r3Position = r3Position;
		this.r3Module = r3Module;
	}

	/**
	 * Returns null for objects built with the 44-argument or no-argument constructor unless the
	 * setter has been called.
	 */
	public String getL1identificate_type() {
		return l1identificate_type;
	}

	public String getL2identificate_type() {
		return l2identificate_type;
	}

	public String getL3identificate_type() {
		return l3identificate_type;
	}

	public String getR1identificate_type() {
		return r1identificate_type;
	}

	public String getR2identificate_type() {
		return r2identificate_type;
	}

	public String getR3identificate_type() {
		return r3identificate_type;
	}

	public void setL1identificate_type(String l1identificate_type) {
		this.l1identificate_type = l1identificate_type;
	}

	public void setL2identificate_type(String l2identificate_type) {
		this.l2identificate_type = l2identificate_type;
	}

	public void setL3identificate_type(String l3identificate_type) {
		this.l3identificate_type = l3identificate_type;
	}

	public void setR1identificate_type(String r1identificate_type) {
		this.r1identificate_type = r1identificate_type;
	}

	public void setR2identificate_type(String r2identificate_type) {
		this.r2identificate_type = r2identificate_type;
	}

	public void setR3identificate_type(String r3identificate_type) {
		this.r3identificate_type = r3identificate_type;
	}

	/**
	 * The r3 slot's fields, declared after the methods; both full constructors fill them like the
	 * other side slots.
	 */
	private String r3Image;
	private String r3Desc;
	private String r3Count;
	private String r3Id;
	private String r3identificate_type;
	private String r3Position;
	private String r3Module;

	
	public String getTopImage() {
		return topImage;
	}

	public void setTopImage(String topImage) {
		this.topImage = topImage;
	}

	public String getTopDesc() {
		return topDesc;
	}

	public void setTopDesc(String topDesc) {
		this.topDesc = topDesc;
	}

	public String getTopCount() {
		return topCount;
	}

	public void setTopCount(String topCount) {
		this.topCount = topCount;
	}

	public String getTopId() {
		return topId;
	}

	public void setTopId(String topId) {
		this.topId = topId;
	}

	public String getTopPosition() {
		return topPosition;
	}

	public void setTopPosition(String topPosition) {
		this.topPosition = topPosition;
	}

	public String getTopModule() {
		return topModule;
	}

	public void setTopModule(String topModule) {
		this.topModule = topModule;
	}

	public String getL1Image() {
		return l1Image;
	}

	public void setL1Image(String l1Image) {
		this.l1Image = l1Image;
	}

	public String getL1Desc() {
		return l1Desc;
	}

	public void setL1Desc(String l1Desc) {
		this.l1Desc = l1Desc;
	}

	public String getL1Count() {
		return l1Count;
	}

	public void setL1Count(String l1Count) {
		this.l1Count = l1Count;
	}

	public String getL1Id() {
		return l1Id;
	}

	public void setL1Id(String l1Id) {
		this.l1Id = l1Id;
	}

	public String getL1Position() {
		return l1Position;
	}

	public void setL1Position(String l1Position) {
		this.l1Position = l1Position;
	}

	public String getL1Module() {
		return l1Module;
	}

	public void setL1Module(String l1Module) {
		this.l1Module = l1Module;
	}

	public String getL2Image() {
		return l2Image;
	}

	public void setL2Image(String l2Image) {
		this.l2Image = l2Image;
	}

	public String getL2Desc() {
		return l2Desc;
	}

	public void setL2Desc(String l2Desc) {
		this.l2Desc = l2Desc;
	}

	public String getL2Count() {
		return l2Count;
	}

	public void setL2Count(String l2Count) {
		this.l2Count = l2Count;
	}

	public String getL2Id() {
		return l2Id;
	}

	public void setL2Id(String l2Id) {
		this.l2Id = l2Id;
	}

	public String getL2Position() {
		return l2Position;
	}

	public void setL2Position(String l2Position) {
		this.l2Position = l2Position;
	}

	public String getL2Module() {
		return l2Module;
	}

	public void setL2Module(String l2Module) {
		this.l2Module = l2Module;
	}

	public String getL3Image() {
		return l3Image;
	}

	public void setL3Image(String l3Image) {
		this.l3Image = l3Image;
	}

	public String getL3Desc() {
		return l3Desc;
	}

	public void setL3Desc(String l3Desc) {
		this.l3Desc = l3Desc;
	}

	public String getL3Count() {
		return l3Count;
	}

	public void setL3Count(String l3Count) {
		this.l3Count = l3Count;
	}

	public String getL3Id() {
		return l3Id;
	}

	public void setL3Id(String l3Id) {
		this.l3Id = l3Id;
	}

	public String getL3Position() {
		return l3Position;
	}

	public void setL3Position(String l3Position) {
		this.l3Position = l3Position;
	}

	public String getL3Module() {
		return l3Module;
	}

	public void setL3Module(String l3Module) {
		this.l3Module = l3Module;
	}

	public String getR1Image() {
		return r1Image;
	}

	public void setR1Image(String r1Image) {
		this.r1Image = r1Image;
	}

	public String getR1Desc() {
		return r1Desc;
	}

	public void setR1Desc(String r1Desc) {
		this.r1Desc = r1Desc;
	}

	public String getR1Count() {
		return r1Count;
	}

	public void setR1Count(String r1Count) {
		this.r1Count = r1Count;
	}

	public String getR1Id() {
		return r1Id;
	}

	public void setR1Id(String r1Id) {
		this.r1Id = r1Id;
	}

	public String getR1Position() {
		return r1Position;
	}

	public void setR1Position(String r1Position) {
		this.r1Position = r1Position;
	}

	public String getR1Module() {
		return r1Module;
	}

	public void setR1Module(String r1Module) {
		this.r1Module = r1Module;
	}

	public String getR2Image() {
		return r2Image;
	}

	public void setR2Image(String r2Image) {
		this.r2Image = r2Image;
	}

	public String getR2Desc() {
		return r2Desc;
	}

	public void setR2Desc(String r2Desc) {
		this.r2Desc = r2Desc;
	}

	public String getR2Count() {
		return r2Count;
	}

	public void setR2Count(String r2Count) {
		this.r2Count = r2Count;
	}

	public String getR2Id() {
		return r2Id;
	}

	public void setR2Id(String r2Id) {
		this.r2Id = r2Id;
	}

	public String getR2Position() {
		return r2Position;
	}

	public void setR2Position(String r2Position) {
		this.r2Position = r2Position;
	}

	public String getR2Module() {
		return r2Module;
	}

	public void setR2Module(String r2Module) {
		this.r2Module = r2Module;
	}

	public String getR3Image() {
		return r3Image;
	}

	public void setR3Image(String r3Image) {
		this.r3Image = r3Image;
	}

	public String getR3Desc() {
		return r3Desc;
	}

	public void setR3Desc(String r3Desc) {
		this.r3Desc = r3Desc;
	}

	public String getR3Count() {
		return r3Count;
	}

	public void setR3Count(String r3Count) {
		this.r3Count = r3Count;
	}

	public String getR3Id() {
		return r3Id;
	}

	public void setR3Id(String r3Id) {
		this.r3Id = r3Id;
	}

	public String getR3Position() {
		return r3Position;
	}

	public void setR3Position(String r3Position) {
		this.r3Position = r3Position;
	}

	public String getR3Module() {
		return r3Module;
	}

	public void setR3Module(String r3Module) {
		this.r3Module = r3Module;
	}

	/**
	 * Only the top slot has a URL; the side slots carry no matching field.
	 */
	public String getTopUrl() {
		return topUrl;
	}

	public void setTopUrl(String topUrl) {
		this.topUrl = topUrl;
	}
	

	public String getTopProject_Id() {
		return topProject_Id;
	}

	public void setTopProject_Id(String topProject_Id) {
		this.topProject_Id = topProject_Id;
	}

	/**
	 * Declared after its accessors; it is still a normal field of each instance and starts out
	 * null.
	 */
	private String topProject_Id;

	/**
	 * Takes 44 positional Strings: id, seven top fields (no project id), then six fields for each
	 * of l1, l2, l3, r1, r2, r3 (no identificate_type). The different argument counts (44 and 51)
	 * keep the two overloads from ever matching the same call. topProject_Id and the six
	 * identificate_type fields stay null.
	 */
	public IndexInterest(String id, String topImage, String topDesc, String topCount, String topId,
			String topPosition, String topModule, String topUrl, String l1Image,
			String l1Desc, String l1Count, String l1Id, String l1Position,
			String l1Module, String l2Image, String l2Desc, String l2Count,
			String l2Id, String l2Position, String l2Module, String l3Image,
			String l3Desc, String l3Count, String l3Id, String l3Position,
			String l3Module, String r1Image, String r1Desc, String r1Count,
			String r1Id, String r1Position, String r1Module, String r2Image,
			String r2Desc, String r2Count, String r2Id, String r2Position,
			String r2Module, String r3Image, String r3Desc, String r3Count,
			String r3Id, String r3Position, String r3Module) {
		super();
		this.id = id;
		this.topImage = topImage;
		this.topDesc = topDesc;
		this.topCount = topCount;
		this.topId = topId;
		this.topPosition = topPosition;
		this.topModule = topModule;
		this.topUrl = topUrl;
		this.l1Image = l1Image;
		this.l1Desc = l1Desc;
		this.l1Count = l1Count;
		this.l1Id = l1Id;
		this.l1Position = l1Position;
		this.l1Module = l1Module;
		this.l2Image = l2Image;
		this.l2Desc = l2Desc;
		this.l2Count = l2Count;
		this.l2Id = l2Id;
		this.l2Position = l2Position;
		this.l2Module = l2Module;
		this.l3Image = l3Image;
		this.l3Desc = l3Desc;
		this.l3Count = l3Count;
		this.l3Id = l3Id;
		this.l3Position = l3Position;
		this.l3Module = l3Module;
		this.r1Image = r1Image;
		this.r1Desc = r1Desc;
		this.r1Count = r1Count;
		this.r1Id = r1Id;
		this.r1Position = r1Position;
		this.r1Module = r1Module;
		this.r2Image = r2Image;
		this.r2Desc = r2Desc;
		this.r2Count = r2Count;
		this.r2Id = r2Id;
		this.r2Position = r2Position;
		this.r2Module = r2Module;
		this.r3Image = r3Image;
		this.r3Desc = r3Desc;
		this.r3Count = r3Count;
		this.r3Id = r3Id;
		this.r3Position = r3Position;
		this.r3Module = r3Module;
	}

	/**
	 * Leaves every field null, including id; a reflection-based mapper such as afinal's needs this
	 * form to create objects from rows before filling their fields.
	 */
	public IndexInterest() {
		super();
	}


}
