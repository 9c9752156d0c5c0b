/*
 * Shows a title-less dialog that hosts an ActionListFragment as a child fragment, with an add
 * button whose visibility depends on whether a new action can start and on configuration flags.
 * Add clicks and chosen action ids both go to the listener given through setListener, and choosing
 * an id also closes the dialog.
 */
package com.zalvezo.aidoo.UI.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.ActionListFragment;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.ConfigManager;

public class ActionListDialogFragment  extends DialogFragment {

    public interface ActionListDialogFragmentListener{
        void onAddClick();
        void setIdAction(long idAction);
    }

    private ImageButton add;
    private ActionListDialogFragmentListener listener;
    public void setListener(ActionListDialogFragmentListener listener){this.listener = listener;}

    public static ActionListDialogFragment newInstance(){
        Bundle args = new Bundle();
        ActionListDialogFragment f = new ActionListDialogFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.action_list_dialog_fragment,null);
        add = (ImageButton) v.findViewById(R.id.ActListDialogAddButton);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAddClick();
            }
        });
        // When a new action can start, the add button shows unless action creation is disabled;
        // otherwise it shows unless action planning is disabled. Neither branch hides it, so in
        // the other cases it keeps the visibility set by the layout.
        if(ActionManager.canStartANewAction(getActivity())){
            if(!ConfigManager.isActionCreationDisabled(getActivity())){
                add.setVisibility(View.VISIBLE);
            }
        }else{
            if(!ConfigManager.isActionPlanningDisabled(getActivity())){
                add.setVisibility(View.VISIBLE);
            }
        }
        ActionListFragment actionListFragment = new ActionListFragment(true);
        // Window features must be requested before the dialog's content view is set, and
        // DialogFragment sets it only after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        android.support.v4.app.FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.actionList,actionListFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commitAllowingStateLoss();
        return v;

    }
    /**
     * The listener is notified before the dismissal, so the chosen id is delivered even though the
     * dialog then closes.
     */
    public void setIdAction(long idAction){
        listener.setIdAction(idAction);
        dismiss();
    }
}
