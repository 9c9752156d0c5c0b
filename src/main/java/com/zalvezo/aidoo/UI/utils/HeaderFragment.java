package com.zalvezo.aidoo.UI.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.utils.OnRightDrawableTouchListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HeaderFragment extends Fragment {

    //Layout
    private LayoutInflater inflater;
    private TextView tvTitle;
    private AutoCompleteTextView actvSearch;
    private RelativeLayout searchLayout;
    private LinearLayout titleLayout;
    private LinearLayout layoutButtons;
    private LinearLayout layoutTabs;
    private ImageView titleLine;
    private ImageButton ibSearch;
    private ImageButton ibSearch2;
    private Context mContext;

    private String title = null;
    private List<HeaderButton> listButtons=new ArrayList<HeaderButton>();
    private List<HeaderButton> listButtonToAdd=new ArrayList<HeaderButton>();
    private List<HeaderTab> listTabs=new ArrayList<HeaderTab>();
    private List<HeaderTab> listTabsToAdd=new ArrayList<HeaderTab>();
    private int selectedTabId = -1;
    private int selectedTabPosition = -1;
    private int currentTabLayoutId = -1;
    /**
     * This is the pool of preset view ids. Every header button, tab and tab row consumes one
     * through popId. Buttons, tabs and tab rows hand theirs back on removal. With all 60 in use, popId fails
     * with IndexOutOfBoundsException.
     */
    private List<Integer> listIds = new ArrayList<Integer>(Arrays.asList(
            R.id.id1,
            R.id.id2,
            R.id.id3,
            R.id.id4,
            R.id.id5,
            R.id.id6,
            R.id.id7,
            R.id.id8,
            R.id.id9,
            R.id.id10,
            R.id.id11,
            R.id.id12,
            R.id.id13,
            R.id.id14,
            R.id.id15,
            R.id.id16,
            R.id.id17,
            R.id.id18,
            R.id.id19,
            R.id.id20,
            R.id.id21,
            R.id.id22,
            R.id.id23,
            R.id.id24,
            R.id.id25,
            R.id.id26,
            R.id.id27,
            R.id.id28,
            R.id.id29,
            R.id.id30,
            R.id.id31,
            R.id.id32,
            R.id.id33,
            R.id.id34,
            R.id.id35,
            R.id.id36,
            R.id.id37,
            R.id.id38,
            R.id.id39,
            R.id.id40,
            R.id.id41,
            R.id.id42,
            R.id.id43,
            R.id.id44,
            R.id.id45,
            R.id.id46,
            R.id.id47,
            R.id.id48,
            R.id.id49,
            R.id.id50,
            R.id.id51,
            R.id.id52,
            R.id.id53,
            R.id.id54,
            R.id.id55,
            R.id.id56,
            R.id.id57,
            R.id.id58,
            R.id.id59,
            R.id.id60
    ));

    //Search
    private HeaderAdapterForSearch searchFragmentAdapter;
    private AdapterView.OnItemClickListener searchListener;
    private SimpleCursorAdapter searchCursorAdapter;
    private String searchHint;
    private TextWatcher searchTextChangedListener;
    private HeaderButton ibSearchToAdd;
    private HeaderButton ibSearchToAdd2;

    /**
     * Factory pour créer une nouveau fragment
     * @return un HeaderFragment vide mais prêt à être remplis
     */
    public static HeaderFragment newInstance() {
        // The fragment gets an empty arguments bundle, and all content is added afterwards through
        // the setters.
        HeaderFragment f = new HeaderFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    /**
     * Crée un nouveau Header
     * @param context contexte de l'activité
     * @param headerView headerView du nouveau Header
     * @return le nouveau Header
     */
    public static HeaderFragment initializeLayout(Context context, View headerView) {
        // The views are bound to an existing header view at once. Later calls then render directly
        // instead of queueing for onActivityCreated.
        HeaderFragment f = new HeaderFragment();
        f.getLayout(headerView);
        f.getInflator(context);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View headerView = inflater.inflate(R.layout.fragment_header, container, false);
        // Until the views are bound, the setters see null views and queue their content for
        // onActivityCreated.
        getLayout(headerView);
        return headerView;
    }

    private void getLayout(View headerView) {
        tvTitle = (TextView) headerView.findViewById(R.id.headerTitleTv);
        actvSearch = (AutoCompleteTextView) headerView.findViewById(R.id.headerSearchActv);
        searchLayout = (RelativeLayout) headerView.findViewById(R.id.headerSearchRelativeLayout);
        titleLayout = (LinearLayout) headerView.findViewById(R.id.headerTitleLayout);
        ibSearch = (ImageButton) headerView.findViewById(R.id.headerSearchImBtn);
        ibSearch2 = (ImageButton) headerView.findViewById(R.id.headerSearchImBtn2);
        layoutButtons = (LinearLayout) headerView.findViewById(R.id.headerLayoutButtons);
        layoutTabs = (LinearLayout) headerView.findViewById(R.id.headerLayoutTabs);
        titleLine = (ImageView) headerView.findViewById(R.id.headerTitleLine);

    }

    /**
     * mContext is used by changeTitleColor, and inflater is used by button and tab inflation.
     */
    private void getInflator(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getInflator(getActivity());

        if (title != null)
            addTitleToLayout(title);
        // Buttons are added in the order they were queued, and each takes a real id from the pool
        // at this point.
        if (!listButtonToAdd.isEmpty())
            for (HeaderButton btn : listButtonToAdd)
                addButtonsToLayout(btn.getTexte(), btn.getIcon(), btn.getListener());
        if (!listTabsToAdd.isEmpty()) {
            for (HeaderTab tab : listTabsToAdd)
                addTabToLayout(tab);
            listTabsToAdd.clear();

            // The tab to select is chosen in this order: the stored id, then the stored position,
            // then the first tab. performClick runs tabOnClickListener, so the tab's listener
            // fires and the selection fields are set.
            int idToSelect = -1;
            if (selectedTabId != -1)
                idToSelect = selectedTabId;
            else if (selectedTabPosition != -1)
                idToSelect = listTabs.get(selectedTabPosition).getId();
            else
                idToSelect = listTabs.get(0).getId();

            layoutTabs.findViewById(idToSelect).performClick();
        }
        // The search bar is shown only if an adapter, a cursor adapter or a text watcher was set.
        // A hint alone does not show it.
        if ((searchFragmentAdapter != null || searchCursorAdapter != null || searchTextChangedListener != null))
            addSearchToLayout();
        // Each pending image button is cleared once applied.
        if (ibSearchToAdd != null) {
            addSearchImageButtonToLayout(ibSearchToAdd.getIcon(), ibSearchToAdd.getListener());
            ibSearchToAdd = null;
        }
        if (ibSearchToAdd2 != null) {
            addSearchImageButtonToLayout2(ibSearchToAdd2.getIcon(), ibSearchToAdd2.getListener());
            ibSearchToAdd2 = null;
        }
    }

    //Ids
    private int popId() {
        // The pool is taken from the head, and pushId returns ids to the tail, so a released id is
        // reused only after the rest of the pool.
        int id = listIds.get(0);
        listIds.remove(0);
        return id;
    }

    private void pushId(int id) {
        listIds.add(Integer.valueOf(id));
    }

    /*********************
     * TITLE METHODS
     *********************/

    /**
     * Modifie le titre du Header
     * @param title nouveau String du titre
     */
    public void setTitle(String title) {
        this.title = title;
        // The title is stored either way, and it is shown now only if the views are bound.
        // Otherwise onActivityCreated shows it.
        if (tvTitle != null)
            addTitleToLayout(title);
    }

    private void addTitleToLayout(String title) {
        titleLayout.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
    }

    /**
     * Getter du titre du Header
     * @return String correspondant au titre
     */
    public String getTitle() {
        return title;
    }

    /**
     * Modifie le titre du Header
     * @param texteRessource id du nouveau texte du titre
     */
    public void setTitle(int texteRessource) {
        setTitle(mContext != null ? mContext.getString(texteRessource) : getString(texteRessource));
    }

    /**
     * Modifie la couleur du titre du Header
     * @param colorRessource Id de la nouvelle couleur du texte du titre
     */
    public void changeTitleColor(int colorRessource) {
        // Does nothing before the views are bound.
        if (tvTitle != null)
            tvTitle.setTextColor(mContext.getResources().getColor(colorRessource));
    }


    /*********************
     * BUTTON METHODS
     *********************/

    /**
     * Rajoute un bouton au Header
     * @param texte texte à afficher dans le bouton (null pour un bouton image)
     * @param icon id de l'icône à afficher (-1 si null)
     * @param listener listener du clic du bouton
     */
    public void addButton(String texte, int icon, View.OnClickListener listener) {
        // A null layoutButtons means the views are not bound yet. The button is queued with id -1
        // and gets its real id when replayed.
        if (layoutButtons == null)
            listButtonToAdd.add(new HeaderButton(texte, icon, listener, -1));
        else
            addButtonsToLayout(texte, icon, listener);
    }

    private void addButtonsToLayout(String texte, int icon, View.OnClickListener listener) {
        // The button row and the title bar are made visible when the first button is added.
        if (listButtons.isEmpty()) {
            titleLayout.setVisibility(View.VISIBLE);
            layoutButtons.setVisibility(View.VISIBLE);
        }

        int idBtn = popId();
        // A null text produces an image-only button. For a text button, an icon of -1 means no
        // left drawable.
        if (texte == null) {
            ImageButton btnToAdd = (ImageButton) inflater.inflate(R.layout.header_imgbutton, null);
            btnToAdd.setImageResource(icon);
            btnToAdd.setId(idBtn);
            btnToAdd.setOnClickListener(listener);
            layoutButtons.addView(btnToAdd);
        }
        else {
            Button btnToAdd = (Button) inflater.inflate(R.layout.header_button, null);
            btnToAdd.setText(texte);
            if (icon != -1)
                btnToAdd.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            btnToAdd.setId(idBtn);
            btnToAdd.setOnClickListener(listener);
            layoutButtons.addView(btnToAdd);
        }
        listButtons.add(new HeaderButton(texte, icon, listener, idBtn));
    }

    /**
     * Affiche ou masque un des boutons du Header
     * @param position position du bouton à afficher ou masquer
     * @param show true si le bouton doit être affiché, false sinon
     */
    public void showButton(int position, boolean show) {
        if (layoutButtons != null) {
            try {
                // Positions outside listButtons are ignored silently.
                layoutButtons.findViewById(listButtons.get(position).getId()).setVisibility(show ? View.VISIBLE : View.GONE);
            } catch (IndexOutOfBoundsException e) {}
        }
    }

    /**
     * Supprime un des boutons du Header
     * @param position position du bouton à supprimer
     * @return true si le bouton a bien été supprimé, false sinon
     */
    public boolean removeButton(int position) {
        if (layoutButtons != null) {
            try {
                // The position indexes both listButtons and the children of layoutButtons. Both
                // lists must stay in the same order for the right view to be removed. If the index
                // is out of range, the list throws before anything changes, and false is returned.
                HeaderButton removed = listButtons.remove(position);
                pushId(removed.getId());
                layoutButtons.removeViewAt(position);

                // When the last button goes, the button row is hidden. The title bar is hidden too
                // unless a non-empty title is set.
                if (listButtons.isEmpty()) {
                    layoutButtons.setVisibility(View.GONE);
                    if (title == null || title.length() <= 0) {
                        titleLayout.setVisibility(View.GONE);
                    }
                }
                return true;
            } catch (IndexOutOfBoundsException e) {}
        }
        return false;
    }

    /**
     * Supprime tous les bouton du Header
     */
    public void removeAllButtons() {
        // Ids of displayed buttons go back to the pool. Queued buttons have id -1 and never held
        // one.
        for (HeaderButton btn : listButtons)
            pushId(btn.getId());
        listButtons.clear();
        listButtonToAdd.clear();

        if (layoutButtons != null) {
            layoutButtons.removeAllViews();
            layoutButtons.setVisibility(View.GONE);
            if (title == null || title.length() <= 0)
                titleLayout.setVisibility(View.GONE);
        }
    }


    /*********************
     * TAB METHODS
     *********************/

    /**
     * Rajoute un nouvel onglet au Header
     * @param tab Nouvel onglet à ajouter
     */
    public void addTab(HeaderTab tab) {
        if (layoutTabs == null) {
            listTabsToAdd.add(tab);
        }
        else {
            addTabToLayout(tab);
        }
    }

    private void addTabToLayout(HeaderTab tab) {
        //Select the layout for the new tab
        int index = listTabs.contains(tab) ? listTabs.indexOf(tab) : listTabs.size();
        if (index % 4 == 0)  {
            LinearLayout layoutTab = (LinearLayout) inflater.inflate(R.layout.header_layout_tabs, null);

            int id = popId();
            currentTabLayoutId = id;
            layoutTab.setId(id);
            layoutTabs.addView(layoutTab);
        }
        tab.setLayoutId(currentTabLayoutId);

        //Id of the correct button in the layout
        int idBtn = -1;
        int position = -1;
        // The slot inside a row comes from the tab's overall index modulo 4. For example, the
        // fifth tab has index 4, so (4+1) % 4 = 1 selects headerTabBtn1 at position 0.
        // That tab lands in the new row created just above.
        switch ((index+1) % 4) {
            case 0:
                idBtn = R.id.headerTabBtn4;
                position = 3;
                break;
            case 1:
                idBtn = R.id.headerTabBtn1;
                position = 0;
                break;
            case 2:
                idBtn = R.id.headerTabBtn2;
                position = 1;
                break;
            case 3:
                idBtn = R.id.headerTabBtn3;
                position = 2;
                break;
        }
        tab.setPositionInLayout(position);
        LinearLayout layoutTab = (LinearLayout) layoutTabs.findViewById(currentTabLayoutId);
        Button tabToAdd = (Button) layoutTab.findViewById(idBtn);
        tabToAdd.setVisibility(View.VISIBLE);
        tabToAdd.setOnClickListener(tabOnClickListener);

        // An empty text centres the button instead of setting text. A non-null icon is placed as
        // the left drawable.
        if (tab.getTexte().equals(""))
            tabToAdd.setGravity(Gravity.CENTER_HORIZONTAL);
        else
            tabToAdd.setText(tab.getTexte());

        if (tab.getIcon() != null)
            tabToAdd.setCompoundDrawablesWithIntrinsicBounds(tab.getIcon(), null, null, null);

        // During a rebuild from removeTab, tabs already in listTabs keep their existing id. Only a
        // tab seen for the first time takes a new id from the pool.
        if (!listTabs.contains(tab)) { //Add the tab only if not already in layout
            int id = popId();
            tabToAdd.setId(id);
            tab.setId(id);
            listTabs.add(tab);
        } else {
            tabToAdd.setId(tab.getId());
        }
    }

    private View.OnClickListener tabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            HeaderTab tab = getTabForId(v.getId());
            // The tab listener runs before the selection is updated. Inside onTabSelected,
            // getSelectedTabId still returns the previously selected tab.
            tab.getListener().onTabSelected(tab);
            setSelectedTabId(v.getId());
        }
    };

    /**
     * Affiche ou masque l'onglet donnée par la position
     * @param position position de l'onglet
     * @param show true si l'onglet doit être affiché, false sinon
     */
    public void showTab(int position, boolean show) {
        if (layoutTabs != null) {
            try {
                // Positions outside listTabs are ignored silently.
                layoutTabs.findViewById(listTabs.get(position).getId()).setVisibility(show ? View.VISIBLE : View.GONE);
            } catch (IndexOutOfBoundsException e) {}
        }
    }

    /**
     * Selectionne l'onglet associé à l'id passé en paramètre
     * @param id Id de l'onglet à sélectionner
     */
    public void setSelectedTabId(int id) {
        // Without a layout, only the id is stored. onActivityCreated selects it later by clicking
        // that tab.
        selectedTabId = id;
        if (layoutTabs != null) {
            try {
                // deselectAllTabs resets selectedTabId and selectedTabPosition to -1, so both must
                // be assigned again after it runs.
                deselectAllTabs();
                selectedTabId = id;
                selectedTabPosition = getTabPositionForId(selectedTabId);
                layoutTabs.findViewById(selectedTabId).setSelected(true);
            } catch (IndexOutOfBoundsException e) {}
        }
    }

    /**
     * Selectionne l'onglet à la position donnée en paramètre
     * @param position Position de l'onglet à sélectionner
     */
    public void setSelectedTabPosition(int position) {
        // Without a layout, only the position is stored. onActivityCreated resolves it to a tab id
        // later; an id set through setSelectedTabId takes priority.
        selectedTabPosition = position;
        if (layoutTabs != null) {
            try {
                // deselectAllTabs resets both selection fields to -1, so they are set again from
                // the tab afterwards.
                deselectAllTabs();
                HeaderTab tab = listTabs.get(position);
                selectedTabId = tab.getId();
                selectedTabPosition = position;
                layoutTabs.findViewById(tab.getId()).setSelected(true);
            } catch (IndexOutOfBoundsException e) {}
        }
    }

    /**
     * Selectionne le premier onglet
     */
    public void setFirstTabSelected() {
        if (layoutTabs != null) {
            try {
                deselectAllTabs();
                HeaderTab tab = listTabs.get(0);
                selectedTabId = tab.getId();
                selectedTabPosition = 0;
                layoutTabs.findViewById(selectedTabId).setSelected(true);
                // performClick also runs the tab's listener and sets the selection again through
                // setSelectedTabId.
                layoutTabs.findViewById(selectedTabId).performClick();
            } catch (IndexOutOfBoundsException e) {}
        }
    }

    private void deselectAllTabs() {
        if (layoutTabs != null) {
            for (HeaderTab tab : listTabs)
                layoutTabs.findViewById(tab.getId()).setSelected(false);
            selectedTabId = -1;
            selectedTabPosition = -1;
        }
    }


    /**
     * Récupère l'id de l'onglet sélectionnée
     * @return l'id de l'onglet sélectionné (-1 si aucun)
     */
    public int getSelectedTabId() {
        return selectedTabId;
    }

    /**
     * @return la position de l'onglet sélectionné (-1 si aucun)
     */
    public int getSelectedTabPosition() {
        return selectedTabPosition;
    }

    /**
     * Récupère l'onglet donnée par la position passée en paramètre
     * @param position Position de l'onglet à récupérer
     * @return l'onglet récupéré, ou null si non trouvé
     */
    public HeaderTab getTabAt(int position) {
        // An out-of-range position gives null.
        HeaderTab tab = null;
        try {
            tab = listTabs.get(position);
        } catch (IndexOutOfBoundsException e) {}
        return tab;
    }

    /**
     * Récupère le nombre d'onglet
     * @return le nombre d'onglet courant
     */
    public int getTabCount() {
        return listTabs.size();
    }

    /**
     * Supprime l'onglet donnée par la position passée en paramètre
     * @param position position de l'onglet à supprimer
     * @return true si l'onglet a bien été supprimé, false sinon
     */
    public boolean removeTab(int position) {
        if (layoutTabs != null) {
            try {
                // Out-of-range positions throw before anything changes, and false is returned.
                HeaderTab removed = listTabs.remove(position);
                pushId(removed.getId());

                // Removal rebuilds the whole tab area. Every row is dropped, and
                // currentTabLayoutId is set to -1 so the first re-added tab starts a new row.
                releaseTabRowIds();
                layoutTabs.removeAllViews();
                currentTabLayoutId = -1;
                createAllTabs();
                return true;
            } catch (IndexOutOfBoundsException e) {}
        }
        return false;
    }

    /**
     * Supprime tous les onglet du Header
     */
    public void removeAllTabs() {
        for (HeaderTab tab : listTabs)
            pushId(tab.getId());
        listTabs.clear();
        listTabsToAdd.clear();

        if (layoutTabs != null) {
            releaseTabRowIds();
            layoutTabs.removeAllViews();
        }
    }

    private void releaseTabRowIds() {
        for (int i = 0; i < layoutTabs.getChildCount(); i++)
            pushId(layoutTabs.getChildAt(i).getId());
    }

    private void createAllTabs() {
        for (HeaderTab tab : listTabs) {
            // layoutTabs is non-null here, so addTab goes straight to addTabToLayout for each
            // remaining tab, in list order.
            addTab(tab);
        }
    }

    /**
     * Counts tabs whose layout id matches, that is, how many tabs the given row already holds.
     */
    private int getNumberOfTabsForLayout(int layoutId) {
        int count = 0;
        for (HeaderTab tab : listTabs)
            if (tab.getLayoutId() == layoutId)
                count++;
        return count;
    }

    /**
     * Returns null when no tab has that id.
     */
    private HeaderTab getTabForId(int tabId) {
        for (HeaderTab tab : listTabs)
            if (tab.getId() == tabId)
                return tab;
        return null;
    }

    /**
     * Returns the index in listTabs, or -1 when no tab has that id.
     */
    private int getTabPositionForId(int tabId) {
        int position = 0;
        for (HeaderTab tab : listTabs) {
            if (tab.getId() == tabId)
                return position;
            position++;
        }
        return -1;
    }


    /**
     * Interface des listener des Tab
     */
    public interface HeaderTabListener {
        /**
         * Code à executer lors d'un évènement sur le Tab donné
         * @param tab Tab ayant déclenché l'évènement
         */
        void onTabSelected(HeaderTab tab);
    }


    /*********************
     * SEARCH METHODS
     *********************/

    /**
     * Rajoute une barre de recherche pour filtrer la liste retournée dans le HeaderAdapterForSearch passé en paramètre
     * @param fragment HeaderAdapterForSearch dont la liste doit être filtrée
     * @param hint Hint à afficher quand la barre de recherche est vide
     * @param listener listener à executer lors de la sélection d'un item de la liste
     */
    public void addSearch(HeaderAdapterForSearch fragment, String hint, AdapterView.OnItemClickListener listener) {
        // The search settings are stored first, so onActivityCreated can apply them if the views
        // are not bound yet.
        this.searchFragmentAdapter = fragment;
        this.searchHint = hint;
        this.searchListener = listener;

        if (actvSearch != null)
            addSearchToLayout();
    }

    /**
     * Rajoute une barre de recherche dont la liste est la liste retournée par le SimpleCursorAdapter donnée en paramètre
     * @param adapter Adapter qu'il faut implémenter dans le code appelant qui permet de retourner la liste à filtrer
     * @param hint Hint à afficher quand la barre de saisie est vide
     * @param listener listener à executer lors de la sélection d'un item de la liste
     */
    public void addSearch(SimpleCursorAdapter adapter, String hint, AdapterView.OnItemClickListener listener) {
        this.searchCursorAdapter = adapter;
        this.searchHint = hint;
        this.searchListener = listener;

        if (actvSearch != null)
            addSearchToLayout();
    }

    /**
     * Rajoute une barre de recherche dont le code à effectuer lors du changement est défini par
     * le listener onTextChangedListener
     * @param onTextChangedListener listener à executer lors du changement du champs
     * @param hint Hint à afficher quand la barre de saisie est vide
     */
    public void addSearch(TextWatcher onTextChangedListener, String hint) {
        this.searchHint = hint;
        this.searchTextChangedListener = onTextChangedListener;

        if (actvSearch != null)
            addSearchToLayout();
    }

    private void addSearchToLayout() {
        searchLayout.setVisibility(View.VISIBLE);
        actvSearch.setVisibility(View.VISIBLE);

        // An adapter from HeaderAdapterForSearch replaces any SimpleCursorAdapter passed directly.
        if (searchFragmentAdapter != null)
            searchCursorAdapter = searchFragmentAdapter.getAdapter();

        if (searchCursorAdapter != null)
            actvSearch.setAdapter(searchCursorAdapter);

        if (searchListener != null)
            actvSearch.setOnItemClickListener(searchListener);
        else
            actvSearch.setDropDownHeight(0);

        if (searchHint != null)
            actvSearch.setHint(searchHint);

        // Only a text watcher search sets select-on-focus and this input type, and the watcher is
        // attached here.
        if (searchTextChangedListener != null) {
            actvSearch.setSelectAllOnFocus(true);
            actvSearch.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            actvSearch.removeTextChangedListener(searchTextChangedListener);
            actvSearch.addTextChangedListener(searchTextChangedListener);
        }

        actvSearch.setOnTouchListener(new OnRightDrawableTouchListener(actvSearch) {
            @Override
            public boolean onDrawableTouch(MotionEvent event) {
                // Touching the drawable handled by OnRightDrawableTouchListener clears the search
                // text.
                emptySearchText();
                return false;
            }
        });
    }

    /**
     * Modifie le type d'entrée de la barre de saisie
     * @param type Type à appliquer à la barre de saisie
     */
    public void editSearchInputType(int type) {
        if (actvSearch != null)
            actvSearch.setInputType(type);
    }

    /**
     * Modifie le hint de la barre de saisie
     * @param hint hint à mettre à jour dans la barre de saisie
     */
    public void editSearchHint(String hint) {
        this.searchHint = hint;
        if (actvSearch != null && hint != null)
            actvSearch.setHint(hint);
    }

    /**
     * Supprime la barre de recherche du Header
     */
    public void removeSearch() {
        // Only the fragment adapter is dropped here. The views are hidden if they exist.
        searchFragmentAdapter = null;

        if (actvSearch != null) {
            actvSearch.setVisibility(View.GONE);
            searchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Supprime le contenu de la barre de saisie de recherche
     */
    public void emptySearchText() {
        if (actvSearch != null)
            actvSearch.setText("");
    }

    /**
     * Retourne le contenu de la barre de saisie de recherche
     * @return String de la barre de saisie de recherche
     */
    public String getSearchText() {
        // Returns an empty string before the views are bound.
        return actvSearch == null ? "" : actvSearch.getText().toString();
    }

    /**
     * Remplace le contenu de la barre de saisie de recherche par text
     * @param text text à afficher
     */
    public void setSearchText(String text) {
        if (actvSearch != null) {
            // The watcher is detached while text is set in code, so a programmatic change does not
            // fire the search callback. It is attached again afterwards.
            if (searchTextChangedListener != null)
                actvSearch.removeTextChangedListener(searchTextChangedListener);
            actvSearch.setText(text);
            if (searchTextChangedListener != null)
                actvSearch.addTextChangedListener(searchTextChangedListener);
        }
    }

    /**
     * Rajoute une image au clic sur le bouton à droite de la barre de saisie de texte
     * @param icon id de l'image du bouton
     * @param listener listener à executer lors d'un clic sur le bouton
     */
    public void addSearchImageButton(int icon, View.OnClickListener listener) {
        // A null ibSearch means the views are not bound yet, so the button is kept in
        // ibSearchToAdd until onActivityCreated.
        if (ibSearch == null)
            ibSearchToAdd = new HeaderButton(null, icon, listener, -1);
        else
            addSearchImageButtonToLayout(icon, listener);
    }

    private void addSearchImageButtonToLayout(int icon, View.OnClickListener listener) {
        showSearchImageButton(true);
        ibSearch.setImageResource(icon);
        ibSearch.setOnClickListener(listener);
    }

    /**
     * Affiche ou masque l'image de la barre de saisie de recherche
     * @param show true si l'image doit être affichée, false sinon
     */
    public void showSearchImageButton(boolean show) {
        if (ibSearch != null)
            ibSearch.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Supprime l'image de la barre de recherche
     * @return toujours true
     */
    public boolean removeSearchImageButton() {
        // Before the views are bound, this only drops the pending button. Either way it returns
        // true.
        if (ibSearch == null)
            ibSearchToAdd = null;
        else {
            showSearchImageButton(false);
            ibSearch.setOnClickListener(null);
        }
        return true;
    }

    /**
     * Modifie l'image du bouton à droite de la barre de saisie de texte
     * @param icon id de l'image voulue
     * @return true si l'image a bien été modifiée, false sinon
     */
    public boolean editSearchImageButton(int icon) {
        if (ibSearch == null)
            return false;
        ibSearch.setImageResource(icon);
        return true;
    }


    /**
     * Rajoute une image au clic sur le bouton situé entre le titre et le bouton de recherche
     * @param icon id de l'image du bouton
     * @param listener listener à executer lors d'un clic sur le bouton
     */
    public void addSearchImageButton2(int icon, View.OnClickListener listener) {
        // A null ibSearch2 means the views are not bound yet, so the button is kept in
        // ibSearchToAdd2 until onActivityCreated.
        if (ibSearch2 == null)
            ibSearchToAdd2 = new HeaderButton(null, icon, listener, -1);
        else
            addSearchImageButtonToLayout2(icon, listener);
    }

    private void addSearchImageButtonToLayout2(int icon, View.OnClickListener listener) {
        showSearchImageButton2(true);
        ibSearch2.setImageResource(icon);
        ibSearch2.setOnClickListener(listener);
    }

    /**
     * Affiche ou masque l'image situé entre le titre et le bouton de recherche
     * @param show true si l'image doit être affichée, false sinon
     */
    public void showSearchImageButton2(boolean show) {
        if (ibSearch2 != null)
            ibSearch2.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Supprime l'image situé entre le titre et le bouton de recherche
     * @return toujours true
     */
    public boolean removeSearchImageButton2() {
        // Before the views are bound, this only drops the pending button. Either way it returns
        // true.
        if (ibSearch2 == null)
            ibSearchToAdd2 = null;
        else {
            showSearchImageButton2(false);
            ibSearch2.setOnClickListener(null);
        }

        return true;
    }

    /**
     * Modifie l'image du bouton situé entre le titre et le bouton de recherche
     * @param icon id de l'image voulue
     * @return true si l'image a bien été modifiée, false sinon
     */
    public boolean editSearchImageButton2(int icon) {
        if (ibSearch2 == null)
            return false;
        ibSearch2.setImageResource(icon);
        return true;
    }

    /**
     * Rends la ligne du dessous du titre visible
     */
    public void setTitleLineVisible() {
        titleLine.setVisibility(View.VISIBLE);
    }

    /**
     * Rends la barre de saisie de recherche focusée
     */
    public void setSearchFocus() {
        actvSearch.requestFocus();
    }

    /**
     * Interface à implémenter dans le code appelant pour créer le SimpleCursorAdapter à utiliser pour la barre de saisie de texte
     */
    public interface HeaderAdapterForSearch {
        public SimpleCursorAdapter getAdapter();
    }


    public TextView getSearchView() {
        return actvSearch;
    }

    /**
     * Modifie la hauteur du titre du Header en dip
     * @param dip Nouvelle hauteur du titre du Header en dip
     */
    public void setTitleHeight(int dip) {
        ViewGroup.LayoutParams lp = titleLayout.getLayoutParams();
        // The value is converted from dip to pixels before being assigned to LayoutParams.height.
        lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, titleLayout.getResources().getDisplayMetrics());
        titleLayout.setLayoutParams(lp);
    }

    public void setTitleGravity(int gravity) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
        lp.gravity = gravity;
        tvTitle.setLayoutParams(lp);
    }

}
