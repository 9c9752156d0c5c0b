/*
 * Shows the pictures stored for one order of an action, captures new ones through an external
 * camera app, and saves each capture as a resized, compressed JPEG blob in the pictures table. The
 * factories put arguments in a Bundle that onCreate and onActivityCreated read back.
 * onActivityCreated finds the order and starts the list loader, and on first creation it can
 * launch the camera at once. The camera writes to one fixed file, and onActivityResult then calls
 * savePhoto. The orderId field links the loader query, the order updates, the saved rows and the
 * comment editor, and onResume restarts the loader so the list follows its current value.
 */
package com.zalvezo.aidoo.UI.photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.ItemManager;
import com.zalvezo.aidoo.business.PictureManager;
import com.zalvezo.aidoo.business.entity.PictureResultToHandle;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.AidooLocalisationManager;
import com.zalvezo.aidoo.utils.AidooLog;
import com.zalvezo.aidoo.utils.SynchroManager;
import com.zalvezo.location.db.Position;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ActionDetailsPhotoFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Opens the fragment for an action and an asset, whose id picks which order is looked up in
	 * onActivityCreated. With takePicture true, the camera launches as soon as the fragment is
	 * first created.
	 */
	public static ActionDetailsPhotoFragment newInstance(long id, boolean takePicture, boolean readOnly, boolean displayTitle, long assetId){
		ActionDetailsPhotoFragment f = new ActionDetailsPhotoFragment();
		// Supply index input as an argument.
		Bundle args = new Bundle();
		args.putLong("EXTRA_ACTIONID", id);
		args.putBoolean("EXTRA_TAKEPICTURE", takePicture);
		args.putBoolean("EXTRA_READONLY", readOnly);
		args.putBoolean("EXTRA_DISPLAY_TITLE", displayTitle);
		args.putLong("EXTRA_ASSETID", assetId);
		f.setArguments(args);

		return f;
	}
	
	/**
	 * Workflow variant. EXTRA_TAKEPICTURE, EXTRA_READONLY, EXTRA_DISPLAY_TITLE and EXTRA_ASSETID
	 * are not set, so Bundle getters return false and 0. The camera is not launched automatically,
	 * and the order lookup runs with AssetId 0.
	 */
	public static ActionDetailsPhotoFragment newInstance(long id, PictureResultToHandle orderToHandle, boolean standalone){
		ActionDetailsPhotoFragment f = new ActionDetailsPhotoFragment();
		// Supply index input as an argument.
		Bundle args = new Bundle();
		args.putLong("EXTRA_ACTIONID", id);
		args.putParcelable("EXTRA_RESULT_TO_HANDLE", orderToHandle);
		args.putBoolean("EXTRA_STANDALONE", standalone);
		f.setArguments(args);

		return f;
	}
	
	/**
	 * Every capture overwrites this one file at the root of external storage, and savePhoto reads
	 * it back both by URI and by path.
	 */
	private static final String FILENAME = "aidoomobile.jpg";
	/**
	 * Request codes that onActivityResult uses to tell the comment editor's return from the
	 * camera's.
	 */
	public final static int EDIT_PICTURE_ACTIVITY = 0;
	public final static int TAKE_PICTURE_ACTIVITY = 1;
	
	/**
	 * Optional callback for the host activity, called when the comment editor returns to a
	 * fragment that was opened in take-picture mode.
	 */
	public interface OnActionDetailsPhotosListener {
		public void finishEditCommentActivity();
	}
	
	/**
	 * Stays unset when the host activity does not implement the interface, because onAttach
	 * swallows the failed cast.
	 */
	private OnActionDetailsPhotosListener onActionDetailsPhotosListener;
	
	private SimpleCursorAdapter scAdapter;
	
	private ImageButton btnPicture;
	
	private ContentResolver cr;
    /**
     * orderId is -1 when no matching order exists. It can be replaced by the workflow's order id
     * in onActivityCreated or by a newly inserted order in savePhoto.
     */
    private long idAction, orderId;
    private File aidooPicture;
    
    private boolean takePicture = false;
    /**
     * Id of the picture row most recently inserted by savePhoto, kept across recreation through
     * onSaveInstanceState.
     */
    private long idClicked = -1;
    
    private boolean readOnly = false, displayTitle = false;
    /**
     * Target URI handed to the camera, always built from aidooPicture.
     */
    private Uri outputFileUri;
    private LinearLayout linTitleLayout;
    private TextView tvTitle;
    
    private Button mBtnNegative, mBtnPositive;
    private RelativeLayout mRelStandalone;
    
    /**
     * Workflow instructions from the second factory: which order and reference the pictures belong
     * to, the minimum count, and what to write to the order afterwards.
     */
    private PictureResultToHandle mResultToHandle;
    
    private boolean mStandalone;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			onActionDetailsPhotosListener = (OnActionDetailsPhotosListener) activity;
		}catch(ClassCastException e){
			// nothing happen there
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments Bundle, the action id falls back to -1 and every flag falls back to
		// false.
		idAction = getArguments() != null ? getArguments().getLong("EXTRA_ACTIONID") : -1;
		readOnly = getArguments() != null ? getArguments().getBoolean("EXTRA_READONLY") : false;
		displayTitle = getArguments() != null ? getArguments().getBoolean("EXTRA_DISPLAY_TITLE") : false;
		// The flag is kept across recreation. onActivityCreated launches the camera only on first
		// creation, so recreating the fragment after the camera returns does not launch it again.
		takePicture = getArguments() != null ? getArguments().getBoolean("EXTRA_TAKEPICTURE", false) : false;
		mResultToHandle = getArguments() != null ? getArguments().<PictureResultToHandle>getParcelable("EXTRA_RESULT_TO_HANDLE") : null;
		
		mStandalone = getArguments() != null ? getArguments().getBoolean("EXTRA_STANDALONE") : false;
        cr = getActivity().getContentResolver();

        //file the camera app writes the picture to
        aidooPicture = new File(Environment.getExternalStorageDirectory(),FILENAME);
        
        // The URI field is not saved in the Bundle, so it is rebuilt on recreation, for example
        // when the activity was destroyed while the camera app was in front.
        if(savedInstanceState != null){
        	outputFileUri = Uri.fromFile(aidooPicture);
        	idClicked = savedInstanceState.getLong("idClicked");
        }
	}

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only idClicked is persisted. All other state comes back from the arguments or from
		// queries.
		outState.putLong("idClicked", idClicked);
	}


	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		// The list id is the picture row's _id, because the loader projection includes _id.
		editComment(id);
	}


	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_action_details_pictures, container, false);
        linTitleLayout = (LinearLayout) v.findViewById(R.id.titleLayout);
        // Hidden by default. onActivityCreated shows it only when displayTitle is set and the
        // order has a non-empty subject.
        linTitleLayout.setVisibility(View.GONE);
        tvTitle = (TextView)v.findViewById(R.id.titleLayoutText);
        
        btnPicture = (ImageButton)v.findViewById(R.id.btn_actDetPict_take);

        btnPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePicture();
			}
		});
        
        mBtnNegative = (Button) v.findViewById(R.id.actDetPictBtnNegative);
        mBtnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves without touching the order.
				if(getActivity() != null){
					getActivity().finish();
				}
			}
		});
        
        mBtnPositive = (Button) v.findViewById(R.id.actDetPictBtnPositive);
        mBtnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getActivity() != null){
					// The order is updated only for a workflow with a real (positive) order id. In
					// that case orderId was set to the same id in onActivityCreated or in
					// savePhoto, so the update at the end hits that order.
					if(mResultToHandle != null && mResultToHandle.getOrderId() > 0){
						ContentValues values = new ContentValues();
						
						//check updates to do
						if(mResultToHandle.getTypeId() != -1){
							values.put("TypeId", mResultToHandle.getTypeId());
						}
						// For reference table 27 with a reference id, the referenced item is
						// marked not done with the reason when one is given, and done otherwise.
						if(mResultToHandle.getReferenceTableId() == 27 && mResultToHandle.getReferenceId() != -1){
							if(mResultToHandle.getReasonWhy() != -1){
								ItemManager.setItemNotDone(getActivity(), mResultToHandle.getReferenceId(), mResultToHandle.getReasonWhy());
							}else{
								ItemManager.setItemDone(getActivity(), mResultToHandle.getReferenceId());
							}
						}
						// IsDone starts at 1. A configured after-picture value replaces it, and
						// the item-based status replaces both when the workflow asks to check all
						// items.
						int isDone = 1;
						if(mResultToHandle.getValueIsDoneAfterPicture() != -1){
							isDone = mResultToHandle.getValueIsDoneAfterPicture();
						}
						
						if(mResultToHandle.isCheckIfAllItemDone()){
							isDone = ItemManager.getStatusOfOrderForThisDistribution(getActivity(), mResultToHandle.getOrderId());
						}
						values.put("IsDone", isDone);
						
						
						cr.update(MTAidoo.Orders.CONTENT_URI, values, "_id=?", new String[]{orderId + ""});
						
						// A refuse flag of 1 also marks the action refused and visited, then
						// starts a synchronisation.
						if(mResultToHandle.getRefuseAction() == 1){
							ActionManager.setRefuseAndVisitedAction(getActivity().getApplicationContext(), idAction);
							SynchroManager.makeSynchro(getActivity().getApplicationContext(), true);
						}
					}
					
					getActivity().finish();
				}
			}
		});
        
        mRelStandalone = (RelativeLayout) v.findViewById(R.id.actDetPictStandalone);

        return v;
    }
	
	
	private void takePicture(){

        // Shows a toast and returns when the device reports neither a back camera nor a front
        // camera.
        if(!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) &&
        		!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)){
        	Toast.makeText(getActivity(), getString(R.string.noCameraFound), Toast.LENGTH_LONG).show();
        }else{
        	Intent cameraIntent = new  Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        	outputFileUri = Uri.fromFile(aidooPicture);
    		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        	// Checks that some app can handle the capture intent, since starting an intent with no
        	// handler throws ActivityNotFoundException.
        	List<ResolveInfo> listActivities = getActivity().getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
    		if(listActivities.size() > 0){
    			// Started from the fragment, so the result comes back to this fragment's
    			// onActivityResult.
    			startActivityForResult(cameraIntent, TAKE_PICTURE_ACTIVITY);
    		}else{
    			Toast.makeText(getActivity(), getString(R.string.noAppPhoto), Toast.LENGTH_LONG).show();
    		}
        }
    }
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
        // The cursor starts null and is filled by onLoadFinished. The description column binds as
        // text, and the imagebin blob goes through PictureViewBinder.
        scAdapter = new SimpleCursorAdapter (getActivity(), 
				R.layout.list_picture_item, 
				null,
				new String[] {"description", "imagebin"}, 
				new int[] {R.id.listPictItemDescr, R.id.listPictItemImg}, 0);
		
        scAdapter.setViewBinder(new PictureViewBinder());
        setListAdapter(scAdapter);
        
        getLoaderManager().initLoader(0, null, this);
        
        if(mStandalone){
        	mRelStandalone.setVisibility(View.VISIBLE);
        }
        
        orderId = -1l;
        String orderSubject = "";
        long idAsset = getArguments() != null ? getArguments().getLong("EXTRA_ASSETID") : -1;
        // Looks for an order whose TargetId is the action, WorkOrder is 8 and AssetId is the asset
        // argument, and takes only the first row.
        Cursor c = cr.query(MTAidoo.Orders.CONTENT_URI, new String[]{"_id", "OrderSubject"},  "TargetId = ? AND WorkOrder = ? AND AssetId=?", new String[]{idAction + "", "8", idAsset + ""}, null);
        if(c.moveToFirst()){
        	orderId = c.getLong(c.getColumnIndex("_id"));
        	orderSubject = c.getString(c.getColumnIndex("OrderSubject"));
        }
        c.close();
        
        
        // A workflow order id above zero overrides the lookup result.
        if(mResultToHandle != null && mResultToHandle.getOrderId() > 0){
        	orderId = mResultToHandle.getOrderId();
        }
        
        if(displayTitle){
            if(orderSubject != null && !orderSubject.equals("")){
            	linTitleLayout.setVisibility(View.VISIBLE);
            	tvTitle.setText(orderSubject.toUpperCase());
            }else{
            	linTitleLayout.setVisibility(View.GONE);
            }
        }
        
        // The savedInstanceState check keeps a recreated fragment from launching the camera a
        // second time.
        if(takePicture && savedInstanceState == null){
        	takePicture();
        }
        
	}

	@Override
	public void onResume() {
		// Runs on every resume, including the return from the camera or the editor, so both
		// buttons reflect pictures just added.
		checkReadOnly();
		showContinueButton();
		
		
		// Restarting rebuilds the loader query with the current orderId, which may have been set
		// after the initial initLoader or changed by savePhoto.
		getLoaderManager().restartLoader(0, null, this);

		super.onResume();
	}
	
	private void showContinueButton(){
		// Without a workflow both counts are 0, and 0 >= 0 keeps the continue button visible. With
		// a minimum of 2 and 1 picture already taken, it is hidden.
		int minNbPicture = 0;
		int nbPictureAlreadyDone = 0;
		if(mResultToHandle != null){
			minNbPicture = mResultToHandle.getMinPicture();
			nbPictureAlreadyDone = ItemManager.getNbPictureDoneForThisReference(getActivity(), mResultToHandle.getReferenceTableId(), mResultToHandle.getReferenceId(), orderId);
		}
		if(nbPictureAlreadyDone >= minNbPicture){
			mBtnPositive.setVisibility(View.VISIBLE);
		}else{
			mBtnPositive.setVisibility(View.GONE);
		}
		
		
	}
	
	private void checkReadOnly(){
		// The capture button is hidden in read-only mode or when PictureManager refuses more
		// pictures for this order.
		if(readOnly || !PictureManager.canTakePicture(getActivity(), orderId)){
			btnPicture.setVisibility(View.GONE);
		}else{
			btnPicture.setVisibility(View.VISIBLE);
		}
	}
	
	
	
	/**
	 * Opens the editor for one picture. Its return reaches onActivityResult as
	 * EDIT_PICTURE_ACTIVITY.
	 */
	private void editComment(long idClicked){
		Intent editComment = new Intent(getActivity(), EditPhotoActivity.class);
		editComment.putExtra("EXTRA_ID", idClicked);
		editComment.putExtra("EXTRA_ID_ORDER", orderId);
		editComment.putExtra("EXTRA_READONLY", readOnly);
		startActivityForResult(editComment, EDIT_PICTURE_ACTIVITY);
	}
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// In take-picture mode, any return from the editor, whatever its result code, notifies the
    	// host.
    	if(requestCode == EDIT_PICTURE_ACTIVITY && takePicture){
    		onActionDetailsPhotosListener.finishEditCommentActivity();
    	}
    	// A cancelled capture returns without RESULT_OK and saves nothing.
    	if(requestCode == TAKE_PICTURE_ACTIVITY && resultCode == Activity.RESULT_OK){
    		
				savePhoto();
    		
    	}
   
	}
    
    /**
     * Turns the captured file into a stored picture: find the rotation, decode and scale, rotate,
     * compress under the size limit, optionally stamp text, create an order if needed, insert the
     * row, update the order's IsDone, then open the comment editor.
     */
    public void savePhoto(){

    	try{
    		int degree = 0;
    		Position lastPos = null;
    		// A position is fetched only when tracking is enabled for either value of the flag.
    		if(ConfigManager.isTrackingEnabled(getActivity().getApplicationContext(), true) || ConfigManager.isTrackingEnabled(getActivity().getApplicationContext(), false)){
    			lastPos = AidooLocalisationManager.getOneAccuratePosition(getActivity());
			}
    		
    		ExifInterface exif = new ExifInterface(Environment.getExternalStorageDirectory()+"/"+FILENAME);
			String exifOrientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			// A missing orientation tag is treated as ORIENTATION_UNDEFINED, which triggers the
			// MediaStore fallback below.
			int orientation = exifOrientation != null ? Integer.parseInt(exifOrientation) : ExifInterface.ORIENTATION_UNDEFINED;
			AidooLog.i(getActivity(), "AIDOO", "orientation is " + exifOrientation + " / "+orientation);
			// Only the 90, 180 and 270 tags set a rotation. Other tag values leave degree at 0.
			if(orientation != ExifInterface.ORIENTATION_NORMAL){
				AidooLog.i(getActivity(), "AIDOO", "orientation is not ORIENTATION_NORMAL");
				if(orientation == ExifInterface.ORIENTATION_ROTATE_90){
					AidooLog.i(getActivity(), "AIDOO", "orientation is ORIENTATION_ROTATE_90");
					degree = 90;
				}else if(orientation == ExifInterface.ORIENTATION_ROTATE_180){
					AidooLog.i(getActivity(), "AIDOO", "orientation is ORIENTATION_ROTATE_180");
					degree = 180;
				}else if(orientation == ExifInterface.ORIENTATION_ROTATE_270){
					AidooLog.i(getActivity(), "AIDOO", "orientation is ORIENTATION_ROTATE_270");
					degree = 270;
				}else if(orientation == ExifInterface.ORIENTATION_UNDEFINED){
					AidooLog.i(getActivity(), "AIDOO", "orientation is ORIENTATION_UNDEFINED");
					//trying with mediaStore ?
					boolean found = false;
					// Fallback: scans external MediaStore images newest first and takes the
					// ORIENTATION of the first row whose SIZE equals the captured file's length in
					// bytes.
					Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATA},
					        null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
					if( cur != null && cur.getCount() != 0 ){
					    long size;
					    while(cur.moveToNext()) {
					        size = cur.getLong(1);
					        AidooLog.i(getActivity(), "AIDOO", "size = "+size + "/ aidoo size = " + aidooPicture.length());
					        //the captured file is matched in the mediaStore by its size
					        if( size == aidooPicture.length() ){
					            found = true;
					        	degree = cur.getInt(0);
					            AidooLog.i(getActivity(), "AIDOO", "orientation from mediastore "+cur.getInt(0));
					            break;
					        }
					    }
					}
					
					if(cur != null){
						cur.close();
					}
					// The internal store is queried only when the external scan found no match,
					// using the same size rule.
					cur = found ? null : cr.query(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATA},
					        null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
					if( !found && cur != null && cur.getCount() != 0 ){
					    long size;
					    while(cur.moveToNext()) {
					        size = cur.getLong(1);
					        AidooLog.i(getActivity(), "AIDOO", "INTERNAL size = "+size + "/ aidoo size = " + aidooPicture.length());
					        //the captured file is matched in the mediaStore by its size
					        if( size == aidooPicture.length() ){
					            degree = cur.getInt(0);
					            AidooLog.i(getActivity(), "AIDOO", "orientation from mediastore "+cur.getInt(0));
					            break;
					        }
					    }
					}
					if(cur != null){
						cur.close();
					}
				}
			}
    		
    		// Rebuilt from the fixed file when the field was never set.
    		if(outputFileUri == null){
    			outputFileUri = Uri.fromFile(aidooPicture);
    		}
    		
    		//retrieve he picture data, but be careful about outofmemory
			Bitmap bitmap = null;
			try{
				bitmap = getBitmap(outputFileUri);
			}catch(FileNotFoundException e){
				Toast.makeText(getActivity(), "File not found, try again", Toast.LENGTH_SHORT).show();
				return;
			}
			
			Bitmap bm = bitmap;


	    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    	// Landscape default: width comes from getFileHeight and height from getFileWidth. For
	    	// a portrait decode the pair is swapped. With a height of 1024 and a width of 768, a
	    	// 4000x3000 photo scales to 1024x768 and a 3000x4000 photo to 768x1024.
	    	int scaledWidth = ConfigManager.getFileHeight(getActivity());
	    	int scaledHeight = ConfigManager.getFileWidth(getActivity());
	    	if(bm != null){
	    		int baseWidth = bm.getWidth(), baseHeight = bm.getHeight();
	    		if(baseHeight > baseWidth){//picture is in portrait mode
	    			scaledWidth = ConfigManager.getFileWidth(getActivity());
	    			scaledHeight = ConfigManager.getFileHeight(getActivity());
	    		}

	    		// Stretches to exactly the configured size, without keeping the source's aspect
	    		// ratio and without filtering. Portrait or landscape is judged before rotation.
	    		bm = Bitmap.createScaledBitmap(bm, scaledWidth,  scaledHeight, false);
	    		
	    		if(degree != 0){
					Matrix m = new Matrix();
					// Rotates about the centre. createBitmap sizes the result to the rotated
					// bounds, so a 1024x768 bitmap turned by 90 degrees becomes 768x1024.
					m.setRotate(degree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
					try{
						Bitmap b2 = Bitmap.createBitmap(
						                bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
						// createBitmap can return the same instance, so the source is recycled
						// only when a new bitmap was made.
						if (bm != b2) {
						    bm.recycle();
						    bm = b2;
						}
				    } catch (OutOfMemoryError ex) {
				        // We have no memory to rotate. Keep the original bitmap.
				    	Toast.makeText(getActivity(), "Picture is too big.(4)", Toast.LENGTH_SHORT).show();
				    }			
				}
	    		bm.compress(Bitmap.CompressFormat.JPEG , 100, bos); 
	    		byte[] bitmapdata = bos.toByteArray();
	    		if(bitmapdata.length > ConfigManager.getMaxFileSize(getActivity())){
	    			int nbResize = 0;
	    			// nbResize starts at 0, so the loop compresses again at quality 100, then 90,
	    			// 80 and so on down to 0. At the twelfth pass toResize is 110, and the method
	    			// gives up without saving anything.
	    			while(bitmapdata.length > ConfigManager.getMaxFileSize(getActivity())){

		    			bos = new ByteArrayOutputStream();
		    			int toResize = nbResize * 10;
		    			if(toResize > 100){
		    				Toast.makeText(getActivity(), "Picture is too big.(2)", Toast.LENGTH_SHORT).show();
		    				return;
		    			}else{
		    				try{
		    					bm.compress(Bitmap.CompressFormat.JPEG , 100 - toResize, bos); 
		    	    			bitmapdata = bos.toByteArray();
		    	    			nbResize ++;
		    				}catch (OutOfMemoryError ex) {
		    					Toast.makeText(getActivity(), "Picture is too big.(3)", Toast.LENGTH_SHORT).show();
		    			       return;
		    			    }
		    			}
	    			}
	    		}
	    		// bm is not used after this point. Stamping below decodes the compressed bytes
	    		// again.
	    		bm.recycle();
	    		
	    		/*
	    		 * add text if configured
	    		 */
	    		String position="";
	    		if(lastPos != null){
	    			position += lastPos.getLatitude()+", "+lastPos.getLongitude();
	    		}
	    		
	    		
	    		// Each entry has the form KEY=value. DATE formats the current time with value as a
	    		// SimpleDateFormat pattern, LOCATION=1 gives "lat, lon" (empty without a
	    		// position), and TEXT gives value as written. Other keys leave a null slot, which
	    		// drawing skips.
	    		String[] config = ConfigManager.getPictureViewableField(getActivity());
	    		String[] configText = null;
	    		if(config != null){
	    			configText = new String[config.length];
	    			for(int i = 0 ; i < config.length ; i++){
	    				String[] keyValue = config[i].split("=");
	    				String key = keyValue[0], value = keyValue[1];
	    				if(key.equals("DATE")){
	    					SimpleDateFormat format = new SimpleDateFormat(value);
			    			Date tempDate = new Date();
	    					String date = format.format(tempDate);
	    					configText[i] = date;
	    				}
	    				if(key.equals("LOCATION") && value.equals("1") ){
	    					configText[i] = position;
	    				}
	    				if(key.equals("TEXT") ){
	    					configText[i] = value;
	    				}
	    			}
	    		}
	    		
	    		
	    		if(configText != null && configText.length != 0){
	    			try{
	    				bos = new ByteArrayOutputStream();
		    			// Decoded bitmaps are immutable, so a mutable ARGB_8888 copy is made for
		    			// the Canvas.
		    			Bitmap pic = BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);
		    			Bitmap mutableBitmap = pic.copy(Bitmap.Config.ARGB_8888, true);
		    			Canvas canvas = new Canvas(mutableBitmap);

		    			Paint paint = new Paint();
		    			paint.setColor(getResources().getColor(R.color.textRed));
		    			paint.setTextSize(20);
		    			
		    			// The first baseline sits 20 px per config entry above the bottom, and
		    			// each drawn line goes 20 px lower, right-aligned 5 px from the edge. For
		    			// a height of 768 and 3 entries the baselines are 708, 728 and 748.
		    			int lastY = canvas.getHeight() - ((config.length) * 20);
		    			Rect textBounds;
		    			int interval = 20;
		    			for(int i = 0 ; i < configText.length ; i++){
		    				textBounds = new Rect();
		    				String text = configText[i];
		    				if(text == null){
		    					continue;
		    				}
		    				paint.getTextBounds(text, 0, text.length(), textBounds);
		    				canvas.drawText(text, canvas.getWidth() - textBounds.right - 5, lastY, paint);
		    				lastY = lastY + interval ;
		    			}
		    			
		    			mutableBitmap.compress(Bitmap.CompressFormat.JPEG , 100, bos); 
		    			bitmapdata = bos.toByteArray();
		    			// Starts at quality 90 and drops by 10 per pass while the stamped JPEG is
		    			// over the limit. Any exception during stamping is printed, and bitmapdata
		    			// keeps whatever bytes it held at that moment.
		    			int nbResize = 1;
		    			while(bitmapdata.length > ConfigManager.getMaxFileSize(getActivity())){
		    				bos = new ByteArrayOutputStream();
			    			int toResize = nbResize * 10;
			    			mutableBitmap.compress(Bitmap.CompressFormat.JPEG , 100 - toResize, bos); 
			    			bitmapdata = bos.toByteArray();
			    			nbResize ++;
		    			}
	    			}catch(Exception e){
	    				e.printStackTrace();
	    			}
	    		}
	    		
	    		// An order id of -1 means the workflow step has no order yet. One is inserted with
	    		// WorkOrder defaulting to 8 and ShopId taken from the action's Societe_Id. Its new
	    		// id becomes orderId and is written back into the workflow object, so the continue
	    		// button and later saves use it.
	    		if(mResultToHandle != null && mResultToHandle.getOrderId() == -1){//we don't have order for this step in the workflow
	    			ContentValues orderValues = new ContentValues();
					orderValues.put("TargetId", idAction);
					orderValues.put("OrderDate", AidooConstants.MYSQL_TIMESTAMP.format(new Date()) );
					orderValues.put("WorkOrder", mResultToHandle.getWorkorder() != -1 ? mResultToHandle.getWorkorder() : 8);
					orderValues.put("OrderSubject", mResultToHandle.getOrderSubject());
					orderValues.put("commentaire", mResultToHandle.getOrderSubject());
					orderValues.put("TypeId", mResultToHandle.getTypeId());
					long idShop = -1;
					Cursor c = cr.query(MTAidoo.Actions.CONTENT_URI, new String[]{"Societe_Id"}, "_id=?", new String[]{""+idAction}, null);
					if(c.moveToFirst()){
						idShop = c.getLong(c.getColumnIndex("Societe_Id"));
					}
					c.close();
					orderValues.put("ShopId", idShop);
					orderId = Integer.parseInt(cr.insert(MTAidoo.Orders.CONTENT_URI, orderValues).getLastPathSegment());
					mResultToHandle.setOrderId(orderId);
	    		}
	    		

	    		// record picture in base
	    		ContentValues newValues = new ContentValues();
	    		if(lastPos != null){
	    			newValues.put("lat", lastPos.getLatitude());
	    			newValues.put("lon", lastPos.getLongitude());
	    		}
	    		if(mResultToHandle != null){
		    		newValues.put("ReferenceId", mResultToHandle.getReferenceId());
					newValues.put("ReferenceTableId", mResultToHandle.getReferenceTableId());
	    		}
	    		
				// Links the row to the order, which is what the loader filters on. The description
				// starts empty so the comment editor can fill it.
				newValues.put("OrderId", orderId);
				newValues.put("description", "");
				newValues.put("imagebin", bitmapdata);
				newValues.put("typeid", -1);
				newValues.put("CaptureDate", AidooConstants.MYSQL_TIMESTAMP.format(new Date()));
				
				Uri uriPicture = cr.insert(MTAidoo.Pictures.CONTENT_URI, newValues);
				
				//update is done state
				int min = PictureManager.getMinNumberOfPhotoForThisOrder(getActivity(), orderId);
				int nbPic = PictureManager.getNumberOfPictureTakenForThisOrder(getActivity(), orderId);
				ContentValues values = new ContentValues();
				int isDone = 2;
				if(mResultToHandle != null && mResultToHandle.getValueIsDoneAfterPicture() != -1){
					isDone = mResultToHandle.getValueIsDoneAfterPicture();
				}
				if(mResultToHandle != null && mResultToHandle.isCheckIfAllItemDone()){
					isDone = ItemManager.getStatusOfOrderForThisDistribution(getActivity(), mResultToHandle.getOrderId());
				}
				/*
				 * not ready visit when picture minimum not reached
				 */
				if( min > 0 && nbPic < min){
					isDone = 1;
				}
				if(mResultToHandle != null && mResultToHandle.getTypeId() != -1){
					values.put("TypeId", mResultToHandle.getTypeId());
				}
				values.put("IsDone", isDone);
				cr.update(MTAidoo.Orders.CONTENT_URI, values, "_id=?", new String[]{orderId + ""});
				
				// The new row id comes from the last segment of the insert URI and is remembered
				// as idClicked.
				int pictureId = Integer.parseInt(uriPicture.getLastPathSegment());
				idClicked = pictureId;
			
				 // When tracking is on, asks the localisation manager for an accurate position to
				 // write into this picture row's lat and lon columns.
				 if( ConfigManager.isTrackingEnabled(getActivity(), true) || ConfigManager.isTrackingEnabled(getActivity(), false)){
					 //record accurate position in database for object pictures
					 AidooLocalisationManager.getOneAccuratePositionAndUpdateMyRecord(getActivity(), MTAidoo.Pictures.CONTENT_URI, idClicked, "lat", "lon", false);
				 }
			
	    		 //edit comment
	    		if(!ConfigManager.skipEditCommentPicture(getActivity())){
					// The editor opens unless configuration skips it. Its return then reaches
					// onActivityResult.
					editComment(idClicked);
	    		}
	    		
	    	}else{
	    		// Reached when getBitmap returned null, for example when bounds could not be read
	    		// or the decode failed.
	    		Toast.makeText(getActivity(), "File doesn't exist, try again", Toast.LENGTH_SHORT).show();
	    	}
    	} catch (FileNotFoundException e) {
			// I/O failures are printed and logged to Crashlytics, and nothing is saved.
			e.printStackTrace();
			Crashlytics.logException(e);
		}catch (IOException e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		} 
    	catch (OutOfMemoryError ex) {
	    	// Any OutOfMemoryError not caught inside aborts the save with a toast and is logged to
	    	// Crashlytics.
	    	Toast.makeText(getActivity(), "Picture is too big.(1)", Toast.LENGTH_SHORT).show();
	    
	    	Crashlytics.logException(ex);
	    }
		
    	
	}
    
    /**
     * Decodes in two passes: the first reads only the bounds, and the second decodes with a sample
     * size. The stream is opened again because the first pass consumed it.
     */
    public Bitmap getBitmap(Uri uri) throws FileNotFoundException, IOException{

    	  Bitmap bitmap = null;
	    	  
	    	  InputStream input = getActivity().getContentResolver().openInputStream(uri);
	    	  
	    	  BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
	    	  onlyBoundsOptions.inJustDecodeBounds = true;
	    	  BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
	    	  input.close();
	    	  
	    	  // BitmapFactory reports -1 dimensions when the data cannot be decoded, and null is
	    	  // returned in that case.
	    	  if ((onlyBoundsOptions.outWidth == -1) || (onlyBoundsOptions.outHeight == -1)){
	    	      return null;
	    	  }
	    	      
      	      int originalSize = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight : onlyBoundsOptions.outWidth;
	    	  
	    	  // Downsamples by 2 only when half the longest side still exceeds getFileHeight. With
	    	  // a 4000 px side and 1024, 2000 > 1024 gives 2, so a 4000x3000 photo decodes as
	    	  // 2000x1500.
	    	  double ratio = (originalSize/2 > ConfigManager.getFileHeight(getActivity())) ?2.0 : 1.0;
	    	      
    	      
	    	      BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
	    	      bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
	    	      input = getActivity().getContentResolver().openInputStream(uri);
	    	      bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
	    	      input.close();
    	    
	    	  return bitmap;
	    	}

    	/**
    	 * Returns the largest power of two not above floor(ratio): 2.0 gives 2, 1.0 gives 1, and
    	 * anything below 1 gives 1, since highestOneBit(0) is 0.
    	 */
    	private static int getPowerOfTwoForSampleRatio(double ratio){
    		  int k = Integer.highestOneBit((int)Math.floor(ratio));
    		  if(k==0) return 1;
    		  else return k;
    		}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		
		// For reference table 27 with a reference id, only that reference's pictures in the order
		// are listed. Otherwise every picture of the order is listed.
		if(mResultToHandle != null && mResultToHandle.getReferenceTableId() == 27 && mResultToHandle.getReferenceId() != -1){
			return new CursorLoader(
					getActivity(),   // Parent activity context
					MTAidoo.Pictures.CONTENT_URI,        // Table to query
					new String[]{ "_id", "description", "imagebin"}, // Projection to return
					"OrderId=? AND ReferenceTableId = ? AND ReferenceId = ?",
					new String[]{ orderId +"", mResultToHandle.getReferenceTableId() + "", mResultToHandle.getReferenceId() + ""},
					"CaptureDate DESC"             // Newest pictures first
			);
		}else{
			return new CursorLoader(
					getActivity(),   // Parent activity context
					MTAidoo.Pictures.CONTENT_URI,        // Table to query
					new String[]{ "_id", "description", "imagebin"}, // Projection to return
					"OrderId=?",
					new String[]{ orderId+"" },
					"CaptureDate DESC"             // Newest pictures first
			);
		}
		
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Hands the new cursor to the adapter. The loader keeps ownership of the old one.
		scAdapter.swapCursor(data);		
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the cursor reference before the loader closes it.
		scAdapter.swapCursor(null);	
	}

	/**
     * Custom view binder to set the bitmap to the ImageView
     * 
     *
     */
    private class PictureViewBinder implements SimpleCursorAdapter.ViewBinder {
 
        /**
         * Returning true tells the adapter the view is already bound. Only the imagebin column is
         * decoded here, at a quarter of its width and height, and other columns return false to
         * get the default text binding.
         */
        @Override
        public boolean setViewValue(View view, Cursor cursor, int index) {
            boolean propagateFurther = false;
            // If this is the Image (BLOB) column, use custom binding.
            if (index == cursor.getColumnIndex("imagebin")) {
                // Decode cover Bitmap.
                byte[] imgByte = cursor.getBlob(cursor.getColumnIndex("imagebin"));
                
                BitmapFactory.Options options = new BitmapFactory.Options();
      		  	options.inSampleSize = 4;
      		  	Bitmap bm = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length, options);
                
                ((ImageView) view).setImageBitmap(bm);
                propagateFurther = true;
            }
            return propagateFurther;
        }
		
 
    }

}
