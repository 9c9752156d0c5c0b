package com.zalvezo.aidoo.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.capi.ActionDetailsListOfAllCapiFragment;
import com.zalvezo.aidoo.db.MTAidoo;

/**
 * Questionnaire AT lines of an order: status, questionnaire title and, once an order was made for
 * the line, a button that clears that questionnaire through the owning fragment.
 */
public class CapiCursorAdapter extends SimpleCursorAdapter {

	private ActionDetailsListOfAllCapiFragment caller;

	public CapiCursorAdapter(Context context, Cursor c, int flags, ActionDetailsListOfAllCapiFragment actionDetailsListOfAllCapiFragment) {
		// bindView below fills the whole row.
		super(context, R.layout.list_task_item, c, new String[] { "IsDone" }, new int[] { R.id.listTaskIvStatus }, flags);
		caller = actionDetailsListOfAllCapiFragment;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// IsDone is null while the line has no order: 1 is in progress, 2 is done, else not done.
		int status = cursor.getInt(cursor.getColumnIndex("IsDone"));
		((ImageView) view.findViewById(R.id.listTaskIvStatus)).setImageResource(
				status == AidooConstants.ORDER_DONE ? R.drawable.order_done : (status == AidooConstants.ORDER_IN_PROGRESS ? R.drawable.order_in_progress : R.drawable.order_not_done));

		// The row _id is the AT line serverId, whose targetid is the questionnaire.
		long questionnaireId = -1;
		String title = "";
		Cursor c = context.getContentResolver().query(MTAidoo.Questionnaires.CONTENT_URI, new String[] { "QuestionnaireId", "Title" },
				"QuestionnaireId = (SELECT targetid FROM atlines WHERE serverId = ?)",
				new String[] { "" + cursor.getLong(cursor.getColumnIndex("_id")) }, null);
		if (c.moveToFirst()) {
			questionnaireId = c.getLong(0);
			title = c.getString(1);
		}
		c.close();
		TextView tvName = (TextView) view.findViewById(R.id.listTaskTvName);
		tvName.setText(title);
		tvName.setTextColor(android.graphics.Color.BLACK);

		view.findViewById(R.id.listTaskIvSeparatorSecondAction).setVisibility(View.GONE);
		view.findViewById(R.id.listTaskIbSecondAction).setVisibility(View.GONE);

		ImageButton btnFirst = (ImageButton) view.findViewById(R.id.listTaskIbFirstAction);
		boolean hasOrder = !cursor.isNull(cursor.getColumnIndex(ActionDetailsListOfAllCapiFragment.ORDER_ID));
		btnFirst.setVisibility(hasOrder ? View.VISIBLE : View.GONE);
		btnFirst.setImageResource(R.drawable.ic_action_delete);
		final long currentQuestionnaireId = questionnaireId;
		btnFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				caller.onFirstActionClick(currentQuestionnaireId);
			}
		});
	}
}
