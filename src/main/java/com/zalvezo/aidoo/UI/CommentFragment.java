/*
 * Edits or displays one comment, either as a dialog or embedded as a plain fragment. The arguments
 * carry the starting text and flags for the internal-comment label and read-only mode;
 * onActivityCreated applies them to the views bound by getViewElements. The OK button passes the
 * edited text to the listener registered through setListener. Cancel, back and outside touch only
 * dismiss. Typed text is saved across recreation and takes precedence over the starting text.
 */
package com.zalvezo.aidoo.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvezo.aidoo.R;

public class CommentFragment extends DialogFragment {

	private EditText etComment;
	private TextView tvComment;
	CommentListener listener;
	
	public interface CommentListener{
		public void setComment(String comment);
	}
	
	/**
	 * The argument keys "oldComment", "internalComment" and "readonly" are the ones
	 * onActivityCreated reads.
	 */
	public static CommentFragment newInstance(String oldComment, boolean internalComment, boolean readonlyComment){
		CommentFragment f = new CommentFragment();
		
        Bundle args = new Bundle();
        args.putString("oldComment", oldComment);
        args.putBoolean("internalComment", internalComment);
        args.putBoolean("readonly", readonlyComment);
        
        f.setArguments(args);
        
        
		return f;
	}
	
	/**
	 * The listener lives only in this field, not in the arguments, so a recreated fragment has
	 * none until this is called again. The OK handler checks for null.
	 */
	public void setListener(CommentListener listener){
		this.listener = listener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View v = null;
		
		// Shown as a dialog: the view is built in onCreateDialog()
		if(getDialog()!=null){
            return v;
		}
		
		// The embedded path binds etComment and tvComment here, as onCreateDialog does for the
		// dialog path; onActivityCreated needs them bound either way.
		v = inflater.inflate(R.layout.fragment_comment, container, false);
		getViewElements(v);
		
		return v;
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, getTheme());
        setCancelable(false);
		// Use the Builder Class for convenient builds and here we use alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Pass null as the parent view because its going in the dialog layout
        View v = inflater.inflate(R.layout.fragment_comment, null);
        getViewElements(v);
        
        builder.setView(v);
        
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Text is delivered only on OK; cancelling never calls the listener.
				if(listener!=null){
					listener.setComment(getCommentET().getText().toString());
				}
			}
		});
		
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancel();
			}
		});

        // Create the AlertDialog
        AlertDialog dialog = builder.create();

        return dialog;
    }
	
	private void getViewElements(View v){
		etComment = (EditText) v.findViewById(R.id.edCommEtComment);
		tvComment = (TextView) v.findViewById(R.id.edCommTvComment);
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String oldComment = "";
        if(getArguments()!=null)
            oldComment = getArguments().getString("oldComment");

        etComment.setText(oldComment);
        
        boolean internalComment = false;
        if(getArguments()!=null)
            internalComment = getArguments().getBoolean("internalComment");
        
        // Without the flag, tvComment keeps the text set in the layout.
        if(internalComment)
        	tvComment.setText(R.string.internalComment);

        boolean readonlyComment = false;
        if(getArguments()!=null)
            readonlyComment = getArguments().getBoolean("readonly");
        if(readonlyComment)
        	etComment.setEnabled(false);
        
        // This runs after the argument text is set, so text saved in onSaveInstanceState replaces
        // oldComment after recreation.
        if(savedInstanceState != null){
            etComment.setText(savedInstanceState.getString("comment"));
        }

        // Dialog listeners are attached only when shown as a dialog; in embedded use getDialog()
        // is null.
        if(null!=getDialog()){
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel();
                }
            });
            getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
				
				@Override
				public void onShow(DialogInterface dialog) {
					
					
				}
			});
        }
        
        Log.i("AIDOO", "Comment = "+oldComment);
    }
	
	private void cancel(){
		if(getDialog()!=null)
        	getDialog().dismiss();
	}
	
	public void onBackPressed(){
		cancel();
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current text is saved under "comment", the key onActivityCreated restores from.
        outState.putString("comment",etComment.getText().toString());
    }

    public String getValue(){
        return etComment.getText().toString();
    }

    public EditText getCommentET(){
        return etComment;
    }
	
}
