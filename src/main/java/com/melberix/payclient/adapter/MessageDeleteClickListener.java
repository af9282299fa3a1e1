/*
 * Passes a tap on a message row's delete area to the adapter's listener, with the row index read
 * from the view's tag.
 */
package com.melberix.payclient.adapter;

import android.view.View;

class MessageDeleteClickListener implements View.OnClickListener 
{
	final MessageAdapter owner;
	
	MessageDeleteClickListener(MessageAdapter owner) 
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) 
	{
		int position = (Integer)v.getTag();
		owner.listener.onDeleteItemClickListener(position);
	}

}
