/*
 * Shows what was captured for a signed order: the contact details of an action, the order comment,
 * an optional title from the order subject and the stored signature image. onActivityCreated reads
 * the action id, order id and title flag from the arguments. It also places a
 * SignatureViewableSatisfaction for the same order into the signatureSatisfaction container.
 * onResume then calls updateUi, which relies on cr having been set in onActivityCreated and fills
 * the views from three queries: actions, orders and pictures.
 */
package com.zalvezo.aidoo.UI.signature;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.db.MTAidoo;

public class SignatureViewSignedFragment extends Fragment{

	private TextView tvContactFirstName;		
	private TextView tvContactLastName;			
	private TextView tvFunction;				
	private TextView tvEmail;					
	private TextView tvPhone;
	private TextView tvComment;					
	private ImageView ivSignature;
	private SignatureViewableSatisfaction satisfactionFragment;
	private ContentResolver cr;
	private long orderId;
	private long idAction;
	private boolean displayTitle;
	private LinearLayout linTitleLayout;
	private TextView tvTitle;



	/**
	 * displayTitle decides whether updateUi may show the order subject as a title bar;
	 * SignatureViewSignedActivity passes false.
	 */
	public static SignatureViewSignedFragment newInstance(long idAction, long idOrder,boolean displayTitle){
		SignatureViewSignedFragment f = new SignatureViewSignedFragment();

		Bundle args = new Bundle();
		args.putLong(SignatureViewSignedActivity.EXTRA_ACTIONID, idAction);
		args.putLong(SignatureViewSignedActivity.EXTRA_ORDERID, idOrder);
		args.putBoolean(SignatureViewSignedActivity.EXTRA_DISPLAY_TITLE, displayTitle);
		f.setArguments(args);
		return f;

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){		

		View v = inflater.inflate(R.layout.fragment_signature_view_signed, container, false);

		this.tvContactFirstName = (TextView) v.findViewById(R.id.signatureViewSignedTvContactFirstName);
		this.tvContactLastName = (TextView) v.findViewById(R.id.signatureViewSignedTvContactLastName);
		this.tvFunction = (TextView) v.findViewById(R.id.signatureViewSignedFunctionTV);
		this.tvEmail = (TextView) v.findViewById(R.id.signatureViewSignedEmailTV);
		this.tvPhone = (TextView) v.findViewById(R.id.signatureViewSignedPhoneTV);
		this.tvComment = (TextView) v.findViewById(R.id.signatureViewSignedTvComment);
		this.ivSignature = (ImageView) v.findViewById(R.id.signatureViewSignedIvSign);		
		this.linTitleLayout = (LinearLayout) v.findViewById(R.id.titleLayout);
		// Hidden by default; updateUi shows it only when displayTitle is set and the order has a
		// non-empty subject.
		this.linTitleLayout.setVisibility(View.GONE);
		this.tvTitle = (TextView) v.findViewById(R.id.titleLayoutText);

		return v;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);						

		// Without arguments, both ids become -1 and the title flag false; a present bundle lacking
		// a key yields 0 or false.
		this.idAction = getArguments() != null ? getArguments().getLong(SignatureViewSignedActivity.EXTRA_ACTIONID) : -1;
		this.orderId = getArguments() != null ? getArguments().getLong(SignatureViewSignedActivity.EXTRA_ORDERID) : -1;
		this.displayTitle = getArguments() != null ? getArguments().getBoolean(SignatureViewSignedActivity.EXTRA_DISPLAY_TITLE) : false;
		this.cr = getActivity().getContentResolver();

		satisfactionFragment = SignatureViewableSatisfaction.newInstance(orderId, true);
		FragmentTransaction ft;
		ft = getActivity().getSupportFragmentManager().beginTransaction();
		// replace rather than add keeps a single satisfaction fragment in the container when this
		// method runs again after recreation.
		ft.replace(R.id.signatureSatisfaction, satisfactionFragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}

	@Override
	public void onResume(){
		// Runs on every resume, so returning to this screen re-reads the provider and shows
		// current values.
		updateUi();
		super.onResume();
	}

	private void updateUi(){

		// Empty defaults: orderSubject stays "" when no order row is found, which keeps the title
		// hidden.
		String contactNom = "";
		String contactPrenom = "";
		String contactEmail = "";
		String contactFonction = "";
		String contactTel = "";
		String commentaire = "";
		String orderSubject = "";		

		Cursor c = cr.query(
				MTAidoo.Actions.CONTENT_URI,
				new String[]{"Contact_Nom", 
						"Contact_Prenom", 
						"contact_email",
						"Contact_Fonction",
						"Contact_Tel"								
				},
				BaseColumns._ID+"=?", 
				new String[]{idAction+""}, 
				null);

		// Each nullable column is replaced by "" before display, so setText never receives null
		// here; with no action row, the contact views keep their layout text.
		if(c.moveToFirst()){

			contactNom = c.getString(c.getColumnIndex("Contact_Nom"));
			if(contactNom==null) contactNom = "";
			tvContactLastName.setText(contactNom);

			contactPrenom = c.getString(c.getColumnIndex("Contact_Prenom"));
			if(contactPrenom==null) contactPrenom = "";
			tvContactFirstName.setText(contactPrenom);

			contactEmail = c.getString(c.getColumnIndex("contact_email"));
			if(contactEmail==null) contactEmail = "";
			tvEmail.setText(contactEmail);

			contactFonction = c.getString(c.getColumnIndex("Contact_Fonction"));
			if(contactFonction==null) contactFonction = "";
			tvFunction.setText(contactFonction);

			contactTel = c.getString(c.getColumnIndex("Contact_Tel"));
			if(contactTel==null) contactTel = "";
			tvPhone.setText(contactTel);
		}		
		c.close();

		c = cr.query(MTAidoo.Orders.CONTENT_URI,
				new String[]{"commentaire","WorkOrderId", "OrderSubject", "Score"}, 
				BaseColumns._ID+"=?", 
				new String[] {orderId +""}, 
				null);

		if(c.moveToFirst()){			

			commentaire = c.getString(c.getColumnIndex("commentaire"));			
			// OrderSubject is kept for the title step below and may still be null, which that step
			// checks.
			orderSubject = c.getString(c.getColumnIndex("OrderSubject"));

			if(commentaire==null) commentaire = "";
			this.tvComment.setText(commentaire);			

		}		

		c.close();


		// When displayTitle is false, the title bar keeps the GONE state set in onCreateView. The
		// subject is upper-cased using the default locale.
		if(displayTitle){
			if(orderSubject != null && !orderSubject.equals("")){
				linTitleLayout.setVisibility(View.VISIBLE);
				tvTitle.setText(orderSubject.toUpperCase());
			}else{
				linTitleLayout.setVisibility(View.GONE);
			}

		}

		c.close();

		// Only the first picture row for the order is decoded. If its bytes cannot be decoded,
		// BitmapFactory returns null and the image view is cleared.
		c = cr.query(MTAidoo.Pictures.CONTENT_URI, new String[]{"imagebin"}, "OrderId=?", 
				new String[]{orderId+""}, null);

		if(c.moveToFirst()){						

			byte[] imagebin = c.getBlob(c.getColumnIndex("imagebin"));
			Bitmap bm = BitmapFactory.decodeByteArray(imagebin, 0, imagebin.length);
			this.ivSignature.setImageBitmap(bm);
		}

		c.close();
	}
}
