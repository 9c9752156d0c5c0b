/*
 * Builds a PDF visit report for an action, or for its parent action when it has one, from local
 * content-provider data. The constructor resolves which action id to use. createOfflineReport
 * inflates two page layouts and fills the first with action, signature, work order and asset data,
 * and the second with order lines. It draws one or two pages, writes the PDF under external
 * storage, posts a notification that opens it, and attaches the file bytes to the action's
 * attachment order. computeDetail runs while the first page is being filled and sets lastStopTime
 * and lastActionDateFin, which the caller reads straight afterwards.
 */
package com.zalvezo.aidoo.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.FileManager;
import com.zalvezo.aidoo.business.LabelManager;
import com.zalvezo.aidoo.business.PersonnelManager;
import com.zalvezo.aidoo.business.entity.Order;
import com.zalvezo.aidoo.db.MTAidoo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public class CreateOfflineReport {

	private Context context;
	private long idAction;

	public final static int NBR_ORDERLINE_PER_PAGE = 4;
	public final static int NBR_ORDERLINE_PER_PAGE_WITHOUT_FOOTER = 12;
	public final static int NBR_ORDERLINE_PER_PAGE_WITHOUT_FOOTER_WITHOUT_WO = 24;
	public final static int NBR_ORDERLINE_PER_PAGE_WITHOUT_WO = 12;
	/**
	 * Variable to get the last StoptTime of the last action child 
	 */
	private String lastStopTime = "";
	/**
	 * Stop date (dd/MM/yyyy) of the last row computeDetail read. It stays empty until
	 * computeDetail finds a row, and is compared against the start date to build the end-date
	 * suffix.
	 */
	private String lastActionDateFin = "";

	/**
	 * Reports are always built for the top-level action: getParentIdFor returning -1 is treated as
	 * "no parent". For example, a child action 57 whose parent is 12 produces a report for action
	 * 12, covering 12 and its children.
	 */
	public CreateOfflineReport(long idAction, Context context) {

		long idActionParent = ActionManager.getParentIdFor(context, idAction);
		if(idActionParent == -1){
			this.idAction = idAction;
		}else
			this.idAction = idActionParent;
		this.context = context;
	}

	/**
	 * Runs every query on the calling thread and casts context to ActionBarActivity for the
	 * data-control loaders, so the context passed to the constructor must be such an activity. On
	 * an IOException while writing, it returns before the notification and the attachment steps.
	 */
	public void createOfflineReport(){

		/**
		 * ****************************************************************************
		 *                         DocumentReport Generation
		 * ****************************************************************************
		 */

		// create a new document
		PdfDocument doc = new PdfDocument();

		// crate a page description
		PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(593, 830, 1).create();

		// start a page
		PdfDocument.Page page = doc.startPage(pageInfo);

		// The page is 593 by 830. Both views are measured EXACTLY to that size, and getSize(width)
		// later yields 593 for order-line rows and 553 (593 - 40) for the header and footer
		// images.
		int width = View.MeasureSpec.makeMeasureSpec(page.getCanvas().getWidth(), View.MeasureSpec.EXACTLY);
		int height = View.MeasureSpec.makeMeasureSpec(page.getCanvas().getHeight(), View.MeasureSpec.EXACTLY);

		/**
		 * Inflate views
		 */
		View reportView = LayoutInflater.from(context).inflate(R.layout.offline_report, null);
		// Page two is always inflated and filled, but it is only drawn when at least one order
		// line was added (bool).
		View reportPage2View = LayoutInflater.from(context).inflate(R.layout.offline_report_page2, null);

		/**
		 * Findviews
		 */
		TextView ref 					= ((TextView) reportView.findViewById(R.id.report_reference));
		TextView aidooRef				= ((TextView) reportView.findViewById(R.id.report_aidoo_reference));
		TextView client 				= ((TextView) reportView.findViewById(R.id.report_client));
		TextView address				= ((TextView) reportView.findViewById(R.id.report_adresse));
		TextView city					= ((TextView) reportView.findViewById(R.id.report_city));
		TextView contact				= ((TextView) reportView.findViewById(R.id.report_contact));
		TextView phone					= ((TextView) reportView.findViewById(R.id.report_phone));
		TextView mail 					= ((TextView) reportView.findViewById(R.id.report_mail));
		TextView date					= ((TextView) reportView.findViewById(R.id.report_date));
		TextView personnel				= ((TextView) reportView.findViewById(R.id.report_personnel));
		TextView type 					= ((TextView) reportView.findViewById(R.id.report_jobtype));
		TextView subject				= ((TextView) reportView.findViewById(R.id.report_subject));
		TextView comment				= ((TextView) reportView.findViewById(R.id.report_comment));
		TextView start					= ((TextView) reportView.findViewById(R.id.report_start));
		TextView stop					= ((TextView) reportView.findViewById(R.id.report_stop));
		TextView detail					= ((TextView) reportView.findViewById(R.id.report_detail));
		LinearLayout detail_layout		= ((LinearLayout) reportView.findViewById(R.id.report_detail_layout));
		TextView status 				= ((TextView) reportView.findViewById(R.id.report_status)); 
		TextView signatory				= ((TextView) reportView.findViewById(R.id.report_signatory));
		TextView comment_sign			= ((TextView) reportView.findViewById(R.id.report_sign_comment));
		FrameLayout dc_actions			= ((FrameLayout) reportView.findViewById(R.id.report_dc_actions));

		FrameLayout frameSignature		= ((FrameLayout) reportView.findViewById(R.id.report_signature));
		// Created in code rather than found in the layout; it is added to frameSignature only when
		// a signature picture row exists.
		ImageView signature	= new ImageView(context);

		LinearLayout layoutWO			= ((LinearLayout) reportView.findViewById(R.id.report_layoutWO));
		TextView wo_subject				= ((TextView) reportView.findViewById(R.id.report_wo_subject));
		TextView wo_ref					= ((TextView) reportView.findViewById(R.id.report_wo_ref));
		TextView wo_comment				= ((TextView) reportView.findViewById(R.id.report_wo_comment));
		TextView wo_status				= ((TextView) reportView.findViewById(R.id.report_wo_status));
		TextView wo_type				= ((TextView) reportView.findViewById(R.id.report_wo_type));
		FrameLayout dc_wo				= ((FrameLayout) reportView.findViewById(R.id.report_dc_wo));

		LinearLayout layoutAsset		= ((LinearLayout) reportView.findViewById(R.id.report_layoutAsset));
		TextView asset_barcode			= ((TextView) reportView.findViewById(R.id.report_asset_barcode));
		TextView asset_desc				= ((TextView) reportView.findViewById(R.id.report_asset_desc));
		TextView asset_identification 	= ((TextView) reportView.findViewById(R.id.report_asset_identification));
		TextView asset_name				= ((TextView) reportView.findViewById(R.id.report_asset_name));
		TextView asset_ref				= ((TextView) reportView.findViewById(R.id.report_asset_ref));
		TextView asset_type				= ((TextView) reportView.findViewById(R.id.report_asset_type));
		FrameLayout dc_asset			= ((FrameLayout) reportView.findViewById(R.id.report_dc_assets));

		LinearLayout layoutParts_page2	= ((LinearLayout) reportPage2View.findViewById(R.id.report_layoutParts));
		TableLayout layoutParts_line_2	= (TableLayout) reportPage2View.findViewById(R.id.report_layoutParts_line_page2);

		ImageView header 				= ((ImageView) reportView.findViewById(R.id.report_header));
		ImageView footer 				= ((ImageView) reportView.findViewById(R.id.report_footer));
		ImageView footer_page2 			= ((ImageView) reportPage2View.findViewById(R.id.report_footer));


		// Output directory and attachment order
		String dir      = Environment.getExternalStorageDirectory() + "/AidooOfflineReport";
		// orderId ends up as the attachment order that receives the finished PDF. It is created
		// when missing; otherwise earlier offline reports for that order are passed to
		// FileManager.removePreviousOfflineReport with the same file prefix and directory before
		// the new file is made.
		Order  order    = ActionManager.getAttachmentOrderFor(context, idAction);

		long   orderId  = -1;

		if(order==null){
			orderId = ActionManager.createAttachmentOrderFor(context, idAction);
		}else{
			orderId = order.getId();
			FileManager.removePreviousOfflineReport(context, "AidooOfflineReport_", orderId, dir);
		}


		// Dates and times are formatted by SQLite strftime in the projection, so Java only
		// concatenates strings. Only the first matching row is used. Some contact columns appear
		// twice, and getColumnIndex resolves each name to one of them.
		Cursor c7 = context.getContentResolver().query(MTAidoo.Actions.CONTENT_URI, new String[]{"Contact_Nom","Contact_Prenom","contact_email", "Contact_Tel","ActionAddrStreet"
				, "ActionAddrNum", "ActionAddrCity","ActionAddrZip", "str40", "strftime(\"%d/%m/%Y\",StartTime) as Action_Date", "strftime(\"%d/%m/%Y\",StopTime) as Action_Date_Fin"
				, "ActionDuration", "strftime(\"%H:%M\",StartTime) as StartTime", "strftime(\"%H:%M\",StopTime) as StopTime", "Action_Objet", "Action_Type", "Action_Par"
				,"ActionAddrName", "ExtId", "Contact_Nom" , "Contact_Prenom", "Contact_Tel", "Action_Statut_Id", "Action_Commentaire"}, "_id = ?", new String[]{idAction+""}, null);
		String nomClient ="";
		if(c7.moveToNext()){
			// Référence
			ref.setText(c7.getString(c7.getColumnIndex("ExtId")));
			// Aidoo Reférence
			aidooRef.setText(c7.getInt(c7.getColumnIndex("str40"))+"");
			// Client
			nomClient = c7.getString(c7.getColumnIndex("ActionAddrName"));
			// nomClient is kept outside the cursor block because it is also used to name the PDF
			// file. It stays "" when no action row is found.
			client.setText(nomClient);
			// Address
			String strAddres = c7.getString(c7.getColumnIndex("ActionAddrStreet"));
			strAddres += " "+c7.getString(c7.getColumnIndex("ActionAddrNum"));
			address.setText(strAddres);
			// City
			String strCity = c7.getString(c7.getColumnIndex("ActionAddrZip"));
			strCity += " "+c7.getString(c7.getColumnIndex("ActionAddrCity"));
			city.setText(strCity);
			String strContact = c7.getString(c7.getColumnIndex("Contact_Nom"));
			strContact+= " "+c7.getString(c7.getColumnIndex("Contact_Prenom"));
			contact.setText(strContact);
			// Phone
			phone.setText(c7.getString(c7.getColumnIndex("Contact_Tel")));
			// Mail
			mail.setText(c7.getString(c7.getColumnIndex("contact_email")));
			//Personnel
			personnel.setText(PersonnelManager.getCompleteNameByUAID(context, c7.getLong(c7.getColumnIndex("Action_Par"))));

			type.setText(LabelManager.getJobTypeNameFor(context, c7.getLong(c7.getColumnIndex("Action_Type"))));

			// Html.fromHtml renders the bilingual label in bold. Newlines are turned into spaces
			// so the text stays on one line of the page.
			subject.setText(Html.fromHtml("<b>Sujet / Onderwerp : </b>"+c7.getString(c7.getColumnIndex("Action_Objet")).replace("\n", " ")));

			comment.setText(Html.fromHtml("<b>Commentaire / Commentaar : </b>"+c7.getString(c7.getColumnIndex("Action_Commentaire")).replace("\n", " ")));

			String dateDebut = c7.getString(c7.getColumnIndex("Action_Date"));
			String duration = c7.getString(c7.getColumnIndex("ActionDuration"));
			// ActionDuration holds seconds. For example, "5430" becomes "01:30", which is shown
			// after the start time.
			duration = computeDuration(duration);
			date.setText(dateDebut);
			String dateFin = c7.getString(c7.getColumnIndex("Action_Date_Fin"));
			String endDateSuffix = "";
			// The end date is only appended when the action ends on a different day than it
			// starts. With start and stop on the same day, the suffix stays "".
			if(!dateFin.equals(dateDebut))
				endDateSuffix = " ("+dateFin+")";

			// Testing for sub action 
			String m_Detail = computeDetail(idAction);	
			// computeDetail must run here, before the suffix and stop-time lines below, because it
			// sets the two fields they read. It returns "" when the action has no child rows,
			// which leaves the detail section hidden.
			if(m_Detail != null && !m_Detail.equals("")){
				detail_layout.setVisibility(View.VISIBLE);
				detail.setText(m_Detail);
			}

			// When computeDetail found rows, the last row's end date replaces the action's own end
			// date in the suffix.
			if(!lastActionDateFin.equals("") && !lastActionDateFin.equals(dateDebut))
				endDateSuffix = " ("+lastActionDateFin+")";

			start.setText(c7.getString(c7.getColumnIndex("StartTime"))+" ("+duration+")");
			stop.setText(c7.getString(c7.getColumnIndex("StopTime"))+endDateSuffix);

			// lastStopTime comes from the last row computeDetail read, so the shown stop time
			// becomes that of the last child action rather than the parent's own.
			if(!lastStopTime.equals(""))
				stop.setText(lastStopTime+endDateSuffix);

			// Action status uses the three-argument label lookup with "MTSALES", while the
			// work-order fields further down use the two-argument form.
			status.setText(LabelManager.getIntituleFor(context, "MTSALES", "ACTION_STATUT", c7.getString(c7.getColumnIndex("Action_Statut_Id"))) );
			signatory.setText(c7.getString(c7.getColumnIndex("Contact_Nom"))+" "+c7.getString(c7.getColumnIndex("Contact_Prenom")));

		}c7.close();		

		// Action Data Controls

		DataControlsLoader dataActionRequester = new DataControlsLoader("Actions", idAction, context, true, (((ActionBarActivity)context).getSupportFragmentManager()));
		// Each data-control block is added only when its loader reports data, so empty frames stay
		// empty.
		if (dataActionRequester.isDataControlsAvailable()) {
			View v = dataActionRequester.getViewForReporting(false);
			dc_actions.addView(v);
		}

		//Signature

		long orderSignatureId = -1;
		c7 = context.getContentResolver().query(MTAidoo.Orders.CONTENT_URI
				, new String[]{"_id", "commentaire"}
				, "TargetId=? AND WorkOrder =?"
				, new String[]{idAction+"", "9"}, null);

		// Only the first matching order is used. orderSignatureId stays -1 when none matches, and
		// that -1 is then used as the OrderId filter for the picture query.
		if(c7.moveToFirst()){
			orderSignatureId = c7.getLong(c7.getColumnIndex("_id"));
			comment_sign.setText(Html.fromHtml("<b>Commentaire / Commentaar : </b>"+c7.getString(c7.getColumnIndex("commentaire")).replace("\n", " ")));
		}c7.close();

		c7 = context.getContentResolver().query(MTAidoo.Pictures.CONTENT_URI, new String[]{"imagebin"}, "OrderId=?", new String[]{orderSignatureId+""}, null);
		// The first picture blob is decoded and placed in the signature frame. With no row, the
		// frame stays empty.
		if(c7.moveToFirst()){
			byte[] imagebin = c7.getBlob(c7.getColumnIndex("imagebin"));
			Bitmap bm = BitmapFactory.decodeByteArray(imagebin,0, imagebin.length);
			signature.setImageBitmap(bm);	
			frameSignature.measure(0, 0);
			frameSignature.addView(signature);
		}c7.close();


		// WO data loader

		long idWO = -1;
		c7 = context.getContentResolver().query(MTAidoo.Orders.CONTENT_URI
				, new String[]{"WorkOrderId"}
				, "TargetId=? AND WorkOrder =?"
				, new String[]{idAction+"","1"}, null);

		// idWO stays -1 when no linked order exists. That hides both the work-order and the asset
		// sections.
		if(c7.moveToFirst()){
			idWO = c7.getLong(c7.getColumnIndex("WorkOrderId"));
		}c7.close();

		if(idWO != -1){
			layoutWO.setVisibility(View.VISIBLE);
			// Filling Fields

			long idAsset = -1;

			c7 = context.getContentResolver().query(MTAidoo.WorkOrders.CONTENT_URI
					, new String[]{"referenceid","commentaire"
					,"extnumber", "StatusId"
					, "TypeId", "subject"}
					, "_id=?"
					, new String[]{idWO+""}, null);

			if(c7.moveToFirst()){

				// The work order's referenceid is read as the asset id and drives the asset
				// section below.
				idAsset = c7.getLong(c7.getColumnIndex("referenceid"));

				wo_subject.setText(c7.getString(c7.getColumnIndex("subject")).replace("\n", " "));
				wo_ref.setText(c7.getString(c7.getColumnIndex("extnumber")));
				wo_comment.setText(c7.getString(c7.getColumnIndex("commentaire")).replace("\n", " "));

				String woStatusId = c7.getString(c7.getColumnIndex("StatusId"));
				wo_status.setText(LabelManager.getIntituleFor(context, "WORKORDER_STATUS", woStatusId));
				String woTypeId = c7.getString(c7.getColumnIndex("TypeId"));
				wo_type.setText(LabelManager.getIntituleFor(context, "WORKORDER_TYPE", woTypeId));

			}c7.close();

			// Loading Data Controls

			DataControlsLoader dataObjectRequester = new DataControlsLoader("WorkOrders", idWO, context, true, (((ActionBarActivity)context).getSupportFragmentManager()));

			if (dataObjectRequester.isDataControlsAvailable()) {
				View v = dataObjectRequester.getViewForReporting(false);
				dc_wo.addView(v);
			}


			// Filling Asset informations :
			if(idAsset != -1){
				c7 = context.getContentResolver().query(MTAidoo.Assets.CONTENT_URI
						, new String[]{"_id", "BarCode", "description"
						, "reference", "identification"
						, "TypeId", "name"}
						, "_id=?"
						, new String[]{idAsset+""}, null);

				if(c7.moveToFirst()){
					asset_ref.setText(c7.getString(c7.getColumnIndex("reference")));
					asset_barcode.setText(c7.getString(c7.getColumnIndex("BarCode")));
					asset_desc.setText(c7.getString(c7.getColumnIndex("description")));
					asset_identification.setText(c7.getString(c7.getColumnIndex("identification")));
					asset_name.setText(c7.getString(c7.getColumnIndex("name")));
					// TypeId is shown raw first, then replaced at the asset_type.setText(label)
					// call by its hierarchy label. A type with no label row ends up blank.
					asset_type.setText(c7.getString(c7.getColumnIndex("TypeId")));

					long typeid = c7.getLong(c7.getColumnIndex("TypeId"));
					// LIKE with a plain number and no wildcards matches ServerId values equal to
					// that number.
					Cursor c = context.getContentResolver().query(MTAidoo.HierarchyLabel.CONTENT_URI, new String[]{"hlabel"}, "ServerId LIKE ?", new String[]{typeid+""}, null);
					String label = "";
					if(c.moveToFirst()){
						label = c.getString(c.getColumnIndex("hlabel")); 
					}
					c.close();
					asset_type.setText(label);
				}c7.close();

				// Loading Data Controls

				DataControlsLoader dataAssetRequester = new DataControlsLoader("Asset", idAsset, context, true, (((ActionBarActivity)context).getSupportFragmentManager()));
				if (dataAssetRequester.isDataControlsAvailable()) {
					View v = dataAssetRequester.getViewForReporting(false);
					dc_asset.addView(v);
				}

				layoutAsset.setVisibility(View.VISIBLE);
			}else{
				layoutAsset.setVisibility(View.GONE);
			}

		}else{
			layoutWO.setVisibility(View.GONE);
			layoutAsset.setVisibility(View.GONE);
		}


		// Order informations:

		long idOrder = -1;
		c7 = context.getContentResolver().query(MTAidoo.Orders.CONTENT_URI
				, new String[]{"_id"}
				, "TargetId=? AND WorkOrder =?"
				, new String[]{idAction+"", "2"}, null);
		// Only the first matching order is used. Its lines are read with status 1, sorted by
		// OriginId.
		if(c7.moveToFirst()){
			idOrder = c7.getLong(c7.getColumnIndex("_id"));
		}
		c7.close();

		// Becomes true once any order line is added. It decides whether page two is drawn and
		// whether the first page shows its footer.
		boolean bool = false;

		if(idOrder != -1){

			Cursor c = context.getContentResolver().query(MTAidoo.OrderLines.CONTENT_URI
					, new String[]{"OriginId", "DestinationId"
					, "comment", "qty"
					,"SkuId", "status"
					, "Note", "col04"}
					, "orderId=? AND status =?"
					, new String[]{idOrder+"", "1"}, "OriginId ");

			if(c.moveToFirst()){
				do{
					// A new row is inflated for every order line and sized to the full page width
					// (593), then added to the page-two table.
					TableRow row = (TableRow) LayoutInflater.from(context).inflate(R.layout.offline_report_orderline, null);
					ViewGroup.LayoutParams rowParams = new ViewGroup.LayoutParams(View.MeasureSpec.getSize(width), ViewGroup.LayoutParams.WRAP_CONTENT);
					row.setLayoutParams(rowParams);

					ImageView ivStatus 	= ((ImageView) row.findViewById(R.id.offline_report_orderline_status));
					TextView qty 		= ((TextView) row.findViewById(R.id.offline_report_orderline_qty));
					TextView stock 		= ((TextView) row.findViewById(R.id.offline_report_orderline_stock));
					ImageView ivReappro = ((ImageView) row.findViewById(R.id.offline_report_orderline_reappro));
					TextView name 		= ((TextView) row.findViewById(R.id.offline_report_orderline_name));
					TextView comment_orderline 		= ((TextView) row.findViewById(R.id.offline_report_orderline_comment));

					qty.setText(c.getString(c.getColumnIndex("qty")));
					long skuid = c.getLong(c.getColumnIndex("SkuId"));
					String txtSkuName = "";
					Cursor c2 = context.getContentResolver().query(MTAidoo.Skus.CONTENT_URI
							,new String[]{"LongName"}
							, "_id=?", new String[]{skuid+""}
							, null);
					if(c2.moveToFirst()){
						txtSkuName = c2.getString(c2.getColumnIndex("LongName"));
					}c2.close();
					// Names longer than 75 characters are cut to 75 plus "...". For example, an
					// 80-character name becomes 78 characters.
					if(txtSkuName.length()>75)
						txtSkuName = txtSkuName.subSequence(0, 75)+"...";
					name.setText(txtSkuName);

					String txtComment = c.getString(c.getColumnIndex("comment"));
					if(txtComment!= null && txtComment.length()>0){
						if(txtComment.length()>75)
							txtComment = txtComment.subSequence(0,75)+"...";
						comment_orderline.setText(txtComment);	
						comment_orderline.setVisibility(View.VISIBLE);
					}else{
						comment_orderline.setVisibility(View.GONE);
					}
					// Icon and stock choice: a non-negative OriginId gives up_green and that
					// stock. Otherwise DestinationId is used with down_green. If both are
					// negative, parts_order is shown and the stock lookup finds no name.
					long stockId = c.getLong(c.getColumnIndex("OriginId"));

					ivStatus.setImageResource(R.drawable.up_green);
					if(stockId < 0){		
						stockId = c.getLong(c.getColumnIndex("DestinationId"));
						ivStatus.setImageResource(R.drawable.down_green);
					}

					if(stockId < 0){
						ivStatus.setImageResource(R.drawable.parts_order);
					}

					// Only the value "1" sets the availability icon; any other value keeps the
					// layout's default image.
					String isAvaillable = c.getString(c.getColumnIndex("col04"));
					if(isAvaillable.equals("1"))
						ivReappro.setImageResource(R.drawable.availlable);

					String txtStock = "";
					Cursor c3 = context.getContentResolver().query(MTAidoo.Stocks.CONTENT_URI
							,new String[]{"Name"}
							, "ServerId=?", new String[]{stockId+""}
							, null);
					if(c3.moveToFirst()){
						txtStock = c3.getString(c3.getColumnIndex("Name"));	
						// Stock names longer than 20 characters are cut to 20 plus "...".
						if(txtStock.length()>20){
							txtStock = txtStock.subSequence(0, 20)+"...";
						}
					}c3.close();

					stock.setText(txtStock);

					layoutParts_line_2.addView(row);
					layoutParts_page2.setVisibility(View.VISIBLE);

					if(!bool)
						bool = true;
				}while(c.moveToNext());
			}c.close();

		}	

		/**
		 * Find actual drawable
		 */

		// HEADER
		byte[] drawingByte = null;
		Drawable drawingDrawable = null;
		// Header and footer images come from the first Pictures row for their ReferenceTableId.
		// With no row or a null blob, the layout's own image is kept.
		c7 = context.getContentResolver().query(MTAidoo.Pictures.CONTENT_URI
				, new String[]{"imagebin"}, "ReferenceTableId=?"
				, new String[]{"48"}, null);
		if(c7.moveToFirst()){
			drawingByte 		= c7.getBlob(c7.getColumnIndex("imagebin"));
			if(drawingByte!= null)
				drawingDrawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeByteArray(drawingByte, 0, drawingByte.length));
		}
		c7.close();

		if(drawingDrawable!=null){
			header.setImageDrawable(drawingDrawable);
			header.measure(0, 0);
			// The width is set after measure(0, 0), so the final reportView.measure call lays the
			// header out at 553, the page width less 40.
			header.getLayoutParams().width = View.MeasureSpec.getSize(width)-40;
		}

		// FOOTER
		drawingByte = null;
		drawingDrawable = null;
		c7 = context.getContentResolver().query(MTAidoo.Pictures.CONTENT_URI, new String[]{"imagebin"}, "ReferenceTableId=?", new String[]{"41"}, null);
		if(c7.moveToFirst()){
			drawingByte 		= c7.getBlob(c7.getColumnIndex("imagebin"));
			if(drawingByte!= null)
				drawingDrawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeByteArray(drawingByte, 0, drawingByte.length));
		}
		c7.close();

		if(drawingDrawable!=null){
			footer.setImageDrawable(drawingDrawable);
			footer.measure(0, 0);
			footer.getLayoutParams().width = View.MeasureSpec.getSize(width)-40;

			// The same drawable is shared by both footer views, so page two gets the same footer
			// as page one.
			footer_page2.setImageDrawable(drawingDrawable);
			footer_page2.measure(0, 0);
			footer_page2.getLayoutParams().width = View.MeasureSpec.getSize(width)-40;
		}

		// When page two exists, the first page's footer is hidden, so the footer appears only at
		// the bottom of the last page.
		if(bool){
			footer.setVisibility(View.GONE);
		} else
			footer.setVisibility(View.VISIBLE);

		reportView.setMinimumWidth(593);
		reportView.setMinimumHeight(830);
		reportPage2View.setMinimumWidth(593);
		reportPage2View.setMinimumHeight(830);

		// Detached views must be measured and laid out before draw; without this they have zero
		// size and nothing is rendered on the canvas.
		reportView.measure(width, height);
		reportPage2View.measure(width, height);

		reportView.layout(0, 0, 593, 830);
		reportPage2View.layout(0, 0, 593, 830);

		// draw the view on the page
		reportView.draw(page.getCanvas());
		// finish the page
		doc.finishPage(page);

		// Page two reuses pageInfo, so both pages are created from the same page description.
		if(bool){

			// start a page
			PdfDocument.Page page2 = doc.startPage(pageInfo);

			reportPage2View.draw(page2.getCanvas());
			// finish the page
			doc.finishPage(page2);
		}

		//Naming the pdffile
		Date now = new Date();		
		// Name pattern: prefix, MYSQL_TIMESTAMP of now, underscore, client name, ".pdf", with
		// every space turned into "_". A name over 20 characters is cut without trimming, so a
		// space at position 20 ends up as a trailing underscore.
		String fileName = "AidooOfflineReport_"+AidooConstants.MYSQL_TIMESTAMP.format(now);

		if(nomClient.length()> 20)
			nomClient = nomClient.substring(0, 20);
		else
			nomClient = nomClient.trim();

		String docName = fileName+"_"+nomClient+".pdf";
		docName = docName.replace(" ", "_");

		new File(dir).mkdirs();
		File outputFile = new File(dir, docName);

		// Write PDF to file system
		OutputStream out = null;
		// doc.close() is reached both here and in finally. On IOException the method returns, so
		// no notification is posted and no attachment is added.
		try {
			outputFile.createNewFile();	
			out = new FileOutputStream(outputFile);
			doc.writeTo(out);

			// close the document
			doc.close();

			out.close();

		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		} finally {
			doc.close();
			if(out != null)
				try { out.close(); } catch (IOException e2) { e2.printStackTrace(); }
		}

		// Get MIME type of file
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");

		// Open file with user selected app
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(outputFile), mime);
		// Request code 38 with FLAG_UPDATE_CURRENT and notification id 38 make each new report
		// replace the previous notification and its open intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 38, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager notificationManager = null;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification newActionNotification;
		Notification.Builder builder = new Notification.Builder(context)
		.setContentTitle(docName)
		.setContentText(docName)
		.setSmallIcon(R.drawable.icon_pdf)
		.setContentIntent(pendingIntent);

		newActionNotification = builder.build();

		// Vibration and sound defaults are ORed into the built notification, and auto-cancel
		// removes it once tapped.
		newActionNotification.defaults |= Notification.DEFAULT_VIBRATE;
		newActionNotification.defaults |= Notification.DEFAULT_SOUND;
		newActionNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		newActionNotification.when = System.currentTimeMillis();

		notificationManager.notify(38, newActionNotification);	

		// Add the file outputted in the action

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(outputFile);
			// The whole PDF is read into one array sized from the file length and passed to
			// addFileToAction with the attachment order id from the start. Any failure is only
			// printed.
			byte[] bytea = new byte[(int)outputFile.length()];
			fis.read(bytea);
			if(fis != null)
				fis.close();

			FileManager.addFileToAction(context, bytea, docName, mime, orderId);
		} catch (Exception e) {
			e.printStackTrace(); 
		} finally {
			if(fis != null)
				try { fis.close(); } catch (IOException e) { e.printStackTrace(); }
		}

	}

	/**
	 * Input must be an integer count of seconds, since Integer.parseInt throws on anything else.
	 * Hours are not capped: "3725" gives 62 minutes, so 1 hour and 2 minutes, returned as "01:02";
	 * 100000 gives "27:46".
	 */
	private String computeDuration(String duration) {		
		int seconds = Integer.parseInt(duration);

		int min = seconds / 60;
		int heures = min /60;

		min = min % 60;		

		String minRetour ="";
		if(min < 10)
			minRetour = ":0"+min;
		else
			minRetour = ":"+min;

		String heRetour ="";

		if(heures < 10)
			heRetour = "0"+heures;
		else
			heRetour = heures+"";		

		return heRetour+minRetour;
	}

	/**
	 * Reads the action itself and all of its children. The ORDER BY names match the result
	 * aliases, so rows sort by the formatted "dd/mm HH:MM" strings.
	 */
	private String computeDetail(long idAction) {				

		Cursor c = context.getContentResolver()
				.query(MTAidoo.Actions.CONTENT_URI
						, new String[]{"strftime(\"%d/%m %H:%M\",StartTime) as StartTime","strftime(\"%d/%m %H:%M\",StopTime) as StopTime",
						"strftime(\"%H:%M\",StopTime) as 'LastStopTime'","strftime(\"%d/%m/%Y\",StopTime) as Action_Date_Fin"}
						, "parentId = ? OR _id = ?"
						, new String[]{idAction+"", idAction+""}, "StartTime,StopTime");

		String retour = "";
		boolean first = true;

		int nbrLine = 0;

		if(c.moveToFirst()){

			do{

				if(!first)
					retour+="\n";				

				first = false;
				// Each row becomes "start - stop" in "dd/mm HH:MM" form, and rows are joined by
				// newlines.
				retour+=""+c.getString(0)+" - "+c.getString(1);

				// Both fields are overwritten on every row, so they end with the values from the
				// last row in sort order.
				lastStopTime = c.getString(2);
				lastActionDateFin = c.getString(3);

				nbrLine ++;

			}while(c.moveToNext());
		}
		c.close();

		// A single row is just the action with no children, so "" is returned and the detail
		// section stays hidden.
		if(nbrLine <= 1)
			retour = "";

		return retour;
	}

}
