/*
 * Lets the user pick a picture's category, subcategory and sub-subcategory from HierarchyLabel
 * rows, each level filtered by the id chosen one level above. The selection lives in three int
 * fields: they are loaded from the picture row on first creation or from saved state after
 * recreation, saved again in onSaveInstanceState, and read by the hosting activity through the
 * getters. Each button opens an AidooSpinnerDialogFragment listing its level's labels. Picking one
 * stores the id, resets the lower levels to -1, and refreshes the button text and the next level's
 * visibility. A lower level's button and label are shown only when labels exist under the current
 * parent.
 */
package com.zalvezo.aidoo.UI.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.dialog.AidooSpinnerDialogFragment;
import com.zalvezo.aidoo.db.MTAidoo;

public class EditPhotoCategoriesFragment extends Fragment {
	
	private Context context;
    private ContentResolver cr;
    
    /**
     * These buttons act as combo boxes; all three share comboOnClickListener, which tells them
     * apart by view id.
     */
    private Button categorySpinner;
    private Button subCategorySpinner;
    private Button subSubCategorySpinner;
    
    private TextView categoryTextView;
    private TextView subCategoryTextView;
    private TextView subSubCategoryTextView;
    
    /**
     * ServerId of the chosen label at each level, with -1 meaning none; a lower value only means
     * something under the value above it.
     */
    private int selectedCategory = -1;
    private int selectedSubCategory = -1;
    private int selectedSubSubCategory = -1;
    
    private boolean readonly;
    
    private long idPicture;

   
    /**
     * The arguments are read back in onActivityCreated, not in onCreate.
     */
    public static EditPhotoCategoriesFragment newInstance(long id,boolean readonly){
        EditPhotoCategoriesFragment f = new EditPhotoCategoriesFragment();
        Bundle args = new Bundle();

        args.putLong("id", id);
        args.putBoolean("readonly", readonly);
        
        f.setArguments(args);
        
        return f; 
    }

    public EditPhotoCategoriesFragment() {
	}

    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The application context is kept for the CursorLoader built on each button click.
		context = getActivity().getApplicationContext();
		cr = getActivity().getContentResolver();
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_action_details_pictures_edit_category, container, false);
		
		categorySpinner = (Button) v.findViewById(R.id.actDetPictureCategory);
		categorySpinner.setOnClickListener(comboOnClickListener);
		
		subCategorySpinner = (Button) v.findViewById(R.id.actDetPictureSubCategory);
		subCategorySpinner.setOnClickListener(comboOnClickListener);
		
		subSubCategorySpinner = (Button) v.findViewById(R.id.actDetPictureSubSubCategory);
		subSubCategorySpinner.setOnClickListener(comboOnClickListener);
		
		categoryTextView = (TextView) v.findViewById(R.id.actDetPictureTVCategory);
		subCategoryTextView = (TextView) v.findViewById(R.id.actDetPictureTVSubCategory);
		subSubCategoryTextView = (TextView) v.findViewById(R.id.actDetPictureTVSubSubCategory);
		
		return v;
	}
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
		
		// With no arguments the picture id is -1 and the fragment is editable.
		idPicture =  getArguments()!=null?getArguments().getLong("id"):-1;
		readonly =  getArguments()!=null?getArguments().getBoolean("readonly"):false;
		
		
		// This local shadows the field cr; both come from the activity's content resolver.
		ContentResolver cr = getActivity().getContentResolver();
		
		// On first creation the ids come from the picture row, and if no row matches they stay -1.
		// After recreation the values saved in onSaveInstanceState win, so unsaved picks survive
		// rotation.
		if (savedInstanceState == null){
			Cursor c = cr.query(MTAidoo.Pictures.CONTENT_URI, new String[]{"Category", "SubCategory", "SubSubCategory"}, "_id=?", new String[]{idPicture+""}, null);
			if (c.moveToFirst()){
				selectedCategory = c.getInt(c.getColumnIndex("Category"));
				selectedSubCategory = c.getInt(c.getColumnIndex("SubCategory"));
				selectedSubSubCategory = c.getInt(c.getColumnIndex("SubSubCategory"));
			}
			c.close();
		}
		else{
			selectedCategory = savedInstanceState.getInt("Category");
			selectedSubCategory = savedInstanceState.getInt("SubCategory");
			selectedSubSubCategory = savedInstanceState.getInt("SubSubCategory");
		}
		
		// Read-only mode disables the buttons, but their text is still filled in below.
		if (readonly){
			categorySpinner.setEnabled(false);
			subCategorySpinner.setEnabled(false);
			subSubCategorySpinner.setEnabled(false);
		}
    	
		// Starts a cascade: the category text is set through updateButtonSpinner, which then shows
		// or hides the subcategory level and sets its text, which does the same for the
		// sub-subcategory level.
		updateCategoryButtonVisibility();
	}

	private View.OnClickListener comboOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	
        	int oldComboValue = -1;
        	String hlPictureGroup = "";
        	int parentId = -1;
        	String prompt = "";
        	// The top level is listed with parentId -1, so top-level category labels must be
        	// stored with that parent.
        	if (v.getId() == R.id.actDetPictureCategory){
        		oldComboValue = selectedCategory;
        		hlPictureGroup = "PictureCategory";
        		parentId = -1;
        		prompt = getString(R.string.category);
              }
        	else if (v.getId() == R.id.actDetPictureSubCategory){
        		oldComboValue = selectedSubCategory;
           		hlPictureGroup = "PictureSubCategory";
        		parentId = selectedCategory;
        		prompt = getString(R.string.subcategory);
        	}
        	else if (v.getId() == R.id.actDetPictureSubSubCategory){
        		oldComboValue = selectedSubSubCategory;
        		hlPictureGroup = "PictureSubSubCategory";
        		parentId = selectedSubCategory;
        		prompt = getString(R.string.subsubcategory);
        	}
        	else
        		return;
          
            // Find the position of the current value in the list
            int position = -1;
          	// Walks the same list the dialog will show (same group, parent and sort) to find the
          	// row index of the current value. If the stored ServerId is the third row, position
          	// becomes 2; if it is absent, position stays -1.
          	Cursor c = cr.query(MTAidoo.HierarchyLabel.CONTENT_URI, new String[]{"ServerId as _id", "hlabel"}, "LabelGroup = ? AND parentId = ? ", new String[]{""+hlPictureGroup, ""+parentId}, "LabelOrder,hlabel");
 			if (c.moveToFirst()){
 				int i = 0;
 				do{
 					int serverId = c.getInt(c.getColumnIndex("_id"));
 					if (oldComboValue == serverId){
 						position = i;
 						break;
 					}
 					i++;
 		        }while(c.moveToNext());
 			}
          	c.close();
          	
          	// ServerId is aliased to _id, the id column cursor adapters expect, and hlabel to
          	// intitule, the column named in setCursorLoader below.
          	CursorLoader loader = new CursorLoader(context,
                      MTAidoo.HierarchyLabel.CONTENT_URI, 
                      new String[]{"ServerId as _id", "hlabel as intitule"},
                      "LabelGroup LIKE ? AND parentId = ? ", 
                      new String[]{hlPictureGroup, parentId+""},
                      "LabelOrder,hlabel");

           AidooSpinnerDialogFragment spinnerDialog = AidooSpinnerDialogFragment.newInstance(1, prompt);
           spinnerDialog.setCursorLoader(loader, "intitule");
           AidooSpinnerDialogFragment.SpinnerDialogFragmentListener listener = new AidooSpinnerDialogFragment.SpinnerDialogFragmentListener() {
      	    	
			@Override
      	        public void onItemClick(int id, int callerViewId) {
// Set empty value
      	        	if (id == -1){
	        			if (callerViewId == R.id.actDetPictureCategory){
	        				selectedCategory = -1;
		        			selectedSubCategory = -1;
		        			selectedSubSubCategory = -1;
		        		}
		        		else if (callerViewId == R.id.actDetPictureSubCategory){
		        			selectedSubCategory = -1;
		        			selectedSubSubCategory = -1;
		        		}
		        		else if (callerViewId == R.id.actDetPictureSubSubCategory){
		        			selectedSubSubCategory = -1;
		        		}
      	        		updateButtonSpinner(callerViewId, id);
      	        	}
      	        	else{
      	        		// Choosing a new value at a level resets all lower levels, since their
      	        		// lists are filtered by this level's id.
      	        		if (callerViewId == R.id.actDetPictureCategory){
	        			selectedCategory = id;
	        			selectedSubCategory = -1;
	        			selectedSubSubCategory = -1;
      	        		}
	        		else if (callerViewId == R.id.actDetPictureSubCategory){
	        			selectedSubCategory = id;
	        			selectedSubSubCategory = -1;
	        		}
	        		else if (callerViewId == R.id.actDetPictureSubSubCategory){
	        			selectedSubSubCategory = id;
	        		}
      	        		updateButtonSpinner(callerViewId, id);

      	        	}
      	        		
				}						
			};
			// The clicked view's id is passed back as callerViewId, which lets one listener serve
			// all three buttons.
			spinnerDialog.setSpinnerDialogFragmentListener(listener, v.getId());
			
			// The current value is preselected only when the scan above found it in the list.
			if (position != -1){
				int[] positions = new int[1];
				positions[0] = position; 
				spinnerDialog.setSelectedItemsPositions(positions);
			}
			spinnerDialog.show(getActivity().getSupportFragmentManager(), "spinnerPicker");
        }
    }; 

 
   /**
    * Looks up the label text for id and shows it on the button, or an empty string when no row
    * matches. For the category and subcategory buttons it also blanks the next button and
    * recomputes that level, which can recurse one more level down. It needs the fragment's view,
    * so it can only run after onCreateView.
    */
   private void updateButtonSpinner(int viewId, int id){
  	 Cursor cLibelle = cr.query(MTAidoo.HierarchyLabel.CONTENT_URI, new String[]{"hlabel as intitule"}, "ServerId=?", new String[]{""+id}, null);
      String value= "";
      if (cLibelle.moveToFirst()){
      	value = cLibelle.getString(cLibelle.getColumnIndex("intitule"));
      	if (value == null)
      		value = "";
      }
      cLibelle.close();
      
      Button btn = (Button) getView().findViewById(viewId);
      btn.setText(value);

      if (viewId == R.id.actDetPictureCategory){
			Button subCategorySP = (Button) getView().findViewById(R.id.actDetPictureSubCategory);
			subCategorySP.setText("");
			updateSubCategoryButtonVisibility();
		}
		else if (viewId == R.id.actDetPictureSubCategory){
			Button subSubCategorySP = (Button) getView().findViewById(R.id.actDetPictureSubSubCategory);
			subSubCategorySP.setText("");
			updateSubSubCategoryButtonVisibility();
		}
  }
   
   @Override
	public void onResume() {
		super.onResume();
		// A spinner dialog that the fragment manager restored is dismissed on resume, so the user
		// reopens it from its button.
		AidooSpinnerDialogFragment asdf = (AidooSpinnerDialogFragment) getFragmentManager().findFragmentByTag("spinnerPicker");
		if (asdf != null){
			asdf.dismiss();
		}
	}
    
    @Override
	public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// These keys are the ones read back in the restore branch of onActivityCreated.
    	outState.putInt("Category", selectedCategory);
    	outState.putInt("SubCategory", selectedSubCategory);
    	outState.putInt("SubSubCategory", selectedSubSubCategory);
	}
    
    
    /**
     * EditPhotoActivity reads these three values when saving.
     */
    public int getSelectedCategory(){
    	return selectedCategory;
    }
    
    public int getSelectedSubCategory(){
    	return selectedSubCategory;
    }
    
    public int getSelectedSubSubCategory(){
    	return selectedSubSubCategory;
    }
    
    /**
     * The count covers every PictureCategory row, whatever its parent. This method only ever
     * reveals the level, so when the count is 0 the views keep their layout visibility and the
     * cascade to lower levels does not start.
     */
    private void updateCategoryButtonVisibility(){
    	Cursor c = cr.query(MTAidoo.HierarchyLabel.CONTENT_URI, new String[] {"COUNT(*)"}, "LabelGroup = ? ", new String[] { "PictureCategory" }, null);
 		if (c.moveToFirst()) {
 			int count = c.getInt(0);
 			if (count > 0){
 				categorySpinner.setVisibility(View.VISIBLE);
 				categoryTextView.setVisibility(View.VISIBLE);
 				
 				updateButtonSpinner(categorySpinner.getId(), selectedCategory);
 			}
 		}
 		c.close();
    	
    }
    
    
private void updateSubCategoryButtonVisibility(){
    	
    	// With no category chosen the query counts subcategories stored under parent -1.
    	Cursor c = cr.query(MTAidoo.HierarchyLabel.CONTENT_URI, new String[]{"COUNT(*)"}, "LabelGroup = ? AND parentId = ? ", new String[] {"PictureSubCategory" ,  selectedCategory+""} , null);
 		boolean found = false;
 		if (c.moveToFirst()) {
 			int count = c.getInt(0);
 			if (count > 0){
 				subCategorySpinner.setVisibility(View.VISIBLE);
 				subCategoryTextView.setVisibility(View.VISIBLE);
 				found = true;
 			}
			else{
 				subCategorySpinner.setVisibility(View.GONE);
 				subCategoryTextView.setVisibility(View.GONE);
 			}
 		}
		else{
			subCategorySpinner.setVisibility(View.GONE);
			subCategoryTextView.setVisibility(View.GONE);
		}
 		
		// The sub-subcategory level is always hidden first; it only reappears through the cascade
		// below when this level has labels.
		subSubCategorySpinner.setVisibility(View.GONE);
		subSubCategoryTextView.setVisibility(View.GONE);
		
 		c.close();
 		// Setting the subcategory text also recomputes the sub-subcategory level.
 		if (found){
 			updateButtonSpinner(subCategorySpinner.getId(), selectedSubCategory);
 		}
 		
 		
    }
	
private void updateSubSubCategoryButtonVisibility(){
    	
	// Same count-and-show step as the level above, keyed on the selected subcategory; nothing
	// cascades below this level.
	Cursor c = cr.query(MTAidoo.HierarchyLabel.CONTENT_URI, new String[]{"COUNT(*)"}, "LabelGroup = ? AND parentId = ?", new String[] {"PictureSubSubCategory", selectedSubCategory+""} , null);
		boolean found = false;
 		if (c.moveToFirst()) {
 			int count = c.getInt(0);
 			if (count > 0){
 				subSubCategorySpinner.setVisibility(View.VISIBLE);
 				subSubCategoryTextView.setVisibility(View.VISIBLE);
 				found = true;
 			}
			else{
 				subSubCategorySpinner.setVisibility(View.GONE);
 				subSubCategoryTextView.setVisibility(View.GONE);
 			}
 		}
 		else{
 			subSubCategorySpinner.setVisibility(View.GONE);
			subSubCategoryTextView.setVisibility(View.GONE);
 		}
 		c.close();
 		
 		if (found){
 			updateButtonSpinner(subSubCategorySpinner.getId(), selectedSubSubCategory);
 		}
    	
    	
    }  
	
	
}
