/*
 * Inflates the report dashboard, whose buttons each open a report screen: post-encoded list,
 * timesheets, assets and work orders. The asset and work order buttons are wired only when at
 * least one such record exists and are hidden otherwise, a check made once per view creation. The
 * post-encoding button, its separator image and its dashboard block are hidden in
 * onActivityCreated when post-encoding is disabled in the configuration, using the views stored as
 * fields in onCreateView, which runs first.
 */
package com.zalvezo.aidoo.UI.report;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.DashboardLayout;
import com.zalvezo.aidoo.UI.report.asset.ReportAssetActivity;
import com.zalvezo.aidoo.UI.report.postencoding.ReportPostEncodedListActivity;
import com.zalvezo.aidoo.UI.report.workorder.ReportWorkorderActivity;
import com.zalvezo.aidoo.business.AssetManager;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.WorkOrderManager;

public class ReportDashboardFragment extends Fragment {

	/**
	 * Kept as fields so onActivityCreated can hide the post-encoding section after the view
	 * exists.
	 */
	private ImageView ivSeparator;
	private DashboardLayout dlPostEncode;
	private Button btnPostEncoding;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_report_dashboard,
				container, false);

		btnPostEncoding = (Button) root
				.findViewById(R.id.repDashboardBtnPostEncoding);
		btnPostEncoding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						ReportPostEncodedListActivity.class));
			}
		});

		dlPostEncode = (DashboardLayout) root
				.findViewById(R.id.repDashboardPostEncoDash);
		ivSeparator = (ImageView) root.findViewById(R.id.repDashboardImg);

		root.findViewById(R.id.repDashboardBtnTimesheets).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),
								ReportActivity.class));
					}
				});

		// Evaluated only when the view is built, so an asset added while this view is alive does
		// not reveal the button until the view is recreated.
		if (AssetManager.isThereAtLeastOneAsset(getActivity())) {
			root.findViewById(R.id.repDashboardBtnAssets).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivity(new Intent(getActivity(),
									ReportAssetActivity.class));
						}
					});
		} else {
			root.findViewById(R.id.repDashboardBtnAssets).setVisibility(
					View.GONE);
		}

		if (WorkOrderManager.isThereAtLeastOneWorkorder(getActivity())) {
			root.findViewById(R.id.repDashboardBtnWorkorders)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivity(new Intent(getActivity(),
									ReportWorkorderActivity.class));
						}
					});
		} else {
			root.findViewById(R.id.repDashboardBtnWorkorders).setVisibility(
					View.GONE);
		}

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Hidden here rather than in onCreateView; the fields are non-null because onCreateView
		// has already run.
		if (!ConfigManager.isPostEncodingEnabled(getActivity())) {
			btnPostEncoding.setVisibility(View.GONE);
			ivSeparator.setVisibility(View.GONE);
			dlPostEncode.setVisibility(View.GONE);
		}
	}

}
