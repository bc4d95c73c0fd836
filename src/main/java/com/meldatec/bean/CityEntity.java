/*
 * Holds a city's id, name and index letter, set only by the constructor.
 */
package com.meldatec.bean;

public class CityEntity {
	private int id;
	private String name;
	private char letter;

	public CityEntity(int id, String name, char letter) {
		this.id = id;
		this.name = name;
		this.letter = letter;
	}
}
