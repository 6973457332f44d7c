/*
 * Describes the depth of a navigation screen as a zero-based level, together with whether that
 * screen is shown full screen. The static block fills two lookup maps from level number to
 * constant, one for full-screen entries and one for all others.
 */
package com.weldanor.utils.user_interface.enums;

import java.util.Map;
import java.util.TreeMap;

public enum NavigationLevel {
	FIRST(0, false),
	FIRST_BACKABLE(0, false),
	SECOND(1, false),
	SECOND_FULL_SCREEN(1, true),
	THIRD(2, false),
	THIRD_FULL_SCREEN(2, true),
	FOURTH(3, false),
	FOURTH_FULL_SCREEN(3, true),
	FIFTH(4, false),
	FIFTH_FULL_SCREEN(4, true),
	SIXTH(5, false),
	SIXTH_FULL_SCREEN(5, true);
	public int level;
	public boolean withFullScreen;
	public static final Map<Integer, NavigationLevel> levelMapping = new TreeMap<Integer, NavigationLevel>();
	public static final Map<Integer, NavigationLevel> levelFullScreenMapping = new TreeMap<Integer, NavigationLevel>();

	static{
		// values() follows declaration order, so for a shared level the later constant wins: FIRST
		// and FIRST_BACKABLE both use 0, and levelMapping.get(0) returns FIRST_BACKABLE.
		// Full-screen keys run only from 1 to 5.
		for(NavigationLevel navigationLevel : NavigationLevel.values()){
			if (navigationLevel.withFullScreen){
				levelFullScreenMapping.put(navigationLevel.level, navigationLevel);
			}
			else{
				levelMapping.put(navigationLevel.level, navigationLevel);
			}
		}
	}

	NavigationLevel(int level, boolean withFullScreen){
		this.level = level;
		this.withFullScreen = withFullScreen;
	}

	public int getLevel(){
		return level;
	}

	public boolean isWithFullScreen(){
		return withFullScreen;
	}
}
