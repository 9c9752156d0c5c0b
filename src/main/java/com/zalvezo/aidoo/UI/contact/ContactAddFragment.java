/*
 * Provides a form that creates a new contact under a shop or edits an existing one, stored through
 * the app's content provider. newInstance puts the contact and shop ids into the fragment
 * arguments, and onCreateView wires the fields, the spinner listeners and the buttons.
 * onActivityCreated must run before any save, because it gets the ContentResolver, fills the
 * title, function and language spinners, loads an existing contact through updateUi and then
 * reapplies saved state. The spinner listeners keep current positions and ids in fields that both
 * the Add button and onSaveInstanceState read. The host activity is told about save or cancel
 * through OnContactAddListener.
 */
package com.zalvezo.aidoo.UI.contact;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.db.MTAidoo;

public class ContactAddFragment extends Fragment {

	/**
	 * Host activity, cast in onAttach; it receives -1 after a save and 0 on cancel.
	 */
	private OnContactAddListener ocal;
	
	private EditText etClientName;
	private EditText etLastName;
	private EditText etFirstName;
	private EditText etPhone;
	private EditText etMobile;
	private EditText etEmail;
	private EditText etFax;
	private EditText etComment;
	private Button btnAdd;
	private Button btnCancel;
	
	private Spinner spTitle;
	private Spinner spFunction;
	private Spinner spLanguage;
	
	private String[] tabTitle;
	private String[] tabFunction;
	private String[] tabLanguage;
	
	/**
	 * Spinner positions, updated by the listeners, saved across recreation and read when building
	 * the ContentValues; each is checked against -1 before use.
	 */
	private int curLangPosSelected = 0;//First language selected by default
	private int curTitlePosSelected = 0;
	private int curFuncPosSelected = 0;
	/**
	 * Row ids reported by the title and function spinners; with an ArrayAdapter the id equals the
	 * position, so a spinner position is what ends up in Contact_Titre and Contact_Fonction.
	 */
	private long curTitleId = -1;
	private long curFuncId = -1;
	/**
	 * -1 means the save inserts a new contact; any other value is the _id of the row that gets
	 * updated.
	 */
	private long idToEdit = -1;
	/**
	 * Shop of the contact; it is written as Societe_Id only on insert, and it is replaced by the
	 * stored Societe_Id in edit mode or by updateClientId.
	 */
	private long idShopToAddContact = -1;
	
	/**
	 * Assigned in onActivityCreated; the Add handler and updateUi need it set first.
	 */
	private ContentResolver cr;
	
	/**
	 * Passing -1 as contactId selects creation mode; both ids are read back from the arguments in
	 * onActivityCreated.
	 */
	public static ContactAddFragment newInstance(long contactId, long shopId) {
		ContactAddFragment f = new ContactAddFragment();

        Bundle args = new Bundle();
        args.putLong("idToEdit", contactId);
        args.putLong("idShopToAddContact", shopId);
        f.setArguments(args);
        return f;
    }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Fails at attach time with a clear message when the host lacks the callback, since both
		// buttons call it.
		try {
			ocal = (OnContactAddListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnContactAddListener");
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_client_contact_add, container, false);
		
		this.etClientName = (EditText) v.findViewById(R.id.contClientName);
		this.etFirstName = (EditText) v.findViewById(R.id.contAddFirstName);
		this.etLastName = (EditText) v.findViewById(R.id.contAddLastName);
		this.etPhone = (EditText) v.findViewById(R.id.contAddPhone);
		this.etMobile = (EditText) v.findViewById(R.id.contAddMobile);
		this.etEmail = (EditText) v.findViewById(R.id.contAddEmail);
		this.etFax = (EditText) v.findViewById(R.id.contAddFax);
		this.etComment = (EditText) v.findViewById(R.id.contAddComment);
		
		this.spTitle = (Spinner) v.findViewById(R.id.contAddSpTitle);	
		this.spTitle.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// The position restores the spinner after recreation, while the id is the value
				// that gets saved.
				curTitlePosSelected = position;
				curTitleId = id;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}});
		
		this.spFunction = (Spinner) v.findViewById(R.id.contAddSpFunc);
		this.spFunction.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				curFuncPosSelected = position;
				curFuncId = id;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}});
			
		this.spLanguage = (Spinner) v.findViewById(R.id.contAddSpLang);
		this.spLanguage.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Only the position is kept; the saved value is the string at that index of
				// tabLanguage.
				curLangPosSelected = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}});
		
		this.btnAdd = (Button) v.findViewById(R.id.contAddBtnAdd);
		this.btnAdd.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Clears the red highlight left by an earlier failed attempt before validating
				// again.
				etLastName.setBackgroundColor(Color.BLACK);
				String name = etLastName.getText().toString();
				
				// The last-name field is the only required one: when empty it turns red and takes
				// focus, and nothing is saved and the host is not called.
				if(name.equals("")){
					etLastName.requestFocus();
					etLastName.setBackgroundColor(Color.RED);
				}else{
					ContentValues values = new ContentValues();
					// The last-name field goes to Contact_Prenom and the first-name field to
					// Contact_Nom; ContactDetailsActivity builds its title from these columns in
					// the same order.
					values.put("Contact_Prenom", name);
					values.put("Contact_Nom", etFirstName.getText().toString());
					values.put("Contact_Con_Tel", etPhone.getText().toString());
					values.put("Contact_Mobile", etMobile.getText().toString());
					values.put("Contact_Email", etEmail.getText().toString());
					values.put("Contact_Con_Fax", etFax.getText().toString());
					values.put("Contact_Commentaire", etComment.getText().toString());
					if(curTitlePosSelected != -1){
						values.put("Contact_Titre" , curTitleId);
					}
					if(curFuncPosSelected != -1){
						values.put("Contact_Fonction" , curFuncId);
					}
					if(curLangPosSelected != -1){
						values.put("Contact_Langue", tabLanguage[curLangPosSelected]);
					}
					// Societe_Id is put only on insert, so an update never changes the contact's
					// shop.
					if (idToEdit == -1){
						values.put("Societe_Id", idShopToAddContact);
						cr.insert(MTAidoo.Contacts.CONTENT_URI, values);
					} else {
						cr.update(MTAidoo.Contacts.CONTENT_URI, values, "_id=?", new String[]{"" + idToEdit});
					}
					
					// -1 tells the host that a save happened, while cancel sends 0.
					ocal.onButtonAddClick(-1);
				}	
			}});
		
		this.btnCancel = (Button) v.findViewById(R.id.contAddBtnCancel);
		this.btnCancel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				ocal.onButtonAddClick(0);
			}});
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Keeps the soft keyboard hidden when the form opens.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		cr = getActivity().getContentResolver();

		// Titles are Libelle rows of type MTSALES and CONTACT_TITRE, sorted by Libelle_Ordre; the
		// array is one longer so that index 0 stays blank, e.g. 3 rows give 4 entries with the
		// rows at indexes 1 to 3.
		Cursor cTitle = cr.query(
			MTAidoo.Libelle.CONTENT_URI, new String[]{"Libelle_intitule"}, 
			"libelle_objet_type LIKE ? AND Libelle_Objet_intitule LIKE ?",
			new String[]{"MTSALES","CONTACT_TITRE"}, "Libelle_Ordre");
		// first entry is left empty for "no selection"
		tabTitle = new String[cTitle.getCount()+1];
		tabTitle[0] = "";
		
		int i=1;
		if(cTitle.moveToFirst()){
			do{
				tabTitle[i] = cTitle.getString(cTitle.getColumnIndex("Libelle_intitule"));
				i++;
			}while(cTitle.moveToNext());
		}
		cTitle.close();
		ArrayAdapter<String> adapterTitle = new ArrayAdapter<String> (getActivity(), android.R.layout.simple_spinner_item, tabTitle);
	    adapterTitle.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
	    spTitle.setAdapter(adapterTitle);  
	    
	    // Functions use the same pattern with CONTACT_FONCTION, again with a blank entry at index
	    // 0.
	    Cursor cFunction = cr.query(
    		MTAidoo.Libelle.CONTENT_URI, new String[]{"Libelle_intitule"}, 
    		"libelle_objet_type LIKE ? AND Libelle_Objet_intitule LIKE ?",
    		new String[]{"MTSALES","CONTACT_FONCTION"}, "Libelle_Ordre");
		tabFunction = new String[cFunction.getCount()+1];
		tabFunction[0] = "";
		
		i=1;
		if(cFunction.moveToFirst()){
			do{
				tabFunction[i] = cFunction.getString(cFunction.getColumnIndex("Libelle_intitule"));
				i++;
			}while(cFunction.moveToNext());
		}
		cFunction.close();
		ArrayAdapter<String> adapterFunction = new ArrayAdapter<String> (getActivity(), android.R.layout.simple_spinner_item, tabFunction);
	    adapterFunction.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
	    spFunction.setAdapter(adapterFunction);  
	    
	    // Languages come from a string-array resource with no blank entry, so position 0 is a real
	    // language and the default.
	    tabLanguage = getResources().getStringArray(R.array.languages);
	    ArrayAdapter<String> adapterLanguage = new ArrayAdapter<String> (getActivity(), android.R.layout.simple_spinner_item, tabLanguage);
	    adapterLanguage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
	    spLanguage.setAdapter(adapterLanguage);	  
	    
	    // Without arguments both ids fall back to -1, which means a new contact with no shop.
	    idToEdit = (getArguments() != null) ? getArguments().getLong("idToEdit") : -1;
	    idShopToAddContact = (getArguments() != null) ? getArguments().getLong("idShopToAddContact") : -1;
	    
	    // Edit mode loads the stored values and relabels the Add button; this must come after the
	    // adapters are set, because updateUi sets spinner selections and reads tabLanguage.
	    if(idToEdit != -1){
	    	updateUi();
	    	btnAdd.setText(R.string.save);
	    }
	    
	    // Runs after updateUi so that text and selections saved before recreation override the
	    // values just reloaded from the database.
	    if (savedInstanceState != null){ 
	        this.idToEdit = savedInstanceState.getLong("idToEdit"); 
	        this.idShopToAddContact = savedInstanceState.getLong("idShopToAddContact");
		    this.etClientName.setText(savedInstanceState.getString("clientname"));
		    this.etFirstName.setText(savedInstanceState.getString("firstname"));
		    this.etLastName.setText(savedInstanceState.getString("lastname"));
		    this.etPhone.setText(savedInstanceState.getString("phone"));
		    this.etMobile.setText(savedInstanceState.getString("mobile"));
		    this.etEmail.setText(savedInstanceState.getString("email"));
		    this.etFax.setText(savedInstanceState.getString("fax"));
		    this.etComment.setText(savedInstanceState.getString("comment"));
		    
		    curTitlePosSelected = savedInstanceState.getInt("curTitlePosSelected");
			if(curTitlePosSelected != -1){
				spTitle.setSelection(curTitlePosSelected);
			}
			
			curFuncPosSelected = savedInstanceState.getInt("curFuncPosSelected");
			if(curFuncPosSelected != -1){
				spFunction.setSelection(curFuncPosSelected);
			}
			
			// The loop acts as a bounds check: a saved position of 2 with five languages selects
			// index 2, while a saved 7 matches nothing and keeps the current choice.
			for(int j=0; j<tabLanguage.length; j++){
				if(j == savedInstanceState.getInt("curLangPosSelected")){
					curLangPosSelected = j;
					spLanguage.setSelection(curLangPosSelected);
					break;
				}
			}	    
	    }
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	    // These keys must match the ones read back in onActivityCreated.
	    outState.putLong("idToEdit", this.idToEdit);
	    outState.putLong("idShopToAddContact", this.idShopToAddContact);
	    
	    outState.putString("clientname", this.etClientName.getText().toString());
	    outState.putString("firstname", this.etFirstName.getText().toString());
	    outState.putString("lastname", this.etLastName.getText().toString());
	    outState.putString("phone", this.etPhone.getText().toString());
	    outState.putString("mobile", this.etMobile.getText().toString());
	    outState.putString("email", this.etEmail.getText().toString());
	    outState.putString("fax", this.etFax.getText().toString());
	    outState.putString("comment", this.etComment.getText().toString());
	    
	    outState.putInt("curTitlePosSelected", this.curTitlePosSelected);
		outState.putInt("curFuncPosSelected", this.curFuncPosSelected);
		outState.putInt("curLangPosSelected", this.curLangPosSelected);
	}
	
	/**
	 * Loads row idToEdit into the form and leaves the form unchanged if no row matches; it also
	 * replaces idShopToAddContact with the stored shop and shows that shop's Name in the client
	 * field, or blank when the shop or its name is missing.
	 */
	private void updateUi(){
		Cursor c = cr.query(MTAidoo.Contacts.CONTENT_URI, null, "_id=?", new String[]{""+idToEdit}, null);
		if(c.moveToFirst()){
			this.idShopToAddContact = c.getLong(c.getColumnIndex("Societe_Id"));
			String client = "";
			Cursor cursorClient = cr
					.query(MTAidoo.Shop.CONTENT_URI,
							new String[] { "Name"},
							"_id = ?",
							new String[] { "" + this.idShopToAddContact }, null);
			if (cursorClient.moveToFirst()) {
				client = cursorClient.getString(cursorClient
						.getColumnIndex("Name"));
				if (client == null)
					client = "";
			}
			cursorClient.close();
			this.etClientName.setText(client);
			
			// The stored title value is compared with each title row's Libelle_Ordre; the first
			// match at cursor row k, counted from 1 because spinner index 0 is blank, becomes the
			// selection, e.g. a match on the second row selects position 2. With no match the
			// earlier position, 0 (blank) by default, remains.
			this.curTitleId = c.getInt(c.getColumnIndex("Contact_Titre"));
			Cursor cTitle = cr.query(
				MTAidoo.Libelle.CONTENT_URI, new String[]{"Libelle_Ordre"}, 
				"libelle_objet_type LIKE ? AND Libelle_Objet_intitule LIKE ? ",
				new String[]{"MTSALES","CONTACT_TITRE"}, "Libelle_Ordre");
			boolean stop = false;
			int i = 1;
			if(cTitle.moveToFirst()){
				do{
					if(cTitle.getInt(cTitle.getColumnIndex("Libelle_Ordre")) == this.curTitleId){
						curTitlePosSelected = i;
						stop = true;
					}
					i++;
				}while( cTitle.moveToNext() && !stop);
			}
			cTitle.close();	
			spTitle.setSelection(this.curTitlePosSelected);
			
			String lastName = c.getString(c.getColumnIndex("Contact_Prenom"));
			if(lastName == null){lastName = "";}
			etLastName.setText(lastName);
			
			String firstName = c.getString(c.getColumnIndex("Contact_Nom"));
			if(firstName == null){firstName = "";}
			etFirstName.setText(firstName);
			
			// The function is looked up the same way, matching the stored value against
			// Libelle_Ordre.
			this.curFuncId = c.getInt(c.getColumnIndex("Contact_Fonction"));
			Cursor cFunction = cr.query(
				MTAidoo.Libelle.CONTENT_URI, new String[]{"Libelle_Ordre"}, 
				"libelle_objet_type LIKE ? AND Libelle_Objet_intitule LIKE ? ",
				new String[]{"MTSALES","CONTACT_FONCTION"}, "Libelle_Ordre");
			stop = false;i = 1;
			if(cFunction.moveToFirst()){
				do{
					if(cFunction.getInt(cFunction.getColumnIndex("Libelle_Ordre")) == this.curFuncId){
						curFuncPosSelected = i;
						stop = true;
					}
					i++;
				}while( cFunction.moveToNext() && !stop);
			}
			cFunction.close();	
			spFunction.setSelection(this.curFuncPosSelected);
			
	    	// The language is matched by exact string; a null or unknown value leaves the current
	    	// selection, and with duplicate entries the last match wins.
	    	String l = c.getString(c.getColumnIndex("Contact_Langue"));
	    	if(l == null){
	    		l = "";
	    	}
			for(i=0; i<tabLanguage.length; i++){
				if(tabLanguage[i].equals(l)){
					this.curLangPosSelected = i;
					spLanguage.setSelection(this.curLangPosSelected);
				}
			}	
			
			String phone = c.getString(c.getColumnIndex("Contact_Con_Tel"));
			if(phone == null){phone = "";}
			etPhone.setText(phone);			
			
			String mobile = c.getString(c.getColumnIndex("Contact_Mobile"));
			if(mobile == null){mobile = "";}
			etMobile.setText(mobile);
			
			String email = c.getString(c.getColumnIndex("Contact_Email"));
			if(email == null){email = "";}
			etEmail.setText(email);
			
			String fax = c.getString(c.getColumnIndex("Contact_Con_Fax"));
			if(fax == null){fax = "";}
			etFax.setText(fax);
			
			String comment = c.getString(c.getColumnIndex("Contact_Commentaire"));
			if(comment == null){comment = "";}
			etComment.setText(comment);
			
		}
		c.close();
	}
	
	/**
	 * Implemented by the host activity; val is -1 after a save and 0 on cancel.
	 */
	public interface OnContactAddListener {
        public void onButtonAddClick(int val);
    }
	
	/**
	 * Lets the host change the displayed client after creation; it needs onCreateView to have run,
	 * since that is where etClientName is assigned.
	 */
	public void updateClientName(String clientName) {
		this.etClientName.setText(clientName);
	}
	
	/**
	 * The new shop id is used by the next insert and ignored by an update.
	 */
	public void updateClientId(long clientId) {
		this.idShopToAddContact = clientId;
	}
	
}
