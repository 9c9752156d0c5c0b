/*
 * Shows one measure-point assignment row, read by id from the content provider and joined to its
 * measure point for name, unit and type. The user records a value either as numeric text or, for
 * yes/no points, through a three-entry spinner. Every edit is written straight back to the
 * assignment row, and then the parent order's done flag is recomputed from the work order's state.
 * The threshold and default fields filled in onCreateView are shared with adaptColor, which tints
 * the input by the band the value falls in. Swipes on the scroll view are forwarded to the host
 * activity so it can page between points.
 */
package com.zalvezo.aidoo.UI.measures_tasks;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.OrderManager;
import com.zalvezo.aidoo.business.WorkOrderManager;
import com.zalvezo.aidoo.business.entity.Order;
import com.zalvezo.aidoo.db.MTAidoo;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MeasurePointViewPagerFragment extends Fragment {
    
    /**
     * Implemented by the host activity: onAttach casts the activity to this type, and the scroll
     * view's swipe handler calls it.
     */
    public interface MoveToNextMeasurePointListener{
        public void swipeLeft();
        public void swipeRight();
    }
	private MoveToNextMeasurePointListener listener;
    /**
     * Row id of the assignment, and of the order it belongs to; -1 until read from the arguments
     * or the saved state.
     */
    private long currentId = -1;
    private long orderId = -1;
    private int measureType = AidooConstants.MEASURE_POINT_TYPE_DOUBLE;
    private boolean readOnly = false;
    private EditText etNewValue = null;
    private ScrollView mainView = null;
    /**
     * Each threshold starts as NO_VALUE_DOUBLE, meaning unset. After onCreateView, min and max
     * hold the outermost low and high bounds that are set, which the red band shows.
     */
    double lowTh1=AidooConstants.NO_VALUE_DOUBLE, lowTh2=AidooConstants.NO_VALUE_DOUBLE, lowTh3=AidooConstants.NO_VALUE_DOUBLE, highTh1=AidooConstants.NO_VALUE_DOUBLE, highTh2=AidooConstants.NO_VALUE_DOUBLE, highTh3=AidooConstants.NO_VALUE_DOUBLE, min=AidooConstants.NO_VALUE_DOUBLE, max=AidooConstants.NO_VALUE_DOUBLE;
    /**
     * Read in onCreateView and reused by adaptColor as the target value, shown as green.
     */
    double defaultValue= AidooConstants.NO_VALUE_DOUBLE;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	listener = (MoveToNextMeasurePointListener)activity;
        } catch (ClassCastException e) {
        }
    }
    
    /**
     * The framework re-creates fragments through this empty constructor, so all inputs travel in
     * the arguments bundle instead.
     */
    public MeasurePointViewPagerFragment(){
    }
    /**
     * Stores the ids and flag under the same keys that onCreate and onSaveInstanceState use, so
     * they survive re-creation.
     */
    public static MeasurePointViewPagerFragment newInstance(long measurePointAffectationId, long orderId, boolean readOnly) {
    	MeasurePointViewPagerFragment f = new MeasurePointViewPagerFragment();
    	Bundle b = new Bundle();
    	b.putLong("currentId", measurePointAffectationId);
    	b.putLong("orderId", orderId);
    	b.putBoolean("readOnly", readOnly);
    	f.setArguments(b);
    	return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // args
      currentId = getArguments() != null ? getArguments().getLong("currentId") : -1;
      orderId = getArguments() != null ? getArguments().getLong("orderId") : -1;
      readOnly = getArguments() != null ? getArguments().getBoolean("readOnly") : false;

      // saved instance values
      if(savedInstanceState != null) {
    	  // Saved state overrides the arguments. This keeps a readOnly flag that onCreateView
    	  // forced on from a finished row.
    	  if(savedInstanceState.containsKey("currentId"))
              currentId = savedInstanceState.getLong("currentId");
    	  if(savedInstanceState.containsKey("orderId"))
              orderId = savedInstanceState.getLong("orderId");
    	  if(savedInstanceState.containsKey("readOnly"))
              readOnly = savedInstanceState.getBoolean("readOnly");
      }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_measure_point_affectation, container, false);
		
		// The selection is built by appending the numeric id; if no row matches, the inflated
		// layout is returned without any data.
		Cursor c = getActivity().getContentResolver().query(MTAidoo.MeasurePointAffectation.CONTENT_URI, null, "_id = "+currentId, null, null);
		// Formats with '.' as the decimal separator, no grouping and at most four fraction digits,
		// for example 1234.56789 becomes "1234.5679" and 5.0 becomes "5".
		DecimalFormat f = new DecimalFormat();
		f.setDecimalSeparatorAlwaysShown(false);
		DecimalFormatSymbols custom=new DecimalFormatSymbols();        
		custom.setDecimalSeparator('.');
		f.setDecimalFormatSymbols(custom);
		f.setMaximumFractionDigits(4);
		f.setGroupingUsed(false);
		if(c.moveToFirst()){
			// A row whose IsDone is 2 is locked even when the caller asked for an editable view.
			readOnly |= c.getInt(c.getColumnIndex("IsDone")) == 2;

			TextView tvTitle = (TextView)v.findViewById(R.id.mpaName);
			tvTitle.setText(c.getString(c.getColumnIndex("ObjectName")));
			TextView tvCode = (TextView)v.findViewById(R.id.mpaObjectCode);
			tvCode.setText(c.getString(c.getColumnIndex("ObjectCode")));
			TextView tvDefaultValue = (TextView)v.findViewById(R.id.mpaDefaultValue);
            defaultValue = c.getDouble(c.getColumnIndex("DefaultValue"));
			if(defaultValue != AidooConstants.NO_VALUE_DOUBLE){
				tvDefaultValue.setText(""+f.format(defaultValue));
			}else{
				tvDefaultValue.setText("");
			}
			
			// Looks up the measure point for its name, unit and type; if no row is found,
			// measureType keeps its DOUBLE default.
			Cursor c2 = getActivity().getContentResolver().query(MTAidoo.MeasurePoint.CONTENT_URI, null, "_id = "+c.getLong(c.getColumnIndex("MeasurePointId")), null, null);
			if(c2.moveToFirst()){
				TextView tvMeasurePoint = (TextView)v.findViewById(R.id.mpaMeasure);
				tvMeasurePoint.setText(c2.getString(c2.getColumnIndex("Name_FR")));
				TextView tvDefaultValueUnit = (TextView)v.findViewById(R.id.mpaDefaultValueUnit);
				tvDefaultValueUnit.setText(c2.getString(c2.getColumnIndex("MeasureUnit")));
				TextView tvNewValueUnit = (TextView)v.findViewById(R.id.mpaNewValueUnit);
				tvNewValueUnit.setText(c2.getString(c2.getColumnIndex("MeasureUnit")));
                measureType = c2.getInt(c2.getColumnIndex("MeasureType"));
			}
			c2.close();
			
			final Spinner spNewValue = (Spinner)v.findViewById(R.id.mpaNewValueSp);
            spNewValue.setEnabled(!readOnly);
			// The handlers below treat index 0 as no value, index 1 as yes (stored as 1) and index
			// 2 as no (stored as 0).
			ArrayAdapter<String> tAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.YesNoNothing));
            tAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spNewValue.setAdapter(tAdapter);

            mainView = (ScrollView)v.findViewById(R.id.scrollView);
            // The fragment has no other way to forward swipes to the pager; it relies on the
            // listener captured in onAttach.
            mainView.setOnTouchListener(new OnSwipeTouchListener(getActivity()){
                @Override
                public void onSwipeLeft() {
                    listener.swipeLeft();
                }
                @Override
                public void onSwipeRight() {
                    listener.swipeRight();
                }
            });
			
			etNewValue = (EditText)v.findViewById(R.id.mpaNewValue);
            etNewValue.setEnabled(!readOnly);
			// Declared final so the spinner listener can use it to set its starting position.
			final double newValue = c.getDouble(c.getColumnIndex("CollectedValue"));
			if(newValue != AidooConstants.NO_VALUE_DOUBLE){
				// Clearing the field and then appending leaves the cursor after the loaded text,
				// not at the start.
				etNewValue.setText("");
				etNewValue.append(""+f.format(newValue));
			}else{
				etNewValue.setText("");
			}
			
            if(!readOnly){
                spNewValue.setOnItemSelectedListener(new OnItemSelectedListener() {
                    // Position matching what is already stored; selecting it again writes nothing.
                    private int shownPosition = (newValue == 0) ? 2 : ((newValue == 1) ? 1 : 0);

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Set the text color of the selected item
                        if (parent != null && (TextView) parent.getChildAt(0) != null) {
                            ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                        }
                        // onItemSelected also fires for the programmatic setSelection further
                        // down. That position equals shownPosition, so opening the view writes
                        // nothing to the database.
                        if (position == shownPosition)
                            return;
                        shownPosition = position;

                        // Clearing the answer resets the row to the same placeholder values the
                        // text watcher uses for empty input: OrderId -1, the 2000-01-01 date,
                        // CollectedValue -99999 and IsDone 0.
                        if (position == 0) {
                            ContentValues cv = new ContentValues();
                            cv.put("OrderId", -1);
                            cv.put("CollectedDate", "2000-01-01 00:00:00");
                            cv.put("CollectedValue", -99999);
                            cv.put("IsDone", 0);
                            getActivity().getContentResolver().update(MTAidoo.MeasurePointAffectation.CONTENT_URI, cv, "_id = ?", new String[]{"" + currentId});
                            // Update the order status from the state of the work order's measure points
                            Order o = OrderManager.getOrderById(getActivity(), orderId);
                            // After a clear, the order is set back to state 1 unless the
                            // work-order check still holds.
                            if (!WorkOrderManager.isAllMeasurePointAffectationInProgressForThisWorkorder(getActivity(), o.getWorkOrderId()))
                                OrderManager.updateOrderIsDone(getActivity(), orderId, 1);
                        }
                        else
                        {
                            // Yes or no stamps the row with this order, the current time, "1" or
                            // "0" and IsDone 1. The order becomes state 2 once the work-order
                            // check holds.
                            ContentValues cv = new ContentValues();
                            cv.put("OrderId", orderId);
                            cv.put("CollectedDate", AidooConstants.MYSQL_TIMESTAMP.format(new Date().getTime()));
                            cv.put("CollectedValue", (position == 1)? "1":"0");
                            cv.put("IsDone", 1);
                            getActivity().getContentResolver().update(MTAidoo.MeasurePointAffectation.CONTENT_URI, cv, "_id = ?", new String[]{"" + currentId});
                            // Update the order status from the state of the work order's measure points
                            Order o = OrderManager.getOrderById(getActivity(), orderId);
                            if (WorkOrderManager.isAllMeasurePointAffectationInProgressForThisWorkorder(getActivity(), o.getWorkOrderId()))
                                OrderManager.updateOrderIsDone(getActivity(), orderId, 2);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });
                etNewValue.setFocusable(true);
                etNewValue.requestFocus();
                // Writes to the database on every keystroke, so the stored row always matches what
                // is on screen, including partial numbers.
                etNewValue.addTextChangedListener(new TextWatcher(){
                    @Override
                    public void afterTextChanged(Editable mEdit)
                    {
                        String text = mEdit.toString();
                        Log.i("CNO","CNO text "+text);

                        DecimalFormat f = new DecimalFormat();
                        f.setDecimalSeparatorAlwaysShown(false);
                        DecimalFormatSymbols custom=new DecimalFormatSymbols();
                        custom.setDecimalSeparator('.');
                        f.setGroupingUsed(false);
                        f.setDecimalFormatSymbols(custom);
                        f.setMaximumFractionDigits(4);

                        // A lone "-" or "." is an unfinished number, so it is treated like empty
                        // input and clears the row.
                        if(!text.equals("") && !text.equals("-") && !text.equals(".")) {
                            try {
                                double value = Double.parseDouble(text);
                                Log.i("CNO", "CNO text " + text + " value " + value + " format " + f.format(value));

                                ContentValues cv = new ContentValues();
                                cv.put("OrderId", orderId);
                                cv.put("CollectedDate", AidooConstants.MYSQL_TIMESTAMP.format(new Date().getTime()));
                                // The value is stored in its formatted form, for example "3.14159"
                                // is saved as "3.1416".
                                cv.put("CollectedValue", "" + f.format(value));
                                cv.put("IsDone", 1);
                                getActivity().getContentResolver().update(MTAidoo.MeasurePointAffectation.CONTENT_URI, cv, "_id = ?", new String[]{"" + currentId});
                                // Update the order status from the state of the work order's measure points
                                Order o = OrderManager.getOrderById(getActivity(), orderId);
                                if (WorkOrderManager.isAllMeasurePointAffectationInProgressForThisWorkorder(getActivity(), o.getWorkOrderId()))
                                    OrderManager.updateOrderIsDone(getActivity(), orderId, 2);
                            } catch (NumberFormatException e) {
                                Log.i("CNO", "CNO Exception, NFE");
                            }
                        }
                        else
                        {
                            ContentValues cv = new ContentValues();
                            cv.put("OrderId", -1);
                            cv.put("CollectedDate", "2000-01-01 00:00:00");
                            cv.put("CollectedValue", -99999);
                            cv.put("IsDone", 0);
                            getActivity().getContentResolver().update(MTAidoo.MeasurePointAffectation.CONTENT_URI, cv, "_id = ?", new String[]{"" + currentId});
                            // Update the order status from the state of the work order's measure points
                            Order o = OrderManager.getOrderById(getActivity(), orderId);
                            if (!WorkOrderManager.isAllMeasurePointAffectationInProgressForThisWorkorder(getActivity(), o.getWorkOrderId()))
                                OrderManager.updateOrderIsDone(getActivity(), orderId, 1);
                        }
                        // Recolors after each edit, whichever branch ran.
                        adaptColor(text);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) { }
                });
            }else{
                spNewValue.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (parent != null && (TextView) parent.getChildAt(0) != null) {
                            ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // In read-only mode the spinner only recolors its text and the field cannot take
                // focus, so neither control writes anything.
                etNewValue.setFocusable(false);
            }

			// For yes/no points, the stored 1, 0 or any other value selects index 1, 2 or 0, which
			// matches the shownPosition computed in the listener.
			if(measureType == AidooConstants.MEASURE_POINT_TYPE_YES_NO){
				etNewValue.setVisibility(View.GONE);
				spNewValue.setVisibility(View.VISIBLE);
				
				if(newValue == 0)
					spNewValue.setSelection(2);
				else if(newValue == 1)
					spNewValue.setSelection(1);
				else
					spNewValue.setSelection(0);
				
				if(defaultValue == 0){
					tvDefaultValue.setText(getResources().getString(R.string.no));
				}else if(defaultValue == 1){
					tvDefaultValue.setText(getResources().getString(R.string.yes));
				}else{
					tvDefaultValue.setText("-");
				}
			}
			
			// Numeric and delta points show up to three bands. Each band's low side runs from the
			// next outer low bound to the inner one, and its high side runs from the inner high
			// bound to the next outer one.
			if(measureType == AidooConstants.MEASURE_POINT_TYPE_DOUBLE || measureType == AidooConstants.MEASURE_POINT_TYPE_DELTA){
				etNewValue.setVisibility(View.VISIBLE);
				spNewValue.setVisibility(View.GONE);
				
				lowTh1 = c.getDouble(c.getColumnIndex("LowThreshold1"));
				lowTh2 = c.getDouble(c.getColumnIndex("LowThreshold2"));
				lowTh3 = c.getDouble(c.getColumnIndex("LowThreshold3"));
				highTh1 = c.getDouble(c.getColumnIndex("HighThreshold1"));
				highTh2 = c.getDouble(c.getColumnIndex("HighThreshold2"));
				highTh3 = c.getDouble(c.getColumnIndex("HighThreshold3"));
				
				// min and max move outward as each deeper level is found set, so they end at the
				// outermost bound given.
				if(lowTh1 != AidooConstants.NO_VALUE_DOUBLE)
					min = lowTh1;
				if(highTh1 != AidooConstants.NO_VALUE_DOUBLE)
					max = highTh1;
				
				if(lowTh2 == AidooConstants.NO_VALUE_DOUBLE && highTh2 == AidooConstants.NO_VALUE_DOUBLE){
					LinearLayout ll = (LinearLayout)v.findViewById(R.id.layoutYellow);
					ll.setVisibility(View.GONE);
				}else{
					TextView tvHigher2 = (TextView)v.findViewById(R.id.mpaHigher2);
					TextView tvLower2 = (TextView)v.findViewById(R.id.mpaLower2);
					if(lowTh2 != AidooConstants.NO_VALUE_DOUBLE){
						// For example, with low bounds 10, 5 and 2 and high bounds 20, 25 and 30,
						// yellow shows "5 - 10" and "20 - 25", orange shows "2 - 5" and "25 - 30",
						// and red shows "2 >=" and ">= 30".
						tvHigher2.setText(f.format(lowTh2)+" - "+f.format(lowTh1));
						min = lowTh2;
					}else{
						tvHigher2.setText("-");
					}
					if(highTh2 != AidooConstants.NO_VALUE_DOUBLE){
						tvLower2.setText(f.format(highTh1)+" - "+f.format(highTh2));
						max = highTh2;
					}else{
						tvLower2.setText("-");
					}
				}
				
				if(lowTh3 == AidooConstants.NO_VALUE_DOUBLE && highTh3 == AidooConstants.NO_VALUE_DOUBLE){
					LinearLayout ll = (LinearLayout)v.findViewById(R.id.layoutOrange);
					ll.setVisibility(View.GONE);
				}else{
					TextView tvHigher3 = (TextView)v.findViewById(R.id.mpaHigher3);
					TextView tvLower3 = (TextView)v.findViewById(R.id.mpaLower3);
					if(lowTh3 != AidooConstants.NO_VALUE_DOUBLE){
						tvHigher3.setText(f.format(lowTh3)+" - "+f.format(lowTh2));
						min = lowTh3;
					}else{
						tvHigher3.setText("-");
					}
					if(highTh3 != AidooConstants.NO_VALUE_DOUBLE){
						tvLower3.setText(f.format(highTh2)+" - "+f.format(highTh3));
						max = highTh3;
					}else{
						tvLower3.setText("-");
					}
				}
				
				// The red row is hidden only when no low and no high bound is set at any level.
				if(min == AidooConstants.NO_VALUE_DOUBLE && max == AidooConstants.NO_VALUE_DOUBLE){
					LinearLayout ll = (LinearLayout)v.findViewById(R.id.layoutRed);
					ll.setVisibility(View.GONE);
				}else{
					TextView tvHigher4 = (TextView)v.findViewById(R.id.mpaHigher4);
					TextView tvLower4 = (TextView)v.findViewById(R.id.mpaLower4);
					if(min != AidooConstants.NO_VALUE_DOUBLE){
						tvHigher4.setText(f.format(min)+" >=");
					}else{
						tvHigher4.setText("-");
					}
					if(max != AidooConstants.NO_VALUE_DOUBLE){
						tvLower4.setText(">= "+f.format(max));
					}else{
						tvLower4.setText("-");
					}
				}
				
			}else{
				((LinearLayout)v.findViewById(R.id.layoutYellow)).setVisibility(View.GONE);
				((LinearLayout)v.findViewById(R.id.layoutOrange)).setVisibility(View.GONE);
				((LinearLayout)v.findViewById(R.id.layoutRed)).setVisibility(View.GONE);
			}
					
			// Converts the stored double to text, for example "12.5". The NO_VALUE_DOUBLE
			// placeholder parses back and makes the field transparent.
			adaptColor(""+newValue);
			
			TextView tvRegistrationDate = (TextView)v.findViewById(R.id.mpaRegistrationDate);
			// The 2000-01-01 date is the placeholder for "never collected", so it is shown as
			// blank.
			String collectedDate = c.getString(c.getColumnIndex("CollectedDate"));
			if(!collectedDate.equals("2000-01-01 00:00:00"))
				tvRegistrationDate.setText(""+collectedDate);
			else
				tvRegistrationDate.setText("");
			
		}
		c.close();
		
		return v;
	}
	
	/**
	 * Saves under the same keys as the arguments. readOnly may now be true because of a finished
	 * row.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	  super.onSaveInstanceState(outState);
	  outState.putLong("currentId", currentId);
	  outState.putLong("orderId", orderId);
	  outState.putBoolean("readOnly", readOnly);
	}

    public int getMeasureType() {
        return measureType;
    }

    public boolean getReadOnly() {
        return readOnly;
    }

    /**
     * Both views stay null until onCreateView finds the assignment row.
     */
    public View getMainView() {
        return mainView;
    }

    public EditText getEditText() {
        return etNewValue;
    }

    /**
     * Sets the input's background to green, yellow, orange, red or transparent by checking bands
     * from the inside out. Empty, "-", ".", text that does not parse and the NO_VALUE_DOUBLE
     * placeholder all give transparent.
     */
    public void adaptColor(String valueStr){
        if(!valueStr.equals(-99999) && !valueStr.equals("") && !valueStr.equals(".") && !valueStr.equals("-"))
        {
            try{
                double value = Double.parseDouble(valueStr);
                if(value == AidooConstants.NO_VALUE_DOUBLE){
                    etNewValue.setBackgroundColor(Color.TRANSPARENT);
                }else{
                    if(measureType == AidooConstants.MEASURE_POINT_TYPE_DELTA){ //for delta point
                        // For delta points, the stored default is subtracted through BigDecimal
                        // built from the decimal text of each double. For example, with default
                        // 100 and input 103.5, value becomes 3.5 before the band checks below.
                        BigDecimal dv = BigDecimal.valueOf(defaultValue);
                        BigDecimal v = BigDecimal.valueOf(value);
                        value = v.subtract(dv).doubleValue();
                    }
                    if(etNewValue != null){
                        // An exact match with the default is green. Otherwise green requires the
                        // value to lie strictly between lowTh1 and highTh1.
                        if(value == defaultValue) {
                            etNewValue.setBackgroundColor(getResources().getColor(R.color.green));
                            return;
                        } else {
                            // Unset first thresholds leave the green range open-ended
                            if(lowTh1 == AidooConstants.NO_VALUE_DOUBLE)
                                lowTh1 = Integer.MIN_VALUE;
                            if(highTh1 == AidooConstants.NO_VALUE_DOUBLE)
                                highTh1 = Integer.MAX_VALUE;
                            if(value > lowTh1 && value < highTh1) {
                                etNewValue.setBackgroundColor(getResources().getColor(R.color.green));
                                return;
                            }
                        }
                        // Unset thresholds fall back to the previous level's bounds
                        min = lowTh1;
                        max = highTh1;
                        if(lowTh2 == AidooConstants.NO_VALUE_DOUBLE)
                            lowTh2 = min;
                        if(highTh2 == AidooConstants.NO_VALUE_DOUBLE)
                            highTh2 = max;
                        // Band bounds are strict. With yellow bounds 5 and 25, the value 22 is
                        // yellow, but 25 itself falls through to the orange check.
                        if(value > lowTh2 && value < highTh2)
                            etNewValue.setBackgroundColor(getResources().getColor(R.color.yellow));
                        else {
                            min = lowTh2;
                            max = highTh2;
                            if(lowTh3 == AidooConstants.NO_VALUE_DOUBLE)
                                lowTh3 = min;
                            if(highTh3 == AidooConstants.NO_VALUE_DOUBLE)
                                highTh3 = max;
                            // The orange check uses the same strict comparison, with unset level-3
                            // bounds taken from the level-2 ones.
                            if(value > lowTh3 && value < highTh3)
                                etNewValue.setBackgroundColor(getResources().getColor(R.color.orange));
                            else {
                                min = lowTh3;
                                max = highTh3;
                                // Red applies when the value is at or beyond the outermost bounds,
                                // provided neither bound equals the default. With bounds 2 and 30,
                                // the value 30 is red.
                                if (min != defaultValue && max != defaultValue && (value <= min || value >= max)) {
                                    etNewValue.setBackgroundColor(getResources().getColor(R.color.red));
                                } else if (lowTh1 == AidooConstants.NO_VALUE_DOUBLE && highTh1 == AidooConstants.NO_VALUE_DOUBLE && lowTh2 == AidooConstants.NO_VALUE_DOUBLE && highTh2 == AidooConstants.NO_VALUE_DOUBLE && lowTh3 == AidooConstants.NO_VALUE_DOUBLE && highTh3 == AidooConstants.NO_VALUE_DOUBLE)
                                    etNewValue.setBackgroundColor(getResources().getColor(R.color.green));
                            }
                        }
                    }
                }
            }catch(NumberFormatException e){
                etNewValue.setBackgroundColor(Color.TRANSPARENT);
            }
        }else{
            etNewValue.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Input filter that checks the field's current text against a pattern built from two digit
     * counts.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero,int digitsAfterZero) {
            // The digit counts are inserted into repetition limits, each reduced by one.
            mPattern=Pattern.compile("[0-9]{0,"+(digitsBeforeZero-1)+"}+((\\.[0-9]{0,"+(digitsAfterZero-1)+"})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // The existing text is checked, not the incoming characters. A mismatch returns "" and
            // drops the insertion; null keeps the insertion as typed.
            Matcher matcher=mPattern.matcher(dest);
            if(!matcher.matches())
                return "";
            return null;
        }

    }
}
