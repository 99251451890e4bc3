package edu.byu.suite.apps.map.buildings.service;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The building service's answer: one buildingInformationList element per building.
 */
@Root(strict = false)
public class BuildingList {
	/**
	 * Inline means no wrapper element. When no entry appears, the list stays null, hence the check
	 * below. strict=false skips unknown elements.
	 */
	@ElementList(inline = true, entry = "buildingInformationList", required = false)
	private List<Building> buildings;

	/**
	 * Never null, and open to changes (BuildingClient removes buildings without coordinates).
	 */
	public List<Building> getBuildings() {
		if (buildings == null) {
			buildings = new ArrayList<Building>();
		}
		return buildings;
	}
}
