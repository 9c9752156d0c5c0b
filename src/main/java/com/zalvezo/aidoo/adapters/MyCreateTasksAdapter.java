/*
 * Shows task rows from a cursor as image buttons in a RecyclerView, with each icon chosen from the
 * task's mission type. Each ViewHolder keeps a reference to the adapter and routes its button
 * click back to onItemHolderClick. That method builds an ATLine for the clicked item id and passes
 * the position, the id and the ATLine to the listener registered through setOnItemClickListener.
 */
package com.zalvezo.aidoo.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.entity.ATLine;
import com.zalvezo.aidoo.utils.CursorRecyclerViewAdapter;

public class MyCreateTasksAdapter extends CursorRecyclerViewAdapter<MyCreateTasksAdapter.ViewHolder> {
	private OnItemTaskClickListener mOnItemTaskClickListener;
    private Context mContext;
    
    public MyCreateTasksAdapter(Context context) {
        this(context, null);
    }

    public MyCreateTasksAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        mContext = context;
    }

    /**
     * Clicks are ignored until a listener is registered; the ATLine is built from the stored
     * context and the holder's item id rather than from the cursor.
     */
    private void onItemHolderClick(MyCreateTasksAdapter.ViewHolder itemHolder) {
        if (mOnItemTaskClickListener != null) {
        	ATLine atLine = new ATLine(mContext, itemHolder.getItemId());
        	mOnItemTaskClickListener.onItemClick(itemHolder.getPosition(), itemHolder.getItemId(), atLine);
        }
    }
    
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageButton mTask;
        private MyCreateTasksAdapter mAdapter;

        public ViewHolder(ImageButton view, MyCreateTasksAdapter adapter) {
            super(view);
            mTask = view;
            // The holder itself is the click listener, so each click reaches the adapter through
            // mAdapter without creating a listener on every bind.
            mTask.setOnClickListener(this);
            mAdapter = adapter;
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }
    }
    
    @Override
    public MyCreateTasksAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View tasksView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_new_task_item, parent, false);

        // The cast requires the root view of the inflated layout to be an ImageButton.
        MyCreateTasksAdapter.ViewHolder vh = new MyCreateTasksAdapter.ViewHolder((ImageButton) tasksView, this);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyCreateTasksAdapter.ViewHolder viewHolder, Cursor cursor) {
    	ATLine atLine = new ATLine(cursor);
    	int missionType = atLine.getMissionType();
    	// This is the fallback icon for mission types not listed below; type 24 also maps to it
    	// explicitly.
    	int imageId = R.drawable.tab_task_list;
    	
    	// Pick the tab icon matching the task's mission type
    	switch(missionType) {
		case 0 :
			imageId = R.drawable.tab_order;
			break;
		case 1 :
			imageId = R.drawable.tab_activity;
			break;
		case 2 :
			imageId = R.drawable.tab_parts;
			break;
		case 6 :
			imageId = R.drawable.tab_storecheck;
			break;
		case 7 :
			imageId = R.drawable.tab_questionnaire;
			break;
		case 8 :
			imageId = R.drawable.tab_photo;
			break;
		case 9 :
			imageId = R.drawable.tab_signature;
			break;
		// Types 10 and 11 share the same item icon.
		case 10 :
			imageId = R.drawable.icon_item;
			break;
		case 11 :
			imageId = R.drawable.icon_item;
			break;
		case 16 :
			imageId = R.drawable.tab_attachment;
			break;
		case 23 :
			imageId = R.drawable.tab_trip;
			break;
		case 24 :
			imageId = R.drawable.tab_task_list;
			break;
		default :
			break;
    	}
    	
    	viewHolder.mTask.setImageResource(imageId);
    }

    /**
     * The empty override means whatever the base adapter would do on a content change is not done
     * here.
     */
    @Override
    protected void onContentChanged() {
        // Intentionally does nothing.
    }

    public void setOnItemClickListener(OnItemTaskClickListener onItemTaskClickListener) {
        mOnItemTaskClickListener = onItemTaskClickListener;
    }
    
    /**
     * Receives the clicked position, the task's row id and the ATLine built for that id.
     */
    public interface OnItemTaskClickListener {
        void onItemClick(int position, long taskId, ATLine atLine);
    }
}
