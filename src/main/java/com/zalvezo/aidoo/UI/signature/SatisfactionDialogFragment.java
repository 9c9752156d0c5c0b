/*
 * Shows a dialog where the user picks a satisfaction rating on a star bar, and a text label names
 * the chosen level. Each newInstance factory packs the starting rating, and optionally an order
 * column, order id and title, into the fragment arguments. onCreate unpacks them, and saved state
 * overrides the rating and column when present. onCreateView wires the bar and the buttons. OK
 * writes the whole-star rating into that column of the order row when both are given, reports it
 * to the listener if one is set, and then closes the dialog.
 */
package com.zalvezo.aidoo.UI.signature;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.AidooLog;

/**
 *
 * DialogFragment that lets the user pick a satisfaction rating.
 * The rating is stored in the given field of the order (if any) and reported to the listener.
 *
 */
public class SatisfactionDialogFragment extends DialogFragment {
	
	/**
	 * Static, so every instance shares it, and each newInstance call overwrites it with the
	 * application context, or null.
	 */
	static Context sContext;
	private String field = "";
	private String title = "";
	private long idOrder = -1;

    /** Communication Interface that reports the chosen rating. */
    private OnSatisfactionDialogFragmentAction onSatisfactionDialogFragmentAction;
    /**
     * Holds -1 until onCreate copies the rating argument in, which is always before onCreateView
     * uses it.
     */
    private int currentRating = -1;
    
    private RatingBar rbSatisfaction;
    private TextView tvSatisfaction, tvTitle;
	
	/**
	 * Use this factory when the rating must be saved on an order: field names the order column to
	 * write and idOrder selects the row.
	 */
	public static SatisfactionDialogFragment newInstance(Context context, float rating, String field, long idOrder, String title) {
		sContext = context != null ? context.getApplicationContext() : null;
		SatisfactionDialogFragment f = new SatisfactionDialogFragment();
	
		Bundle args = new Bundle();
        args.putFloat("rating",rating);
        args.putString("field", field);
        args.putString("title", title);
        args.putLong("idOrder", idOrder);
        f.setArguments(args);
    	
    	return f;
	}
	
	/**
	 * Without field or idOrder, onCreate reads field as null, so the OK button skips the database
	 * write and only notifies the listener.
	 */
	public static SatisfactionDialogFragment newInstance(Context context, float rating) {
		sContext = context != null ? context.getApplicationContext() : null;
		SatisfactionDialogFragment f = new SatisfactionDialogFragment();
	
		Bundle args = new Bundle();
        args.putFloat("rating",rating);
        f.setArguments(args);
    	
    	return f;
	}
	
	/**
	 * Set the listener that is going to be interact with the dialogFragment
	 * @param listener
	 */
	protected void setListener(OnSatisfactionDialogFragmentAction listener){
		this.onSatisfactionDialogFragmentAction = listener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_signature_satisfaction_dialog, container, false);		
		
		Button btnOK = (Button)v.findViewById(R.id.signatureSatisfactionDialogBtnPositive);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order is written only when it has a real id and a column name; otherwise OK
				// only reports the rating.
				if(idOrder != -1 && field != null && !field.isEmpty()) {
					try {
						ContentValues valuesSatisfaction = new ContentValues();
						valuesSatisfaction.put(field, currentRating);
						// The column name comes straight from field, so a name the Orders provider
						// does not accept fails here and ends in the catch below.
						getActivity().getContentResolver().update(MTAidoo.Orders.CONTENT_URI, valuesSatisfaction, "_id = ?", new String[] {"" + idOrder});
					} catch(Exception ex) {
						// A failed write is only logged: the listener below is still called and
						// the dialog still closes.
						AidooLog.i(getActivity(), "Aidoo", "Exception "+ ex + ": " + field + " does not exist (Satisfaction Configuration");
					}
					
				}
				if(onSatisfactionDialogFragmentAction != null)
					onSatisfactionDialogFragmentAction.updateRating(currentRating);
				
				SatisfactionDialogFragment.this.dismiss();
			}
		});
		
		Button btnCancel = (Button)v.findViewById(R.id.signatureSatisfactionDialogBtnNegative);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SatisfactionDialogFragment.this.dismiss();
			}
		});
		tvTitle = (TextView) v.findViewById(R.id.signatureSatisfactionDialogTVTitle);
		if(title != null && !title.isEmpty())
			tvTitle.setText(title);
		tvSatisfaction = (TextView) v.findViewById(R.id.signatureSatisfactionDialogTvSatisfaction);
		rbSatisfaction = (RatingBar) v.findViewById(R.id.signatureSatisfactionDialogRbSatisfaction);
		rbSatisfaction.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
		    @Override
		    public void onRatingChanged(RatingBar ratingBar, float rating,
		            boolean fromUser) {
		        // The float rating is truncated, so 3.5 stars gives 3, and that number is both
		        // what OK reports and the index into the satisfaction string array.
		        currentRating = (int) rating;
		        tvSatisfaction.setText(getResources().getStringArray(R.array.satisfaction)[currentRating]);
		    }
		});
		// This runs after the listener is attached, so the change callback fires here too and
		// fills the label for the starting rating.
		rbSatisfaction.setRating(currentRating);
		
		return v;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments always exist when a factory was used; the -1 and empty fallbacks apply only
        // when the fragment was built without one.
        currentRating = getArguments()!=null?(int) getArguments().getFloat("rating"):-1;
        field = getArguments()!=null?getArguments().getString("field"):"";
        title = getArguments()!=null?getArguments().getString("title"):"";
        idOrder = getArguments()!=null?getArguments().getLong("idOrder"):-1;
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Aidoo_Dialog);

    	// After recreation, the rating and column from the saved state win over the arguments;
    	// title and idOrder always come from the arguments.
    	if (savedInstanceState != null) {
        	currentRating = savedInstanceState.getInt("ratingSelected", currentRating);
        	field = savedInstanceState.getString("field", field);
        }

    }
		
		/**
		 * The rating arrives as the truncated int widened to long.
		 */
		public interface OnSatisfactionDialogFragmentAction{
			void updateRating(long rating);
		}

}
