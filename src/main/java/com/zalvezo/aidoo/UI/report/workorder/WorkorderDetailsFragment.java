/*
 * Builds the detail view of one work order. It takes the id from the fragment arguments and gets
 * the work order view from WorkOrderViewCreator, hiding that view's tabs area. It then looks up
 * the work order's referenceid and stacks an asset view beneath the work order view in a vertical
 * layout inside the frame. When the creator reports no work order, the frame stays empty.
 */
package com.zalvezo.aidoo.UI.report.workorder;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.assets_workorders.AssetViewCreator;
import com.zalvezo.aidoo.UI.assets_workorders.WorkOrderViewCreator;
import com.zalvezo.aidoo.db.MTAidoo;

public class WorkorderDetailsFragment extends Fragment {

	/**
	 * Static, so every instance shares it. Each fragment reloads its own id from the fragment
	 * arguments when its view is created.
	 */
	private static long idWorkorder;	
	private FrameLayout frameLayoutWorkorder;
	
	
	/**
	 * Stores the id both in the shared static field and in the arguments; only the arguments
	 * survive the fragment being recreated.
	 */
	public static WorkorderDetailsFragment newInstance(long id){
		WorkorderDetailsFragment f = new WorkorderDetailsFragment();
		
		idWorkorder = id;
		Bundle args = new Bundle();
		args.putLong("idWorkorder", id);
		f.setArguments(args);
		
		return f;
	}
	
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	
    	if(getArguments() != null){
    		// If the key is missing, the current static value is kept as the fallback.
    		idWorkorder = getArguments().getLong("idWorkorder", idWorkorder);
    	}
    	
    	View v = inflater.inflate(R.layout.report_workorder_details,
				container, false);
    	
    	frameLayoutWorkorder = (FrameLayout)v.findViewById(R.id.ReportDetailWorkorder);
    	frameLayoutWorkorder.removeAllViews();
    	
    	
    	WorkOrderViewCreator workOrderViewCreator = new WorkOrderViewCreator(-1, getActivity(), getActivity().getSupportFragmentManager(), true, idWorkorder);
        if(workOrderViewCreator.hasWorkOrder()){
            // Load workorder
            View woView = workOrderViewCreator.getView();

            RelativeLayout woLayoutMore = (RelativeLayout)woView.findViewById(R.id.workorderTabsLayout);
            LinearLayout woLayoutContent = (LinearLayout)woView.findViewById(R.id.workorderTabsContent);

            // link to workorder more and asset title not needed in report detail
            woLayoutMore.setVisibility(View.GONE);

            // Get workorder asset value
            woLayoutContent.setVisibility(View.VISIBLE);
            // The transparent background lets the report layout show through the work order
            // content.
            woLayoutContent.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            Cursor c = getActivity().getContentResolver().query(MTAidoo.WorkOrders.CONTENT_URI, new String[] {"referenceid"},
                    "_id=?", new String[]{"" + idWorkorder}, null);
            // -1 marks "no row found". A row with a null referenceid yields 0 from getLong, which
            // is not -1, so the asset block below still runs with id 0.
            long idAsset = -1;
            if(c.moveToFirst()){
                idAsset = c.getLong(c.getColumnIndex("referenceid"));
            }
            c.close();

            // Stack the workorder and asset views vertically
            LinearLayout lin = new LinearLayout(getActivity());
            lin.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            lin.setOrientation(LinearLayout.VERTICAL);
            lin.addView(woView);

            // Add asset if exists
            if(idAsset != -1) {
                AssetViewCreator assetsViewCreator = new AssetViewCreator(-1, getActivity(), getActivity().getSupportFragmentManager(), true, idAsset);
                assetsViewCreator.setAsset(idAsset);
                View assView = assetsViewCreator.getView();
                // setPadding takes raw pixels, so these 8s are not scaled for screen density.
                assView.setPadding(8, 0, 8, 0);
                lin.addView(assView);
            }
            // The stacked layout is attached only when a work order exists, which is why the frame
            // can be left empty.
            frameLayoutWorkorder.addView(lin);
        }
    	
    	return v;
	}

}
