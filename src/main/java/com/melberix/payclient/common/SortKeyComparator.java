/*
 * Orders SortEntry items by catalog, putting @ first, # last and other catalogs in String order; @
 * against A gives -1, # against Z gives 1.
 */
package com.melberix.payclient.common;

import java.util.Comparator;

public class SortKeyComparator implements Comparator {
	public int compareSortKeys(SortEntry sk1, SortEntry sk2) {

		// 将#字符排除最后面
		if (sk1.getCatalog().equals(sk2.getCatalog())) {
			return 0;
		}
		if (sk1.getCatalog().equals("@") || sk2.getCatalog().equals("#")) {
	        return -1;
	    } else if (sk1.getCatalog().equals("#") || sk2.getCatalog().equals("@")) {
	        return 1;
	    } else {
	    	return sk1.getCatalog().compareTo(sk2.getCatalog());
	    }
			
	}

	@Override
	public int compare(Object o1, Object o2) {
		// The casts throw ClassCastException for anything not a SortEntry.
		return compareSortKeys((SortEntry) o1, (SortEntry)o2);
	}
}
