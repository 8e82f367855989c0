package com.daldevel.f4c.view.image;

import com.daldevel.f4c.processor.db.model.Friend;

import java.util.Comparator;

public class FriendComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		Friend obj1 = (Friend) o1;
		Friend obj2 = (Friend) o2;
		return compareLetters(obj1, obj2);
	}

	/**
	 * Items whose letters are "@" sort before all others, and "#" after all others. Any other
	 * letters compare as plain strings; equal letters compare equal.
	 */
	public int compareLetters(Friend obj1, Friend obj2) {
		if (obj1.getLetters().equals(obj2.getLetters())) {
			return 0;
		}
		if (!obj1.getLetters().equals("@") && !obj2.getLetters().equals("#")) {
			if (!obj1.getLetters().equals("#")
					&& !obj2.getLetters().equals("@")) {
				return obj1.getLetters().compareTo(obj2.getLetters());
			} else {
				return 1;
			}
		} else {
			return -1;
		}
	}
}
