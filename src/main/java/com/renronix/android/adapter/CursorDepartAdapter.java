/*
 * Turns the rows of a database cursor into DepartCheckBox views, one per row. Each box takes its
 * text, id and name from named columns, and its state and length from two more columns when those
 * are given. Every lookup moves the single shared cursor, so getItem hands back that same cursor
 * set to the requested row, not a copy.
 */
package com.renronix.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.renronix.android.widget.DepartCheckBox;

public class CursorDepartAdapter extends BaseAdapter {
	private Cursor cursor;
	private String nameColumn;
	private String idColumn;
	private String stateColumn;
	private String lenColumn;
	private Context context;


	/**
	 * This constructor leaves the state and length column names null, so getView skips them. It
	 * takes the id column before the name column, which is the reverse of the six-argument
	 * constructor.
	 */
	public CursorDepartAdapter(Context context,Cursor cursor, String id,String nameColumn)
	{
		this.cursor = cursor;
		this.context = context;
		this.nameColumn = nameColumn;
		this.idColumn = id;
	}

	public CursorDepartAdapter(Context context,Cursor cursor, String nameColumn,String id,String state,String len)
	{
		this.cursor = cursor;
		this.context = context;
		this.nameColumn = nameColumn;
		this.idColumn = id;
		this.stateColumn = state;
		this.lenColumn = len;
	}

	@Override
	public Object getItem(int position) {
		return getCursorAt(position);
	}

	@Override
	public int getCount() {
		return cursor == null ? 0 : cursor.getCount();
	}

	/**
	 * 根据Id获取指定位置的游标
	 * 
	 * @param id
	 *            位置ID
	 * @return 游标
	 */
	public Cursor getCursorAt(int id) {
		cursor.moveToPosition(id);
		return cursor;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A new box is built on every call and the recycled view is ignored, so no old state
		// carries over between rows.
		DepartCheckBox dcb = new DepartCheckBox(context);
		dcb.setId(position);
		Cursor cursor = getCursorAt(position);
		dcb.setText(cursor.getString(cursor.getColumnIndex(nameColumn)));
		dcb.setDepartId(cursor.getString(cursor.getColumnIndex(idColumn)));
		dcb.setDepartName(cursor.getString(cursor.getColumnIndex(nameColumn)));
		if(!TextUtils.isEmpty(stateColumn))
			dcb.setDepartState(cursor.getString(cursor.getColumnIndex(stateColumn)));
		if(!TextUtils.isEmpty(lenColumn))
			dcb.setDepartLen(cursor.getString(cursor.getColumnIndex(lenColumn)));
		dcb.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));  
		return dcb;
	}
}
