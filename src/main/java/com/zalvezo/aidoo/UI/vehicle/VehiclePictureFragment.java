/*
 * Shows the photos stored for one vehicle check, takes new ones with the camera and opens a chosen
 * photo in EditPhotoVehicleActivity. A capture starts from the button, or at once when the
 * takePicture argument is set, and the camera app writes into one fixed file in external storage.
 * When the camera returns OK, savePhoto reads that file and works out its rotation from EXIF or
 * MediaStore. It then scales it, shrinks the JPEG until it fits the configured maximum size and
 * stamps configured text on it. It inserts the bytes as a VehicleHistImg row and opens the editor
 * on the new row. The list comes from a CursorLoader that is restarted on every resume, and its
 * thumbnails are decoded by an inner view binder.
 */
package com.zalvezo.aidoo.UI.vehicle;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.PictureManager;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.AidooLocalisationManager;
import com.zalvezo.location.db.Position;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The fragment is its own loader callback, so loader 0 always queries the current vehicle check's
 * photos.
 */
public class VehiclePictureFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>{

	/**
	 * Request codes for startActivityForResult; onActivityResult acts only on
	 * TAKE_PICTURE_ACTIVITY, so an edit result changes nothing here.
	 */
	public static final int EDIT_PICTURE_ACTIVITY = 0;
	public static final int TAKE_PICTURE_ACTIVITY = 1;
	private long vehicleCheckId;
	private long vehicleId;
	private SimpleCursorAdapter scAdapter;
	private ImageButton btnPicture;
	
	/**
	 * Id of the last photo row inserted by savePhoto; it is kept across instance state.
	 */
	private long idClicked;
	private LinearLayout linTitleLayout;	
	/**
	 * Fixed name in the external storage root, so every capture overwrites the previous one.
	 */
	private static final String FILENAME = "aidoomobile.jpg";
	private Uri outputFileUri;
	private File aidooPicture;
	/**
	 * Read from the arguments only when there is no saved state, so a re-created fragment starts
	 * with false and does not relaunch the camera.
	 */
	private boolean takePicture = false;
	/**
	 * Set in onPause: true when the pause was not caused by opening the camera or the editor,
	 * which isARotation reports.
	 */
	private boolean rotate = false;
	private ContentResolver cr;
	/**
	 * Set just before the camera or editor is launched, and cleared on every pause.
	 */
	private boolean takeOrEditPicture = false;
	public boolean isARotation(){
		return rotate;
	}
	
	/**
	 * The keys stored here are the ones onCreate reads back.
	 */
	public static VehiclePictureFragment newInstance(long vehicleCheckId, boolean takePicture, long vehicleId) {
		//On cree la classe
		VehiclePictureFragment f = new VehiclePictureFragment();
		//On ajoute nos arguments
		Bundle args = new Bundle();
	    args.putLong("vehicleCheckId", vehicleCheckId);
	    args.putLong("vehicleId", vehicleId);
	    args.putBoolean("takePicture", takePicture);
	    f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Both ids fall back to -1 when the fragment was built without arguments.
		 vehicleCheckId = getArguments() != null ? getArguments().getLong("vehicleCheckId") : -1;
		 vehicleId = getArguments() != null ? getArguments().getLong("vehicleId") : -1;
		if(savedInstanceState == null){
			takePicture  = getArguments() != null ? getArguments().getBoolean("takePicture", false) : false;
		}
		cr = getActivity().getContentResolver();
		aidooPicture =  new File(Environment.getExternalStorageDirectory(), FILENAME);
		if(savedInstanceState != null){
			// Rebuilt on re-creation so that savePhoto still finds the same file the camera was
			// told to write.
			outputFileUri =Uri.fromFile(aidooPicture);
			idClicked = savedInstanceState.getLong("idClicked");
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("idClicked", idClicked);
		outState.putBoolean("takePicture", takePicture);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		takeOrEditPicture = true;
		editComment(id);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_action_details_pictures, container, false);
		linTitleLayout = (LinearLayout)v.findViewById(R.id.titleLayout);
		linTitleLayout.setVisibility(View.GONE);
		btnPicture = (ImageButton)v.findViewById(R.id.btn_actDetPict_take);
		
		//Ajout du Listener sur le bouton pour prendre une photo
		btnPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePicture = true;
				takeOrEditPicture = true;
				takePicture();
			}
		});
				
		return v;
	}
	//Permet de prendre une photo
	private void takePicture(){
		//On s'assure que l'appareil dispose d'une camera
		if(!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) && !getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)){
			//Pas de camera, on previent l'utilisateur et on return
			Toast.makeText(getActivity(), this.getString(R.string.noCameraFound), Toast.LENGTH_LONG).show();
			return;
		}
		// L'appareil dispose d'une camera
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		outputFileUri =Uri.fromFile(aidooPicture);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		// Checks that some app handles the capture intent before starting it, because starting an
		// intent with no handler throws ActivityNotFoundException.
		List<ResolveInfo> listActivities = getActivity().getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
		
		//Est-il possible de prendre des photos ?
		if(listActivities.size() > 0){
			//Si oui, on peut et on prend la photo !
			this.startActivityForResult(cameraIntent, TAKE_PICTURE_ACTIVITY);
		} else {
			//Sinon, on previent l'utilisateur et on return
			Toast.makeText(getActivity(),this.getString(R.string.noAppPhoto), Toast.LENGTH_LONG).show();
			return;
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// A pause with the flag set comes from our own camera or editor launch, so it is not
		// counted as a rotation.
		if(takeOrEditPicture){
			rotate = false;
		}else{
			rotate = true;
		}
		takeOrEditPicture = false;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//Creation de l'adapteur utiliser pour afficher la case
        String[] from = {"ImageDate", "Imagebin"};
        int[] to = { R.id.listPictItemDescr, R.id.listPictItemImg };
        scAdapter = new SimpleCursorAdapter(getActivity(), R.layout.list_picture_item, null, from, to, 0);
        scAdapter.setViewBinder(new VehiclePictureViewBinder());
        //On applique l'adapteur
        setListAdapter(scAdapter);
        
      //On recupere le loader manager qui lance la requete et qui la recree si activity tournée
        getLoaderManager().initLoader(0, null, this);
        // Set from the arguments, so a fragment created with takePicture true opens the camera as
        // soon as its list is ready.
        if(takePicture){
        	takePicture();
        }
        
	}
	
	@Override
	public void onResume() {
		// The button's visibility is refreshed first, then the loader is restarted so rows
		// inserted or edited while away appear.
		checkReadOnly();
		getLoaderManager().restartLoader(0, null, this);
		super.onResume();
	}
	
	//Permet de verifier si on peut prendre une photo
	private void checkReadOnly(){
		// PictureManager decides per vehicle check; when it refuses, the button is hidden and only
		// editing stays possible.
		if(!PictureManager.canTakeVehiclePicture(getActivity(), vehicleCheckId)){
			btnPicture.setVisibility(View.GONE);
		}else{
			btnPicture.setVisibility(View.VISIBLE);
		}
	}
	
	//Permet d'editer une photo
	private void editComment(long idClicked){
		// The editor receives the photo row id and the vehicle check id; its result is not handled
		// here.
		takeOrEditPicture = true;
		Intent editComment = new Intent(getActivity(), EditPhotoVehicleActivity.class);
		editComment.putExtra("EXTRA_ID", idClicked);
		editComment.putExtra("EXTRA_ID_VEHICLECHECK", vehicleCheckId);
		this.startActivityForResult(editComment, EDIT_PICTURE_ACTIVITY);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//Si on revient de la prise de photo
		if(requestCode == TAKE_PICTURE_ACTIVITY && resultCode == Activity.RESULT_OK){
			savePhoto();
		}
    }
	

	/**
	 * The caught errors are only logged or shown as a Toast, so on failure no row is inserted and
	 * the editor does not open.
	 */
	public void savePhoto(){
		try {
			int rotate=0;
			Position lastPos = null;
			// The GPS fix is taken when either tracking setting is enabled.
			if(ConfigManager.isTrackingEnabled(getActivity().getApplicationContext(), true) || ConfigManager.isTrackingEnabled(getActivity().getApplicationContext(), false)){
				//Recuperer le GPS
				lastPos = AidooLocalisationManager.getOneAccuratePosition(getActivity());//last Position
			}
			//Recuperer l'orientation de l'image
			ExifInterface exif = new ExifInterface(Environment.getExternalStorageDirectory()+"/"+FILENAME); 
	        String exifOrientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
	        // A missing EXIF tag is treated as ORIENTATION_UNDEFINED, which triggers the
	        // MediaStore lookup below.
	        int orientation = exifOrientation != null ? Integer.parseInt(exifOrientation) : ExifInterface.ORIENTATION_UNDEFINED;
	        Log.i("AIDOO","orientation is "+ exifOrientation +" / "+ orientation);
	        //Si image different de Orientation NORMAL
	        if (orientation != ExifInterface.ORIENTATION_NORMAL) {
	        	Log.i("AIDOO","orientation is not ORIENTATION_NORMAL");
		        if (orientation == ExifInterface.ORIENTATION_ROTATE_90){
		        	Log.i("AIDOO","orientation is ORIENTATION_ROTATE_90");
		        	rotate = 90;
		        }
		        else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
		        	Log.i("AIDOO","orientation is ORIENTATION_ROTATE_180");
		        	rotate = 180;
		        }
		        else if (orientation == ExifInterface.ORIENTATION_ROTATE_270){
		        	Log.i("AIDOO","orientation is ORIENTATION_ROTATE_270");
		        	rotate = 270;
		        }
		        else if(orientation==ExifInterface.ORIENTATION_UNDEFINED){
		        	Log.i("AIDOO","orientation is ORIENTATION_UNDEFINED");
	        		Cursor cur= cr.query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATA}, null, null, "date_added DESC");
	        		boolean found = false;
	        		if(cur!=null && cur.getCount()!=0){
	        			while (cur.moveToNext()) {
	        			  long size = cur.getLong(1);
	        			  Log.i("AIDOO","size = "+ size +"/ aidoo size = "+aidooPicture.length());
	        			  if(size == aidooPicture.length()){
	        				  //valide
	        				  found = true;
	        				  rotate = cur.getInt(0);
	        			  	  Log.i("AIDOO", "orientation from mediastore "+ cur.getInt(0));
	        				  break;
	        			  }
	        			}
	        		}
	        		if(cur!=null){
	        			cur.close();
	        		}
	        		cur= cr.query(android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATA}, null, null, "date_added DESC");
	        		if(!found && cur!=null && cur.getCount()!=0){
	        			while (cur.moveToNext()) {
		        			  long size = cur.getLong(1);
		        			  Log.i("AIDOO","INTERNAL size = "+ size +"/ aidoo size = "+aidooPicture.length());
		        			  if(size == aidooPicture.length()){
		        				  //valide
		        				  rotate = cur.getInt(0);
		        			  	  Log.i("AIDOO", "orientation from mediastore "+ cur.getInt(0));
		        				  break;
		        			  }
	        			}
	        		}
	        		if(cur!=null){
	        			cur.close();
	        		}
		        }
	        }
	        
	        //Recuperer l'endroit de stockage de la photo
			if(outputFileUri==null){
				outputFileUri =Uri.fromFile(aidooPicture);
			}
	        //Recuperer la photo
			Bitmap bm;
			try {
				bm = getBitmap(outputFileUri);
			} catch (FileNotFoundException e) {
				Toast.makeText(getActivity(), "File not found, try again", Toast.LENGTH_SHORT).show();
				return ;
			}
	        ByteArrayOutputStream bos= new ByteArrayOutputStream();
	        //conversion de la photo
	        int height=480, width=640;
	        if(bm != null ){
	        	int oWidth = bm.getWidth();
	        	int oHeight = bm.getHeight();
	        	if(oHeight > oWidth){
	        		height=640;width=480;
	        	}
	            bm = Bitmap.createScaledBitmap(bm, width, height, false);
	            if(rotate!=0){
	            	//Rotate
	            	Matrix m = new Matrix();
	            	// Rotating about the centre with filtering gives swapped dimensions for 90 and
	            	// 270 degrees; if memory runs out, the unrotated bitmap is kept.
	            	m.setRotate(rotate, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
	            	try{
	            	Bitmap rotatedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
	            	// createBitmap may return the same instance, which must then not be recycled.
	            	if (bm != rotatedBitmap) {
	                    bm.recycle();
	                    bm = rotatedBitmap;
	                }
	            	}catch(OutOfMemoryError e){
	            		Toast.makeText(getActivity(), "Picture is too big.(4)", Toast.LENGTH_SHORT).show();
	            	}
	            }
	            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
	        }else{
	        	Toast.makeText(getActivity(), "File doesn't exist, try again", Toast.LENGTH_SHORT).show();
	            return;
	        }
	        byte[] bitmapdata = bos.toByteArray();
	        // Each pass re-encodes at a quality 10 lower: 90, 80 and so on down to 0. When
	        // nbResize reaches 11 the loop gives up. After the loop, nbResize minus one equals the
	        // number of passes.
	        int nbResize = 1;
	        //Si la taille du fichier est superieure a la taille maximum alors on compresse de nouveau l'image
	        while(bitmapdata.length > ConfigManager.getMaxFileSize(getActivity())){
	        	 bos= new ByteArrayOutputStream();
	        	 int toResize = nbResize*10;
	        	 if(toResize > 100){
	        		 Toast.makeText(getActivity(), "Picture is too big.(2)", Toast.LENGTH_SHORT).show();
			   		 return;
	        	 }
	        	 try{
		             bm.compress(Bitmap.CompressFormat.JPEG, 100 - toResize, bos);
		             bitmapdata = bos.toByteArray();
		             nbResize++;
	        	 }catch(OutOfMemoryError e){
	        		 Toast.makeText(getActivity(), "Picture is too big.(3)", Toast.LENGTH_SHORT).show();
			   	     return;
	        	 }
	        }
	        //On libere l'image.
			bm.recycle();
			
	        //Ajout du texte des config sur la photo si besoin
	        String position ="";
	        if(lastPos!=null){
	        	position+=lastPos.getLatitude()+", "+lastPos.getLongitude();
	        }
	        // Each entry must have the form KEY=VALUE. DATE takes a SimpleDateFormat pattern for
	        // the current time, LOCATION=1 uses the GPS text (empty without a fix) and TEXT is
	        // printed as given. Other keys, or LOCATION with another value, leave a null slot.
	        String[] config = ConfigManager.getPictureViewableField(getActivity());
	        String[] configText = null;
	        if(config  != null){
		        configText = new String[config.length];
		        for(int i = 0; i < config.length; i++){
		        	String[] keyValue = config[i].split("=");
		        	String key = keyValue[0];
		        	String value = keyValue[1];
		        	if(key.equals("DATE")){
		        		SimpleDateFormat format = new SimpleDateFormat(value);
		        		Date tempDate = new Date();
		        		String date = format.format(tempDate);
		        		configText[i] = date;
		        	}
		        	if(key.equals("LOCATION")){
		        		if(value.equals("1")){
		        			configText[i] = position;
		        		}
		        	}
		        	if(key.equals("TEXT")){
		        		configText[i] = value;
		        	}
		        	
		        }
	        }
			// configText has one slot per config entry, so this holds whenever the config array is
			// non-empty.
			if(configText != null && configText.length != 0){
		         try {
		        	ByteArrayOutputStream bos2= new ByteArrayOutputStream();
					Bitmap pic = BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);
					Bitmap mutableBitmap = pic.copy(Bitmap.Config.ARGB_8888, true);
					Canvas canvas = new Canvas(mutableBitmap);
					Paint paint = new Paint();
					paint.setColor(getResources().getColor(R.color.textRed));
					paint.setTextSize(20);
					// Lines start config.length times 20 pixels above the bottom and go down 20 at
					// a time, right-aligned 5 pixels from the right edge. For example, a 480-high
					// image with three entries gets baselines at 420, 440 and 460. A null slot is
					// skipped without moving the baseline.
					int lastY = canvas.getHeight()-(config.length*20);
					int interval = 20;

					for(int i = 0; i < configText.length; i++){
						String text = configText[i];
						if(text == null){
							continue;
						}
						Rect textBounds = new Rect();
						paint.getTextBounds(text, 0, text.length(), textBounds);
						canvas.drawText(text, canvas.getWidth()-(textBounds.right)-5,lastY, paint);
						lastY +=interval;
					}
	
					// The annotated image is re-encoded at the quality reached above and replaces
					// the stored bytes.
					mutableBitmap.compress(Bitmap.CompressFormat.JPEG,100 - (nbResize - 1) * 10, bos2);
					bitmapdata = bos2.toByteArray();
		         } catch (Exception e) {
		        	 // Any failure while stamping keeps the unstamped bytes, and the photo is
		        	 // still saved.
		        	 e.printStackTrace();
		         }
			}
	        
			//Ajout de la photo en BDD
			ContentValues newValues = new ContentValues();
		  	// Assign values for each column.
	   		newValues.put("ImageDate",AidooConstants.MYSQL_TIMESTAMP.format(new Date()));
	   		newValues.put("Imagebin", bitmapdata);
	   		// IsDrawing 0 is what lets the loader's filter list this row.
	   		newValues.put("IsDrawing", 0);
	   		newValues.put("VhcHistId", vehicleCheckId);
	   		newValues.put("VhcId", vehicleId);
	   		
	   		// The insert returns a URI whose last segment is the new row id; the editor is then
	   		// opened on that row.
	   		int pictureId =  Integer.parseInt(cr.insert(MTAidoo.VehicleHistImg.CONTENT_URI, newValues).getLastPathSegment());
	   		idClicked = pictureId;
	        editComment(idClicked);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		} catch (IOException e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		} catch (OutOfMemoryError ex) {
			Toast.makeText(getActivity(), "Picture is too big.(1)", Toast.LENGTH_SHORT).show();
			Crashlytics.logException(ex);
		}
	}
	
	
	/**
	 * Decodes in two passes: first only the bounds, then the pixels with a sample size. The stream
	 * is opened twice because the first decode consumes it. Bounds of -1 mean the data could not
	 * be decoded, and null is returned.
	 */
	public Bitmap getBitmap(Uri uri) 
	        throws FileNotFoundException, IOException {
	        InputStream input = 
	            this.getActivity().getContentResolver().openInputStream(uri);

	        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
	        onlyBoundsOptions.inJustDecodeBounds = true;
	        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);         
	        input.close();

	        int originalWidth = onlyBoundsOptions.outWidth;
	        int originalHeight = onlyBoundsOptions.outHeight;

	        if ( (originalWidth == -1) || (originalHeight == -1) ){
	             return null;
	         }

	        //On sous-echantillonne selon le plus grand des deux cotes
	        int longestSide = originalHeight > originalWidth ? originalHeight : originalWidth;
	        double ratio = 1.0;
	        if(longestSide/2 > 640){
	        	ratio = 2.0;
	        }
	        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
	        bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);

	        input = this.getActivity().getContentResolver().openInputStream(uri);
	        Bitmap resizedBitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
	        input.close();
	        return resizedBitmap;
	       }

	        /**
	         * Returns the largest power of two not above floor(ratio), or 1 when that floor is 0.
	         * Here the ratio is only 1.0 or 2.0, giving 1 or 2.
	         */
	        private static int getPowerOfTwoForSampleRatio(double ratio){
	          int k = Integer.highestOneBit((int)Math.floor(ratio));
	          if(k==0) return 1;
	          else return k;
	        }
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		
		// Only photos of the current vehicle check that are not drawings are listed, newest first
		// by ImageDate.
		return new CursorLoader(getActivity(), MTAidoo.VehicleHistImg.CONTENT_URI, new String[]{"_id", "ImageDate", "Imagebin"},  "VhcHistId=? AND IsDrawing = 0", new String[]{vehicleCheckId+""}, "ImageDate DESC");
		 
	}
	@Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// swapCursor leaves closing the old cursor to the loader.
		scAdapter.swapCursor(data);     
	}
	
	@Override
    public void onLoaderReset(Loader<Cursor> loader) {
		scAdapter.swapCursor(null);          
	}
	
	/**
	 * Only the Imagebin column is handled; returning false for the others lets the adapter bind
	 * ImageDate as text.
	 */
	private class VehiclePictureViewBinder implements SimpleCursorAdapter.ViewBinder {

		    @Override
		    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		            boolean viewBinded = false;
		            if (columnIndex == cursor.getColumnIndex("Imagebin")) {
		                    byte[] imgByte = cursor.getBlob(cursor.getColumnIndex("Imagebin"));
		                    BitmapFactory.Options options = new BitmapFactory.Options();
		                    // A factor of 4 divides each side, so a stored 640x480 photo becomes a
		                    // 160x120 thumbnail.
		                    options.inSampleSize = 4; // Facteur de 4
		                    Bitmap bm = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length, options);
		                    ImageView img = (ImageView) view;
		                    img.setImageBitmap(bm);
		                    viewBinded = true;
		            }
		            return viewBinded;
		    }

	}

}
