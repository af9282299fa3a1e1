/*
 * Reports a tap on a pager image to ImagePagerAdapter's listener with the position fixed at
 * construction, and does nothing while no listener is set.
 */
package com.melberix.payclient.adapter;

import android.view.View;

class PagerClickListener implements View.OnClickListener {

	final ImagePagerAdapter owner;
	private final int position;
	
	PagerClickListener(final ImagePagerAdapter adapter, final int position){
		this.owner = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		if (owner.listener != null) {
			owner.listener.imageClick(this.position);
		}
	}

}
