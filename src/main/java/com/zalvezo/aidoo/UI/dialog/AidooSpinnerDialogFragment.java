package com.zalvezo.aidoo.UI.dialog;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.utils.SQLiteCursorLoader;

/**
 * Dialog fragment permettant de select un item unique (réf=1) ou plusieurs items (réf=2) à partir d'un CursorLoader passé en paramètre.
 *
 */
public class AidooSpinnerDialogFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    /**
     * The first argument is the clicked row id, or -1 after a reset. The second is the callerId
     * given with the listener.
     */
    public interface SpinnerDialogFragmentListener{
        void onItemClick(int id,int callerId);
    }

    private CursorLoader loader;

    private View.OnClickListener clickListener = null;
    private ListView listV;
    private Button btnOk;
    private Button btnReset;
    private ImageButton btnAdd;
    private AutoCompleteTextView actv;
    private FilterQueryProvider filterQueryProvider = null;
    private boolean searchModeOn = false;
    private int[] selectedItemsPosition;
    private SimpleCursorAdapter scAdapter;
    private SpinnerDialogFragmentListener listener;
    /**
     * Stays -1 until setSpinnerDialogFragmentListener is called. While it is -1, the dialog closes
     * itself as soon as its activity is created.
     */
    private int callerId = -1;
    private int choiceMode;
    private TextView tvEmpty;
    private String colToDisplay = BaseColumns._ID;
    private SQLiteCursorLoader sqliteLoader;
    /**
     * Construit une nouvelle instance de AidooSpinnerDialogFragment. La forme du dialog peut être selectionnée à partir de la variable chioiceMode
     * @param choiceMode = 1 pour spinner mode raison unique; = 2 pour un spinner à choix multiples
     * @param prompt texte en tête à afficher au dessus de la liste des items
     * @param showReset boolean pour afficher en bas le bouton permettant de réinitialiser la sélection en mode multi choix
     * @return nouvelle instance du dialog
     */
    public static AidooSpinnerDialogFragment newInstance(int choiceMode, String prompt,
            boolean showReset) {
        Bundle args = new Bundle();
        args.putInt("choiceMode", choiceMode);
        args.putString("prompt", prompt);
        args.putBoolean("showResetButton",showReset);

        AidooSpinnerDialogFragment f = new AidooSpinnerDialogFragment();
        f.setArguments(args);
        return f;
    }
    /**
     * Construit une nouvelle instance de AidooSpinnerDialogFragment avec la possibilité d'avoir en bas le bouton permettant
     * de réinitialiser la liste
     * @param choiceMode = 1 pour spinner mode raison unique; = 2 pour un spinner à choix multiples
     * @param prompt texte en tête à afficher au dessus de la liste des items
     * @return nouvelle instance du dialog
     */
    public static AidooSpinnerDialogFragment newInstance(int choiceMode, String prompt) {
        Bundle args = new Bundle();
        args.putInt("choiceMode", choiceMode);
        args.putString("prompt", prompt);
        args.putBoolean("showResetButton",true);

        AidooSpinnerDialogFragment f = new AidooSpinnerDialogFragment();
        f.setArguments(args);
        return f;
    }

    @SuppressWarnings("UnusedParameters")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_spinner_dialog, container, false);
        btnOk = (Button)v.findViewById(R.id.btnSpinnerOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endSelection();
            }

        });
        btnReset = (Button)v.findViewById(R.id.btnSpinnerReset);
        // Without arguments the reset button is shown.
        boolean btnState = true;

        if(getArguments() != null){
            btnState = getArguments().getBoolean("showResetButton");
        }
        btnReset.setVisibility(btnState ? View.VISIBLE:View.GONE);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SparseBooleanArray sba = listV.getCheckedItemPositions();

                for (int i = 0; i < sba.size(); i++) {  // unselect the items
                    if (sba.valueAt(i)){
                        listV.setItemChecked(sba.keyAt(i), false);
                    }
                }
                // Tells the listener, with id -1, that the selection was cleared. In single mode
                // this also closes the dialog.
                onItemClick(null, null, -1, -1);
            }
        });

        listV = (ListView)v.findViewById(android.R.id.list);
        listV.setOnItemClickListener(this);
        tvEmpty = (TextView) v.findViewById(android.R.id.empty);
        // setOnclickListener must run before the view is created, or the add button stays hidden.
        if(clickListener != null){
            btnAdd = (ImageButton)v.findViewById(R.id.btnSpinnerAdd);
            btnAdd.setVisibility(View.VISIBLE);
            btnAdd.setOnClickListener(clickListener);
        }

        // Only setFilterQueryProvider turns this on, so that call must come before the view is
        // created. A drop-down height of 0 hides the suggestion popup. The field shares the list's
        // adapter, so the filtered rows show in the list itself.
        if(searchModeOn){
            actv = (AutoCompleteTextView)v.findViewById(R.id.autoCompleteSearch);
            actv.setDropDownHeight(0);
            actv.setVisibility(View.VISIBLE);
        }

        int style = DialogFragment.STYLE_NO_TITLE;
        int theme = getTheme();
        setStyle(style, theme);
        return v;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String prompt  = "";
        if (getArguments() != null) {
            prompt = getArguments().getString("prompt");
        }
        getDialog().setTitle(prompt);

        // Any value other than ListView.CHOICE_MODE_SINGLE gets the multiple-choice layout. With
        // no arguments, single choice is used.
        choiceMode = getArguments() != null ? getArguments().getInt("choiceMode") : ListView.CHOICE_MODE_SINGLE;
        if(choiceMode == ListView.CHOICE_MODE_SINGLE ){
            scAdapter = new SimpleCursorAdapter(getActivity(), R.layout.simple_list_item_single_choice_mt,
                    null,
                    new String[] {  colToDisplay},
                    new int[] { android.R.id.text1 }, 0);
            // In single mode a tap already closes the dialog, so there is nothing for OK to
            // confirm.
            btnOk.setVisibility(View.GONE);
        }else{
            scAdapter = new SimpleCursorAdapter(getActivity(), R.layout.simple_list_item_multiple_choice_mt,
                    null,
                    new String[] {  colToDisplay },
                    new int[] { android.R.id.text1 }, 0);
        }
        if(filterQueryProvider != null){
            scAdapter.setFilterQueryProvider(filterQueryProvider);
            scAdapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
                @Override
                public CharSequence convertToString(Cursor cursor) {
                    // colToDisplay must be a column of every cursor the filter returns.
                    return cursor.getString(cursor.getColumnIndex(colToDisplay));
                }
            });
        }

        listV.setAdapter(scAdapter);
        // No caller id means setSpinnerDialogFragmentListener was never called.
        if(callerId == -1){
            if(getDialog() != null) dismiss();
        }else{
            // Checks set below only hold for rows already present. They are applied again in
            // onLoadFinished once data arrives.
            getLoaderManager().initLoader(0, null, this);
            listV.setChoiceMode(choiceMode);

            if(actv != null){
                actv.setAdapter(scAdapter);
            }
            if(selectedItemsPosition != null){
                for(int i = 0; i < selectedItemsPosition.length;i++){
                    listV.setItemChecked(selectedItemsPosition[i], true);
                }
            }
            listV.setEmptyView(tvEmpty);
        }
    }
    @Override
    public void onResume() {
        // Each resume drops the previous loader and builds a fresh one through onCreateLoader.
        // This requeries the list and uses whichever loader is set at that moment.
        getLoaderManager().destroyLoader(0);
        getLoaderManager().restartLoader(0, null, this);
        super.onResume();
    }

    /**
     * Associe une interface SpinnerDialogFragmentListener pour être averti du choix de l'item dans la liste
     * @param listener instance de l'interface
     * @param callerId id permettant de connaitre l'origine de l'appel
     */
    public void setSpinnerDialogFragmentListener(SpinnerDialogFragmentListener listener, int callerId){
        this.listener = listener;
        this.callerId = callerId;
    }

    /**
     * Instance de CursorLoader qui sera utilisé pour alimenter la liste
     * @param loader : instance de CursorLoader
     * @param colToDisplay : nom de la colonne qui contient le texte à afficher
     */
    public void setCursorLoader(CursorLoader loader, String colToDisplay){
        this.loader = loader;
        this.colToDisplay = colToDisplay;
    }
    /**
     * Instance de SQLiteCursorLoader qui sera utilisé pour alimenter la liste
     * @param loader instance du loader
     * @param colToDisplay chaine représentant la colonne qui contient le texte à afficher
     */
    public void setSQLiteCursorLoader(SQLiteCursorLoader loader, String colToDisplay){
        this.sqliteLoader = loader;
        this.colToDisplay = colToDisplay;
    }

    /**
     * Mise en place d'une liste de position (integer) correspond à la selection des items à afficher en tant que selectionné.
     * Utile, en mode de choix multiples pour indiquer comment doit être représentée la liste
     * @param positions tableau contenant la liste de position
     */
    public void setSelectedItemsPositions(int[] positions){
        // Positions index rows of the loaded cursor. They are applied at creation and again after
        // every load.
        selectedItemsPosition = positions;
    }

    public void endSelection(){
        if(getDialog() != null){
            dismissAllowingStateLoss();
        }
    }
    // Callback established by LoaderManager
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args){
        // A CursorLoader from setCursorLoader takes precedence over the SQLiteCursorLoader.
        return loader == null ? sqliteLoader:loader;
    }

    // Called by LoaderManager when data is ready
    @Override
    public    void     onLoadFinished(Loader<Cursor> loader, Cursor data){
        // swapCursor throws IllegalArgumentException when the cursor lacks the _id column or the
        // display column. In that case the dialog closes instead of showing the list.
        try{
            scAdapter.swapCursor(data);
        }catch(IllegalArgumentException iae){
            endSelection();
            return;
        }
        // Checks are re-applied because the rows they refer to only exist once the cursor is in
        // the adapter.
        if(selectedItemsPosition != null){
            for(int i = 0; i < selectedItemsPosition.length;i++){
                listV.setItemChecked(selectedItemsPosition[i], true);
            }
        }
    }
    // Called by LoaderManager when data unloaded
    @Override
    public    void    onLoaderReset(Loader<Cursor> loader)     {
        // Releases the old cursor so the adapter holds no closed data.
        scAdapter.swapCursor(null);     // Delete reference
    }

    // Called by the ListView when an item is clicked
    @Override
    public    void    onItemClick(AdapterView<?> av,View v,int position,long id){

        if(listener != null){
            // The row id is narrowed to int, so values above Integer.MAX_VALUE wrap.
            listener.onItemClick((int)id,callerId);
        }
        // In multiple mode the dialog stays open and the listener is told of every tap. OK closes
        // it.
        if(choiceMode == ListView.CHOICE_MODE_SINGLE ){
            endSelection();
        }
    }
    /**
     * Mise en place d'un listener (android.view.View.OnclickListener) associé à l'affichage d'un bouton (+) pouvant être utilisé pour créer un nouvel item
     * @param l l'OnclickListener mis en place
     */
    public void setOnclickListener(android.view.View.OnClickListener l) {
        // Only the first listener is kept. Later calls are ignored.
        if(clickListener == null){
            clickListener = l;
        }
    }
    public void setFilterQueryProvider(FilterQueryProvider filterQueryProvider) {
        this.searchModeOn = true;
        this.filterQueryProvider = filterQueryProvider;
    }


}
