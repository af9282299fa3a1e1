/*
 * Shows a message list whose entries are string maps keyed by TM_SMP, READ_FLAG, MSG_TITLE and
 * MSG_CONTENT. Each row pairs a content area with a delete area whose width is given to the
 * constructor. setMessages, addMessages and clearMessages change the list and refresh it. Taps on
 * any delete area go through one shared MessageDeleteClickListener, which reads the row index from
 * the view's tag and passes it to the OnDeleteItemClickListener set with setListener.
 */
package com.melberix.payclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Map;

public class MessageAdapter extends BaseAdapter
{
	class MessageViewHolder
	{
		TextView timeView;
		TextView titleView;
		TextView contentView;
		ImageView statusIcon;
		LinearLayout leftLayout;
		RelativeLayout rightDeleteLayout;
	}
	
	/**
	 * position is the row index, usable with getMessageAt.
	 */
	public interface OnDeleteItemClickListener
	{
		void onDeleteItemClickListener(int position);
	}
	
	/**
	 * Read directly by MessageDeleteClickListener, so it has to be set before a delete tap
	 * arrives.
	 */
	OnDeleteItemClickListener listener;
	
	private ArrayList<Map<String, String>> messages;
    private LayoutInflater inflater;
    private Context context;
    private LinearLayout.LayoutParams fullParams, deleteParams;
    private int itemWidth;
    private View.OnClickListener deleteClickListener;
    
    /**
     * width becomes the delete area's fixed width; both layout params objects are built once here
     * and shared by every row.
     */
    public MessageAdapter(Context context, int width)
    {
    	super();
    	messages = new ArrayList<Map<String,String>>();
    	deleteClickListener = new MessageDeleteClickListener(this);
    	this.context = context;
    	inflater = LayoutInflater.from(context);
    	this.itemWidth = width;
    	fullParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    	deleteParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
    }
    
    public OnDeleteItemClickListener getListener() {
  		return listener;
  	}

  	public void setListener(OnDeleteItemClickListener listener) {
  		this.listener = listener;
  	}
  	
	@Override
	public int getCount()
	{
		return messages.size();
	}

	@Override
	public Object getItem(int position)
	{
		return getMessageAt(position);
	}
	
	public Map<String, String> getMessageAt(int position) 
	{
		return messages.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MessageViewHolder viewHolder;
		// General ListView optimization code.
		if (convertView == null) 
		{
			viewHolder = new MessageViewHolder();
			convertView = inflater.inflate(R.layout.ui_message_item, null);
			viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.look_or_not);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.time);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
			viewHolder.contentView = (TextView) convertView.findViewById(R.id.content);
			viewHolder.leftLayout = (LinearLayout) convertView.findViewById(R.id.left_layout);
			viewHolder.rightDeleteLayout = (RelativeLayout) convertView.findViewById(R.id.right_delete_rl);
			convertView.setTag(viewHolder);
		} 
		else 
		{
			viewHolder = (MessageViewHolder) convertView.getTag();
		}

		// Layout params and the delete tag are reapplied on every bind, since a recycled row may
		// have belonged to another position.
		viewHolder.leftLayout.setLayoutParams(fullParams);
		viewHolder.rightDeleteLayout.setLayoutParams(deleteParams);
		viewHolder.rightDeleteLayout.setTag(position);
		viewHolder.rightDeleteLayout.setOnClickListener(deleteClickListener);
		
		String date = getMessageAt(position).get("TM_SMP");
		String readFlag = getMessageAt(position).get("READ_FLAG");
		String title = getMessageAt(position).get("MSG_TITLE");

		// READ_FLAG "0" picks one status icon; any other value picks the other.
		if (readFlag.equals("0")) 
		{
			viewHolder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.gk_message_icon));
		} 
		else 
		{
			viewHolder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.gk_read));
		}

		// A null or empty MSG_TITLE is replaced by a fixed default title.
		if (title != null && !title.equals("")) 
		{
			viewHolder.titleView.setText(title);
		}
		else 
		{
			viewHolder.titleView.setText("消息提醒");
		}
		// The raw TM_SMP value goes through CommonUtils.formatDateTime before display.
		viewHolder.timeView.setText(CommonUtils.formatDateTime(date));
		viewHolder.contentView.setText(getMessageAt(position).get("MSG_CONTENT"));
		
		return convertView;
	}
	
	/**
	 * Replaces the list and refreshes it; a null argument leaves it empty.
	 */
	public void setMessages(ArrayList<Map<String, String>> modles) 
	{
		this.messages.clear();
		if (modles != null)
		{
			messages.addAll(modles);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Appends after the current entries; a null list is ignored and then no refresh happens.
	 */
	public void addMessages(ArrayList<Map<String, String>> modles) 
	{
		if (modles != null)
		{
			messages.addAll(modles);
			this.notifyDataSetChanged();
		}
	}

	public void clearMessages()
	{
		this.messages.clear();
		this.notifyDataSetChanged();
	}
	
	/**
	 * Returns the adapter's own list, not a copy; changing it bypasses notifyDataSetChanged, so
	 * the caller must refresh the list itself.
	 */
	public ArrayList<Map<String, String>> getMessages() 
	{
		return messages;
	}

}
