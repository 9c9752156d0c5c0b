package com.zalvezo.aidoo.UI.capi;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.DateDialogFragment;
import com.zalvezo.aidoo.UI.dialog.TimeDialogFragment;
import com.zalvezo.aidoo.business.OrderManager;
import com.zalvezo.aidoo.db.MTAidoo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Runs the questionnaire of a capi order one question at a time, from the questionnaire's
 * FirstQuestionId. The chosen answer's NextId leads on when it is set, else the question's NextId;
 * -1 ends the questionnaire. Answers are kept in UserAnswers under the order id, the order goes
 * to IsDone 1 on the first answer and 2 at the end. Read-only or done orders open on the summary.
 */
public class ActionDetailsCapiFragment extends Fragment {

	private static final String EXTRA_ORDERID = "EXTRA_ORDERID";
	private static final String EXTRA_DUALPANE = "EXTRA_DUALPANE";
	private static final String EXTRA_READONLY = "EXTRA_READONLY";
	private static final String EXTRA_DISPLAYTITLE = "EXTRA_DISPLAYTITLE";

	// AnswerType values of questions without answer rows
	private static final int TYPE_NUMBER = 5;
	private static final int TYPE_DATE = 6;
	private static final int TYPE_TIME = 7;

	private long idOrder;
	private boolean readOnly;
	private long firstQuestionId = -1;
	private long currentQuestionId = -1;
	// Questions answered before the current one, for the previous button
	private ArrayList<Long> path = new ArrayList<Long>();
	// {AnswerValue, Texte} of the current question's answers
	private List<String[]> answers = new ArrayList<String[]>();

	private TextView tvTitle;
	private TextView tvQuestion;
	private FrameLayout content;
	private Button bPrevious;
	private Button bNext;
	private View answerView;

	public static ActionDetailsCapiFragment newInstance(long idOrder, boolean dualPane, boolean readOnly, boolean displayTitle) {
		ActionDetailsCapiFragment f = new ActionDetailsCapiFragment();
		Bundle args = new Bundle();
		args.putLong(EXTRA_ORDERID, idOrder);
		args.putBoolean(EXTRA_DUALPANE, dualPane);
		args.putBoolean(EXTRA_READONLY, readOnly);
		args.putBoolean(EXTRA_DISPLAYTITLE, displayTitle);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);

		tvTitle = new TextView(getActivity());
		tvTitle.setTypeface(null, Typeface.BOLD);
		root.addView(tvTitle);
		tvQuestion = new TextView(getActivity());
		tvQuestion.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
		root.addView(tvQuestion);
		content = new FrameLayout(getActivity());
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout buttons = new LinearLayout(getActivity());
		bPrevious = new Button(getActivity());
		bPrevious.setText(R.string.previous);
		bPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showQuestion(path.remove(path.size() - 1));
			}
		});
		buttons.addView(bPrevious, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bNext = new Button(getActivity());
		bNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentQuestionId == -1) {
					// From the summary: answer again from the start
					path.clear();
					showQuestion(firstQuestionId);
				} else {
					next();
				}
			}
		});
		buttons.addView(bNext, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		idOrder = args != null ? args.getLong(EXTRA_ORDERID, -1) : -1;
		readOnly = args != null && args.getBoolean(EXTRA_READONLY, false);
		boolean dualPane = args != null && args.getBoolean(EXTRA_DUALPANE, false);
		boolean displayTitle = args != null && args.getBoolean(EXTRA_DISPLAYTITLE, false);

		if (displayTitle) {
			String title = OrderManager.getOrderSubject(getActivity(), idOrder);
			tvTitle.setText(dualPane ? title.toUpperCase(Locale.getDefault()) : title);
		} else {
			tvTitle.setVisibility(View.GONE);
		}

		Cursor c = getActivity().getContentResolver().query(MTAidoo.Questionnaires.CONTENT_URI, new String[] { "FirstQuestionId" },
				"QuestionnaireId=?", new String[] { "" + OrderManager.getOrderById(getActivity(), idOrder).getQuestionnaireId() }, null);
		if (c.moveToFirst())
			firstQuestionId = c.getLong(0);
		c.close();

		path.clear();
		if (savedInstanceState != null) {
			for (long id : savedInstanceState.getLongArray("path"))
				path.add(id);
			currentQuestionId = savedInstanceState.getLong("current", -1);
		} else if (!readOnly && OrderManager.getOrderById(getActivity(), idOrder).getIsDone() < 2) {
			currentQuestionId = firstQuestionId;
		}
		if (currentQuestionId == -1 || !showQuestion(currentQuestionId))
			showSummary();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		long[] ids = new long[path.size()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = path.get(i);
		outState.putLongArray("path", ids);
		outState.putLong("current", currentQuestionId);
	}

	/**
	 * Shows the question and its stored answer, or its DefaultAnswer. false when it does not exist.
	 */
	private boolean showQuestion(long questionId) {
		ContentResolver cr = getActivity().getContentResolver();
		Cursor c = cr.query(MTAidoo.Questions.CONTENT_URI, new String[] { "Title", "AnswerType", "DefaultAnswer" }, "QuestionId=?",
				new String[] { "" + questionId }, null);
		if (!c.moveToFirst()) {
			c.close();
			return false;
		}
		String title = c.getString(0);
		int answerType = c.getInt(1);
		String value = getStoredAnswer(questionId);
		if (value == null)
			value = c.getString(2) == null ? "" : c.getString(2);
		c.close();

		currentQuestionId = questionId;
		tvQuestion.setText(title);
		answers.clear();
		c = cr.query(MTAidoo.Answers.CONTENT_URI, new String[] { "AnswerValue", "Texte" }, "QuestionId=?",
				new String[] { "" + questionId }, "AnswerOrder");
		while (c.moveToNext())
			answers.add(new String[] { c.getString(0), c.getString(1) });
		c.close();

		content.removeAllViews();
		if (!answers.isEmpty()) {
			ListView lv = new ListView(getActivity());
			String[] texts = new String[answers.size()];
			for (int i = 0; i < texts.length; i++)
				texts[i] = answers.get(i)[1];
			lv.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, texts));
			lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			for (int i = 0; i < texts.length; i++) {
				if (answers.get(i)[0].equals(value))
					lv.setItemChecked(i, true);
			}
			answerView = lv;
		} else if (answerType == TYPE_DATE || answerType == TYPE_TIME) {
			final boolean date = answerType == TYPE_DATE;
			final Button b = new Button(getActivity());
			b.setText(value);
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final SimpleDateFormat format = date ? AidooConstants.MYSQL_TIMESTAMP_DATE : new SimpleDateFormat("HH:mm");
					Calendar cal = Calendar.getInstance();
					try {
						cal.setTime(format.parse(b.getText().toString()));
					} catch (ParseException e) {
						cal = Calendar.getInstance();
					}
					if (date) {
						DateDialogFragment d = DateDialogFragment.newInstance(getActivity(), cal);
						d.setDateDialogFragmentListener(new DateDialogFragment.DateDialogFragmentListener() {
							@Override
							public void dateDialogFragmentDateSet(Calendar date) {
								b.setText(format.format(date.getTime()));
							}
						});
						d.show(getFragmentManager(), "datePicker");
					} else {
						TimeDialogFragment d = TimeDialogFragment.newInstance(getActivity(), cal);
						d.setTimeDialogFragmentListener(new TimeDialogFragment.TimeDialogFragmentListener() {
							@Override
							public void timeDialogFragmentDateSet(Calendar date) {
								b.setText(format.format(date.getTime()));
							}
						});
						d.show(getFragmentManager(), "timePicker");
					}
				}
			});
			answerView = b;
		} else {
			EditText et = new EditText(getActivity());
			if (answerType == TYPE_NUMBER)
				et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
			else
				et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			et.setText(value);
			answerView = et;
		}
		content.addView(answerView);
		bPrevious.setVisibility(View.VISIBLE);
		bPrevious.setEnabled(!path.isEmpty());
		bNext.setVisibility(View.VISIBLE);
		bNext.setText(R.string.next);
		return true;
	}

	private String getAnswerValue() {
		if (answerView instanceof ListView) {
			int position = ((ListView) answerView).getCheckedItemPosition();
			return position == ListView.INVALID_POSITION ? "" : answers.get(position)[0];
		}
		return ((TextView) answerView).getText().toString();
	}

	/**
	 * Saves the current answer and goes to the next question, or ends the questionnaire.
	 */
	private void next() {
		String value = getAnswerValue();
		ContentResolver cr = getActivity().getContentResolver();
		ContentValues values = new ContentValues();
		values.put("AnswerValue", value);
		String[] args = new String[] { "" + idOrder, "" + currentQuestionId };
		if (cr.update(MTAidoo.UserAnswers.CONTENT_URI, values, "UserQuestionnaireId=? AND QuestionId=?", args) == 0) {
			values.put("UserQuestionnaireId", idOrder);
			values.put("QuestionId", currentQuestionId);
			cr.insert(MTAidoo.UserAnswers.CONTENT_URI, values);
		}
		if (OrderManager.getOrderById(getActivity(), idOrder).getIsDone() == 0)
			OrderManager.updateOrderIsDone(getActivity(), idOrder, 1);

		path.add(currentQuestionId);
		long nextId = getNextId(currentQuestionId, value);
		if (nextId == -1 || path.contains(nextId) || !showQuestion(nextId)) {
			// Answers left on questions of another branch are removed.
			String in = "";
			String[] ids = new String[path.size() + 1];
			ids[0] = "" + idOrder;
			for (int i = 0; i < path.size(); i++) {
				in += (i == 0 ? "?" : ",?");
				ids[i + 1] = "" + path.get(i);
			}
			cr.delete(MTAidoo.UserAnswers.CONTENT_URI, "UserQuestionnaireId=? AND QuestionId NOT IN (" + in + ")", ids);
			OrderManager.updateOrderIsDone(getActivity(), idOrder, 2);
			showSummary();
		}
	}

	private long getNextId(long questionId, String value) {
		long nextId = -1;
		Cursor c = getActivity().getContentResolver().query(MTAidoo.Answers.CONTENT_URI, new String[] { "NextId" },
				"QuestionId=? AND AnswerValue=?", new String[] { "" + questionId, value }, null);
		if (c.moveToFirst())
			nextId = c.getLong(0);
		c.close();
		if (nextId > 0)
			return nextId;
		c = getActivity().getContentResolver().query(MTAidoo.Questions.CONTENT_URI, new String[] { "NextId" }, "QuestionId=?",
				new String[] { "" + questionId }, null);
		nextId = c.moveToFirst() ? c.getLong(0) : -1;
		c.close();
		return nextId;
	}

	/**
	 * null when the question has no answer for this order.
	 */
	private String getStoredAnswer(long questionId) {
		String value = null;
		Cursor c = getActivity().getContentResolver().query(MTAidoo.UserAnswers.CONTENT_URI, new String[] { "AnswerValue" },
				"UserQuestionnaireId=? AND QuestionId=?", new String[] { "" + idOrder, "" + questionId }, null);
		if (c.moveToFirst())
			value = c.getString(0) == null ? "" : c.getString(0);
		c.close();
		return value;
	}

	/**
	 * Lists the stored answers along the questionnaire's path.
	 */
	private void showSummary() {
		currentQuestionId = -1;
		tvQuestion.setText(R.string.summary);
		List<String> lines = new ArrayList<String>();
		List<Long> seen = new ArrayList<Long>();
		long questionId = firstQuestionId;
		while (questionId != -1 && !seen.contains(questionId)) {
			seen.add(questionId);
			String value = getStoredAnswer(questionId);
			Cursor c = getActivity().getContentResolver().query(MTAidoo.Questions.CONTENT_URI, new String[] { "Title" }, "QuestionId=?",
					new String[] { "" + questionId }, null);
			String title = c.moveToFirst() ? c.getString(0) : null;
			c.close();
			if (value == null || title == null)
				break;
			String text = value;
			c = getActivity().getContentResolver().query(MTAidoo.Answers.CONTENT_URI, new String[] { "Texte" },
					"QuestionId=? AND AnswerValue=?", new String[] { "" + questionId, value }, null);
			if (c.moveToFirst())
				text = c.getString(0);
			c.close();
			lines.add(title + "\n" + text);
			questionId = getNextId(questionId, value);
		}
		ListView lv = new ListView(getActivity());
		lv.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, lines));
		content.removeAllViews();
		content.addView(lv);
		bPrevious.setVisibility(View.GONE);
		bNext.setText(R.string.edit);
		bNext.setVisibility(readOnly || firstQuestionId == -1 ? View.GONE : View.VISIBLE);
	}
}
