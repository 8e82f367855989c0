package com.daldevel.f4c.view.image;

import com.daldevel.f4c.view.heartwish.ContactItem;

import java.util.Comparator;

public class ContactComparator implements Comparator{
	@Override
	public int compare(Object o1, Object o2) {
		ContactItem obj1 = (ContactItem) o1;
		ContactItem obj2 = (ContactItem) o2;
		return compareLetters(obj1, obj2);
	}

	/**
	 * Remarks equal to "@" sort before all others, and "#" after all others. Equal remarks compare
	 * as equal, and any other remark compares as a plain string.
	 */
	public int compareLetters(ContactItem obj1, ContactItem obj2) {
		if (obj1.getRemark().equals(obj2.getRemark())) {
			return 0;
		}
		if (!obj1.getRemark().equals("@") && !obj2.getRemark().equals("#")) {
			if (!obj1.getRemark().equals("#") && !obj2.getRemark().equals("@")) {
				return obj1.getRemark().compareTo(obj2.getRemark());
			} else {
				return 1;
			}
		} else {
			return -1;
		}
	}
}
