/*
 * Board coordinate made of a column and a row, plus helpers that step one cell in each of the
 * eight compass directions. The helpers only offset the numbers and never check bounds, so callers
 * such as GameState filter results with isInBounds.
 */
package com.renmefen.robotroc.game;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Location in Robot Roc board.
 * 
 */
public class Location {

	private final Integer column;
	private final Integer row;

	public Location(int column, int row) {
		this.column = column;
		this.row = row;
	}

	/**
	 * Columns grow eastward and rows grow southward, so north subtracts one from the row and east
	 * adds one to the column.
	 */
	static Location north(Location p) {
		return new Location(p.column.intValue(), p.row.intValue() - 1);
	}

	static Location northEast(Location p) {
		return new Location(p.column.intValue() + 1, p.row.intValue() - 1);
	}

	static Location east(Location p) {
		return new Location(p.column.intValue() + 1, p.row.intValue());
	}

	static Location southEast(Location p) {
		return new Location(p.column.intValue() + 1, p.row.intValue() + 1);
	}

	static Location south(Location p) {
		return new Location(p.column.intValue(), p.row.intValue() + 1);
	}

	static Location southWest(Location p) {
		return new Location(p.column.intValue() - 1, p.row.intValue() + 1);
	}

	static Location west(Location p) {
		return new Location(p.column.intValue() - 1, p.row.intValue());
	}

	static Location northWest(Location p) {
		return new Location(p.column.intValue() - 1, p.row.intValue() - 1);
	}

	/**
	 * Gets the neighbors of a location.
	 * 
	 * @param position Position to get neighbors from.
	 * @return Collection of neighbors.
	 */
	public static Collection<Location> neighbors(Location position) {
		// Neighbors are listed clockwise from north; for a corner such as (0,0), five of the eight
		// results fall off the board.
		List list = new ArrayList();
		list.add(north(position));
		list.add(northEast(position));
		list.add(east(position));
		list.add(southEast(position));
		list.add(south(position));
		list.add(southWest(position));
		list.add(west(position));
		list.add(northWest(position));
		return list;
	}

	public Integer getColumn() {
		return this.column;
	}

	public Integer getRow() {
		return this.row;
	}

	@Override
	public boolean equals(Object object) {
	    boolean equals = true;
		if (this != object) {
			if (object == null) {
			    equals = false;
			} else {
			    // Matches the exact class rather than using instanceof, so an instance of a
			    // subclass is never equal to a Location.
			    if (object.getClass() != Location.class) {
			        equals = false;
			    } else {
			        Location that = (Location) object;
			        if (this.column != that.column
			                || this.row != that.row) {
			            equals = false;
			        }
			    }
			}
		}
		return equals;
	}

	@Override
	public int hashCode() {
		// Because board rows stay below 17, every cell gets its own hash; for example, (2,3) gives
		// 2*17+3 = 37.
		return this.column.intValue() * 17 + this.row.intValue();
	}

	@Override
	public String toString() {
		return "<" + this.column + "," + this.row + ">";
	}

}
