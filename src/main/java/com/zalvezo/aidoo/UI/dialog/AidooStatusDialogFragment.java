/*
 * Builds an AlertDialog from values that the newInstance factories store in the arguments Bundle:
 * an optional icon, a title, a message and up to three labelled buttons. Each button click reports
 * to an OnStatusDialogAction listener and then dismisses the dialog. That listener comes from
 * setListener, or else from the host activity if it implements the interface. If the listener also
 * implements OnStatusDialogActionWithObject and setObject supplied an object, the click is
 * reported with that object instead of the dialog type. Dismissal is also relayed to an optional
 * OnDismissListener.
 */
package com.zalvezo.aidoo.UI.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class AidooStatusDialogFragment extends DialogFragment{
    /**
     * These are the button codes sent to doAction. TYPE_ALERT has the same value 1 as
     * TYPE_BTN_NEUTRAL, but it is a dialog type, so the two are told apart by argument position,
     * not by value.
     */
    public static final int TYPE_BTN_POSITIVE = 0;
    public static final int TYPE_BTN_NEUTRAL = 1;
    public static final int TYPE_BTN_NEGATIVE = 2;
    public static final int TYPE_ALERT = 1;


    private DialogInterface.OnDismissListener onDismissListener;
    private OnStatusDialogAction osda;
    /**
     * Read from the arguments in onCreateDialog and echoed back as the first argument of doAction;
     * it stays -1 until then, or when no arguments were set.
     */
    private int typeDialog = -1;
    /**
     * Optional payload from setObject. When it is null, clicks fall back to the plain doAction
     * even for an OnStatusDialogActionWithObject listener.
     */
    private Object obj = null;

    public interface OnStatusDialogAction{
        void doAction(int type,int button);
    }
    public interface OnStatusDialogActionWithObject extends OnStatusDialogAction{
        /**
         * The argument order differs from the inherited method: the button code comes first, then
         * the object, and no dialog type is passed.
         */
        void doAction(int button, Object ob);
    }



    /**
     * Full factory: every value goes into the arguments Bundle, so it survives re-creation of the
     * fragment. Pass -1 as icon to show no icon.
     */
    public static AidooStatusDialogFragment newInstance(int type,int icon,String title,int imgHelp, String content, boolean activatePositiveButton, String txtPositiveButton, boolean activateNeutralButton, String txtButtonNeutral, boolean activateNegativeButton, String txtNegativeButton) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("icon", icon);
        args.putString("title", title);
        args.putInt("imgHelp", imgHelp);
        args.putString("content", content);
        args.putBoolean("btnPositive", activatePositiveButton);
        args.putString("txtBtnPositive", txtPositiveButton);
        args.putBoolean("btnNeutral", activateNeutralButton);
        args.putString("txtBtnNeutral", txtButtonNeutral);
        args.putBoolean("btnNegative", activateNegativeButton);
        args.putString("txtBtnNegative", txtNegativeButton);
        AidooStatusDialogFragment f = new AidooStatusDialogFragment();
        f.setArguments(args);
        return f;
    }
    /**
     * Alert with positive and negative buttons only: type is TYPE_ALERT, icon and imgHelp are -1,
     * and the neutral button is off with an empty label.
     */
    public static AidooStatusDialogFragment newInstance(String title, String content,boolean activatePositiveButton, String txtPositiveButton, boolean activateNegativeButton, String txtNegativeButton){
        Bundle args = new Bundle();
        args.putInt("type", TYPE_ALERT);
        args.putInt("icon", -1);
        args.putString("title", title);
        args.putInt("imgHelp", -1);
        args.putString("content", content);
        args.putBoolean("btnPositive", activatePositiveButton);
        args.putString("txtBtnPositive", txtPositiveButton);
        args.putBoolean("btnNeutral", false);
        args.putString("txtBtnNeutral", "");
        args.putBoolean("btnNegative", activateNegativeButton);
        args.putString("txtBtnNegative", txtNegativeButton);
        AidooStatusDialogFragment f = new AidooStatusDialogFragment();
        f.setArguments(args);
        return f;
    }
    /**
     * Alert with at most a positive button; the neutral and negative buttons are off with empty
     * labels.
     */
    public static AidooStatusDialogFragment newInstance(String title, String content,boolean activatePositiveButton, String txtPositiveButton){
        Bundle args = new Bundle();
        args.putInt("type", TYPE_ALERT);
        args.putInt("icon", -1);
        args.putString("title", title);
        args.putInt("imgHelp", -1);
        args.putString("content", content);
        args.putBoolean("btnPositive", activatePositiveButton);
        args.putString("txtBtnPositive", txtPositiveButton);
        args.putBoolean("btnNeutral", false);
        args.putString("txtBtnNeutral", "");
        args.putBoolean("btnNegative", false);
        args.putString("txtBtnNegative", "");
        AidooStatusDialogFragment f = new AidooStatusDialogFragment();
        f.setArguments(args);
        return f;
    }
    public static AidooStatusDialogFragment newInstance(String title, String content,boolean activatePositiveButton, String txtPositiveButton, boolean activateNeutralButton, String txtButtonNeutral, boolean activateNegativeButton, String txtNegativeButton){
        Bundle args = new Bundle();
        args.putInt("type", TYPE_ALERT);
        args.putInt("icon", -1);
        args.putString("title", title);
        args.putInt("imgHelp", -1);
        args.putString("content", content);
        args.putBoolean("btnPositive", activatePositiveButton);
        args.putString("txtBtnPositive", txtPositiveButton);
        args.putBoolean("btnNeutral", activateNeutralButton);
        args.putString("txtBtnNeutral", txtButtonNeutral);
        args.putBoolean("btnNegative", activateNegativeButton);
        args.putString("txtBtnNegative", txtNegativeButton);
        AidooStatusDialogFragment f = new AidooStatusDialogFragment();
        f.setArguments(args);
        return f;
    }
    public void setOnDismissListener(DialogInterface.OnDismissListener listener){
        onDismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the base class has handled the dismissal, for any way the dialog closes,
        // including the dismiss calls in the button handlers below.
        if(onDismissListener != null) onDismissListener.onDismiss(dialog);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A listener set before attachment takes precedence. Otherwise the activity is used when
        // it implements OnStatusDialogAction, and a failed cast leaves no listener, so clicks only
        // dismiss.
        if(osda == null){
            try{
                osda = (OnStatusDialogAction)activity;
            }catch(ClassCastException cce){
                osda = null;
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Each value has a default when no arguments exist: type -1, no icon, empty title and
        // message, and no buttons, since every button flag defaults to false.
        typeDialog = getArguments() != null ? getArguments().getInt("type") : -1;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        int icon = getArguments() != null ? getArguments().getInt("icon"): -1;
        if(icon != -1) builder.setIcon(icon);
        String title = getArguments() != null ? getArguments().getString("title"): "";
        builder.setTitle( title);
        String content = getArguments() != null ? getArguments().getString("content"): "";
        builder.setMessage(content);

        //TODO Ajouter l'image au dialog

        boolean btnPos = getArguments() != null ? getArguments().getBoolean("btnPositive"): false;
        String txtBtnPos = getArguments() != null ? getArguments().getString("txtBtnPositive"): "";
        // A button is added only when its flag is set, and its label comes from the matching text
        // argument.
        if (btnPos) {
            builder.setPositiveButton(txtBtnPos, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    doPositive();
                }
            });
        }
        boolean btnNeu = getArguments() != null ? getArguments().getBoolean("btnNeutral"): false;
        String  txtBtnNeu = getArguments() != null ? getArguments().getString("txtBtnNeutral"): "";
        if (btnNeu) {
            builder.setNeutralButton(txtBtnNeu, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    doNeutral();
                }
            });
        }
        boolean btnNeg = getArguments() != null ? getArguments().getBoolean("btnNegative"): false;
        String  txtBtnNeg = getArguments() != null ? getArguments().getString("txtBtnNegative"): "";
        if (btnNeg) {
            builder.setNegativeButton(txtBtnNeg, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    doNegative();
                }
            });
        }
        return builder.create();
    }


    /**
     * Both overloads write the same field, so a later call replaces the earlier listener,
     * including any activity picked up in onAttach.
     */
    public void setListener(OnStatusDialogAction listener){
        osda = listener;
    }
    public void setListener(OnStatusDialogActionWithObject listener){
        osda = listener;
    }
    public void setObject(Object ob){
        obj = ob;
    }
    /**
     * Example: for an alert built by a short factory with a plain listener, a positive click calls
     * doAction(1, 0), that is TYPE_ALERT and TYPE_BTN_POSITIVE. With an object listener and
     * setObject called, it calls doAction(0, obj) instead.
     */
    private void doPositive(){
        if(osda != null) {
            if(osda instanceof OnStatusDialogActionWithObject && obj != null ){
                ((OnStatusDialogActionWithObject) osda).doAction(TYPE_BTN_POSITIVE, obj);
            }else {
                osda.doAction(typeDialog, TYPE_BTN_POSITIVE);
            }
        }
        // The dismiss runs only while a dialog exists, and it reaches onDismiss and the optional
        // dismiss listener.
        if(getDialog() != null) getDialog().dismiss();
    }
    /**
     * Same dispatch as doPositive but with TYPE_BTN_NEUTRAL, so a plain listener receives
     * doAction(typeDialog, 1).
     */
    private void doNeutral(){
        if(osda != null) {
            if(osda instanceof OnStatusDialogActionWithObject && obj != null){
                ((OnStatusDialogActionWithObject) osda).doAction(TYPE_BTN_NEUTRAL, obj);
            }else {
                osda.doAction(typeDialog, TYPE_BTN_NEUTRAL);
            }
        }
        if(getDialog() != null) getDialog().dismiss();
    }
    /**
     * Same dispatch with TYPE_BTN_NEGATIVE; an object listener receives doAction(2, obj).
     */
    private void doNegative(){
        if(osda != null) {
            if(osda instanceof OnStatusDialogActionWithObject && obj != null){
                ((OnStatusDialogActionWithObject) osda).doAction(TYPE_BTN_NEGATIVE, obj);
            }else {
                osda.doAction(typeDialog, TYPE_BTN_NEGATIVE);
            }
        }
        if(getDialog() != null) getDialog().dismiss();
    }
}
